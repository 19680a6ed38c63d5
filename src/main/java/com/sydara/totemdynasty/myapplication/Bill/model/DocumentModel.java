package com.sydara.totemdynasty.myapplication.Bill.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.DocumentDrawingUtil;
import com.sydara.totemdynasty.Util.DocumentProcessingUtil;
import com.sydara.totemdynasty.Util.DocumentTextPrintingUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.InvEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.IvTitleData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Asyn_Task_InvoiceIssue;
import com.sydara.totemdynasty.myapplication.Bill.view.LayoutDocumentEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DocumentModel implements ModelInterface {
    ActivityAddNewBillVersion_All activity;
    Context ctx;
    /**
     * Price strategy loaded once in assignValue; getDefaultPrice asks it first and last, depending
     * on whether its entry is customer-specific.
     */
    PriceStrategyModel psModel;

    public int status = 0;

    /**
     * Per-customer price rows loaded once in assignValue, so pricing needs no database call per
     * line; scanned in list order and the first match wins.
     */
    private ArrayList<MultiPriceClass_Customer> mpCustomerList;
    /**
     * Per-category price rows, matched against the customer's category code after the per-customer
     * rows find nothing.
     */
    private ArrayList<MultiPriceClass_Category> mpCategoryList;
    /**
     * Bill under construction; assignValue replaces it with a new, empty title, so calling
     * assignValue again discards every line.
     */
    DocumentTitle docTitle;
    String docRemark;
    /**
     * Looked up from the customer's default term code in assignValue.
     */
    Terms term;
    Data data;
    boolean everythingDone;

    Asyn_Task_InvoiceIssue task;


    /**
     * Only the activity is stored here; ctx and data stay null until initialize runs.
     */
    public DocumentModel(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }


    @Override
    public void initialize() {
        // The activity is itself a Context, so ctx and activity are the same object.
        ctx = activity;
        // The cast assumes the application object is a Data; any other application class makes it
        // throw ClassCastException.
        data = (Data) activity.getApplication();
    }

    @Override
    public void assignValue() {
        docTitle = new DocumentTitle(1);

        docTitle.setUserInfoByStringArray(activity.getModel().getBillModel().getLogInfo());
        docTitle.setTaxMode(activity.getModel().getBillModel().getTaxMode());
        docTitle.setCompanyCode(activity.getModel().getBillModel().getCompany().getCode());
        docTitle.setGstList(data.getSalesTaxes());
        docRemark = "";

        // The DAO is opened and closed within this call, so nothing stays open between calls.
        TermDAO termDAO = new TermDAO(activity);
        term = termDAO.getTermsByCode(activity.getModel().getCustomerMode().getCustomer().getDefaultTermCode());
        termDAO.close();
        // An empty list is needed because addEntry numbers each new line from this list's size.
        docTitle.setEntryList(new ArrayList<>());

        //multi price class info getting
        MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ctx);
        mpCustomerList = multiPriceDAO.getAllMPEntry_Customer();
        mpCategoryList = multiPriceDAO.getAllMPEntry_Category();
        psModel = multiPriceDAO.getAllPriceStrategyModel();
        multiPriceDAO.close();
    }

    /**
     * Builds one line from a product, quantity and unit, prices it through getDefaultPrice with
     * the unit's own price as fallback, and appends it. The line number is the list size plus one,
     * so with three lines already present the new one gets 4. The entry is processed before it is
     * added and the title after, so the title's processing sees the new line.
     */
    public DocumentEntry addEntry(Product producet, BigDecimal qty, UOM uom) {
        CustomerModel customerMode = activity.getModel().getCustomerMode();
        BigDecimal price = getDefaultPrice(customerMode.getCustomer(), producet.getCode(), uom.getUom(), uom.getPrice(), qty);
        //check customer discount still applicable
        BigDecimal discountValue = customerMode.getCustomer().getDiscount();
        // A non-zero customer discount gives type 2 with that value; a zero discount gives type 0
        // with the zero value carried along.
        int discountType = 0;
        if (discountValue.compareTo(BigDecimal.ZERO) != 0) {
            discountType = 2;
        }

        TaxCode taxCode = null;
        // Tax mode 0 takes the non-GST code from Data, 1 the product's GST code and 2 the
        // product's SST code; any other mode leaves taxCode null, so taxCode.getRate() below
        // throws NullPointerException.
        switch (activity.getModel().getBillModel().getTaxMode()) {
            case 0:
                taxCode = data.getNonGSTTaxCode();
                break;
            case 1:
                taxCode = producet.getGSTCode();
                break;
            case 2:
                taxCode = producet.getSstTaxCode();
                break;
        }

        // Unit rate and tax rate are copied into the entry when it is built, so later changes to
        // the product or tax code do not reach existing lines.
        DocumentEntry entry = new DocumentEntry(1, price, qty, producet.getGstInclusive() == 1,
                taxCode, producet.getCode(), producet.getName(),
                uom.getUom(), discountType, discountValue, docTitle.getEntryList().size() + 1, ""
                , uom.getRate(), taxCode.getRate(), activity.getModel().getBillModel().getTaxMode());
        entry.setCompanyCode(activity.getModel().getBillModel().getCompany().getCode());
        entry.setCompanyName(activity.getModel().getBillModel().getCompany().getMyCom_Name());
        entry.setSalesPrefix(activity.getModel().getBillModel().getCompany().getMyCOM_SALES_PREFIX());
        entry.setImported(false);
        // The entry records the bill's document time, not the current clock.
        entry.setImportedTime(activity.getModel().getBillModel().getDocTime().getTime());
        entry.processData();
        docTitle.getEntryList().add(entry);
        docTitle.processData();
        return entry;

    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    //return true if change price
    public boolean editEntry(DocumentEntry documentEntry, BigDecimal price, BigDecimal qty, boolean gstInc, TaxCode code, Product product, String UOM, int discountType, BigDecimal discountValue, int newIndex, String remark, BigDecimal uomRate, boolean isFromProductList) {
        boolean priceChanged = false;
        // compareTo ignores scale, so 2 and 2.00 count as the same quantity; the unit check calls
        // equals on the UOM string parameter, so a null unit throws.
        if (qty.compareTo(documentEntry.getQty()) != 0 || !UOM.equals(documentEntry.getUOM())) {
            //check price
            if(!isFromProductList){

                // The unit's list price from the product is the fallback when no price table
                // matches.
                BigDecimal newPrice =getDefaultPrice(activity.getModel().getCustomerMode().getCustomer(), product.getCode(), UOM, product.getUOMByString(UOM).getPrice(), qty);

                if(newPrice.compareTo(price) != 0){
                    priceChanged =true;
                    price=newPrice;
                }
            }

        }
        documentEntry.setPrice(price);
        documentEntry.setQty(qty);
        documentEntry.setTaxInclusive(gstInc ? 1 : 0);
        documentEntry.setTaxCode(code);
        // Tax rate is taken from the code being set, so the code and rate stored on the line stay
        // in step.
        documentEntry.setTaxRate(code.getRate());
        documentEntry.setProductCode(product.getCode());
        documentEntry.setProductName(product.getName());
        documentEntry.setUOM(UOM);
        documentEntry.setUomRate(uomRate);
        documentEntry.setDiscountType(discountType);
        documentEntry.setDiscountValue(discountValue);
        documentEntry.setRemark(remark);
        documentEntry.processData();
        docTitle.processData();
        return priceChanged;
    }

    /**
     * Removal uses equals on the entry; the remaining lines are renumbered before totals are
     * recomputed. If the entry was not in the list it returns false, and index and totals are
     * still reprocessed.
     */
    public boolean removeDocEntry(DocumentEntry entry) {
        boolean b = docTitle.getEntryList().remove(entry);
        docTitle.reProcessIndex();
        docTitle.processData();
        return b;
    }

    /**
     * Resolves a price in fixed precedence. First comes a price strategy entry set for this
     * customer. Then a per-customer row matching customer code, product code and unit exactly,
     * then a per-category row matching the customer's category code, product and unit. After that
     * comes a strategy entry that is not customer-specific, and last the caller's currentPrice.
     */
    public BigDecimal getDefaultPrice(Customer customer, String productCode, String productUnit, BigDecimal currentPrice, BigDecimal qty) {
        PriceStrategyEntry priceStrategyEntry = null;
        try {
            // If the lookup returns null, the isCustomerSetted call throws NullPointerException;
            // the catch treats that, or any other exception, as no strategy entry.
            priceStrategyEntry = psModel.getPriceEntry(productCode, productUnit, customer.getCode(), qty);
            if (priceStrategyEntry.isCustomerSetted()) {
                return priceStrategyEntry.getPrice();
            }
        } catch (Exception e) {
            priceStrategyEntry = null;
        }


        for (MultiPriceClass_Customer mpCustomer : mpCustomerList) {
            if (mpCustomer.getCustomerCode().equals(customer.getCode())) {
                if (mpCustomer.getProductCode().equals(productCode)) {
                    if (mpCustomer.getProductUnit().equals(productUnit)) {
                        return mpCustomer.getPrice();
                    }
                }
            }
        }

        for (MultiPriceClass_Category mpCategory : mpCategoryList) {
            if (mpCategory.getCategoryCode().equals(customer.getCategoryCode())) {
                if (mpCategory.getProductCode().equals(productCode)) {
                    if (mpCategory.getProductUnit().equals(productUnit)) {
                        return mpCategory.getPrice();
                    }
                }
            }
        }

        // A strategy entry that is not customer-specific ranks below both multi-price lists, so a
        // category row overrides it.
        if (priceStrategyEntry != null) {
            if (!priceStrategyEntry.isCustomerSetted()) {
                return priceStrategyEntry.getPrice();
            }
        }
        // Reached when nothing matched; the price passed in is returned as the very same object.
        return currentPrice;
    }

    //change customer
    public void resetUnitPrice(Customer customer) {

        BigDecimal discountRateResult = BigDecimal.valueOf(0);
        BigDecimal discountResultValue = BigDecimal.valueOf(0);

        for (DocumentEntry entry : (ArrayList<DocumentEntry>) docTitle.getEntryList()) {
            BigDecimal originalPrice = entry.getPrice();
            // Quantity is passed so quantity-based strategy entries still apply after the change.
            BigDecimal currentPrice = getDefaultPrice(customer, entry.getProductCode(), entry.getUOM(), entry.getPrice(), entry.getQty());
            int originalDiscountType = entry.getDiscountType();
            BigDecimal originalDiscValue = entry.getDiscountValue();


            //reset discount value if needed
            int newDisType = 0;
            // Same rule as addEntry: a non-zero customer discount means type 2, a zero one type 0.
            BigDecimal newDisValue = activity.getModel().getCustomerMode().getCustomer().getDiscount();
            if (newDisValue.compareTo(BigDecimal.ZERO) != 0) {
                newDisType = 2;
            }


            // BigDecimal equals also compares scale, so a discount of 5 and one of 5.00 count as
            // different and the line is rewritten.
            if (currentPrice != originalPrice || newDisType != originalDiscountType || !newDisValue.equals(originalDiscValue)) {
                entry.setPrice(currentPrice);
                entry.setDiscountType(newDisType);
                // Stores a new BigDecimal built from the double value instead of the customer's
                // own discount object.
                entry.setDiscountValue(BigDecimal.valueOf(newDisValue.doubleValue()));
                entry.processData();
            }


        }
        docTitle.processData();
    }

    public DocumentTitle getDocTitle() {
        return docTitle;
    }


    /**
     * The title is filled from the payment dialog before the training-mode check, so in training
     * mode it still carries term, payment and totals for printing, but nothing is written. All
     * writes below share one transaction. Any exception is printed and rolls the transaction back,
     * and the method returns false; it returns true when the writes were committed or training
     * mode skipped them.
     */
    public boolean insertIntoDatabase(PaymentDialog payDialog, BaseDao dao) {
        toDocumentTitle(payDialog);
        if (activity.getModel().getSettingModel().isTranningMode()) {
            return true;
        }


        // All four DAOs below are built on this same dao, so their writes join this one
        // transaction.
        dao.startTransaction();
        try {
            BillDAO bDao = new BillDAO(dao);
            CustomerDAO customerDAO = new CustomerDAO(dao);
            ProductDAO productDAO = new ProductDAO(dao);
            SystemDAO systemDAO = new SystemDAO(dao);

            BasicModel basicModel = activity.getModel();
            AddBillModel billModel = basicModel.getBillModel();
            CustomerModel customerMode = basicModel.getCustomerMode();
            ProductSelectionModel productSelectionModel = basicModel.getProductSelectionModel();


            // Minute-precision payment-due time: term type 0 uses the bill's document time, other
            // types parse the dialog's date string, and a parse failure falls back to the document
            // time.
            String reqPaytime = null;
            try {
                reqPaytime = payDialog.getTermType() == 0 ? StrProcess.sdfDateTime_Min.format(billModel.getDocTime().getTime()) : StrProcess.sdfDateTime_Min.format(StrProcess.invoiceDateFormat.parse(payDialog.getReqPaymentTimeStr()));
            } catch (ParseException e) {
                reqPaytime = StrProcess.sdfDateTime_Min.format(billModel.getDocTime().getTime());
                e.printStackTrace();
            }

            //setup Digital Signature
            String[] bills = data.getDigitalSignatureString(ctx, false, Calendar.getInstance().getTime(),dao);


            // Term type 0 counts as paid on the spot; any other type reduces the customer's credit
            // by the bill total and refreshes the cached customer. For example, a 120.00 credit
            // bill applies a difference of -120.00.
            boolean isOnePaidBill = false;
            if (payDialog.getTermType() == 0) {
                isOnePaidBill = true;
            }
            if (!isOnePaidBill) {
                customerDAO.updateCustomerCreditwithDifference(customerMode.getCustomer().getCode(), BigDecimal.ZERO.subtract(payDialog.getTotalPrice()));

                MasterEntry.getInstance(dao).refreshCustomer(dao, customerMode.getCustomer().getCode(), customerMode.getCustomer().getCode());
            }


            // Web info is read once and shared by every line record and by the sync payload.
            WebModel webModel = WebDao.getWebInfo(dao);
            Calendar cal = Calendar.getInstance();
            ArrayList<InvEntryData> invEntryList = new ArrayList<>();

            // docTimeStr is the moment of saving and billTimeStr the bill's own document time;
            // both use second precision.
            String docTimeStr = StrProcess.formatTimeSec(cal.getTime());
            // Derived by the same rule as reqPaytime, but kept as a Date and later formatted to
            // seconds for the sync record.
            Date reqTime_date = null;
            if (payDialog.getTermType() == 0) {
                reqTime_date = billModel.getDocTime().getTime();
            } else {
                try {
                    reqTime_date = StrProcess.invoiceDateFormat.parse(payDialog.getReqPaymentTimeStr());
                } catch (ParseException e) {
                    reqTime_date = billModel.getDocTime().getTime();
                    e.printStackTrace();
                }
            }
            String reqTime = StrProcess.formatTimeSec(reqTime_date);
            String billTimeStr = StrProcess.formatTimeSec(billModel.getDocTime().getTime());

            int lineNo = 0;
            // One bill row per line. Each row also carries the title's gross, tax and net totals
            // and the line count, and the paid amount is the dialog amount only for term type 0,
            // otherwise "0.0".
            for (DocumentEntry e : (ArrayList<DocumentEntry>) docTitle.getEntryList()) {
                bDao.createBill(billModel.getDocNumber(), billModel.getDocTime().getTime(), "" + customerMode.getCustomer().getCid(), "" + productSelectionModel.getProductIDbyCode(e.getProductCode()), "" + e.getQty(), "" + e.getPrice(), e.getTaxCodeString(), reqPaytime, StrProcess.sdfDateTime_Min.format(billModel.getDocTime().getTime()), "" + payDialog.getTermType(), "0", payDialog.getTermType() == 0 ? "" + payDialog.getPayAmount() : "0.0", billModel.getTitle(), e.getRemark(), payDialog.getBillRemark(), docTitle.getGrossTotal(), docTitle.getTaxTotal(), docTitle.getNetTotal(), docTitle.getEntryList().size(), e.getDiscountType(), e.getDiscountValue(), payDialog.getCurretSelectedTerm().getCode(), e.getGstInclusive(), customerMode.getCustomer().getCode(), e.getProductCode(), billModel.getLogInfo()[0], billModel.getLogInfo()[1], bills, activity.getModel().getBillModel().getTaxMode(), e.getUOM(), e.getUomRate(), activity.getModel().getBillModel().getCompany().getMyCom_ID(), payDialog.getCurretSelectedTerm().getRequireRounding(), e.getTaxRate()
                        , e.getTaxCode().getType()
                        , activity.getModel().getBillModel().getCompany().getMyCom_Name()
                        , activity.getModel().getBillModel().getCompany().getMyCOM_SALES_PREFIX()
                        , false
                        , activity.getModel().getBillModel().getDocTime().getTime()
                        , activity.getModel().getBillModel().getCompany().getCode()
                        , billModel.getLogInfo()[2]
                        , customerMode.getBranch().getBranchCode()
                        , customerMode.getBranch().getAddressString()
                        ,payDialog.getCashMethodType()
                        ,payDialog.getCashPaymentDetail()
                        ,customerMode.getBranch().getBranch_display_name()
                        ,CustomerUtil.isPrintBranchName(customerMode.getCustomer(),customerMode.getBranch())
                );

                // Incremented before use, so sync line numbers start at 1 and follow entry list
                // order.
                lineNo++;
                InvEntryData invEntryData = new InvEntryData(lineNo, billModel.getDocNumber(), e, webModel, docTimeStr, billTimeStr);
                invEntryList.add(invEntryData);
            }

            // One INSERT_INV sync record keyed by the document number holds the JSON of the title
            // and all lines; it is queued inside the transaction, so a rollback drops it with the
            // bill rows.
            OneDSyncModel model = new OneDSyncModel(-1L, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_INV, docTitle.getDocNo(), 1, IvTitleData.objToJson(docTitle, billModel.getTitle(), docTimeStr, 0, new BigDecimal("0.0"), reqTime, 0, StrProcess.formatTimeSec(docTitle.getDocDate()), billModel.getCompany().getMyCom_RegistNo(), billModel.getCompany().getAddressString(), billModel.getCompany().getMyCom_PhoneNo(), invEntryList, webModel), Calendar.getInstance().getTime());
            SynDAO.insertModel(dao, model);
            //Sync Database


            if (payDialog.getCurretSelectedTerm().getTermType() == 0) {
                //generate payment
                DocumentProcessingUtil.generatePaymentClass(dao,
                        activity.getModel().getCustomerMode().getCustomer(),
                        basicModel.getCustomerMode().getBranch(),
                        billModel.getCompany(),
                        billModel.getTaxMode(),
                        docTitle,
                        webModel,
                        docTimeStr,
                        billTimeStr
                );

            }


            // Stock falls in base units: quantity times unit rate, so 2 cartons at rate 12
            // subtract 24.
            for (DocumentEntry e : (ArrayList<DocumentEntry>) docTitle.getEntryList()) {
                productDAO.updateProductStoragewithDifference_code(e.getProductCode(), BigDecimal.ZERO.subtract(e.getQty().multiply(e.getUomRate())));
            }
            systemDAO.updateDatabaseChanged(true);
            // Run with the same dao, so the invoice master change commits or rolls back with the
            // bill.
            updateInvoiceMasterFile(dao);

            // endTransaction in finally commits only when this line has run; any exception skips
            // it, so every write above is rolled back.
            dao.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            dao.endTransaction();
        }

    }


    //call function used when data Inserted into document title
    public void updateInvoiceMasterFile(BaseDao dao) {
        if (activity.getModel().getBillModel().isInvoiceMasterEnabled()) {
            String[] masterInv = data.getInvMasterInfo(dao, activity.getModel().getBillModel().getCompany());
            masterInv[1] = StrProcess.sdfDate.format(activity.getModel().getBillModel().getDocTime().getTime());
            masterInv[2] = "" + activity.getModel().getBillModel().getCurrentInvoiceDocIndex();
            data.updateInvoiceMasterInfo(dao, masterInv, activity.getModel().getBillModel().getCompany());
        }

    }

    /**
     * Appends the bill's lines to a CSV named "Bill" plus the company sales prefix plus the short
     * document date, so bills of one prefix and day share a file. A new file gets the seven-column
     * header first; an existing one is appended to without it. Returns null on success or the
     * exception's message on failure.
     */
    public String writeFile() {


        String date_str = StrProcess.sdfDate_Short.format(activity.getModel().getBillModel().getDocTime().getTime());

        BasicModel basicModel = activity.getModel();
        AddBillModel billModel = basicModel.getBillModel();
        CustomerModel customerMode = basicModel.getCustomerMode();
        String reportPath = data.getBillReportPath() + "/Bill" + billModel.getCompany().getMyCOM_SALES_PREFIX() + date_str + ".csv";
        reportPath.replace(" ", "%20");
        File report = new File(reportPath);

        if (!report.exists()) {
            CSVWriter writer = null;
            try {
                // This branch catches any Exception, while the append branch below catches only
                // IOException.
                report.createNewFile();
                writer = new CSVWriter(new FileWriter(report));
                // The header is split on '#' into seven names in the same order as each row's
                // fields.
                String[] title = "BillNO#Date#C_Code#P_Code#Qty#Price#GSTCode".split("#");
                writer.writeNext(title);
                ArrayList<String[]> entries = new ArrayList<String[]>();
                for (DocumentEntry e : (ArrayList<DocumentEntry>) docTitle.getEntryList()) {
                    // The price column is the price after discount.
                    String[] entryData = {billModel.getDocNumber(), StrProcess.formatTimeSec(billModel.getDocTime().getTime()), customerMode.getCustomer().getCode(), e.getProductCode(), e.getQty().toString(), e.getPriceWithDiscount().toString(), e.getTaxCode().getCode()};
                    entries.add(entryData);
                }
                writer.writeAll(entries);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                String errorMsg = e.getLocalizedMessage();
                e.printStackTrace();
                return errorMsg;

            } finally {
                // writer is still null when file creation or opening failed, and closeQuietly
                // returns early on null.
                closeQuietly(writer);
            }
        } else {
            FileWriter fw = null;
            try {
                // Opening with true appends, so earlier bills in the file are kept.
                fw = new FileWriter(report, true);
                CSVWriter writer = new CSVWriter(fw);
                ArrayList<String[]> entries = new ArrayList<String[]>();

                for (DocumentEntry e : (ArrayList<DocumentEntry>) docTitle.getEntryList()) {
                    String[] entryData = {billModel.getDocNumber(), StrProcess.formatTimeSec(billModel.getDocTime().getTime()), customerMode.getCustomer().getCode(), e.getProductCode(), "" + e.getQty(), "" + e.getPriceWithDiscount(), e.getTaxCode().getCode()};
                    entries.add(entryData);
                }
                writer.writeAll(entries);
                writer.flush();
                writer.close();


            } catch (IOException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            } finally {
                // Closing the FileWriter also covers a failure before the CSVWriter was closed.
                closeQuietly(fw);
            }
        }
        return null;
    }


    /**
     * Builds a dash line as long as the printer's paper length in characters, for example 32
     * dashes for a length of 32. It then passes company, customer, title, totals formatted by
     * processBigDecimal_Price and the dialog's payment details to DocumentTextPrintingUtil. The
     * rounding flag is true only when the selected term's getRequireRounding() is 1.
     */
    public String getReceptStringWithPDiaDocument(PaymentDialog pdialog) {

        BasicModel basicModel = activity.getModel();
        StringBuilder line = new StringBuilder();

        for (int i = 0; i < basicModel.getPrinterModel().getPaperLength(); i++) {
            line.append("-");
        }

        return DocumentTextPrintingUtil.getReceptStringWithPDiaDocument(basicModel.getBillModel().getCompany()
                , basicModel.getBillModel().getTaxMode()
                , basicModel.getPrinterModel().getPaperLength()
                , line.toString()
                , basicModel.getBillModel().getTitle()
                , basicModel.getBillModel().getDocNumber()
                , data.getLogedInInfo()
                , basicModel.getBillModel().getDocTime().getTime()
                , docTitle
                , basicModel.getCustomerMode().getCustomer().getCode()
                , basicModel.getCustomerMode().getCustomer().getAddressString()
                , basicModel.getCustomerMode().getCustomer().getCname()
                , basicModel.getCustomerMode().getCustomer().getGST()
                , basicModel.getCustomerMode().getCustomer().getcPhone()
                , StrProcess.processBigDecimal_Price(docTitle.getGrossTotal(), 1)
                , StrProcess.processBigDecimal_Price(docTitle.getNetTotal(), 1)
                , StrProcess.processBigDecimal_Price(docTitle.getTaxTotal(), 1)
                , pdialog.getCurretSelectedTerm().getRequireRounding() == 1
                , pdialog.getPayAmount()
                , pdialog.getChangeAmount()
                , pdialog.getCurretSelectedTerm()
                , pdialog.getReqPaymentTimeStr()
                , pdialog.getBillRemark()
                , pdialog.getTermType()
                , CustomerUtil.getBanchName(basicModel.getCustomerMode().getCustomer(),basicModel.getCustomerMode().getBranch())

        );

    }


    public Bitmap getReceptBitmapWithPDia(PaymentDialog pdialog) {
        // Any non-zero tax mode uses the layout with a tax summary; mode 0 uses the layout without
        // one.
        if (activity.getModel().getBillModel().getTaxMode() != 0) {
            return getReceptBitmapWithPDia_withGST(pdialog, docTitle);

        } else {
            return getReceptBitmapWithPDiaNoGST(pdialog, docTitle);
        }
    }

    /**
     * Draws each receipt section as its own bitmap, sums their heights and creates one RGB_565
     * bitmap. It then stacks the sections top to bottom by moving the canvas down by each
     * section's height. Extra blank height is added at the bottom for the printer feed.
     */
    private Bitmap getReceptBitmapWithPDia_withGST(PaymentDialog pdialog, DocumentTitle dt) {
        int BORDER_MARGIN = 24;
        int SP = 10;
        int FONT_SIZE = 24;


        DocumentDrawingUtil ddu = new DocumentDrawingUtil(data, activity);

        MyCompany myCompany = activity.getModel().getBillModel().getCompany();

        Paint p = new Paint();
        p.setColor(Color.BLACK);


        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(FONT_SIZE);
        // The second setTypeface replaces the bold one, so widths are measured in plain sans
        // serif.
        p.setTypeface(Typeface.SANS_SERIF);


        // Content width is 60 percent of 48 "W" widths: if "W" measures 20 pixels, CONTENT_WIDTH
        // is 576 and the bitmap is 624 wide with the two 24-pixel margins.
        int CONTENT_WIDTH = (int) ((StrProcess.getStringWidth(p, "W") * 48) * 0.6);
        int width = CONTENT_WIDTH + BORDER_MARGIN * 2;
        int fontSize = FONT_SIZE;

        // The Bluetooth printer type is what the drawing calls receive as the paper width.
        int paperWidth = activity.getModel().getPrinterModel().getBluetoothPrinterType();


        Bitmap bmTitle = ddu.drawTitle(paperWidth, activity.getModel().getBillModel().getTitle(), CONTENT_WIDTH, fontSize);
        Bitmap bmCompanyTitle = ddu.drawCompanyTitle(activity.getModel().getPrinterModel().getBluetoothPrinterType(), myCompany, CONTENT_WIDTH, fontSize, activity.getModel().getBillModel().getCompany().getTaxMode());

        // The document date shows a time only when Data's isPrintTime is on.
        SimpleDateFormat invoiceDateFormat = data.isPrintTime(ctx) ? StrProcess.invoiceDateFormat_WITH_TIME : StrProcess.invoiceDateFormat;

        Bitmap bmDocDes = ddu.drawDocDescritpion(invoiceDateFormat.format(activity.getModel().getBillModel().getDocTime().getTime()), activity.getModel().getBillModel().getDocNumber(), pdialog.getBillRemark(), CONTENT_WIDTH, fontSize, dt.getUserInfo());
        // Address and phone are blank unless Data's print settings enable them; the address is
        // trimmed.
        Bitmap bmCustomer = ddu.drawCustomer(activity.getModel().getPrinterModel().getBluetoothPrinterType(),
                activity.getModel().getCustomerMode().getCustomer().getCode(),
                activity.getModel().getCustomerMode().getCustomer().getCname(),
                data.getPrintCustomerAdd() ? activity.getModel().getCustomerMode().getCustomer().getAddressString().trim() : "",
                activity.getModel().getCustomerMode().getCustomer().getGST(),
                data.getPrintCustomerTel() ? activity.getModel().getCustomerMode().getCustomer().getcPhone() : "",
                CONTENT_WIDTH,
                fontSize
        );

        Bitmap bmDocTable = ddu.drawDocument(activity.getModel().getPrinterModel().getBluetoothPrinterType(), dt, GlobalSetting.isPrintItemCode(), data.getPrintUOM(), CONTENT_WIDTH, fontSize);
        Bitmap bmDocVal = ddu.drawDocumentValue_V1(1, dt, pdialog.getPayAmount(), pdialog.getChangeAmount(), pdialog.getCurretSelectedTerm().getDescription(), pdialog.getReqPaymentTimeStr(), pdialog.getTermType(), CONTENT_WIDTH, fontSize, pdialog.getCurretSelectedTerm().getRequireRounding(), 1, data.getPrintTermDate(ctx));
        Bitmap bmGSTSummary = ddu.drawGSTSummary(dt, CONTENT_WIDTH, fontSize);
        // The signature area shows for term type 0 when signing is enabled, and for other term
        // types when credit-invoice signing is enabled.
        Bitmap bmSignature = ddu.drawSignature(activity.getModel().getPrinterModel().getBluetoothPrinterType(), (GlobalSetting.isSignEnabled() && pdialog.getTermType() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && pdialog.getTermType() != 0), CONTENT_WIDTH, fontSize);
        Bitmap bmFoot = ddu.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), CONTENT_WIDTH, fontSize);


        PrinterSettingDAO psDAO = new PrinterSettingDAO(ctx);
        // The number of empty lines to feed after the receipt; each adds fontSize pixels, so 3
        // lines at 24 add 72.
        int emptyLine = psDAO.getPrinterEmptyLength();
        psDAO.close();

        // Sum of margins, spacing and every section's height; the feed space is added separately
        // when the bitmap is created.
        int height = (BORDER_MARGIN + BORDER_MARGIN + SP + bmTitle.getHeight() + SP + bmCompanyTitle.getHeight() + bmDocDes.getHeight() + bmCustomer.getHeight() + bmDocTable.getHeight() + bmDocVal.getHeight() + bmGSTSummary.getHeight() + bmSignature.getHeight() + bmFoot.getHeight());

        Log.e("AANB", "Total Height is " + height);

        Bitmap newResult = Bitmap.createBitmap(width, height + fontSize * emptyLine, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newResult);
        canvas.drawColor(Color.WHITE);
        // A black rectangle covers the content height, then a white one inset by SP covers it,
        // leaving a black frame SP pixels wide that does not reach the feed area.
        canvas.drawRect(0, 0, width, height, p);
        p.setColor(Color.WHITE);
        canvas.translate(SP, SP);
        canvas.drawRect(0, 0, width - SP - SP, height - SP - SP, p);
        canvas.translate(-SP, -SP);
        p.setColor(Color.BLACK);
        // Drawing starts inside the border margin; each translate after a section moves down by
        // exactly that section's height.
        canvas.translate(BORDER_MARGIN, BORDER_MARGIN);

        //draw title
        canvas.drawBitmap(bmTitle, 0, 0, p);
        canvas.translate(0, bmTitle.getHeight() + SP);
        canvas.drawBitmap(bmCompanyTitle, 0, 0, p);

        canvas.translate(0, bmCompanyTitle.getHeight());
        canvas.drawBitmap(bmDocDes, 0, 0, p);

        canvas.translate(0, bmDocDes.getHeight());
        canvas.drawBitmap(bmCustomer, 0, 0, p);

        canvas.translate(0, bmCustomer.getHeight());
        canvas.drawBitmap(bmDocTable, 0, 0, p);
        canvas.translate(0, bmDocTable.getHeight());
        canvas.drawBitmap(bmDocVal, 0, 0, p);
        canvas.translate(0, bmDocVal.getHeight());
        canvas.drawBitmap(bmGSTSummary, 0, 0, p);
        canvas.translate(0, bmGSTSummary.getHeight());
        canvas.drawBitmap(bmSignature, 0, 0, p);

        canvas.translate(0, bmSignature.getHeight());
        canvas.drawBitmap(bmFoot, 0, 0, p);
        canvas.translate(0, bmFoot.getHeight());


        // The sections are already copied onto the result, so they are recycled at once and must
        // not be used afterwards; the caller owns the returned bitmap.
        bmTitle.recycle();
        bmCompanyTitle.recycle();
        bmDocDes.recycle();
        bmCustomer.recycle();
        bmDocTable.recycle();
        bmDocVal.recycle();
        bmGSTSummary.recycle();
        bmSignature.recycle();
        bmFoot.recycle();


        return newResult;
    }

    /**
     * Same layout as the GST version, but with the no-GST table and value drawers and no tax
     * summary section, so the height sum and drawing order each have one section fewer.
     */
    private Bitmap getReceptBitmapWithPDiaNoGST(PaymentDialog pdialog, DocumentTitle dt) {
        int BORDER_MARGIN = 24;
        int SP = 10;
        int FONT_SIZE = 24;


        DocumentDrawingUtil ddu = new DocumentDrawingUtil(data, activity);

        MyCompany myCompany = activity.getModel().getBillModel().getCompany();

        Paint p = new Paint();
        p.setColor(Color.BLACK);


        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(FONT_SIZE);
        p.setTypeface(Typeface.SANS_SERIF);


        int CONTENT_WIDTH = (int) ((StrProcess.getStringWidth(p, "W") * 48) * 0.6);
        int width = CONTENT_WIDTH + BORDER_MARGIN * 2;
        int fontSize = FONT_SIZE;

        int paperWidth = activity.getModel().getPrinterModel().getBluetoothPrinterType();


        Bitmap bmTitle = ddu.drawTitle(paperWidth, activity.getModel().getBillModel().getTitle(), CONTENT_WIDTH, fontSize);
        Bitmap bmCompanyTitle = ddu.drawCompanyTitle(activity.getModel().getPrinterModel().getBluetoothPrinterType(), myCompany, CONTENT_WIDTH, fontSize, activity.getModel().getBillModel().getCompany().getTaxMode());

        SimpleDateFormat invoiceDateFormat = data.isPrintTime(ctx) ? StrProcess.invoiceDateFormat_WITH_TIME : StrProcess.invoiceDateFormat;

        Bitmap bmDocDes = ddu.drawDocDescritpion(invoiceDateFormat.format(activity.getModel().getBillModel().getDocTime().getTime()), activity.getModel().getBillModel().getDocNumber(), pdialog.getBillRemark(), CONTENT_WIDTH, fontSize, dt.getUserInfo());
        Bitmap bmCustomer = ddu.drawCustomer(activity.getModel().getPrinterModel().getBluetoothPrinterType(),
                activity.getModel().getCustomerMode().getCustomer().getCode(),
                activity.getModel().getCustomerMode().getCustomer().getCname(),
                data.getPrintCustomerAdd() ? activity.getModel().getCustomerMode().getCustomer().getAddressString().trim() : "",
                activity.getModel().getCustomerMode().getCustomer().getGST(),
                data.getPrintCustomerTel() ? activity.getModel().getCustomerMode().getCustomer().getcPhone() : "",
                CONTENT_WIDTH,
                fontSize
        );

        Bitmap bmDocTable = ddu.drawDocument_NoGST(activity.getModel().getPrinterModel().getBluetoothPrinterType(), dt, GlobalSetting.isPrintItemCode(), data.getPrintUOM(), CONTENT_WIDTH, fontSize);
        Bitmap bmDocVal = ddu.drawDocumentValue_NoGST_V1(1, dt, pdialog.getPayAmount(), pdialog.getChangeAmount(), pdialog.getCurretSelectedTerm().getDescription(), pdialog.getReqPaymentTimeStr(), pdialog.getTermType(), CONTENT_WIDTH, fontSize, pdialog.getCurretSelectedTerm().getRequireRounding(), data.getPrintTermDate(ctx));
        Bitmap bmSignature = ddu.drawSignature(activity.getModel().getPrinterModel().getBluetoothPrinterType(), (GlobalSetting.isSignEnabled() && pdialog.getTermType() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && pdialog.getTermType() != 0), CONTENT_WIDTH, fontSize);
        Bitmap bmFoot = ddu.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), CONTENT_WIDTH, fontSize);


        PrinterSettingDAO psDAO = new PrinterSettingDAO(ctx);
        int emptyLine = psDAO.getPrinterEmptyLength();
        psDAO.close();

        int height = (BORDER_MARGIN + BORDER_MARGIN + SP + bmTitle.getHeight() + SP + bmCompanyTitle.getHeight() + bmDocDes.getHeight() + bmCustomer.getHeight() + bmDocTable.getHeight() + bmDocVal.getHeight() + bmSignature.getHeight() + bmFoot.getHeight());

        Log.e("AANB", "Total Height is " + height);

        Bitmap newResult = Bitmap.createBitmap(width, height + fontSize * emptyLine, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newResult);
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, p);
        p.setColor(Color.WHITE);
        canvas.translate(SP, SP);
        canvas.drawRect(0, 0, width - SP - SP, height - SP - SP, p);
        canvas.translate(-SP, -SP);
        p.setColor(Color.BLACK);
        canvas.translate(BORDER_MARGIN, BORDER_MARGIN);

        //draw title
        canvas.drawBitmap(bmTitle, 0, 0, p);
        canvas.translate(0, bmTitle.getHeight() + SP);
        canvas.drawBitmap(bmCompanyTitle, 0, 0, p);

        canvas.translate(0, bmCompanyTitle.getHeight());
        canvas.drawBitmap(bmDocDes, 0, 0, p);

        canvas.translate(0, bmDocDes.getHeight());
        canvas.drawBitmap(bmCustomer, 0, 0, p);

        canvas.translate(0, bmCustomer.getHeight());
        canvas.drawBitmap(bmDocTable, 0, 0, p);
        canvas.translate(0, bmDocTable.getHeight());
        canvas.drawBitmap(bmDocVal, 0, 0, p);
        canvas.translate(0, bmDocVal.getHeight());
        canvas.drawBitmap(bmSignature, 0, 0, p);

        canvas.translate(0, bmSignature.getHeight());
        canvas.drawBitmap(bmFoot, 0, 0, p);
        canvas.translate(0, bmFoot.getHeight());


        bmTitle.recycle();
        bmCompanyTitle.recycle();
        bmDocDes.recycle();
        bmCustomer.recycle();
        bmDocTable.recycle();
        bmDocVal.recycle();
        bmSignature.recycle();
        bmFoot.recycle();


        return newResult;
    }


    /**
     * Writes the given text to "IV_" plus the document date and number, with a .txt extension, in
     * the invoice directory, creating the directory when missing. An existing file is deleted and
     * recreated, so the new content replaces it. getBytes uses the platform default charset; an
     * IOException is printed, not returned.
     */
    public void writeToFileTXT(String content) {
        File f;
        FileOutputStream outputStream = null;
        String fileName = "IV_" + StrProcess.sdfDate.format(activity.getModel().getBillModel().getDocTime().getTime()) + "_" + activity.getModel().getBillModel().getDocNumber();

        try {
            File dir = new File(data.getInvoicePath() + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            f = new File(dir, fileName + ".txt");
            if (!f.exists()) {
                f.createNewFile();
            } else {
                f.delete();
                f.createNewFile();
            }
            outputStream = new FileOutputStream(f);
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Closes any Closeable if it is not null and drops any IOException, so it can run in finally
     * blocks after an earlier close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public boolean isEverythingDone() {
        return everythingDone;
    }

    public void setEverythingDone(boolean everythingDone) {
        this.everythingDone = everythingDone;
    }

    public Asyn_Task_InvoiceIssue getTask() {
        return task;
    }

    public void setTask(Asyn_Task_InvoiceIssue task) {
        this.task = task;
    }

    /**
     * Adds a line for the clicked product and unit only when the product selection model reports a
     * valid quantity format, and returns false with nothing changed otherwise. On success it adds
     * a row view for the entry and writes the quantity back as the BigDecimal's text, so "05"
     * becomes "5". It ends editing, selects the quantity text so the next key press replaces it,
     * and plays a sound.
     */
    public boolean addingNewEntryAndView(Product clickedProduct, UOM clickedUOM) {
        String qtyString = activity.getModel().getProductSelectionModel().getQtyString();
        boolean validatedQtyFormat = activity.getModel().getProductSelectionModel().isQtyFormat();
        if (validatedQtyFormat) {
            // new BigDecimal throws NumberFormatException if the string cannot be parsed even
            // though the format flag was set.
            BigDecimal qty = new BigDecimal(qtyString);
            DocumentEntry entry = activity.getModel().getDocumentModel().addEntry(clickedProduct, qty, clickedUOM);
            LayoutDocumentEntry layoutDocumentEntry = new LayoutDocumentEntry(activity, activity, entry);
            activity.getViewGroups().getDocumentView().addView(layoutDocumentEntry);

            activity.getModel().getProductSelectionModel().setQtyString("" + qty);
            activity.getModel().getProductSelectionModel().setStartEditingQty(false);
            activity.getViewGroups().getProductView().displayQtyString();
            activity.getViewGroups().getProductView().getTvQty().selectAll();
            activity.getViewGroups().getProductView().playSound();
            return true;
        }
        return false;
    }

    /**
     * Copies company, user, document number and date, customer and branch, and the dialog's term
     * and payment details into the title before saving or printing. Payment status is 0 for term
     * type 0 and 1 for any other term type.
     */
    public void toDocumentTitle(PaymentDialog pdia) {

        AddBillModel billModel = activity.getModel().getBillModel();

        docTitle.setTaxMode(billModel.getTaxMode());

        docTitle.setCompanyCode(billModel.getCompany().getCode());
        docTitle.setCompanyName(billModel.getCompany().getMyCom_Name());
        docTitle.setSalesPrefix(billModel.getCompany().getMyCOM_SALES_PREFIX());

        // Set first from the logged-in info array; the block below replaces these values when a
        // current user object exists.
        docTitle.setUserCode(data.getLogedInInfo()[0]);
        docTitle.setUserName(data.getLogedInInfo()[1]);
        docTitle.setAgentCode(data.getLogedInInfo()[2]);

        docTitle.setDocNo(billModel.getDocNumber());
        docTitle.setDocDate(billModel.getDocTime().getTime());
        docTitle.setCustomer(activity.getModel().getCustomerMode().getCustomer(), activity.getModel().getCustomerMode().getBranch());
        int paymentStatus = pdia.getCurretSelectedTerm().getTermType() == 0 ? 0 : 1;
        docTitle.setPaymentStatus(paymentStatus);


        try {
            // Term type 0 sets the due time to the document time; others parse the dialog string
            // with invoiceDateFormat.
            Date docTime = pdia.getCurretSelectedTerm().getTermType() == 0 ?
                    billModel.getDocTime().getTime() : StrProcess.invoiceDateFormat.parse(pdia.getReqPaymentTimeStr());
            docTitle.getPayInfo().setPaymentReqTime(docTime);
        } catch (ParseException e) {
            // On a parse failure a toast shows the message and the previous due time stays on the
            // title; the rest of the copy still runs.
            TDToastView.makeText(ctx, "Error founded : " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        docTitle.getPayInfo().setTermCode(pdia.getCurretSelectedTerm().getCode());
        docTitle.getPayInfo().setTerm(pdia.getCurretSelectedTerm());
        docTitle.getPayInfo().setCashMethodType(pdia.getCashMethodType());
        docTitle.getPayInfo().setCashDetail(pdia.getCashPaymentDetail());
        docTitle.setRemark(pdia.getBillRemark());

        docTitle.setItemCount(docTitle.getEntryList().size());
        try {
            docTitle.setUserCode(data.getCurrentUser().getCode());
            docTitle.setUserName(data.getCurrentUser().getName());
            docTitle.setAgentCode(data.getCurrentUser().getAgentCode());
        } catch (NullPointerException ne) {

        }


        // Each line gets the bill's company code, matching the title.
        for (int i = 0; i < docTitle.getEntryList().size(); i++) {
            ((DocumentEntry) docTitle.getEntryList().get(i)).setCompanyCode(billModel.getCompany().getCode());
        }

        // The sales tax list is refreshed before processing, so totals use the current tax list.
        docTitle.setGstList(data.getSalesTaxes());

        docTitle.processData();

        // Paid amount is the net total for term type 0 and zero for any other; it is read after
        // processData, so the net total is current.
        BigDecimal amount = pdia.getCurretSelectedTerm().getTermType() == 0 ? docTitle.getNetTotal() : BigDecimal.ZERO;
        docTitle.setPaidAmount(amount);
        docTitle.getPayInfo().setFromPaymentDialog(pdia);


    }

    /**
     * Returns null until initialize has run.
     */
    public Data getData() {
        return data;
    }


}
