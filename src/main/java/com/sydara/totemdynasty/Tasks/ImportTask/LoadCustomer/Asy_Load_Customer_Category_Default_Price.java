/*
 * Runs a price import as an AsyncTask whose steps share the two DAOs and approvedLoadingList.
 * onPreExecute opens MultiPriceDAO and ProductDAO from ctx. doInBackground parses every row into
 * the list without touching the price table, and replaces the stored entries one by one only if no
 * row failed. onPostExecute closes both DAOs, then shows either the error dialog matching status
 * or a success toast and dialog with the list size. setContext has to be called before execute,
 * because onPreExecute needs ctx.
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
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Imports per-category product prices from a four-column CSV (category code, product code, UOM,
 * price). Rows are collected first and written only after reading stops. status is -1 when no
 * format error was found, 0 for a header mismatch, and otherwise the line number of the first row
 * without four cells or whose values cannot be read.
 */
public class Asy_Load_Customer_Category_Default_Price extends AsyncTask<File, Integer, String> {
	Context ctx;
	int status = -1;
	MultiPriceDAO mpDAO;
	ProductDAO pDAO;
	String TAG = "Asy_Load_Cus_Cate_Def_P";
	String fileName = "Customer Category Default Price";
	/**
	 * Rows that passed validation, in file order; they are written only once reading ends without
	 * an error.
	 */
	ArrayList<MultiPriceClass_Category> approvedLoadingList = new ArrayList<>();

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(File... file) {
		CSVReader csvReader = null;
		int RowCount = 1;

		try {
			csvReader = new CSVReader(new FileReader(file[0]));
			RowCount = 1;
			String[] row = csvReader.readNext();
			// The cells are read before the length test, so a header with fewer than four cells
			// throws IndexOutOfBoundsException. The catch below turns that into status 0, a header
			// mismatch. Cells here are compared untrimmed.
			if (row != null && row[0].equals("Customer Category Code")
					&& row[1].equals("Product Code")
					&& row[2].equals("UOM")
					&& row[3].equals("Price")
					&& row.length == 4) {
				boolean commitLoading = true;
				BigDecimal nullBig = BigDecimal.ZERO;

				while ((row = csvReader.readNext()) != null) {



					RowCount++;
					Log.d(TAG, "Reading Line : " + RowCount);

					if (row.length == 4) {

						// Rows with a blank category code are skipped and do not stop the load.
						if (!row[0].trim().isEmpty()) {
							BigDecimal price = nullBig;

							try{
								String cateCode=row[0].trim(),ProductCode = row[1].trim(),ProductUOM=row[2].trim();
								// A blank UOM is filled with the product's base UOM, so "C1,P9,,5"
								// is keyed on P9's base unit. Any exception from this lookup lands
								// in the catch below.
								if(ProductUOM.isEmpty())
									ProductUOM=pDAO.getProductByCode(ProductCode).getBaseUOM().getUom();
								// BigDecimal keeps the scale of the text, so "5.50" stays 5.50.
								// Text such as "5,50" throws NumberFormatException and fails the
								// row.
								price = new BigDecimal(row[3].trim());

								// The key is category, product and UOM together, so the same
								// product may appear once per unit. A second row with the same
								// three values aborts the whole import.
								if(null==codeExist_String(approvedLoadingList,cateCode,ProductCode,ProductUOM)) {
									approvedLoadingList.add(new MultiPriceClass_Category(ProductCode,cateCode,price,ProductUOM));
								} else {
									Log.d(TAG, "CodeExists 1'"+row[0]+"' - "+row[1]);
									commitLoading = false;
									this.status = RowCount;
									break;
								}
							} catch (Exception e) {
								commitLoading = false;
								this.status = RowCount;
								break;
							}

						}else {
							Log.d("Asy_Load_Cusy", "Line " + RowCount + " is Empty");
						}

					} else {
						commitLoading = false;
						this.status = RowCount;
						break;
					}

				}
				// commitLoading is only cleared together with a break, so reaching here with it
				// true means every row was read and accepted.
				if (commitLoading) {
					for (MultiPriceClass_Category entry:approvedLoadingList) {
						mpDAO.replaceMultiPriceEntry_CATEGORY(entry);
					}
					Log.d("AsyLoadCusrCat", "Delete All LoadedCategoryCodeList");
				}
			} else {
				Log.d(TAG, "Header Error Catched");
				status = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Setting", " Loading Category Category:loading file error!");
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("Setting", ": Loading Category:loading file error!on Line:" + RowCount + "!");
			// Only the header check can throw here, since data rows are length-checked before they
			// are indexed.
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
				builder.setTitle("Error: "+fileName+" Loading Failed" +
						"");
				builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			// Returning here means the success messages below appear only when status is -1.
			return;
		}

		TDToastView.makeText(ctx,"Loaded "+approvedLoadingList.size()+" "+ fileName +"s !",Toast.LENGTH_LONG).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(fileName+" Loaded Success, Successfully Loaded "+approvedLoadingList.size()+" Category Categories");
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
	 * Exact, case-sensitive match on all three fields. It returns the last matching entry or null,
	 * and the caller only tests for null.
	 */
	public MultiPriceClass_Category codeExist_String(ArrayList<MultiPriceClass_Category> list, String codeToCheck, String ProductCode, String ProductUnit) {
		MultiPriceClass_Category result = null;
		for (MultiPriceClass_Category entry:list) {
			if (entry.getCategoryCode().equals(codeToCheck)&&entry.getProductCode().equals(ProductCode)&&entry.getProductUnit().equals(ProductUnit)) {
				result = entry;
			}

		}
		return result;
	}
}
