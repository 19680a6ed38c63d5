package com.sydara.totemdynasty.report;

import android.app.Activity;
import android.content.Context;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Input for the report tests, written through the app's own DAOs with the arguments the invoice,
 * credit note, payment and stock-in screens pass.
 */
final class ReportTestData {
    static final String T = "2020-01-01 00:00:00";

    private ReportTestData() {
    }

    /**
     * Points the storage location at the app's files folder the way FileStorageLocation saves it, then
     * does what SplashActivity does at the app's start (Data.initialData without the licence check):
     * loads the settings, among them that folder, under which the reports are written.
     */
    static void splash(Context ctx) {
        clearFileProviderCache();
        SystemDAO systemDAO = new SystemDAO(ctx);
        systemDAO.updateDefaultLocation(ctx.getFilesDir().getAbsolutePath());
        systemDAO.close();
        try {
            ((Data) ctx.getApplicationContext()).initialDataWithoutVerification(ctx);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache; each Robolectric test has its own
     * data folder, so the cache of an earlier test would refuse this test's files.
     */
    static void clearFileProviderCache() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A company made current the way AddingMyCompany makes it; prefix IV, e-mail a@b.c. */
    static MyCompany company(Context activity) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        MyCompanyDAO dao = new MyCompanyDAO(activity);
        dao.createCompany("Test Trading", "REG1", "", "1 Jalan Satu", "", "", "Town", "50000", "State", "Malaysia",
                "2024", StrProcess.sdfDate.format(start.getTime()), StrProcess.sdfDate.format(end.getTime()), "IV", "0123",
                0, "a@b.c", 0, "INVOICE", "", "C1", "", T, T, T);
        MyCompany company = dao.getMyCompanyByCode("C1");
        dao.close();
        Data data = (Data) activity.getApplicationContext();
        data.updateCurrentCompanyIDinSystemTable(company, activity);
        data.loadMyCompanyAndGST();
        return data.getMyCompany();
    }

    /** A customer with one default BILLING branch. */
    static Customer customer(Context ctx, String code, String name) {
        Customer c = new Customer();
        c.setCode(code);
        c.setCname(name);
        c.setCateogryCode("DEFAULT");
        c.setDefaultTermCode("C.O.D.");
        Branch billing = new Branch(code, "BILLING");
        billing.setBranch_display_name("BILLING");
        billing.setCadd("1 Main Road");
        billing.setDefault(true);
        c.getBranchList().add(billing);
        c.setDefaultBranchCode("BILLING");
        c.setDefaultBranchInfo(billing);
        c.setTimeModel(T, T, T);
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(c);
        Customer stored = dao.getCustomerWithCode(code);
        dao.close();
        return stored;
    }

    /** A product with base UOM PCS and stock 0. */
    static void product(Context ctx, String code, String name, String price) {
        ProductDAO dao = new ProductDAO(ctx);
        dao.createProduct(name, code, name, "PCS", price, "SR", "", T, T, T);
        dao.close();
    }

    /** A stock-in line as Activity_add_new_stock_in writes it: adds qty x rate to the product's stock. */
    static void stockIn(Context ctx, String docNo, String code, String name, String qty) {
        ProductDAO productDAO = new ProductDAO(ctx);
        StockInDAO dao = new StockInDAO(ctx);
        dao.createStockIn(docNo, System.currentTimeMillis() + "", code, name, qty, "1.00", "1", qty, qty, "",
                productDAO, "PCS", BigDecimal.ONE);
        dao.close();
        productDAO.close();
    }

    /** Today at the given time. */
    static Date today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * A one-line invoice without tax, written as ActivityAddNewBill writes it: termType 0 is cash
     * (term C.O.D., paid in full), 1 is credit (term 30 DAYS, open).
     */
    static void invoice(Context ctx, MyCompany company, Customer customer, String docNo, Date date,
                        String productCode, String qty, String price, int termType) {
        BigDecimal net = new BigDecimal(qty).multiply(new BigDecimal(price));
        String min = StrProcess.sdfDateTime_Min.format(date);
        ProductDAO productDAO = new ProductDAO(ctx);
        long productId = productDAO.getProductByCode(productCode).getId();
        productDAO.close();
        BillDAO dao = new BillDAO(ctx);
        dao.createBill(docNo, date, customer.getCid() + "", productId + "", qty, price, "SR", min, min,
                termType + "", "0", termType == 0 ? net.toPlainString() : "0.0", "INVOICE", "", "", net, BigDecimal.ZERO, net, 1,
                0, BigDecimal.ZERO, termType == 0 ? "C.O.D." : "30 DAYS", 0, customer.getCode(), productCode,
                "U1", "ADMIN", new String[]{"0", "2000-01-01 00:00:00"}, 0, "PCS", BigDecimal.ONE, company.getMyCom_ID(),
                termType == 0 ? 1 : 0, BigDecimal.ZERO, 0, company.getMyCom_Name(), company.getMyCOM_SALES_PREFIX(), false, date,
                company.getCode(), "", "BILLING", "1 Main Road", 0, "", "BILLING", false);
        dao.close();
    }

    /** A one-line credit note on credit (term 30 DAYS), written as ActivityAddNewCreditNote writes it. */
    static void creditNote(Context ctx, MyCompany company, Customer customer, String docNo, Date date, String refInvoice,
                           String productCode, String qty, String price) {
        BigDecimal net = new BigDecimal(qty).multiply(new BigDecimal(price));
        String net2 = StrProcess.processBigDecimal_Price(net, 1);
        CreditNoteDAO dao = new CreditNoteDAO(ctx);
        dao.createCreditNote_Credit(docNo, company.getMyCom_ID(), customer.getCode(), date, "Return", refInvoice, 1, productCode,
                new BigDecimal(qty), new BigDecimal(price), "SR", "", false, StrProcess.sdfDateTime_Sec.format(date), "1", "0.0",
                0, BigDecimal.ZERO, 1, 0, "U1", "ADMIN", 0, "PCS", BigDecimal.ONE, 1, net2, "0.00", net2, 0, "30 DAYS", 0,
                BigDecimal.ZERO, company.getMyCom_Name(), company.getMyCOM_SALES_PREFIX(), false, date, company.getCode(), "",
                "BILLING", "1 Main Road", 0, "", "BILLING", false);
        dao.close();
    }

    /** A cash receipt paying one invoice in full, written as ActivityIssuePayment writes it. */
    static void payment(Context ctx, MyCompany company, Customer customer, String docNo, Date date, String invoiceNo,
                        String amount) {
        BigDecimal a = new BigDecimal(amount);
        PaymentDAO dao = new PaymentDAO(ctx);
        dao.createPayment(docNo, date.getTime(), 0, "", 1, "", customer.getCode(), customer.getCname(), a, BigDecimal.ZERO,
                1, 1, invoiceNo, a, BigDecimal.ZERO, a, a, true, 0, "U1", "ADMIN", 0, company.getMyCom_ID(), 1,
                company.getMyCom_Name(), company.getMyCOM_SALES_PREFIX(), false, date, company.getCode(), "",
                "BILLING", "1 Main Road", "BILLING");
        dao.close();
    }

    /** The one file in the reports folder whose name starts with prefix. */
    static File report(Activity activity, String prefix) {
        File dir = new File(((Data) activity.getApplication()).getReportsPath());
        File found = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix)) {
                    if (found != null) throw new AssertionError("two reports named " + prefix + "*");
                    found = f;
                }
            }
        }
        if (found == null) throw new AssertionError("no report named " + prefix + "* in " + dir);
        return found;
    }
}
