/*
 * Checks a pipe-delimited product master text file against the stored item categories and product
 * codes, then reports the outcome in a dialog. onPreExecute runs first and fills the shared lists:
 * categoryList, the fallback category and originalCodeList. doInBackground then reads the file,
 * appending to errorMessages and clearing formatCheckPassed for each rejected record.
 * onPostExecute picks the success or failure dialog from formatCheckPassed alone. ctx must be
 * assigned before execute, because onPreExecute already opens DAOs with it.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.masteraccounting;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Asy_Load_Product_Master extends AsyncTask<File, Integer, String> {
	private String TAG = "Asy_Load_Customer_Master";
	Context ctx;
	/**
	 * Starts at -1, is set to 0 on a header mismatch, and goes up by one for each rejected record;
	 * for example, a good header followed by two rejected records leaves it at 1.
	 */
	int status = -1;
	ArrayList<ItemCategory> categoryList;
	ArrayList<String[]> readedMatrix_product = new ArrayList<String[]>();
	ArrayList<String[]> readedMatrix_uom = new ArrayList<String[]>();
	/**
	 * Category used when column 25 of a record is empty; onPreExecute replaces it with the first
	 * stored category when no "DEFAULT" category exists.
	 */
	String defaultItemCategory = "DEFAULT";
	ArrayList<Product> loadedList;
	ArrayList<String> acceptableCodeList;
	ArrayList<String> errorMessages = new ArrayList<String>();
	/**
	 * Codes of products already stored, gathered in onPreExecute so doInBackground can reject
	 * records that reuse them.
	 */
	ArrayList<String> originalCodeList;
	/**
	 * Cleared by a header mismatch, any rejected record or a read/index error; onPostExecute
	 * chooses the dialog from this flag.
	 */
	boolean formatCheckPassed = true;
	@Override
	protected void onPreExecute() {
		loadedList = new ArrayList<Product>();
		super.onPreExecute();
		ItemCategoryDAO categoryDAO = new ItemCategoryDAO(ctx);
		categoryList = categoryDAO.getAllCategories();



		// Fallback order: keep "DEFAULT" if it is stored, otherwise take the first stored category
		// (for categories [A, B] it becomes A), otherwise create "DEFAULT".
		boolean defaultEist = false;
		for(ItemCategory ic: categoryList){
			if(ic.getCode().equals("DEFAULT")){
				defaultEist = true;
				break;
			}
		}
		if(defaultEist == false){
			if(!categoryList.isEmpty()){
				defaultItemCategory = categoryList.get(0).getCode();
				defaultEist = true;
			}
		}
		if(!defaultEist){
			// Only reached when no categories are stored at all; the created code matches the
			// field's initial value "DEFAULT".
			categoryDAO.createCategory("DEFAULT",
					"DEFAULT",
					"",
					"",
					"",
					0,
					StrProcess.formaSecNow(),
					StrProcess.formaSecNow(),"2018-07-08 00:13:14");
		}
		categoryDAO.close();
		ProductDAO pdao = new ProductDAO(ctx);

		ArrayList<Product> allProductS = pdao.getAllProduct();

		originalCodeList = new ArrayList<String>();
		for(Product product:allProductS) {
			originalCodeList.add(product.getCode());
		}

	}
	@Override
	protected String doInBackground(File... params) {
		int lineNo = 0;
		BufferedReader br = null;
		try {
			acceptableCodeList = new ArrayList<String>();
			br = new BufferedReader(new FileReader(params[0]));
			String line = "";
			line = br.readLine();//supposed to be a line of header!
			lineNo ++;
			// The header is trimmed and compared case-insensitively, so "  STOCK/SERVICE ITEM "
			// passes; null means the file is empty.
			if(line == null || !line.trim().toLowerCase().equals("Stock/Service Item".toLowerCase())){
				formatCheckPassed = false;
				status = 0;
				errorMessages.add("File Header not matched. Should be: \"Stock/Service Item\", found \""+line+"\"");
				return null;
			}
			line = br.readLine();
			// Reading stops at end of file or at the first empty line, so any lines after a blank
			// line are never checked.
			while (line!=null&&(!line.isEmpty())){
				// String.split drops trailing empty fields, so a record whose last columns are
				// blank has fewer than 52 elements and fails the length check; a line of only "|"
				// gives zero elements, and indexing it lands in the IndexOutOfBoundsException
				// handler.
				String[] recordArray = line.split("\\|");
				lineNo++;
				// Only records whose first field is "M" are checked; other lines are skipped
				// without an error.
				if(!recordArray[0].trim().equals("M")){
					line = br.readLine();
					continue;
				}
				if(recordArray.length!=52){
					errorMessages.add("Record length mismatch on line : " + lineNo + " should be " + 52 + ", found : "+recordArray.length);
					formatCheckPassed = false;
					status++;
					line = br.readLine();
					continue;
				}
				String code = recordArray[1].trim();
				if(code.isEmpty()){
					errorMessages.add("Err(:"+lineNo+") : stock code is empty");
					formatCheckPassed = false;
					status++;
					line = br.readLine();
					continue;
				}

				// Only a truly empty column takes the default; a value of spaces is trimmed to ""
				// and then checked as that code.
				String category = recordArray[25];

				if (category.isEmpty()){
					category = defaultItemCategory;
				} else {
					category = category.trim();
				}
				if (!ArrayUtil.codeExist(categoryList, category)){
					errorMessages.add("Err(:"+lineNo+") : stock category code \""+recordArray[25]+"\" is not exist");
					status++;
					formatCheckPassed = false;
					line = br.readLine();
					continue;
				}

				if (ArrayUtil.codeExist_String(originalCodeList, code, false)) {
					errorMessages.add("Err(:"+lineNo+") : customer code \""+recordArray[1]+"\" is already existed");
					formatCheckPassed = false;
					status++;
					line = br.readLine();
					continue;
				}

				// Compared against codes from earlier records of this same file.
				if (ArrayUtil.codeExist_String(acceptableCodeList, code, true)) {
					errorMessages.add("Err(:"+lineNo+") : customer category code \""+recordArray[1]+"\" is double entered in the file");
					formatCheckPassed = false;
					status++;
					line = br.readLine();
					continue;
				}





				line = br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Setting", " Loading Customer Category:loading file error!");
			formatCheckPassed = false;
			errorMessages.add("Err(:"+lineNo+") : loading file error");
		}catch (IndexOutOfBoundsException e){
			e.printStackTrace();
			Log.e("Setting", ": Loading Category:loading file error!on Line:"+lineNo+"!");
			formatCheckPassed = false;
			errorMessages.add("Err(:"+lineNo+") : loading file error");

		} finally {
			// Runs on every path, including the early return after a bad header.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}


		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		if (formatCheckPassed) {

			TDToastView.makeText(ctx, "Loaded "+loadedList.size()+" Customers ", TDToastView.LENGTH_LONG).show();

			AlertDialog.Builder alert_2 = new AlertDialog.Builder(ctx);
			alert_2.setMessage(" Successfully loaded "+loadedList.size()+" Customers");
			alert_2.setTitle("Success");
			alert_2.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
			alert_2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {

					dialog.dismiss();

				}
			});
			alert_2.create().show();
		}else{
			String errorRep = "";
			for (String errormsg: errorMessages){
				// Each message ends with a tab and a newline, so the dialog shows one error per
				// line.
				errorRep += errormsg+"\t\n";
			}
			// The listener needs a final copy to put the same text on the clipboard.
			final String finalError = errorRep;
			AlertDialog.Builder alert_2 = new AlertDialog.Builder(ctx);
			alert_2.setMessage(errorRep);
			alert_2.setTitle("Failed");
			alert_2.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
			alert_2.setPositiveButton("Copy Error Message",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {

					ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Source Text",finalError);
					clipboard.setPrimaryClip(clip);
					dialog.dismiss();
					TDToastView.makeText(ctx, "Error Message Copied ", TDToastView.LENGTH_LONG).show();
				}
			});
			alert_2.create().show();

			TDToastView.makeText(ctx, "Customer Loading Failed", TDToastView.LENGTH_LONG).show();


		}


	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}



}
