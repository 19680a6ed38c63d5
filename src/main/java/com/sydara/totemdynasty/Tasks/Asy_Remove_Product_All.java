/*
 * Deletes products from the product master in bulk, skipping any code still referenced by an
 * invoice or a credit note. It then shows how many were removed in a dialog and refreshes the
 * product list. onPreExecute opens the DAO and shows the optional progress dialog. doInBackground
 * builds the in-use list and deletes the rest, and onPostExecute closes the DAO and reports the
 * result. The context, activity and product code list must be set before execute.
 */
package com.sydara.totemdynasty.Tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sydara.R;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Activity_Display_Product;

import java.util.ArrayList;

public class Asy_Remove_Product_All extends AsyncTask {
	ProgressDialog progressDialog;
	ArrayList <String> productCodeList;
	/**
	 * Holds every product code found on invoices or credit notes; codes in this list are kept.
	 */
	ArrayList<String> existedList=new ArrayList<>();
	int removedCount=0;
	Context context;
	ProductDAO productDAO;
	Activity_Display_Product activityProduct;

	public Activity_Display_Product getActivityProduct() {
		return activityProduct;
	}

	public void setActivityProduct(Activity_Display_Product activityProduct) {
		this.activityProduct = activityProduct;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<String> getProductCodeList() {
		return productCodeList;
	}

	public void setProductCodeList(ArrayList<String> productCodeList) {
		this.productCodeList = productCodeList;
	}

	@Override
	protected void onPreExecute()
	{
		// Recreated so each run starts from an empty in-use list.
		existedList=new ArrayList<>();
		productDAO=new ProductDAO(context);
		if(progressDialog!=null){
			progressDialog.show();

		}
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(Object object)
	{
		// Closes the DAO opened in onPreExecute; by this point doInBackground has finished all
		// deletions.
		productDAO.close();
		super.onPostExecute(object);
		if(progressDialog!=null){
			progressDialog.dismiss();

		}


		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("Successfully Removed : "+removedCount+" products");
		builder.setTitle("Success");
		builder.setIcon(activityProduct.getResources().getDrawable(R.drawable.accept_icon));
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog aDialog=builder.create();

		aDialog.show();

		// Runs right after the dialog is shown, so the list reflects the deletions.
		activityProduct.refresh();
	}


	@Override
	protected void onProgressUpdate(Object[] values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		boolean exist=false;
		ArrayList<String> billNumbers=productDAO.getAllProductCodesFromBill();
		existedList.addAll(billNumbers);

		// Credit note codes already in the invoice list are skipped. For example, invoices [A,B]
		// and credit notes [B,C] give [A,B,C].
		ArrayList<String> cnNumbers=productDAO.getAllProductCodesFromCN();
		for(String str:cnNumbers){
			exist=false;
			for(String str2:billNumbers){
				if(str2.equals(str)){
					exist=true;
					break;
				}
			}
			//add to exit list if not in bill list
			if(!exist){
				existedList.add(str);
			}

		}

		// Each requested code is checked by linear search, and a code found in neither list is
		// deleted and counted. For example, with in-use codes [A,B,C] and requests [B,D], only D
		// is removed and removedCount becomes 1.
		for(String s:this.productCodeList){
			exist=false;
			for(String str:existedList){
				if(str.equals(s)){
					exist=true;
					break;
				}
			}
			//delete this product from main file if not exit in bill or cn list
			if(!exist){
				productDAO.deleteProductwithCode(s);
				removedCount++;

			}

		}
		return null;
	}



}
