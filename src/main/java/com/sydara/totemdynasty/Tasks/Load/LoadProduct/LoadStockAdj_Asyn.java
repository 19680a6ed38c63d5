/*
 * Reads a four-column stock adjustment CSV on a background thread and writes each row's quantity
 * to product storage through ProductDAO, either as an adjustment ("A") or an exact value ("E").
 * doInBackground checks the header and skips rows whose code is not an existing product code. It
 * stops at the first malformed row and records that row's line number in status. onPostExecute
 * then reads status and loadedProduct to choose a success dialog, a header-error dialog or a
 * line-error dialog. setContext must be called before execute, because both phases use ctx.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class LoadStockAdj_Asyn extends AsyncTask<File, Integer, String> {
    int status=-1;
    /**
     * Used both to open ProductDAO on the background thread and to build dialogs afterwards; it
     * stays null until setContext is called.
     */
    Context ctx;


    public LoadStockAdj_Asyn() {
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected String doInBackground(File... path) {
        ProductDAO pDAO = new ProductDAO(ctx);

        //Load Product
        ArrayList<String> existCode=pDAO.getAllProductCode();
        int lineNo=1;
        CSVReader reader = null;
        try {
            reader = new CSVReader(new FileReader(path[0]));
            String[] nextLine = reader.readNext();
            // The header must be exactly these four cells in this order, with "Exact|Adj" being a
            // single cell. Anything else sets status to 0, and no data rows are read.
            if (nextLine != null && nextLine.length==4 &&
                    nextLine[0].equals("Product Code") &&
                    nextLine[1].equals("Product Name") &&
                    nextLine[2].equals("Qty")
                    && nextLine[3].equals("Exact|Adj"))
            {
                while ((nextLine = reader.readNext()) != null) {
                    lineNo++;
                    // A row without exactly four cells stops the load. Rows before it have already
                    // been written to storage by the DAO calls below.
                    if(nextLine.length!=4)
                    {
                        status=lineNo;
                        break;
                    }
                    else
                    {
                        //ProductCode
                        if(!productExist_String(existCode,nextLine[0].trim()))
                        {
                         //skip
                        }
                        else
                        {
                           //check the format of qty
                            try{
                                // The quantity must parse as a double before any database write.
                                // For example, "5" or "-2.5" pass, while "abc" throws, and the
                                // catch below records this line.
                                Double.parseDouble(nextLine[2].trim());
                                // The mode cell is compared case-insensitively, so "a" and "E" are
                                // accepted. Any other letter is routed to the same format-error
                                // path as a bad quantity.
                                if(nextLine[3].trim().equalsIgnoreCase("A") || nextLine[3].trim().equalsIgnoreCase("E"))
                                {
                                    //Nothing
                                }
                                else
                                {
                                    throw new NumberFormatException();
                                }
                                if(nextLine[0].trim().isEmpty())
                                {
                                    throw new NumberFormatException();
                                }
                                else
                                {
                                    Double.parseDouble(nextLine[2].trim());
                                }
                            }catch(NumberFormatException nfe)
                            {
                                nfe.printStackTrace();
                                // The load stops at the first format error, so rows after it are
                                // never read.
                                status=lineNo;
                                break;
                            }
                            if(nextLine[3].trim().equalsIgnoreCase("A"))
                            {
                                // "A" rows pass the quantity to the difference-based storage
                                // update, while "E" rows below use the plain update. Both receive
                                // the trimmed text as a BigDecimal.
                                pDAO.updateProductStoragewithDifference_code(nextLine[0].trim(),new BigDecimal(nextLine[2].trim()));
                                // One entry is added per applied row, so a code that appears on
                                // two rows is counted twice in the success message.
                                loadedProduct.add(nextLine[0].trim());
                            }
                            else if(nextLine[3].trim().equalsIgnoreCase("E"))
                            {
                                pDAO.updateProductStorage_code(nextLine[0].trim(),new BigDecimal(nextLine[2].trim()));
                                loadedProduct.add(nextLine[0].trim());
                            }
                            else
                            {
                                //ignore
                            }
                        }

                    }

                }
            }
            else
            {
                Log.d("Loading Product csv4", "Header Error Catched");
                status=0;
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Setting", " Loading Product Stock:loading file error!");
            status=lineNo;

        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
            Log.e("Setting", ": Loading Product Stock:loading file error!on Line:"+lineNo+"!");
            status=lineNo;
        }
        finally
        {
            if(reader!=null)
            {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after every caught path, so the DAO is closed whether the load finished, aborted
        // or hit an I/O error.
        pDAO.close();

        // The result is not used. onPostExecute reads the outcome from status and loadedProduct
        // instead.
        return null;
    }

    /**
     * Linear, case-insensitive match against every existing code. For example, "abc1" matches
     * "ABC1", and an empty list returns false.
     */
    public boolean productExist_String(ArrayList<String> productList, String code) {
        for(String pr:productList)
        {
            if(pr.toLowerCase().equals(code.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes of the rows that were written. It is filled on the background thread and read only in
     * onPostExecute for the counts.
     */
    ArrayList<String> loadedProduct=new ArrayList<>();
    @Override
    protected void onPostExecute(String result) {

        // This path is also taken when no rows were applied, such as a header-only file or a file
        // where no code matched, and it then reports 0 products.
        if(status==-1)
        {
            //normal load
            TDToastView.makeText(ctx, "Loaded " + loadedProduct.size() + " products!", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            builder.setMessage("Product Loaded Success, Successfully Loaded " + loadedProduct.size() + " products");
            builder.setTitle("Success: Product Loading Success");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
        else if(status==0)
        {
            //file format wrong
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("Product Stock Adjustment file header format mismatch  !\nLoading operation aborted.");
            builder.setTitle("Error:  Stock  Adj Failed");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
        else
        {
            //File have format error on line number!
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("Product file format mismatch ! On line : "+status +".\nLoading operation aborted.");
            builder.setTitle("Error: Product Loading Failed");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Nothing calls publishProgress, so this never has work to do.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

    }
}
