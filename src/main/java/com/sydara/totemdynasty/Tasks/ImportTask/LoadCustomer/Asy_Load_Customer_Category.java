/*
 * Imports customer categories from a two-column CSV (code, name) on a background thread.
 * onPreExecute opens the CustomerDAO. doInBackground checks the header and creates each new
 * category as soon as its row is read. If the same code appears twice in the file, it deletes
 * every category it created. onPostExecute then shows the outcome, using status and
 * loadedCustomerCodeList to carry results from the background step to the UI step. setContext must
 * be called before execute, because onPreExecute builds the DAO from ctx.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Asy_Load_Customer_Category extends AsyncTask<File, Integer, String> {
	Context ctx;
	/**
	 * -1 means no format error was found, 0 means the header did not match, and any other value is
	 * the line of the first row without exactly two cells.
	 */
	int status = -1;
	CustomerDAO cDAO;
	/**
	 * Codes created during this run, kept so they can be deleted on rollback and counted in the
	 * result messages.
	 */
	ArrayList<String> loadedCustomerCodeList = new ArrayList<>();

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(File... file) {
		CSVReader csvReader = null;
		// RowCount stands for the header at 1 and is raised before each data row is handled, so it
		// equals that row's line number: the first data row is 2.
		int RowCount = 1;
		// Codes already in the database; each newly created code is appended here too, so later
		// rows in the file see it.
		ArrayList<String> existedCustomerCategoryCodeList = cDAO.getAllCustomerCategoryCode();
		Log.d("AsyLoadCusCate",
				"existedCustomerCategoryCodeList.size:" + existedCustomerCategoryCodeList.size());
		try {
			csvReader = new CSVReader(new FileReader(file[0]));
			RowCount = 1;
			String[] row = csvReader.readNext();
			if (row != null && row[0].equals("Category Code")
					&& row[1].equals("Category Name")
					&& row.length == 2) {
				boolean commitLoading = true;
				while ((row = csvReader.readNext()) != null) {
					RowCount++;
					Log.d("LoadingCustCategoryTask", "Reading Line : " + RowCount);
					// A row with any other cell count stops reading but keeps the categories
					// already created, because commitLoading is not cleared on this path.
					if (row.length == 2) {
						Log.d("AsyLoadCusCate", "ReadedLine: |" + row[0] + "|" + row[1]);
						// Rows with a blank code are skipped and do not count as errors.
						if (!row[0].trim().isEmpty()) {


							// Comparisons are case-insensitive, so "ab" in the file matches "AB"
							// in the database. Only the code is trimmed; the name is stored
							// exactly as read.
							if(!codeExist_String(existedCustomerCategoryCodeList,row[0].trim()))
								if(!codeExist_String(loadedCustomerCodeList,row[0].trim())) {
									cDAO.createCategory(row[0].trim(), row[1], 0, StrProcess.formaSecNow(),
									StrProcess.formaSecNow(), "2018-07-08 00:13:14");
									Log.d("Asy_Load_CustomerCat", "Adding New Category: "+row[0]+" - "+row[1]);
									loadedCustomerCodeList.add(row[0].trim());
									existedCustomerCategoryCodeList.add(row[0].trim());

								} else {
									// a code repeated within the file rolls back everything loaded so far
									Log.d("Asy_Load_CustomerCat", "CodeExists 1'"+row[0]+"' - "+row[1]);
									commitLoading = false;
								}
							else {
								Log.d("Asy_Load_CustomerCat", "CodeExists 2'"+row[0]+"' - "+row[1]);
								// A code created earlier in this file sits in both lists, so a
								// repeat of it lands here and cancels the load. A code that only
								// exists in the database is skipped and loading continues.
								if (codeExist_String(loadedCustomerCodeList, row[0].trim())) {
									commitLoading = false;
								}
							}
						}else {
							Log.d("Asy_Load_Cusy", "Line " + RowCount + " is Empty");
						}

					} else {
						this.status = RowCount;
						break;
					}

				}
				// Rollback deletes each code this run created and empties the list, so the
				// messages shown afterwards report 0.
				if (!commitLoading) {
					for (String EC : loadedCustomerCodeList) {
						cDAO.deleteCategory(EC);
					}
					loadedCustomerCodeList.clear();
					Log.d("AsyLoadCusrCat", "Delete All LoadedCustomerCodeList");
				}
			} else {
				Log.d("LoadingCustCategoryTask", "Header Error Catched");
				status = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Setting", " Loading Customer Category:loading file error!");
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("Setting", ": Loading Category:loading file error!on Line:" + RowCount + "!");
		} finally {
			if (csvReader != null) {
				try {
					csvReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		cDAO.close();
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... integers) {

	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		cDAO = new CustomerDAO(ctx);


	}

	@Override
	protected void onPostExecute(String s) {
		cDAO.close();
		// After either error dialog, control continues, so the toast and success dialog below are
		// shown as well.
		if (status != -1) {
			if (!(status == 0)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(
						"Customer Category file format mismatch ! On line : " + status + ".\nLoading operation aborted.");
				builder.setTitle("Customer Category: Product Loading Failed");
				builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(
						"Customer Category file header format mismatch  !\nLoading operation aborted.");
				builder.setTitle("Error: Customer Category Loading Failed");
				builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}

		TDToastView.makeText(ctx,"Loaded "+loadedCustomerCodeList.size()+" Customer Categories !",Toast.LENGTH_LONG).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage("Customer Category Loaded Success, Successfully Loaded "+loadedCustomerCodeList.size()+" Customer Categories");
		builder.setTitle("Success: Customer Category Loading Success");
		builder.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Linear, case-insensitive scan that returns true on the first match. Each call lowercases
	 * both strings, so checking n rows against lists of up to n codes costs about n² comparisons.
	 */
	public boolean codeExist_String(ArrayList<String> list, String codeToCheck) {
		for (String code:list) {
			if (code.toLowerCase().equals(codeToCheck.toLowerCase())) {
				return true;
			}

		}
		return false;
	}
}
