/*
 * Bulk-updates unit prices from a CSV file in the background and reports the outcome in dialogs.
 * doInBackground checks the header row, then checks each data row's column count, price and GST
 * flag, and stops at the first bad row. Rows that pass are held in parallel lists that share one
 * index. The updates are applied through ProductDAO only if every row passed, and each result is
 * kept in resultList. resultCode, status and totalFailure carry the outcome to onPostExecute,
 * which picks the dialog; setContext must be called before execute.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.ERROR_LIST;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class LoadProduct_Update_Price extends AsyncTask<File, Integer, String>{
	Context ctx;
	int status = -1;
	/**
	 * nameList, codeList, unitList, priceList and gstIncList hold one entry per accepted row at
	 * the same index; resultList gains the matching DAO result only when the updates run.
	 */
	ArrayList<String> nameList = new ArrayList<String>(), codeList = new ArrayList<String>(), unitList = new ArrayList<String>();
	ArrayList<Double> priceList = new ArrayList<Double>();
	ArrayList<Boolean> gstIncList = new ArrayList<Boolean>();
	ArrayList<Integer> resultList = new ArrayList<Integer>();
	String messageException="";
	/**
	 * Outcome code read by onPostExecute: 101 means parsing succeeded, 301 an I/O error, 302 a bad
	 * header, 303 a bad price or GST value, 304 a wrong column count and 909 any other exception.
	 */
	int resultCode=101;
	/**
	 * Number of update calls that did not return 101.
	 */
	int totalFailure=0;
	public void setContext(Context ctx){
		this.ctx = ctx;
	}
	protected String doInBackground(File ...file) {

		int currentLine = 1;
		boolean bool = true;
		String [] row;
		ProductDAO productDAO = new ProductDAO(ctx);
		productDAO.getAllProductCode();
		
		CSVReader reader = null;
		try{
			reader = new CSVReader(new FileReader(file[0]));
			row = reader.readNext();
			// The header must read exactly Name, Code, Unit, Price, GST Inclusive. The length test
			// comes last, so a header with fewer than five columns throws
			// ArrayIndexOutOfBoundsException, and an empty file leaves row null; both cases end in
			// the 909 branch.
			if(row[0].equals("Name")&& row[1].equals("Code")&&
					row[2].equals("Unit")&& row[3].equals("Price")&& 
					row[4].equals("GST Inclusive")&&
					row.length==5){

				//Start Actions
						
						while((row = reader.readNext())!=null){
							currentLine++;

							// This clears bool, so the rows read before this one are not
							// applied below.
							if(row.length!=5){
								bool =false;
								status = currentLine;
								resultCode = 304;
								break;
							}
							try{
								// Parsed only to test the format; the value is parsed again when
								// the row is stored.
								double price = Double.parseDouble(row[3].trim());
							}catch(NumberFormatException n){

								n.printStackTrace();
								bool =false;
								resultCode = 303;
								status = currentLine;
								break;
							}
							// The GST flag accepts Y or N in any case and with surrounding spaces;
							// Y is stored as true.
							if(!(row[4].trim().toUpperCase().equals("Y"))
									&&!row[4].trim().toUpperCase().equals("N")){
								bool =false;
								resultCode = 303;
								status = currentLine;
								break;
							}
		
							//checkOK
							
							nameList.add(row[0]);
							codeList.add(row[1]);
							unitList.add(row[2]);
							priceList.add(Double.parseDouble(row[3]));
							gstIncList.add(row[4].trim().toUpperCase().equals("Y"));
				
						}//while loop
						
						// Updates run only when no 303 or 304 check failed.
						if(bool){

							// Each accepted row is updated by its code and unit; the local status
							// shadows the field, which keeps its earlier value.
							for(int i =0;i<nameList.size();i++){
								int status = productDAO.updateProductUOMInformaation(codeList.get(i),unitList.get(i) , priceList.get(i), gstIncList.get(i));
								resultList.add(status);
								// Any result other than 101 counts as a failure, and the row is
								// later listed with its ERROR_LIST message.
								if(status!=101){
									totalFailure++;
								}
								
							}	
						}
						
						//End Actions
			}else{
				Log.d("LP_Update", "Header Error Catched");
				// status 0 marks the header line as the one at fault.
				status = 0;
				resultCode = 302;
			}
			
			reader.close();
			
			
		}
		catch(java.io.IOException e){
			// Reported to the user in onPostExecute
			resultCode=301;
			
			e.printStackTrace();
			
		}
		catch(Exception e){
			// The exception message is kept for the 909 dialog, where the user can copy it.
			messageException = e.getMessage();
			resultCode = 909;
			e.printStackTrace();
			Log.e("Setting", ": Loading Product:loading file error!"
					+ "on Line:" + currentLine + "!");
		}
		finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		productDAO.close();
		return null;
	}

	protected void onProgressUpdate(Integer ...values) {
		
	}

	/**
	 * Chooses one dialog from resultCode; codes without a case fall to the default branch and show
	 * nothing.
	 */
	protected void onPostExecute(final String result){
		String prompt="FAILED:";
		int errorCode = 900;
		
		final String  message,messageTitle;
		AlertDialog.Builder theMessage;
		AlertDialog dialog;
		
		
		
		
			switch(resultCode){
			case 101:
				// A parse result of 101 still leads to a warning if any individual update failed.
				if(totalFailure==0){
	
				prompt = "Success:";
				errorCode=101;
				message = "Successfully update " + nameList.size() + " prices";
				messageTitle=(prompt+errorCode);
				TDToastView.makeText(ctx, message,Toast.LENGTH_LONG).show();
	    		theMessage = new AlertDialog.Builder(ctx);
	    		theMessage.setMessage(message);
	    		theMessage.setTitle(messageTitle);
				
	    		  //Changing the Image Icon of the Dialog Box
	    		theMessage.setIcon(R.drawable.accept_icon);
	    		theMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	                }
	            });
	            
	            dialog = theMessage.create();
				dialog.show();	    		
				}else{
					prompt = "Warning:";
					errorCode=901;
					// With 10 rows and 3 failed updates, this reads that 3 prices failed and that
					// only 7/10 were updated.
					final String message1 = totalFailure + " prices " + "are FAILED to be updated !!!\n"
							+ "Only successfully updated " + (nameList.size()-totalFailure) + "/" +
							nameList.size() + " prices. Failed records are as follow:\n---\n";
					String tempPL="";
					for(int failL =0;failL<nameList.size();failL++){
						if(resultList.get(failL)!=101){
							// Each failed row adds a line made of its ERROR_LIST message, name,
							// code, unit, price and GST flag, separated by |, so the user can find
							// the row in the CSV.
							tempPL+="\n"
									+ERROR_LIST.getErrorMessage(resultList.get(failL))+"|"+ nameList.get(failL)+
									"|"+codeList.get(failL)+"|" + unitList.get(failL)+"|"+
									String.valueOf(priceList.get(failL))+"|"+
									String.valueOf(gstIncList.get(failL));
						}
					}
					message = message1 + tempPL+"---\nClick \"OK\" and "
							+ " the error message will be copied.";
					
					
					messageTitle=(prompt+errorCode);
					TDToastView.makeText(ctx, totalFailure + " prices " +
							"are failed to update.",Toast.LENGTH_LONG).show();
		    		theMessage = new AlertDialog.Builder(ctx);
		    		theMessage.setMessage(message);
		    		theMessage.setTitle(messageTitle);
					
		    		  //Changing the Image Icon of the Dialog Box
		    		theMessage.setIcon(R.drawable.alert_icon);
		    		theMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	
		                	 // The full warning text, including the failed rows, goes to the
		                	 // clipboard when OK is pressed.
		                	 android.text.ClipboardManager  clipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		    			     clipboard.setText(message);
		                	
		                	TDToastView.makeText(ctx, "Error Message has COPIED to clipboard.",Toast.LENGTH_LONG).show();
		                  dialog.dismiss();
		                }
		            });
		            dialog = theMessage.create();
					dialog.show();	    		

				}
	    		
	    		break;

	    	case 301:
	    		//301: File open failure.
	    		
				errorCode = 301;
	    		// prompt is still "FAILED:" on every error branch, so the titles read FAILED:
	    		// followed by the ERROR_LIST text.
	    		messageTitle=(prompt+ERROR_LIST.getErrorMessage(errorCode));
	    		message=("File Open Failure. Please check file selected. ");
	    		TDToastView.makeText(ctx, message ,Toast.LENGTH_LONG).show();
	    		theMessage = new AlertDialog.Builder(ctx);
	    		theMessage.setMessage(message);
	    		theMessage.setTitle(messageTitle);
				
	    		  //Changing the Image Icon of the Dialog Box
	    		theMessage.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
	    		theMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	                }
	            });
	            dialog = theMessage.create();
				dialog.show();	    		
	    		
				break;
	    		
			case 909:
				errorCode = 909;
				messageTitle=(prompt+ERROR_LIST.getErrorMessage(errorCode));
				AlertDialog.Builder messageBox =
			      new AlertDialog.Builder(ctx);
			    messageBox.setTitle("ERROR:909");
			    // The raw exception message follows the fixed text, and it is what OK copies to
			    // the clipboard.
			    final String theMessage2 = ("Unknown Error. please check the message below :\n"+messageException);
			    messageBox.setMessage(theMessage2);
			    
			    
			  //Changing the Image Icon of the Dialog Box
			    messageBox.setIcon(R.drawable.icon_error);

			    // Set up the buttons
			    messageBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	
			        	 android.text.ClipboardManager  clipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			    	     clipboard.setText(theMessage2);
			        	
			        	TDToastView.makeText(ctx, "Error Message has COPIED to clipboard.",Toast.LENGTH_LONG).show();
			          dialog.dismiss();
			        }
			    });
			    messageBox.create().show();
			    break;

			case 302:
				errorCode = 302;
	    		messageTitle=(prompt+ERROR_LIST.getErrorMessage(errorCode));
	    		message=("File header mismatch. Please verify your file title on the 1st line.");
	    		TDToastView.makeText(ctx, message ,Toast.LENGTH_LONG).show();
	    		theMessage = new AlertDialog.Builder(ctx);
	    		theMessage.setMessage(message);
	    		theMessage.setTitle(messageTitle);
				
	    		  //Changing the Image Icon of the Dialog Box
	    		theMessage.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
	    		theMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	                }
	            });
	            dialog = theMessage.create();
				dialog.show();	    		
	    		
				break;
			case 303:
				errorCode = 303;
	    		messageTitle=(prompt+ERROR_LIST.getErrorMessage(errorCode));
	    		message=("Record entry format mismatch on line " + status + ". ");
	    		TDToastView.makeText(ctx, message ,Toast.LENGTH_LONG).show();
	    		theMessage = new AlertDialog.Builder(ctx);
	    		theMessage.setMessage(message);
	    		theMessage.setTitle(messageTitle);
				
	    		  //Changing the Image Icon of the Dialog Box
	    		theMessage.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
	    		theMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	                }
	            });
	            dialog = theMessage.create();
				dialog.show();	   
			break;
			case 304:
				errorCode = 304;
	    		messageTitle=(prompt+ERROR_LIST.getErrorMessage(errorCode));
	    		// Here status is the line of the row whose column count was not five.
	    		message=("Record entry number mismatch on line " + status + ". ");
	    		TDToastView.makeText(ctx, message ,Toast.LENGTH_LONG).show();
	    		theMessage = new AlertDialog.Builder(ctx);
	    		theMessage.setMessage(message);
	    		theMessage.setTitle(messageTitle);
				
	    		  //Changing the Image Icon of the Dialog Box
	    		theMessage.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
	    		theMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	                }
	            });
	            dialog = theMessage.create();
				dialog.show();	   
			break;
			// Any other resultCode shows no message.
			default:
				break;
			}
		
	}
	
}
