/*
 * Activity that takes a date range and runs AsyncTask_exportTask_SQL, which loads invoices, then
 * credit notes, then payments through their DAOs. Each document becomes one XML data packet built
 * by toPacket and written to its own file. The files are zipped and the zip is e-mailed. The DAOs
 * are handed the task and report progress through setTotalNumber and updateProg; onProgressUpdate
 * labels that progress with the task's current stage. The task also fills counts and error for
 * onPostExecute. The Export button is disabled while a task runs and enabled again in
 * onPostExecute.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.tools.util.Compress;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Exports the invoices, credit notes and payments of a date range as SQL Account data packets: one
 * XML file per document (SL_IV, SL_CN, AR_PM) in a new folder under the SQL export folder, zipped
 * and e-mailed. Started from Setting as an activity.
 */
public class SQLExportDialog extends AppCompatActivity {
    private static final String TAG = "SQLExportDialog";
    /**
     * Format of the range labels, used both to show and to parse the dates.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * DOCDATE format inside the packets: eight digits, no separators.
     */
    SimpleDateFormat sdfPacketDate = new SimpleDateFormat("yyyyMMdd");
    /**
     * Timestamp in the export folder name, so each run gets its own folder unless two start in the
     * same second.
     */
    SimpleDateFormat sdfFileNam_Time = new SimpleDateFormat("yyyyMMdd_HHmmss");
    TextView fromDate, toDate, status;
    ProgressBar progressBar;
    Button export, cancel;
    Data d;
    /**
     * Set by the task just before zipping and read in onPostExecute as the e-mail attachment path.
     */
    String exportFileLocation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sql_export_dialog);
        d = (Data) getApplication();
        fromDate = (TextView) findViewById(R.id.tv_sql_from_date);
        toDate = (TextView) findViewById(R.id.tv_sql_to_date);
        status = (TextView) findViewById(R.id.tv_sql_export_status);
        progressBar = (ProgressBar) findViewById(R.id.progress_sql_export);
        export = (Button) findViewById(R.id.bt_sql_export);
        cancel = (Button) findViewById(R.id.bt_sql_cancel);

        // The range starts on the first day of the current month and ends today.
        Calendar c = Calendar.getInstance();
        toDate.setText(sdfDate.format(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        fromDate.setText(sdfDate.format(c.getTime()));
        fromDate.setOnClickListener(new DateClick(fromDate));
        toDate.setOnClickListener(new DateClick(toDate));

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The labels are parsed at the moment of the tap, so whatever the pickers last
                    // wrote is used.
                    Date start = sdfDate.parse(fromDate.getText().toString());
                    Calendar end = Calendar.getInstance();
                    end.setTime(sdfDate.parse(toDate.getText().toString()));
                    // The end day counts in full.
                    end.set(Calendar.HOUR_OF_DAY, 23);
                    end.set(Calendar.MINUTE, 59);
                    end.set(Calendar.SECOND, 59);
                    end.set(Calendar.MILLISECOND, 999);
                    // Because the end is pushed to 23:59:59.999, the same day in both labels
                    // passes as a one-day range; only a To date earlier than the From date is
                    // rejected.
                    if (end.getTime().before(start)) {
                        showMessage("Error", "The end date is before the start date.");
                        return;
                    }
                    // Stays disabled until onPostExecute, so a second tap can't start a parallel
                    // export from this screen.
                    export.setEnabled(false);
                    new AsyncTask_exportTask_SQL(start, end.getTime()).execute();
                } catch (ParseException e) {
                    // Thrown when either label does not parse as yyyy-MM-dd.
                    showMessage("Error", "Please choose the dates of the range.");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens a date picker set to the label's current date and writes the chosen day back into that
     * same label.
     */
    private class DateClick implements View.OnClickListener {
        TextView target;

        DateClick(TextView target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            try {
                // If the label doesn't parse, the picker opens on today.
                c.setTime(sdfDate.parse(target.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            new DatePickerDialog(SQLExportDialog.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar's, so they pass straight
                    // through.
                    picked.set(year, month, dayOfMonth);
                    target.setText(sdfDate.format(picked.getTime()));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Null becomes an empty attribute value; anything else uses toString, so new
     * BigDecimal("12.50") gives "12.50".
     */
    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Writes one data packet: a ROW holding the header values and, when detailName is given, a
     * nested set with one row per detail line.
     */
    static String toPacket(String[] header, String[] headerValues, String detailName, String[] detail,
                           ArrayList<String[]> detailValues) throws IOException {
        // METADATA declares each header name as a string field and, when detailName is set, a
        // nested field listing the detail names. ROWDATA then holds exactly one ROW for the
        // document.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "DATAPACKET");
        serializer.attribute("", "Version", "2.0");
        serializer.startTag("", "METADATA");
        serializer.startTag("", "FIELDS");
        for (String h : header) {
            serializer.startTag("", "FIELD");
            serializer.attribute("", "attrname", h);
            serializer.attribute("", "fieldtype", "string");
            serializer.endTag("", "FIELD");
        }
        if (detailName != null) {
            serializer.startTag("", "FIELD");
            serializer.attribute("", "attrname", detailName);
            serializer.attribute("", "fieldtype", "nested");
            serializer.startTag("", "FIELDS");
            for (String h : detail) {
                serializer.startTag("", "FIELD");
                serializer.attribute("", "attrname", h);
                serializer.attribute("", "fieldtype", "string");
                serializer.endTag("", "FIELD");
            }
            serializer.endTag("", "FIELDS");
            serializer.endTag("", "FIELD");
        }
        serializer.endTag("", "FIELDS");
        serializer.startTag("", "PARAMS");
        serializer.attribute("", "LCID", "0");
        serializer.attribute("", "MD_SEMANTICS", "2");
        serializer.endTag("", "PARAMS");
        serializer.endTag("", "METADATA");
        serializer.startTag("", "ROWDATA");
        serializer.startTag("", "ROW");
        for (int i = 0; i < header.length; i++)
            serializer.attribute("", header[i], str(headerValues[i]));
        if (detailName != null) {
            serializer.startTag("", detailName);
            for (String[] row : detailValues) {
                // Each detail row's tag is "ROW" followed by detailName, for example
                // ROWsdsDocDetail.
                serializer.startTag("", "ROW" + detailName);
                for (int i = 0; i < detail.length; i++)
                    serializer.attribute("", detail[i], str(row[i]));
                serializer.endTag("", "ROW" + detailName);
            }
            serializer.endTag("", detailName);
        }
        serializer.endTag("", "ROW");
        serializer.endTag("", "ROWDATA");
        serializer.endTag("", "DATAPACKET");
        serializer.endDocument();
        // The whole packet is built as a String in memory before anything is written.
        return writer.toString();
    }

    /**
     * The order of these names must match the value arrays built in documentToPacket and
     * paymentToPacket.
     */
    static final String[] DOC_HEADER = {"DOCNO", "DOCDATE", "CODE", "COMPANYNAME", "DESCRIPTION", "DOCREF1", "DOCAMT"};
    static final String[] DOC_DETAIL = {"SEQ", "ITEMCODE", "DESCRIPTION", "QTY", "UOM", "UNITPRICE", "DISCAMT", "TAX", "TAXAMT", "AMOUNT"};
    static final String[] PM_HEADER = {"DOCNO", "DOCDATE", "CODE", "COMPANYNAME", "PAYMENTMETHOD", "CHEQUENUMBER", "DOCAMT"};
    static final String[] PM_DETAIL = {"DOCNO", "KOAMT", "CLOSED"};

    String documentToPacket(DocumentTitle<? extends DocumentEntry> doc, String description, String ref) throws IOException {
        ArrayList<String[]> lines = new ArrayList<>();
        // SEQ numbers the lines from 1 in entry-list order, so the third entry gets "3".
        int seq = 1;
        for (DocumentEntry e : doc.getEntryList()) {
            lines.add(new String[]{"" + seq++, e.getProductCode(), e.getProductName(), str(e.getQty()), e.getUOM(),
                    str(e.getPrice()), str(e.getDiscountAmount()), e.getTaxCodeString(), str(e.getTaxSubTotal()), str(e.getNetSubTotal())});
        }
        // The description and ref arguments fill DESCRIPTION and DOCREF1; invoices pass the remark
        // and an empty ref.
        return toPacket(DOC_HEADER, new String[]{doc.getDocNo(), sdfPacketDate.format(doc.getDocDate()), doc.getCustomerCode(),
                doc.getCustomerName(), description, ref, str(doc.getNetTotal())}, "sdsDocDetail", DOC_DETAIL, lines);
    }

    String paymentToPacket(PaymentTitle p) throws IOException {
        ArrayList<String[]> lines = new ArrayList<>();
        for (Payment pay : p.getPaymentArrayList()) {
            // CLOSED is "T" only when getCloseThisInvoice returns 1; any other value gives "F".
            lines.add(new String[]{pay.getInvoiceNo(), str(pay.getPayForThisInvoice()),
                    pay.getCloseThisInvoice() == 1 ? "T" : "F"});
        }
        // PAYMENTMETHOD carries the payment type number as text.
        return toPacket(PM_HEADER, new String[]{p.getDocNo(), sdfPacketDate.format(p.getDocDate()), p.getCustomerCode(),
                p.getCustomerName(), "" + p.getPaymentType(), p.getChequeNo(), str(p.getTotalAmount())}, "sdsKnockOff", PM_DETAIL, lines);
    }

    /**
     * Writes the content as UTF-8 bytes, replacing any existing file at path; the stream is closed
     * even when the write throws.
     */
    static void writeFile(String path, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(path));
        try {
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Loads the documents of the range through the DAOs (which report their progress here) and
     * writes one file per document.
     */
    public class AsyncTask_exportTask_SQL extends AsyncTask<Void, Integer, Integer> {
        Date start, end;
        /**
         * Index into stageNames, set by doInBackground before each DAO query so that progress text
         * names the kind being loaded.
         */
        int stage = 0;
        int totalNumber = 0;
        /**
         * Files written per kind (invoices, credit notes, payments), reported in the final status
         * line.
         */
        int[] counts = new int[3];
        String error = null;
        final String[] stageNames = {"Invoices", "Credit Notes", "Payments"};

        public AsyncTask_exportTask_SQL(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        /**
         * Called with a query's row count; resets the bar to 0 of that total.
         */
        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
            publishProgress(0, totalNumber);
        }

        public void updateProg(int current, int total) {
            publishProgress(current, total);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setProgress(0);
            status.setText("Exporting...");
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            String name = "SQL_Document_Export_From_" + d.getMyCompany().getMyCOM_SALES_PREFIX() + "_On_" + sdfFileNam_Time.format(Calendar.getInstance().getTime());
            String folder = d.getSQLExportPath() + "/" + name;
            // The folder name includes the sales prefix and the timestamp; mkdirs also creates
            // missing parent folders.
            File fc = new File(folder);
            if (!fc.exists())
                fc.mkdirs();
            ArrayList<String> files = new ArrayList<>();
            try {
                stage = 0;
                BillDAO billDAO = new BillDAO(SQLExportDialog.this);
                ArrayList<BillTitle> bills;
                try {
                    bills = billDAO.getBillTitleWithTimeConstraints(-1, start, end, this);
                } finally {
                    // finally closes the DAO even when the query throws.
                    billDAO.close();
                }
                for (BillTitle b : bills) {
                    // Null entries returned by the query are skipped.
                    if (b == null)
                        continue;
                    // File names follow TYPE.DOCNO.XML, so invoice INV001 becomes
                    // SL_IV.INV001.XML; a repeated DocNo would overwrite the earlier file.
                    String path = folder + "/SL_IV." + b.getDocNo() + ".XML";
                    writeFile(path, documentToPacket(b, b.getRemark(), ""));
                    files.add(path);
                    counts[0]++;
                }

                stage = 1;
                CreditNoteDAO cnDAO = new CreditNoteDAO(SQLExportDialog.this);
                ArrayList<CreditNoteTitle> cns;
                try {
                    cns = cnDAO.getCreditNoteTitleWithTimeConstraints(start, end, this);
                } finally {
                    cnDAO.close();
                }
                for (CreditNoteTitle cn : cns) {
                    if (cn == null)
                        continue;
                    String path = folder + "/SL_CN." + cn.getDocNo() + ".XML";
                    writeFile(path, documentToPacket(cn, cn.getReason(), cn.getReferedInvoiceNumber()));
                    files.add(path);
                    counts[1]++;
                }

                stage = 2;
                PaymentDAO paymentDAO = new PaymentDAO(SQLExportDialog.this);
                ArrayList<PaymentTitle> payments;
                try {
                    payments = paymentDAO.getAllPmtStringWithTimeConstraints(start, end, this);
                } finally {
                    paymentDAO.close();
                }
                for (PaymentTitle p : payments) {
                    String path = folder + "/AR_PM." + p.getDocNo() + ".XML";
                    writeFile(path, paymentToPacket(p));
                    files.add(path);
                    counts[2]++;
                }
            } catch (IOException | CustomerNotFoundException e) {
                e.printStackTrace();
                error = e.getMessage();
                return -1;
            }
            // Returns 0 when the range has no documents; the empty folder made above remains.
            if (files.isEmpty())
                return 0;
            // The zip sits beside the folder and shares its name, plus .ZIP.
            exportFileLocation = folder + ".ZIP";
            try {
                new Compress(files.toArray(new String[0]), exportFileLocation).zip();
            } catch (IOException e) {
                e.printStackTrace();
                error = e.getMessage();
                return -1;
            }
            Log.i(TAG, "Exported " + files.size() + " documents to " + exportFileLocation);
            // The result is the file count, one per document exported.
            return files.size();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int total = values[1];
            // A total of 0 or less becomes a max of 1, so the bar still has a valid range.
            progressBar.setMax(total <= 0 ? 1 : total);
            progressBar.setProgress(values[0]);
            // Reads stage when the update runs, so the label names whichever stage is current at
            // that moment.
            status.setText(stageNames[stage] + " : " + values[0] + " / " + total);
        }

        @Override
        protected void onPostExecute(Integer result) {
            export.setEnabled(true);
            // -1 means failure with error set, 0 means nothing was found, and any positive count
            // sends the e-mail.
            if (result < 0) {
                status.setText("Export failed");
                showMessage("Error", "Export failed: " + error);
            } else if (result == 0) {
                status.setText("No document found");
                showMessage("SQL Export", "No invoice, credit note or payment was found in the date range.");
            } else {
                status.setText("Exported " + counts[0] + " invoices, " + counts[1] + " credit notes and " + counts[2] + " payments");
                // Sends the mail to the company's own e-mail address, with the sales prefix in the
                // subject and the zip path.
                ExportUtil.email(SQLExportDialog.this, new String[]{d.getMyCompany().getEmail()},
                        getString(R.string.app_name) + " Document Export from: " + d.getMyCompany().getMyCOM_SALES_PREFIX(),
                        exportFileLocation, "");
            }
        }
    }
}
