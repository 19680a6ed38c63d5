/*
 * Deletes and rewrites invoices in the local database while keeping product stock, customer credit
 * and queued sync records in step. updateInvoice drives an edit in a fixed order:
 * deleteInvoiceForUpdate removes the old rows and reverses stock and credit,
 * insertNewInvoiceForUpdate deducts stock and credit for the new items and writes one bill row per
 * item, and finally credit notes and payments are repointed if the document number changed.
 * deleteInvoice and deletInvoice remove an invoice outright and queue sync records for the
 * removal. generatePaymentClass and generateInvCNAdjustment only queue OneDSyncModel records for
 * the sync table.
 */
package com.sydara.totemdynasty.Util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Updating_Bill;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentDialogModel;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.PaymentEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.PaymentTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.AdjTrans_Iv_CNData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.DeleteInvoiceTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.DeletePaymentTitleData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DocumentProcessingUtil {
    private static String TAG = "DocumentProcessingUtil";

    /**
     * Collects the id of every entry and deletes those rows under the document number. It returns
     * the DAO's deleted count, which deleteInvoiceForUpdate compares with the entry count.
     */
    public static int deleteInvoice_document(BillTitle billTitle, BillDAO billDAO) {
        ArrayList<Long> idList = new ArrayList<>();
        for (int i = 0; i < billTitle.getEntryList().size(); i++) {
            idList.add(billTitle.getEntryList().get(i).getId());
        }
        return billDAO.deleteBillByArrayListID_Doc_Only(billTitle.getDocNo(), idList);
    }

    /**
     * Removes rows matched by document number and customer code. Its result is ignored by
     * deleteInvoiceForUpdate.
     */
    public static int deleteInvoice_documentByNumberAndCustomerCode(BillTitle billTitle, BillDAO billDAO) {
        return billDAO.deleteBillByArrayListByNumberAndCustomerAndDate(billTitle.getDocNo(), billTitle.getCustomer().getCode());
    }

    /**
     * Rewrites references from the old invoice number to the new one in credit notes and payments.
     * updateInvoice calls it only when the number actually changed.
     */
    public static void processReferenceNumber(BaseDao baseDao, BillTitle billTitle, String updateNewInvoiceDocNo) {
        CreditNoteDAO creditNoteDAO = new CreditNoteDAO(baseDao);
        creditNoteDAO.UpdateRefferedInvoiceNo(billTitle.getDocNo(), updateNewInvoiceDocNo);

        PaymentDAO paymentDAO = new PaymentDAO(baseDao);
        paymentDAO.updateRefferedInvoiceNo(billTitle.getDocNo(), updateNewInvoiceDocNo);

    }

    /**
     * Adds stock back as qty times uomRate for each entry. For example, qty 2 at uomRate 12
     * returns 24 base units. insertNewInvoiceForUpdate applies the same product the other way, as
     * a negated value.
     */
    public static void deleteInvoice_processProduct(SQLiteDatabase db, BillTitle billTitle) {
        for (Bill bill : billTitle.getEntryList()) {
            ProductDAO.updateProductStoragewithDifference_code(db, bill.getProductCode(), bill.getQty().multiply(bill.getUomRate()));
        }
    }

    public static void deleteInvoice_processCustomerCredit(BaseDao baseDao, BillTitle billTitle) {
        if (billTitle.getPaymentStatus() != 0) {
            //if the status != unpaid
            //then update customer credit
            BigDecimal amount = billTitle.getNetTotal();
            // When the term requires rounding, the rounding difference is added so the amount
            // given back matches the rounded total that was charged.
            if (billTitle.getPayInfo().getRequireRounding() == 1) {
                BigDecimal diff = NumberProcessUtil.calculateRound_Decimal(billTitle.getNetTotal());
                amount = amount.add(diff);
            }
            CustomerDAO.updateCustomerCreditwithDifference(baseDao.getmDatabase(), billTitle.getCustomer().getCode(), amount);
            // Reloads the customer into the MasterEntry cache after the database write, so cached
            // credit reflects the change.
            MasterEntry.getInstance(baseDao).refreshCustomer(baseDao, billTitle.getCustomer().getCode());
        }
    }


    /**
     * The old invoice is deleted before the new rows are written. The delete step also removes
     * rows by the old document number, and the new rows may reuse that number.
     */
    public static void updateInvoice(BaseDao baseDao, PaymentDialogModel model, Data data, boolean minusStock, ArrayList<Layout_Item_View_Updating_Bill>
            new_item_list,
                                    Customer customer, String updateNewInvoiceDocNo, Date billDate, BillTitle billTitle, String salerName, String remark,
                                    String branchCode, String branchAddress, Branch selectedBranch) {


        BillDAO billDAO = new BillDAO(baseDao);

        //delete invoice, reverse product & customer credit
        deleteInvoiceForUpdate(billTitle, minusStock, billDAO);


        //create new invoice with selected item
        insertNewInvoiceForUpdate(model, new_item_list, customer, minusStock, updateNewInvoiceDocNo, billDate, billTitle, salerName, remark, branchCode,
                branchAddress, data, billDAO, selectedBranch);

        // The number comparison keeps references untouched when the edited invoice keeps its
        // number.
        if (!billTitle.getDocNo().equals(updateNewInvoiceDocNo)) {
            processReferenceNumber(billDAO, billTitle, updateNewInvoiceDocNo);
        }
    }

    public static int insertNewInvoiceForUpdate(PaymentDialogModel model, ArrayList<Layout_Item_View_Updating_Bill> new_item_list, Customer customer, boolean
            minusStock, String updateNewInvoiceDocNo, Date billDate, BillTitle billTitle, String salerName,
                                                String remark, String branchCode, String branchAddress, Data data,
                                                BillDAO billDAO, Branch selectedBranch) {
        int numberPrinted = 0;

        // Parses the required payment time string, which must be a day, a full English month name
        // and a four-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "MY"));
        if (minusStock) {
            //if inventory system
            //update product storage count
            for (Layout_Item_View_Updating_Bill bill : new_item_list) {
                // Stock falls by qty times uomRate for each new item. For example, qty 3 at
                // uomRate 6 subtracts 18.
                BigDecimal diff = bill.getQty().multiply(bill.getUomRate());
                diff = diff.negate();
                ProductDAO.updateProductStoragewithDifference_code(billDAO.getmDatabase(), bill.getProductCode(), diff);
            }


        }

        // For term type 1 the customer's credit is reduced by the new total. The CustomerDAO
        // instance exists only to feed MasterEntry's cache refresh; the static call does the
        // write.
        if (model.getCurretSelectedTerm().getTermType() == 1) {
            //update customer creditBalance
            BigDecimal diff = model.getTotalPrice();
            diff = diff.negate();
            CustomerDAO customerDAO = new CustomerDAO(billDAO);
            CustomerDAO.updateCustomerCreditwithDifference(billDAO.getmDatabase(), customer.getCode(), diff);

            MasterEntry masterEntry = MasterEntry.getInstance(customerDAO);
            masterEntry.refreshCustomer(customerDAO, customer.getCode());

        }

        //get corresponding bill date
        String billDateString = StrProcess.formaSecNow();
        if (model.getCurretSelectedTerm().getTermType() == 0) {
            //if payment type = CASH
            billDateString = StrProcess.formatTimeSec(billDate);
        } else {
            //if payment type = CREDIT
            try {
                billDateString = StrProcess.formatTimeSec(simpleDateFormat.parse(model.getReqPaymentTimeStr()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        String lastPaymentTime;

        // Received amount as a string. It stays "0.0" unless the term is cash, which uses the full
        // total, or the old invoice had status 1 or 2, which carries over its paid amount.
        String userCodeReceived = "0.0";


        if (model.getCurretSelectedTerm().getTermType() == 0) {
            //update payment time if it's cash
            lastPaymentTime = StrProcess.formatTimeSec(billDate);
            userCodeReceived = "" + model.getTotalPrice();
        } else {
            // Keeps the old invoice's last payment time from its first entry, so the old entry
            // list must not be empty. The CN count and amount below also come from that entry.
            lastPaymentTime = StrProcess.formatTimeSec(billTitle.getEntryList().get(0).getLast_payment_time());
            if (billTitle.getPaymentStatus() != 0) {
                if (billTitle.getPaymentStatus() == 1) {
                    //if former pay in credit
                    //send order to u.userCodeReceived
                    userCodeReceived = "" + billTitle.getPaidAmount();
                }
                if (billTitle.getPaymentStatus() == 2) {
                    //if former pay in credit & partial payment
                    //send order to u.userCodeReceived
                    userCodeReceived = "" + billTitle.getPaidAmount();
                }

            }
        }


        // Writes one row per new item, each carrying the item count as field 19. remark,
        // branchCode and branchAddress must be numeric strings, because new BigDecimal throws
        // NumberFormatException otherwise. selectedBranch must be non-null.
        for (Layout_Item_View_Updating_Bill bill : new_item_list) {

            billDAO.createBillforUpdate(updateNewInvoiceDocNo, //1
                        billDate, //2
                        "" + customer.getCid(), //3
                        "" + bill.getItemID(), //4
                        "" + bill.getQty(), //5
                        "" + bill.getPrice(), //6
                        bill.getGSTCode(), //7
                        billDateString, //8
                        lastPaymentTime, //9
                        "" + model.getTermType(), //10
                        "0", //11
                        userCodeReceived, //12
                        salerName, //13
                        bill.getRemarkContents(), //14
                        model.getBillRemark(), //15
                        new BigDecimal(remark), //16
                        new BigDecimal(branchCode), //17
                        new BigDecimal(branchAddress), //18
                        new_item_list.size(), //19
                        bill.getDiscountType(), //20
                        bill.getDiscountValue(), //21
                        model.getCurretSelectedTerm().getCode(), //22
                        billTitle.getEntryList().get(0).getCnCount(), //23
                        billTitle.getEntryList().get(0).getCnAmount(), //24
                        bill.getGstInclusive(), //25
                        customer.getCode(), //26
                        bill.getProductCode(), //27
                        billTitle.getUserCode(), //28
                        billTitle.getUserName(), //29
                        billTitle.getDigitalSignatureString(), //30
                        bill.getTaxMode(), //31
                        bill.getUOM(), //32
                        bill.getUomRate(), //33
                        data.getMyCompany().getMyCom_ID(), //34
                        model.getCurretSelectedTerm().getRequireRounding(),
                        bill.getTaxCode().getType(),
                        bill.getGstRate(),
                        billTitle.getCompanyName(),
                        billTitle.getSalesPrefix(),
                        billTitle.isImported(),
                        billTitle.getImportedTime(),
                        data.getMyCompany().getCode(),//imported_by
                        billTitle.getAgentCode(),//agent code
                        selectedBranch.getBranchCode(),
                        selectedBranch.getAddressString(),
                        model.getCashPaymentType(),
                        model.getCashPaymentDetail(),
                        selectedBranch.getBranch_display_name(),
                        CustomerUtil.isPrintBranchName(customer, selectedBranch)
                );

        }


        return numberPrinted;
    }

    /**
     * Runs three deletes: by entry ids, by number and customer, then by document number. Only the
     * first count decides the outcome. If it equals the entry count, stock (when minusStock is
     * set) and credit are reversed and 1 is returned. Otherwise nothing is reversed and -1 is
     * returned. For example, 3 entries with 2 rows deleted gives -1.
     */
    public static int deleteInvoiceForUpdate(BillTitle title, boolean minusStock, BillDAO billDAO) {
        int result = deleteInvoice_document(title, billDAO);
        deleteInvoice_documentByNumberAndCustomerCode(title, billDAO);
        billDAO.deletBillByDocNumber(title.getDocNo());
        int returnValue = 0;
        if (result == title.getEntryList().size()) {
            if (minusStock) {
                deleteInvoice_processProduct(billDAO.getmDatabase(), title);
            }
            deleteInvoice_processCustomerCredit(billDAO, title);

            returnValue = 1;
        } else {
            returnValue = -1;
        }
        return returnValue;
    }

    public static int deleteInvoice(BaseDao baseDao, BillTitle billTitle) {
        // Values are read from the title before the delete so the credit adjustment below does not
        // depend on database state after removal.
        String docNo = billTitle.getDocNo();
        String customerCode = billTitle.getCustomer().getCode();
        BigDecimal netTotal = billTitle.getNetTotal();
        BigDecimal paidAmount = billTitle.getPaidAmount();
        int status = billTitle.getPaymentStatus();

        int result = new BillDAO(baseDao).deleteBillWithBillNo(docNo);

        // Deletion sync is queued whatever the delete count. For unpaid status 0 the matching
        // "P_CASH_" payment is also queued for deletion, using the same number
        // generatePaymentClass builds.
        WebModel webModel = WebDao.getWebInfo(baseDao);
        DeleteInvoiceTitleData.insertSyncModel(baseDao, webModel, billTitle.getDocNo());
        if (billTitle.getPaymentStatus() == 0) {
            DeletePaymentTitleData.insertSyncModel(baseDao, webModel, "P_CASH_" + billTitle.getDocNo());
        }


        ProductDAO productDAO = new ProductDAO(baseDao);
        // Stock and credit change only if at least one row was deleted. For status 1 the unpaid
        // part goes back to credit. For example, net 100 with 40 paid adds 60.
        if (result > 0) {
            for (Bill bill : billTitle.getEntryList()) {
                productDAO.updateProductStoragewithDifference_code(bill.getProductCode(), bill.getQty().multiply(bill.getUomRate()));
            }

            if (status == 1) {
                CustomerDAO customerDAO = new CustomerDAO(baseDao);
                customerDAO.updateCustomerCreditwithDifference(customerCode, netTotal.subtract(paidAmount));
                MasterEntry.getInstance(baseDao).refreshCustomer(baseDao, customerCode);
            }
        }

        return result;
    }

    /**
     * Loads the bill rows first and restores their stock before deleting, whatever the delete
     * count turns out to be. For status 1 it adds net total minus price paid to credit without
     * refreshing the MasterEntry cache. The caller supplies the WebModel and DAOs.
     */
    public static int deletInvoice(BillTitleForDisplayGeneral displayGeneral, BillDAO billDAO, ProductDAO productDAO, CustomerDAO customerDAO, WebModel webModel) {
        displayGeneral.assigningBillList(billDAO);
        for (Bill bill : displayGeneral.getBillList()) {
            productDAO.updateProductStoragewithDifference_code(bill.getProductCode(), bill.getQty().multiply(bill.getUomRate()));
        }
        int result = billDAO.deleteBillWithBillNo(displayGeneral.getBillNumber());

        DeleteInvoiceTitleData.insertSyncModel(billDAO, webModel, displayGeneral.getBillNumber());
        if (displayGeneral.getBillStatus() == 0) {
            DeletePaymentTitleData.insertSyncModel(billDAO, webModel, "P_CASH_" + displayGeneral.getBillNumber());
        }


        Log.i(TAG, "Deleted Inv:\"" + displayGeneral.getBillNumber() + "\" . Resulted entry : " + result);

        if (displayGeneral.getBillStatus() == 1) {
            customerDAO.updateCustomerCreditwithDifference(displayGeneral.getCustomerCodeString(), displayGeneral.getNetTotal().subtract(displayGeneral.getPricePaid()));
            Log.i(TAG, "Updating Customer Credit : " + displayGeneral.getCustomerCodeString() + "[c] " + displayGeneral.getNetTotal() + " - " + displayGeneral.getPricePaid() + " = [" + displayGeneral.getNetTotal().subtract(displayGeneral.getPricePaid()) + "]");

        }
        return result;
    }

    /**
     * Builds a payment for a cash invoice: a PaymentTitle numbered "P_CASH_" plus the invoice
     * number, holding one Payment for the invoice's net total that references the invoice number.
     * Both are serialised into a single INSERT_PAYMENT sync record. The title's sales prefix comes
     * from myCompany, while the payment's prefix comes from the document title.
     */
    public static void generatePaymentClass(BaseDao baseDao, Customer customer, Branch branch, MyCompany myCompany, int gstMode, DocumentTitle documentTitle, WebModel
            webModel, String totem_dateTime, String paymentSalesPrefix) {
        //create a PaymentTitle object as payment_title parameter for pushing to OneDSyncModel
        PaymentTitle paymentTitle = new PaymentTitle("P_CASH_" + documentTitle.getDocNo(), customer.getCname(), customer.getCode(), documentTitle.getDocDate().getTime(),
                documentTitle.getNetTotal(), 1, 1, 1);
        paymentTitle.setUserCode(documentTitle.getUserCode());
        paymentTitle.setUserName(documentTitle.getUserName());
        paymentTitle.setPaymentType(documentTitle.getPayInfo().getCashMethodType());
        paymentTitle.setChequeNo(documentTitle.getPayInfo().getCashDetail());
        paymentTitle.setCustomer(customer, branch);
        paymentTitle.setCompanyCode(myCompany.getCode());
        paymentTitle.setAgentCode(documentTitle.getAgentCode());
        paymentTitle.setSalesPrefix(myCompany.getMyCOM_SALES_PREFIX());
        //create a payment object as payment parameter inside PaymentTitle.addPayment()
        Payment payment = new Payment(-1, "P_CASH_" + documentTitle.getDocNo(), documentTitle.getDocDate().getTime(), documentTitle.getPayInfo()
                .getCashMethodType(),
                documentTitle.getPayInfo().getCashDetail(), 1, documentTitle.getRemark(), customer.getCode(), customer.getCname(), documentTitle.getNetTotal(),
                BigDecimal.ZERO, 1, 1, documentTitle.getDocNo(), documentTitle.getGrossTotal(), documentTitle.getTaxTotal(), documentTitle.getNetTotal(), documentTitle
                .getNetTotal(), 1, 0);
        payment.setUserCode(documentTitle.getUserCode());
        payment.setUserName(documentTitle.getUserName());
        payment.setAgentCode(documentTitle.getAgentCode());
        payment.setGstMode(gstMode);

        payment.setDocType(1);
        payment.setCompanyName(documentTitle.getCompanyName());
        payment.setSalesPrefix(documentTitle.getSalesPrefix());
        payment.setCompanyCode(documentTitle.getCompanyCode());
        paymentTitle.addPayment(payment);
        //create a PaymentEntryData object as payment_list parameter inside PaymentTitleData.objToJson()
        ArrayList<PaymentEntryData> payment_list = new ArrayList<>();
        // PaymentEntryData wraps the single payment at index 0. PaymentTitleData.objToJson needs
        // this list next to the title.
        payment_list.add(new PaymentEntryData(0, payment.getPaymentNumber(), payment, webModel, totem_dateTime, paymentSalesPrefix));
        //insert OneDSyncModel data
        SynDAO.insertModel(baseDao, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_PAYMENT, paymentTitle.getDocNo(), 1, PaymentTitleData
                .objToJson(paymentTitle, totem_dateTime, myCompany.getMyCom_RegistNo(), myCompany.getAddressString(), myCompany.getMyCom_PhoneNo(), payment_list,webModel,1), Calendar.getInstance().getTime()));
    }


    /**
     * Queues one UPDATE_INV_CN_INFO_DIFFERENCE record keyed on the old invoice number and carrying
     * the difference as JSON. Nothing in the local tables is changed here.
     */
    public static void generateInvCNAdjustment(BaseDao baseDao, String oldInvoiceDocno, WebModel webModel, BigDecimal difference) {
        SynDAO.insertModel(baseDao, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_INV_CN_INFO_DIFFERENCE, oldInvoiceDocno, 1, AdjTrans_Iv_CNData.objToJson( 1, difference, oldInvoiceDocno,webModel), Calendar.getInstance().getTime()));
    }


}
