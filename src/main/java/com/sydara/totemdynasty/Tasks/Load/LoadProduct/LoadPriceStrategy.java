/*
 * Replaces all stored price strategy entries with those read from a CSV file whose header must
 * match Asy_Export_Price_Strategy.header. doInBackground parses every row into strategyModel, then
 * checks customer codes, product codes and UOMs against the database. Only after all checks pass
 * does it delete the existing entries and insert the new ones. status and errorReport carry the
 * outcome to onPostExecute, which chooses between a line-error dialog, a header-error dialog and a
 * success dialog.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.Export.Asy_Export_Price_Strategy;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;

public class LoadPriceStrategy extends AsyncTask<File, Integer, String> {

	Context ctx;
	/**
	 * -1 means success, 0 means header mismatch or unreadable file, and any other value is the line or entry number
	 * shown to the user.
	 */
	int status = -1;
	/**
	 * Created in onPreExecute; collects the parsed entries, and its size is the count reported on
	 * success.
	 */
	PriceStrategyModel strategyModel;
	/**
	 * Messages accumulate across rows and are shown in the dialog and offered for the clipboard.
	 */
	String errorReport = "";

	public LoadPriceStrategy(Context ctx) {
		super();
		this.ctx = ctx;
	}

	@Override
	protected void onPreExecute() {
		strategyModel = new PriceStrategyModel();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(File... params) {
		CSVReader reader = null;
		try {


			String myFile = params[0].getPath();
			FileInputStream fileInputStream = new FileInputStream(myFile);
			// CSVReader splits columns and handles quoted fields over the UTF-8 decoded stream.
			reader = new CSVReader(new InputStreamReader(fileInputStream, "UTF-8"));
			String[] nextLine;
			nextLine = reader.readNext(); //read first line
			// An empty file is reported with status 0, so it gets the header-mismatch dialog.
			if (nextLine == null) {
				status = 0;
				errorReport = "File is empty.";
				return null;
			}
			Log.e("Error OnHeading:" ,nextLine.toString());
			boolean passedLoading = true;
			// The header must have exactly 7 columns, each equal to the exported header without
			// trimming or case folding, so a leading space in a cell fails the match.
			if((nextLine.length == 7) &&
					nextLine[0].toString().equals(Asy_Export_Price_Strategy.header[0]) &&
					nextLine[1].toString().equals(Asy_Export_Price_Strategy.header[1]) &&
					nextLine[2].toString().equals(Asy_Export_Price_Strategy.header[2]) &&
					nextLine[3].toString().equals(Asy_Export_Price_Strategy.header[3]) &&
                    nextLine[4].toString().equals(Asy_Export_Price_Strategy.header[4]) &&
                    nextLine[5].toString().equals(Asy_Export_Price_Strategy.header[5]) &&
                    nextLine[6].toString().equals(Asy_Export_Price_Strategy.header[6])){
				//Header matched!

				String[] data;
				int lineNo = 1;
				while ((data = reader.readNext()) != null) {
					lineNo++;
					//check if this line is legal

					boolean lineFormatIsCorrect = (data.length == Asy_Export_Price_Strategy.header.length);
					if (lineFormatIsCorrect == false) {
						status = lineNo;
						errorReport += "On line: "+status+": ";
						errorReport +=  " Number of columns should be "+Asy_Export_Price_Strategy.header.length+", detected: "+data.length+" columns.\n";
						passedLoading = false;
						// A wrong column count stops reading at once, so later rows are never
						// parsed.
						break;
					} else {

						try{
							String productCode = data[2];
							String uomCode = data[3];
							// A trimmed "N" in column 0, in any case, makes the price
							// customer-specific with the customer from column 1; any other value
							// uses PriceStrategyEntry.DEFAULT_CUSTOMER_CODE.
							boolean isCustomerSetted = data[0].trim().equalsIgnoreCase("N");
							String customerCode;
							if(data[0].trim().equalsIgnoreCase("N")){
								customerCode = data[1];
							}else{
								customerCode = PriceStrategyEntry.DEFAULT_CUSTOMER_CODE;
							}

							BigDecimal price = new BigDecimal(data[4]);
							BigDecimal softMin = new BigDecimal(data[5]);
							BigDecimal hardMin = new BigDecimal(data[6]);


							PriceStrategyEntry priceStrategyEntry = new PriceStrategyEntry(
									productCode,
									uomCode,
									isCustomerSetted,
									customerCode,
									price,
									softMin,
									hardMin
							);

							this.strategyModel.getEntryList().add(priceStrategyEntry);
						}catch (Exception e){
							this.status = lineNo ;
							errorReport += "On Line "+status+": Exception : "+e.getMessage()+"catched."+ "\n";
							passedLoading = false;
						}

					}
				}
				// Database checks run only when every row parsed; otherwise nothing is checked or
				// written.
				if(passedLoading){
					CustomerDAO customerDAO = new CustomerDAO(this.ctx);
					ArrayList<String> customerLists = customerDAO.getCustomerCodeArray();
					customerDAO.close();

					ProductDAO productDAO = new ProductDAO(this.ctx);

					//For all entries, check their validity
					int aux_counter = 0;
					boolean legal = true;
					for(PriceStrategyEntry entry: this.strategyModel.getEntryList()){

                        aux_counter ++;

						if(entry.isCustomerSetted()){
							// An unknown customer stops validation at once, while product and UOM
							// problems are all collected before stopping.
							if(!isStringExisted(customerLists, entry.getCustomerCode())){
								this.status = aux_counter;
								errorReport += "On Line "+status+": Customer Code : "+entry.getCustomerCode()+" is not existed in the system.\n";
								legal = false;
								break;
							}
						}

						Product product = productDAO.getProductByCode(entry.getProductCode());
						if(product == null){
							this.status = aux_counter;
							errorReport += "On Line "+status+": Product Code : "+entry.getProductCode()+" is not existed in the system.\n";
							legal = false;
						}else{
							// The product exists, but the UOM must also be one that the product
							// defines.
							if(product.getUOMByString(entry.getUomCode()) == null){
								this.status = aux_counter;
								errorReport += "On Line "+status+": UOM \""+entry.getUomCode()+"\" of Product Code : \""+entry.getProductCode()+"\" is not existed in the system.\n";
								legal = false;
							}
						}



                    }

					productDAO.close();


					// Existing entries are removed before the new ones are inserted, so a
					// successful load replaces the whole table rather than merging into it; a
					// failed check leaves it untouched.
					if(legal){

						MultiPriceDAO multiPriceDAO = new MultiPriceDAO(this.ctx);
						multiPriceDAO.removeAllPriceStrategyModel();

						for(PriceStrategyEntry entry: this.strategyModel.getEntryList()){
							multiPriceDAO.addNewPriceStrategyEntry(entry);
						}

						multiPriceDAO.close();

					}



				}


				
			}else{
				//Header mismatch
				for(int i = 0; i < nextLine.length && i < Asy_Export_Price_Strategy.header.length; i++){
					if(!nextLine[i].toString().equals(Asy_Export_Price_Strategy.header[i])){

						errorReport += "Header of col: "+i+" should be :\""+Asy_Export_Price_Strategy.header[i]+"\", detected : \""+nextLine[i].toString()+"\"."+"\n";

					}
				}
				if(nextLine.length != Asy_Export_Price_Strategy.header.length){
					// A column-count mismatch replaces, rather than adds to, the per-column
					// messages built above.
					errorReport = "Number of columns should be "+Asy_Export_Price_Strategy.header.length+", detected: "+nextLine.length+" columns.";
				}
				status = 0;
				Log.e("Error OnHeading:x " ,errorReport);
			}


		} catch (IOException e) {
			e.printStackTrace();
			status = 0;
			errorReport += "File could not be read: " + e.getMessage() + "\n";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// -1 means success; 0 means a header, empty-file or read failure; any other value is the
		// line or entry number shown in the message.
		if(this.status!=-1){
			if(this.status!=0){
				AlertDialog.Builder alert_2 = new AlertDialog.Builder(ctx);
				alert_2.setMessage("File format mismatch ! On line : "+this.status+".\nLoading operation aborted."+"\n" + errorReport);
				alert_2.setTitle("Error: Loading Failed");
				alert_2.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
				alert_2.setPositiveButton("",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				
				alert_2.setNegativeButton("Copy Error Message",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Error",errorReport);
						clipboard.setPrimaryClip(clip);
						dialog.dismiss();
					}
				});
				
				alert_2.create().show();
			}else{
				AlertDialog.Builder alert_2 = new AlertDialog.Builder(ctx);
				alert_2.setMessage("File header format mismatch  !\nLoading operation aborted."+"\n" + errorReport);
				alert_2.setTitle("Error: Price Entry Loading Failed");
				alert_2.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
				alert_2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				
				alert_2.setNegativeButton("Copy Error Message",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Error",errorReport);
						clipboard.setPrimaryClip(clip);
						dialog.dismiss();
					}
				});
				
				alert_2.create().show();
			}

		}else{

			// Loading Finished
			TDToastView.makeText(ctx, "Loaded " + this.strategyModel.getEntryList().size() + " price strategy entries!", TDToastView.LENGTH_LONG).show();
			AlertDialog.Builder alert_2 = new AlertDialog.Builder(ctx);
			alert_2.setMessage("Price strategy entries Loaded Success, Successfully Loaded " + this.strategyModel.getEntryList().size() + " price strategy entries");
			alert_2.setTitle("Success:  Loading Success");
			alert_2.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
			alert_2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			alert_2.create().show();
		}
	}

	/**
	 * Linear, case-sensitive scan; returns false for an empty list.
	 */
	public boolean isStringExisted(ArrayList<String> codeArray, String code){
		for(String tempCode: codeArray){
			if(tempCode.equals(code))
			{
			    return true;
            }

		}
		return false;
	}

}
