/*
 * Renders customer ID cards into an A4 PDF, zips it with the application password and emails the
 * archive to the company address. Before execute the caller sets several values: the context,
 * which must be an Activity whose application is Data, the card util, the customer list, the
 * company name, phone and record, the dialog, and a file path ending in a three-letter extension.
 * doInBackground puts two customers per table row, with the front card over the key card in each
 * cell, and fits four customers on a page. It then zips the file and points fileLocation at the
 * .zip. onPostExecute deletes the PDF and emails the zip, or deletes the partial file if an
 * exception was returned.
 */
package com.sydara.totemdynasty.Tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.WriterException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.CompressUtil;
import com.sydara.totemdynasty.Util.CustomerBarCodeUtil;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class AsynchronizeCustomerPDF extends AsyncTask {
    String TAG = "AsynchronizeCustomerPDF";

    Context ctx;


    /**
     * Created anew by each build and used only during that run; fos is also closed in the finally
     * block.
     */
    Document document;
    FileOutputStream fos;
    PdfPTable table;
    CustomerBarCodeUtil util;
    String companyName;

    String companyPhone;
    ProgressDialog progressBar;

    ArrayList<Customer> customerArrayList;
    /**
     * Set by the caller to the PDF path and replaced by the .zip path after zipping, so
     * onPostExecute sees the archive path.
     */
    String fileLocation;

    public Context getCtx() {
        return ctx;
    }

    MyCompany myCompany;

    public MyCompany getMyCompany() {
        return myCompany;
    }

    public void setMyCompany(MyCompany myCompany) {
        this.myCompany = myCompany;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            document = new Document(PageSize.A4);


            fos = new FileOutputStream(fileLocation);

            PdfWriter.getInstance(document, fos);
            document.open();
            document.newPage();
            table = new PdfPTable(2);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.setWidthPercentage(100);
            table.setWidths(new int[]{1, 1});

            // With the table marked incomplete, each document.add writes the rows finished so far
            // and keeps later rows for the next add, so rows do not pile up in memory;
            // setComplete(true) after the loop lets the final add write the rest. Rows too tall
            // for the page remainder are split rather than moved whole.
            table.setComplete(false);
            table.setSplitLate(false);
            table.setSplitRows(true);

            PdfPCell nestedCell;
            PdfPTable nestedTable;
            nestedCell = new PdfPCell();
            nestedTable = new PdfPTable(1);


            for (int f = 0; f < customerArrayList.size(); f++) {
                Log.e("AynchCustomerPDF ", "Check 1");
                // Returning here deletes the partial PDF and skips zipping and the path change.
                // AsyncTask then calls onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    fos.close();
                    new File(fileLocation).delete();
                    return null;
                }
                // Progress reports the zero-based index before the card is built, so the dialog
                // shows 0 of N while the first card is drawn.
                publishProgress(f);
                long aFtCalcuT1 = Calendar.getInstance().getTimeInMillis();

                // Every fourth customer writes out the pending rows, and from index 4 on a new
                // page follows. With two cards per row, indexes 0 to 3 form two rows that are
                // written at index 4 before page two starts.
                if (f % 4 == 0) {
                    document.add(this.table);
                    if (f % 4 == 0 && f != 0) {
                        document.add(this.table);
                        document.newPage();
                    }
                }
                Log.e("AynchCustomerPDF ", "Check 2");

                // Requests a collection at indexes 4, 14, 24 and so on, between cards.
                if (f % 10 == 4) {
                    Log.w(TAG, "Starting System.gc()....");
                    System.gc();
                    Log.w(TAG, "Finish System.gc()! .");
                }
                Log.e("AynchCustomerPDF ", "Check 3");

                PdfPTable nestedTable2 = new PdfPTable(1);
                nestedTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
                nestedTable2.setWidthPercentage(100);
                Log.e("AynchCustomerPDF ", "Check 4");

                // Each bitmap is compressed to PNG at quality 100 and wrapped as an iText image
                // from those bytes, then recycled once the image holds them.
                Bitmap bm2 = this.util.createCustomerIDcard2(companyPhone, this.companyName, ctx, customerArrayList.get(f));

                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                bm2.compress(Bitmap.CompressFormat.PNG, 100, baos2);

                Image myImg2 = Image.getInstance(baos2.toByteArray());

                // Front and key images are scaled to fit 240 by 151 and 240 by 143 points, keeping
                // their aspect ratio, within one column of the two-column table.
                myImg2.scaleToFit(240, 151);
                Log.e("AynchCustomerPDF ", "Check 4");
                PdfPCell cell2 = new PdfPCell(myImg2);


                cell2.setBorder(Rectangle.NO_BORDER);
                cell2.setPaddingBottom(4f);
                nestedTable2.addCell(cell2);
                bm2.recycle();


                Log.e("AynchCustomerPDF ", "Check 5");
                Bitmap bm1 = this.util.createCustomerIDcard2_Key(this.companyName, this.ctx, customerArrayList.get(f));

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm1.compress(Bitmap.CompressFormat.PNG, 100, baos);

                Image myImg = Image.getInstance(baos.toByteArray());
                myImg.scaleToFit(240, 143);

                PdfPCell myCell3 = new PdfPCell(myImg);
                myCell3.setBorder(Rectangle.NO_BORDER);
                myCell3.setPaddingBottom(4f);

                nestedTable2.addCell(myCell3);
                bm1.recycle();

                Log.e("AynchCustomerPDF ", "Check 6");
                // wrap the nested table in a cell of the outer table
                PdfPCell nestedCell2 = new PdfPCell(myImg);

                nestedCell2.setBorder(Rectangle.NO_BORDER);
                nestedCell2.setPaddingBottom(4f);
                nestedCell2.addElement(nestedTable2);
                this.table.addCell(nestedCell2);

                // iText does not draw a row whose cells are not all filled. So when the count is
                // odd, for example three customers with the last at index 2, a blank cell
                // completes the last row.
                if ((f == customerArrayList.size() - 1) && (f % 2 == 0)) {
                    this.table.addCell(new PdfPCell());
                }

                long aFtCalcuT2 = Calendar.getInstance().getTimeInMillis();
                Log.e("ASYNCHRONIZECUSTOMERPDF", "OUTER Time USED : " + (aFtCalcuT2 - aFtCalcuT1));
            }
            table.setComplete(true);

            document.add(this.table);
            fos.flush();
            document.close();
            fos.close();


        } catch (DocumentException e) {
            e.printStackTrace();
            return e;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return e;
        } catch (IOException e) {
            e.printStackTrace();
            return e;
        } catch (WriterException e) {
            e.printStackTrace();
            return e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        CompressUtil cUtil = new CompressUtil();
        // The archive path replaces the last three characters with "zip", so "cards.pdf" becomes
        // "cards.zip"; the password comes from the Data application reached through the Activity.
        cUtil.zip(fileLocation, fileLocation.subSequence(0, fileLocation.length() - 3) + "zip", ((Data) ((Activity) ctx).getApplication()).getPassword());
        fileLocation = fileLocation.subSequence(0, fileLocation.length() - 3) + "zip";


        return null;
    }


    /**
     * Builds the same document with a page after every five customers and images scaled to 218 by
     * 130. Caught exceptions are only printed, and control falls through to the zip step.
     */
    protected Object doInBackground_Original(Object[] objects) {


        try {
            document = new Document(PageSize.A4);

            fos = new FileOutputStream(fileLocation);

            PdfWriter.getInstance(document, fos);
            document.open();
            document.newPage();
            table = new PdfPTable(2);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.setWidthPercentage(100);
            table.setWidths(new int[]{1, 1});

            table.setComplete(false);
            PdfPCell nestedCell;

            nestedCell = new PdfPCell();


            for (int f = 0; f < customerArrayList.size(); f++) {
                if (isCancelled())
                    return null;
                publishProgress(f);
                long aFtCalcuT1 = Calendar.getInstance().getTimeInMillis();

                // Writes pending rows at every fifth customer and, after the first, starts a new
                // page.
                if (f % 5 == 0) {
                    document.add(this.table);
                    if (f % 5 == 0 && f != 0) {
                        document.add(this.table);
                        document.newPage();
                    }
                }
                if (f % 10 == 4) {
                    Log.w(TAG, "Starting System.gc()....");
                    System.gc();
                    Log.w(TAG, "Finish System.gc()! .");
                }

                Bitmap bm2 = this.util.createCustomerIDcard2(companyPhone, this.companyName, ctx, customerArrayList.get(f));
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                bm2.compress(Bitmap.CompressFormat.PNG, 100, baos2);

                Image myImg2 = Image.getInstance(baos2.toByteArray());
                myImg2.scaleToFit(218, 130);
                PdfPCell cell2 = new PdfPCell(myImg2);
                cell2.setBorder(Rectangle.NO_BORDER);
                cell2.setPaddingBottom(4f);
                bm2.recycle();

                Bitmap bm1 = this.util.createCustomerIDcard2_Key(this.companyName, this.ctx, customerArrayList.get(f));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm1.compress(Bitmap.CompressFormat.PNG, 100, baos);
                Image myImg = Image.getInstance(baos.toByteArray());
                myImg.scaleToFit(218, 130);


                PdfPCell myCell3 = new PdfPCell(myImg);
                myCell3.setBorder(Rectangle.NO_BORDER);
                myCell3.setPaddingBottom(4f);

                table.addCell(myCell3);
                bm1.recycle();

                long aFtCalcuT2 = Calendar.getInstance().getTimeInMillis();
                Log.e("ASYNCHRONIZECUSTOMERPDF", "OUTER Time USED : " + (aFtCalcuT2 - aFtCalcuT1));
            }
            table.setComplete(true);
            document.add(this.table);
            fos.flush();
            document.close();
            fos.close();


        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (WriterException e) {
            e.printStackTrace();
        }

        CompressUtil cUtil = new CompressUtil();
        cUtil.zip(fileLocation, fileLocation.subSequence(0, fileLocation.length() - 3) + "zip", ((Data) ((Activity) ctx).getApplication()).getPassword());
        fileLocation = fileLocation.subSequence(0, fileLocation.length() - 3) + "zip";
        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Shows the index of the card being drawn against the list size, below the text of the
        // givemesometime string resource.
        progressBar.setMessage(ctx.getResources().getString(R.string.givemesometime) + "\n (" + (int) values[0] + "/" + customerArrayList.size() + ")");
        progressBar.setProgress((int) values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        try {
            // A single-card build shows no dialog; a null list or dialog here is caught and
            // printed, and the background build still runs.
            if (customerArrayList.size() != 1) {


                progressBar.show();
                progressBar.setMax(customerArrayList.size());
                progressBar.setProgress(0);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        // Dismissed only if shown, which covers the single-card case where onPreExecute never
        // opened it.
        if (progressBar.isShowing())
            progressBar.dismiss();

        // A failed build returns its exception; the partial PDF is removed and nothing is sent.
        if (o instanceof Exception) {
            Log.d("ASYCUSTPDF", "Deleting " + new File(fileLocation).delete());
            super.onPostExecute(o);
            return;
        }

        // After a successful zip fileLocation ends in "zip"; swapping those three characters back
        // to "pdf" names the intermediate PDF to remove.
        String deleteFileLocation = fileLocation.subSequence(0, fileLocation.length() - 3) + "pdf";
        Log.d("ASYCUSTPDF", "Deleting " + new File(deleteFileLocation).delete());


        // The zip path goes to ExportUtil.email with the company address as the only recipient.
        String emails[] = {myCompany.getEmail()};
        ExportUtil.email(ctx, emails, ctx.getString(R.string.app_name) + " Customer Qr Code List from JPPos: " + myCompany.getMyCOM_SALES_PREFIX(), this.fileLocation, "");

        super.onPostExecute(o);
    }

    public ProgressDialog getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressDialog progressBar) {
        this.progressBar = progressBar;
    }

    public ArrayList<Customer> getCustomerArrayList() {
        return customerArrayList;
    }

    public void setCustomerArrayList(ArrayList<Customer> customerArrayList) {
        this.customerArrayList = customerArrayList;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public CustomerBarCodeUtil getUtil() {
        return util;
    }

    public void setUtil(CustomerBarCodeUtil util) {
        this.util = util;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }
}
