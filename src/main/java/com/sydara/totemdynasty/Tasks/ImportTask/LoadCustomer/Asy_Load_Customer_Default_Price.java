/*
 * Imports per-customer prices in the same order of steps. onPreExecute opens MultiPriceDAO and
 * ProductDAO from ctx. doInBackground collects validated rows into approvedLoadingList and then
 * replaces each stored entry, and onPostExecute closes the DAOs and reports. Unlike the category
 * loaders, a repeated key ends reading without marking an error, so rows collected before it are
 * still written and reported as a success. An empty file and a wrong header both give status 0; a
 * short row or an unreadable value gives its line number. setContext must run before execute.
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
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Imports per-customer product prices from a four-column CSV (customer code, product code, UOM,
 * price). Rows are collected and written after reading stops. status is -1 when no format error
 * was found, 0 for a header mismatch, and otherwise the line number of the first row without four
 * cells or whose values cannot be read.
 */
public class Asy_Load_Customer_Default_Price extends AsyncTask<File, Integer, String> {
	Context ctx;
	int status = -1;
	MultiPriceDAO mpDAO;
	ProductDAO pDAO;
	ArrayList<MultiPriceClass_Customer> approvedLoadingList = new ArrayList<>();
	String report ="";
	String TAG = "Asy_Load_Cus_Def_P";
	String fileName = "Customer Default Price";

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(File... file) {
		CSVReader csvReader = null;
		// All stored customer price entries. Here only their count is logged; duplicates are
		// checked against the rows of this file alone.
		ArrayList<MultiPriceClass_Customer> existedEntry = mpDAO.getAllMPEntry_Customer();

		Log.d(TAG,"existedEntry.size:"+ existedEntry.size());
		int RowCount = 1;

		try {
			csvReader = new CSVReader(new FileReader(file[0]));

			String[] row = csvReader.readNext();
			// Cells are trimmed before comparing, so " UOM " passes. A header with fewer than four
			// cells throws before the length test and is handled by the IndexOutOfBoundsException
			// catch as status 0.
			if (row != null && row[0].trim().equals("Customer Code")
					&&row[1].trim().equals("Product Code")
					&&row[2].trim().equals("UOM")
					&&row[3].trim().equals("Price")
					&&row.length == 4) {
				boolean commitLoading = true;
				BigDecimal nullBig = BigDecimal.ZERO;
				outer:
				while ((row = csvReader.readNext()) != null) {



					RowCount++;
					Log.d(TAG, "Reading Line : " + RowCount);

					if (row.length == 4) {

						// A blank customer code skips the row, and the load continues.
						if (!row[0].trim().isEmpty()) {
							BigDecimal price = nullBig;
							try{
								String cusCode=row[0].trim(),ProductCode = row[1].trim(),ProductUOM=row[2].trim();
								// A blank UOM takes the product's base UOM. A failing lookup, or a
								// price BigDecimal cannot parse such as "abc", goes to the catch
								// with this row's line number.
								if(ProductUOM.isEmpty())
									ProductUOM=pDAO.getProductByCode(ProductCode).getBaseUOM().getUom();
								 price = new BigDecimal(row[3].trim());

								// The key is customer, product and UOM together, so "C1,P1,BOX"
								// and "C1,P1,PCS" are both kept.
								if(null==codeExist_String(approvedLoadingList,cusCode,ProductCode,ProductUOM)) {
									approvedLoadingList.add(new MultiPriceClass_Customer(ProductCode,cusCode,price,ProductUOM));
									Log.d(TAG, "inserting MultiPriceEntry:"+ProductCode+"|"+cusCode+"|"+price+"|"+ProductUOM);
								} else {
									// Only reading stops here: commitLoading and status are left
									// as they are. Entries gathered from earlier rows are
									// therefore still written, and the success dialog counts them.
									report = "Code Exist";
									Log.e(TAG, "CodeExists 1'"+row[0]+"' - "+row[1]);

									break outer;
								}
							}catch (Exception e) {
								Log.d(TAG, "Exception Catched;");
								e.printStackTrace();
								commitLoading = false;
								this.status = RowCount;
								break outer;
							}
						}else {
							Log.d("Asy_Load_Cusy", "Line " + RowCount + " is Empty");
						}


					} else {
						// Nothing collected is written then, as the line-number dialog says.
						commitLoading = false;
						this.status = RowCount;
						report = "File Header Error Founded ";
						Log.e(TAG, "break at  Line : " + RowCount);
						break outer;
					}

				}
				// The list is not cleared; its size is the count reported afterwards.
				if (commitLoading) {
					for (MultiPriceClass_Customer entry:approvedLoadingList) {
					mpDAO.replacemultiPriceEntry(entry);
					}
					Log.d("AsyLoadCusrCat", "Delete All LoadedCustomerCodeList");
				}
			} else if (row == null) {
				status = 0;
			} else {
				if (!row[0].equals("Customer Code")) {
					Log.e(TAG, "Header Error Catched 0\""+row[0].trim()+"\"");
				}
				if (!row[1].equals("Product Code")) {
					Log.e(TAG, "Header Error Catched 1\""+row[1].trim()+"\"");
				}
				if (!row[2].equals("UOM")) {
					Log.e(TAG, "Header Error Catched 2\""+row[2].trim()+"\"");
				}
				if (!row[3].equals("Price")) {
					Log.e(TAG, "Header Error Catched 3\""+row[3].trim()+"\"");
				}
				Log.e(TAG, "Header Error Catched"+row.length);
				status = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Setting", " Loading "+fileName+":loading file error!");
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("Setting", ": Loading "+fileName+":loading file error!on Line:" + RowCount + "!");
			// Raised by the header check when the header has fewer than four cells, and shown as a
			// header mismatch.
			status = 0;
		} finally {
			if (csvReader != null) {
				try {
					csvReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... integers) {

	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mpDAO = new MultiPriceDAO(ctx);
		pDAO= new ProductDAO(ctx);

	}

	@Override
	protected void onPostExecute(String s) {

		mpDAO.close();
		pDAO.close();
		// Either error dialog returns before the success messages, so those appear only when
		// status is -1.
		if (status != -1) {
			if (!(status == 0)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(
						fileName+" file format mismatch ! On line : " + status + ".\nLoading operation aborted.");
				builder.setTitle(fileName+" Loading Failed");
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
						fileName+" header format mismatch  !\nLoading operation aborted.");
				builder.setTitle("Error: "+fileName+" Loading Failed");
				builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			return;
		}

		TDToastView.makeText(ctx,"Loaded "+approvedLoadingList.size()+" "+ fileName +"s !",Toast.LENGTH_LONG).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(fileName+" Loaded Success, Successfully Loaded "+approvedLoadingList.size()+" Customer Default Price Entry");
		builder.setTitle("Success: "+fileName+" Loading Success");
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
	 * Exact, case-sensitive comparison on all three fields. It scans the whole list and returns
	 * the last match or null. Each row scans every collected entry, so the check grows with the
	 * square of the row count.
	 */
	public MultiPriceClass_Customer codeExist_String(ArrayList<MultiPriceClass_Customer> list, String codeToCheck, String ProductCode, String ProductUnit) {
		MultiPriceClass_Customer result = null;
		for (MultiPriceClass_Customer code:list) {
			if (code.getCustomerCode().equals(codeToCheck)&&code.getProductCode().equals(ProductCode)&&code.getProductUnit().equals(ProductUnit)) {
				result = code;
			}

		}
		return result;
	}
}
