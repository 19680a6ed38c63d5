/*
 * Runs the customer import on a background thread and reports the outcome in a dialog on the UI
 * thread. doInBackground makes three passes over state kept in the task's fields. It parses each
 * unpacked XML file into pending customers and categories, then checks each pending customer's
 * category. Only while status is still -1 does it write categories, then customers, and refresh
 * MasterEntry. onPostExecute reads status, errorText and the two loaded lists to choose between
 * the error and the success message.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Imports the SQL Account customer zip that Tasks/Export/Asyn_Export_Customer_SQL writes. The zip is
 * unpacked into the cache directory and every XML data packet in it is read: a ROW with DESCRIPTION
 * is a customer category (CompanyCategory.&lt;code&gt;.XML), a ROW with COMPANYNAME is a customer
 * (AR_Customer.&lt;code&gt;.XML) whose ROWsdsBranch rows become its branches. Codes already stored are
 * skipped. A file that cannot be read, or a customer whose category is neither stored nor in the
 * zip, cancels the whole import, so nothing is written.
 */
public class LoadCustomer_SQL extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "LoadCustomer_SQL";
    Context ctx;
    File zipFile;

    /**
     * loadedCategories fills while parsing, before validation; loadedCustomers fills only as each
     * customer is written, so its size is the count actually stored.
     */
    ArrayList<CustomerCategory> loadedCategories = new ArrayList<>();
    ArrayList<Customer> loadedCustomers = new ArrayList<>();

    /** -1 success, 1 a file could not be read, 2 a customer category does not exist. */
    int status = -1;
    /**
     * Collects one line per customer whose category is missing, so every offending customer is
     * listed, not just the first.
     */
    String errorText = "";

    public LoadCustomer_SQL(Context ctx, File zipFile) {
        this.ctx = ctx;
        this.zipFile = zipFile;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Unpacks into a cache subfolder named after the zip without its extension, matched in any
        // case, e.g. Customers.ZIP gives <cache>/Customers/.
        String unpackFolder = ctx.getCacheDir() + "/" + zipFile.getName().replaceAll("(?i)\\.zip$", "") + "/";
        ArrayList<File> xmlFiles = new ArrayList<>();

        CustomerDAO custDAO = new CustomerDAO(ctx);
        // The stored code lists also act as duplicate sets: each accepted code is added to them,
        // so a code repeated inside the zip is taken only from the first file read.
        ArrayList<String> existedCategoryCodes = custDAO.getAllCustomerCategoryCode();
        ArrayList<String> existedCustomerCodes = custDAO.getCustomerCodeArray();
        ArrayList<Customer> customers = new ArrayList<>();
        try {
            Util.unzip(zipFile.getAbsolutePath(), unpackFolder);
            collectXml(new File(unpackFolder), xmlFiles);

            for (File file : xmlFiles) {
                Log.d(TAG, "Try to inputFile : " + file.getName());
                // Only the first ROW of each file is used; a file with no ROW or with an empty
                // CODE is skipped without error.
                Element row = readRow(file);
                if (row == null) continue;
                String code = row.getAttribute("CODE").trim();
                if (code.isEmpty()) continue;
                // COMPANYNAME is checked before DESCRIPTION, so a row carrying both is taken as a
                // customer.
                if (row.hasAttribute("COMPANYNAME")) {
                    if (!existedCustomerCodes.contains(code)) {
                        customers.add(toCustomer(row));
                        existedCustomerCodes.add(code);
                    }
                } else if (row.hasAttribute("DESCRIPTION")) {
                    if (!existedCategoryCodes.contains(code)) {
                        loadedCategories.add(new CustomerCategory(-1, code, row.getAttribute("DESCRIPTION").trim(), 0));
                        existedCategoryCodes.add(code);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 1;
            errorText = "" + e.getMessage();
        }

        if (status == -1) {
            for (Customer customer : customers) {
                // A category counts as existing when it is stored or was accepted from this zip,
                // since both kinds were added to existedCategoryCodes above. The loop does not
                // stop at the first miss.
                if (!existedCategoryCodes.contains(customer.getCategoryCode())) {
                    status = 2;
                    errorText += "\nCustomer \"" + customer.getCode() + "\": category \"" + customer.getCategoryCode() + "\" does not exist";
                }
            }
        }

        if (status == -1) {
            TermDAO termDAO = new TermDAO(ctx);
            ArrayList<Terms> terms = termDAO.getAllTerms();
            for (Customer customer : customers) {
                // An unknown term code is replaced by the first term, as the CSV import does.
                if (!terms.isEmpty() && !termDAO.getCodeExisted(customer.getDefaultTermCode())) {
                    customer.setDefaultTermCode(terms.get(0).getCode());
                }
            }
            termDAO.close();

            // Categories are written before customers, so each customer's category is stored by
            // the time its count is updated.
            for (CustomerCategory category : loadedCategories) {
                custDAO.createCategory(category.getCode(), category.getName(), 0,
                        StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
            }
            for (Customer customer : customers) {
                custDAO.replaceEntry(customer);
                // Each written customer raises its category's customer count by one.
                custDAO.updateCategoryNumberOfCustomerByDifference(customer.getCategoryCode(), 1);
                loadedCustomers.add(customer);
            }
            // Refreshes MasterEntry's customers from the same DAO, which is closed only after
            // this.
            MasterEntry.getInstance(ctx).refreshAllCustomers(custDAO);
        }
        // Runs on every path, including the failed ones.
        custDAO.close();
        return null;
    }

    /**
     * Walks the folder tree depth-first and gathers files ending in .xml in any letter case; a
     * folder whose listing returns null is skipped.
     */
    private void collectXml(File dir, ArrayList<File> result) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collectXml(f, result);
            else if (f.getName().toLowerCase().endsWith(".xml")) result.add(f);
        }
    }

    /**
     * Returns the first ROW of the data packet, or null when it has none.
     */
    private Element readRow(File inputFile) throws Exception {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed document
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features
        }
        // Entity references are kept as nodes instead of being replaced by their text; if the
        // features above are unsupported, parsing still goes ahead without them.
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(inputFile);
        NodeList rows = doc.getDocumentElement().getElementsByTagName("ROW");
        return rows.getLength() == 0 ? null : (Element) rows.item(0);
    }

    private Customer toCustomer(Element row) {
        Customer customer = new Customer();
        customer.setCode(row.getAttribute("CODE").trim());
        customer.setCname(row.getAttribute("COMPANYNAME").trim());
        customer.setDisplayName(customer.getCname());
        // A blank category or term attribute leaves the Customer's own default in place instead of
        // setting an empty code.
        if (!row.getAttribute("COMPANYCATEGORY").trim().isEmpty())
            customer.setCateogryCode(row.getAttribute("COMPANYCATEGORY").trim());
        if (!row.getAttribute("CREDITTERM").trim().isEmpty())
            customer.setDefaultTermCode(row.getAttribute("CREDITTERM").trim());
        customer.setCgsn(row.getAttribute("GSTNO").trim());
        customer.setcRemark(row.getAttribute("REMARK").trim());

        // Each ROWsdsBranch is one branch; its BRANCHNAME is the branch code. The first one is the
        // default and gives the customer its address.
        NodeList branchRows = row.getElementsByTagName("ROWsdsBranch");
        for (int i = 0; i < branchRows.getLength(); i++) {
            Element b = (Element) branchRows.item(i);
            // A blank BRANCHNAME falls back to the code BILLING.
            String branchCode = b.getAttribute("BRANCHNAME").trim().isEmpty() ? "BILLING" : b.getAttribute("BRANCHNAME").trim();
            Branch branch = new Branch(customer.getCode(), branchCode);
            branch.setBranch_display_name(branchCode);
            branch.setCadd(b.getAttribute("ADDRESS1"));
            branch.setCadd2(b.getAttribute("ADDRESS2"));
            branch.setCadd3(b.getAttribute("ADDRESS3"));
            branch.setAttend(b.getAttribute("ATTENTION"));
            branch.setcPhone(b.getAttribute("PHONE1"));
            branch.setEmail(b.getAttribute("EMAIL"));
            branch.setDefault(i == 0);
            customer.getBranchList().add(branch);
        }
        // A customer with no branch rows still gets one default BILLING branch, so get(0) below
        // always finds an element.
        if (customer.getBranchList().isEmpty()) {
            Branch billing = new Branch(customer.getCode(), "BILLING");
            billing.setBranch_display_name("BILLING");
            billing.setDefault(true);
            customer.getBranchList().add(billing);
        }
        Branch defaultBranch = customer.getBranchList().get(0);
        customer.setDefaultBranchCode(defaultBranch.getBranchCode());
        customer.setDefaultBranchInfo(defaultBranch);
        customer.setTimeModel(StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        return customer;
    }

    @Override
    protected void onPostExecute(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Status 1 and status 2 share one error dialog; errorText holds either the exception
        // message or the list of missing categories.
        if (status != -1) {
            builder.setMessage("Customer SQL file format mismatch !\nLoading operation aborted.\n" + errorText);
            builder.setTitle("Error: Customer Loading Failed");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
        } else {
            TDToastView.makeText(ctx, "Loaded " + loadedCustomers.size() + " customers!", TDToastView.LENGTH_LONG).show();
            builder.setMessage("Customer Loaded Success, Successfully Loaded " + loadedCustomers.size()
                    + " customers and " + loadedCategories.size() + " customer categories");
            builder.setTitle("Success");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
