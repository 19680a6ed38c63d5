package com.sydara.totemdynasty;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Input for the tests, made through the app's own DAOs with the arguments its screens pass, and readers of the
 * app's database. Documents belong to the current company and are written for the customer's default branch.
 */
public final class Fixtures {
    /** Created, modified and sync time of the records made here. */
    public static final String T = "2020-01-01 00:00:00";

    private Fixtures() {
    }

    /** The main screen (TestSupport.startMain) of a device whose current company was made by {@link #currentCompany}. */
    public static MainActivity mainWithCompany(String code, String salesPrefix, int taxMode) {
        currentCompany(RuntimeEnvironment.getApplication(), code, salesPrefix, taxMode);
        return TestSupport.startMain();
    }

    /**
     * The main screen with company CO1 (sales prefix IV, tax mode 1), the item category FOOD and its products P1
     * "Bread" at 3.00 and P2 "Rice" at 9.00 (see {@link #product}).
     */
    public static MainActivity mainWithBreadAndRice() {
        MainActivity main = mainWithCompany("CO1", "IV", 1);
        itemCategory(main, "FOOD", "Food");
        product(main, "P1", "Bread", "FOOD", "3.00", "");
        product(main, "P2", "Rice", "FOOD", "9.00", "");
        return main;
    }

    /**
     * The company "Test Trading" (e-mail a@b.c) with its financial year around today, made current as
     * AddingMyCompany makes it; then the app's data is loaded again as the splash screen loads it.
     */
    public static MyCompany currentCompany(Context ctx, String code, String salesPrefix, int taxMode) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        MyCompanyDAO dao = new MyCompanyDAO(ctx);
        dao.createCompany("Test Trading", "REG1", "", "1 Jalan Satu", "", "", "Town", "50000", "State", "Malaysia",
                "" + start.get(Calendar.YEAR), StrProcess.sdfDate.format(start.getTime()),
                StrProcess.sdfDate.format(end.getTime()), salesPrefix, "0123", 0, "a@b.c", taxMode, "INVOICE", "", code,
                "", T, T, T);
        dao.updateInvoiceMastInfo(new String[]{"false", "", "0", "IV"}, code);
        MyCompany company = dao.getMyCompanyByCode(code);
        dao.close();
        Data data = (Data) ctx.getApplicationContext();
        data.updateCurrentCompanyIDinSystemTable(company, ctx);
        try {
            data.initialDataWithoutVerification(ctx);
        } catch (BluetoothNotAcceptException e) {
            throw new AssertionError(e);
        }
        return data.getMyCompany();
    }

    /** A customer category with no customers yet. */
    public static void customerCategory(Context ctx, String code, String name) {
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.createCategory(code, name, 0, T, T, T);
        dao.close();
    }

    /**
     * A customer stored as the customer screen stores one: in {@code category} (whose count goes up), at place
     * {@code index} of the list, with its default term, a default BILLING branch (1 Main Road, Town) and the further
     * branches named (code = name, 2 Side Road). Returns it as stored.
     */
    public static Customer customer(Context ctx, String code, String name, String category, int index, String termCode,
                                    String... otherBranches) {
        Customer c = new Customer();
        c.setCode(code);
        c.setCname(name);
        c.setCateogryCode(category);
        c.setIndex(index);
        c.setDefaultTermCode(termCode);
        Branch billing = new Branch(code, "BILLING");
        billing.setBranch_display_name("BILLING");
        billing.setCadd("1 Main Road");
        billing.setCaddcity("Town");
        billing.setDefault(true);
        c.getBranchList().add(billing);
        for (String b : otherBranches) {
            Branch branch = new Branch(code, b);
            branch.setBranch_display_name(b);
            branch.setCadd("2 Side Road");
            c.getBranchList().add(branch);
        }
        c.setDefaultBranchCode("BILLING");
        c.setDefaultBranchInfo(billing);
        c.setTimeModel(T, T, T);
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(c);
        dao.updateCategoryNumberOfCustomerByDifference(category, 1);
        Customer stored = dao.getCustomerWithCode(code);
        dao.close();
        return stored;
    }

    /** The number of customers that the customer category {@code code} counts. */
    public static int customerCategoryCount(Context ctx, String code) {
        CustomerDAO dao = new CustomerDAO(ctx);
        int n = dao.getCustomerCategorybyCode(code).getNumberOfCustomers();
        dao.close();
        return n;
    }

    /** An item category with its accounts and no products yet. */
    public static void itemCategory(Context ctx, String code, String name) {
        ItemCategoryDAO dao = new ItemCategoryDAO(ctx);
        dao.createCategory(code, name, "500-000", "510-000", "520-000", 0, T, T, T);
        dao.close();
    }

    /**
     * A product of {@code category} (whose count goes up), described "{@code name} desc", without a photo, stock 0:
     * its base unit PCS at {@code price} (cost 1) with {@code barcode}, and a BOX of 12 at ten times the price.
     */
    public static void product(Context ctx, String code, String name, String category, String price, String barcode) {
        product(ctx, code, name, category, price, barcode, "SR");
    }

    /** As {@link #product}, with the sales tax (SST) code {@code sstCode}. */
    public static void product(Context ctx, String code, String name, String category, String price, String barcode,
            String sstCode) {
        ProductDAO dao = new ProductDAO(ctx);
        BigDecimal unitPrice = new BigDecimal(price);
        dao.createProduct(name, code, name + " desc", "PCS", price, "SR", barcode, false, "1.00", category, sstCode, T,
                T, T);
        dao.createUOM(code, "PCS", true, "11", BigDecimal.ONE, unitPrice, BigDecimal.ONE, barcode, BigDecimal.ZERO);
        dao.createUOM(code, "BOX", false, "00", new BigDecimal("12"), unitPrice.multiply(BigDecimal.TEN),
                BigDecimal.TEN, "", BigDecimal.ZERO);
        dao.updateMyCompanyLogoInfo(code, false, "---");
        dao.close();
        ItemCategoryDAO categories = new ItemCategoryDAO(ctx);
        categories.updateCategoryItemNumber(category);
        categories.close();
    }

    /** A stock-in line as the stock-in screen stores it, at {@code cost} a unit: the product's stock rises by qty. */
    public static void stockIn(Context ctx, String docNo, Date time, String productCode, String productName, String qty,
                               String cost) {
        String amount = new BigDecimal(qty).multiply(new BigDecimal(cost)).setScale(2, RoundingMode.HALF_UP)
                .toPlainString();
        ProductDAO products = new ProductDAO(ctx);
        StockInDAO dao = new StockInDAO(ctx);
        dao.createStockIn(docNo, time.getTime() + "", productCode, productName, qty, cost, "1", amount, amount, "",
                products, "PCS", BigDecimal.ONE);
        dao.close();
        products.close();
    }

    /**
     * A one-line invoice without tax (qty x price of the product's base unit), stored as the invoice screen stores
     * a line: {@code paid} in full and closed, or open with nothing paid.
     */
    public static void invoice(Context ctx, String docNo, Customer customer, Date date, String productCode, String qty,
                               String price, String termCode, boolean paid) {
        MyCompany company = ((Data) ctx.getApplicationContext()).getMyCompany();
        BigDecimal net = new BigDecimal(qty).multiply(new BigDecimal(price));
        String time = StrProcess.sdfDateTime_Min.format(date);
        ProductDAO products = new ProductDAO(ctx);
        long productId = products.getProductByCode(productCode).getId();
        products.close();
        Branch branch = customer.getDefaultBranch();
        BillDAO dao = new BillDAO(ctx);
        dao.createBill(docNo, date, customer.getCid() + "", productId + "", qty, price, "SR", time, time,
                paid ? "0" : "1", "0", paid ? net.toPlainString() : "0.00", "INVOICE", "", "", net, BigDecimal.ZERO,
                net, 1, 0, BigDecimal.ZERO, termCode, 0, customer.getCode(), productCode, "U1", "ADMIN",
                new String[]{"0", StrProcess.sdfDateTime_Sec.format(date)}, 0, "PCS", BigDecimal.ONE,
                company.getMyCom_ID(), paid ? 1 : 0, BigDecimal.ZERO, 0, company.getMyCom_Name(),
                company.getMyCOM_SALES_PREFIX(), false, date, company.getCode(), "", branch.getBranchCode(),
                branch.getAddressString(), 0, "", branch.getBranch_display_name(), false);
        dao.close();
    }

    /**
     * A one-line credit note against {@code invoiceNo}, stored as the credit note screen stores a line: with the cash
     * term ("C.O.D.") it is settled (status 0, paid in full), with a credit term it stays open (status 1).
     */
    public static void creditNote(Context ctx, String docNo, Customer customer, Date date, String invoiceNo,
                                  String productCode, String qty, String price, String termCode) {
        MyCompany company = ((Data) ctx.getApplicationContext()).getMyCompany();
        int termType = termCode.equals("C.O.D.") ? 0 : 1;
        String net = StrProcess.processBigDecimal_Price(new BigDecimal(qty).multiply(new BigDecimal(price)), 1);
        Branch branch = customer.getDefaultBranch();
        CreditNoteDAO dao = new CreditNoteDAO(ctx);
        dao.createCreditNote_Credit(docNo, company.getMyCom_ID(), customer.getCode(), date, "Return", invoiceNo, 1,
                productCode, new BigDecimal(qty), new BigDecimal(price), "SR", "", false,
                StrProcess.sdfDateTime_Sec.format(date), termType + "", termType == 1 ? "0.0" : net, 0, BigDecimal.ZERO,
                termType, 0, "U1", "ADMIN", 0, "PCS", BigDecimal.ONE, 1, net, "0.00", net, 0, termCode, 0,
                BigDecimal.ZERO, company.getMyCom_Name(), company.getMyCOM_SALES_PREFIX(), false, date,
                company.getCode(), "", branch.getBranchCode(), branch.getAddressString(), 0, "",
                branch.getBranch_display_name(), false);
        dao.close();
    }

    /**
     * A receipt paying one invoice in full, stored as the payment screen stores it: in cash, or by cheque when
     * {@code chequeNo} is not empty.
     */
    public static void payment(Context ctx, String docNo, Customer customer, Date date, String invoiceNo, String amount,
                               String chequeNo) {
        MyCompany company = ((Data) ctx.getApplicationContext()).getMyCompany();
        BigDecimal a = new BigDecimal(amount);
        Branch branch = customer.getDefaultBranch();
        PaymentDAO dao = new PaymentDAO(ctx);
        dao.createPayment(docNo, date.getTime(), chequeNo.isEmpty() ? 0 : 1, chequeNo, 1, "", customer.getCode(),
                customer.getCname(), a, BigDecimal.ZERO, 1, 1, invoiceNo, a, BigDecimal.ZERO, a, a, true, 0, "U1",
                "ADMIN", 0, company.getMyCom_ID(), 1, company.getMyCom_Name(), company.getMyCOM_SALES_PREFIX(), false,
                date, company.getCode(), "", branch.getBranchCode(), branch.getAddressString(),
                branch.getBranch_display_name());
        dao.close();
    }

    /**
     * The default printer as the printer setting screen stores it (connection 0 Bluetooth, 1 network, 2 PosBox; the
     * Bluetooth printer's type, address and connection mode), with the settings loaded again.
     */
    public static void defaultPrinter(int connectionType, int bluetoothPrinterType, String mac,
                                      int bluetoothConnectionType) {
        Context ctx = RuntimeEnvironment.getApplication();
        PrinterSettingDAO dao = new PrinterSettingDAO(ctx);
        dao.updateDefaultPrinterType(connectionType);
        dao.updatePrinterType(bluetoothPrinterType);
        dao.updateDefaultMac(mac);
        dao.updateBluetoothPrinterConnectionType(bluetoothConnectionType);
        dao.close();
        GlobalSetting.initialize(ctx);
    }

    /** The Bluetooth devices paired with the phone, in this order. */
    public static void pairBluetoothDevices(String... macs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        LinkedHashSet<BluetoothDevice> devices = new LinkedHashSet<>();
        for (String mac : macs) {
            devices.add(adapter.getRemoteDevice(mac));
        }
        shadowOf(adapter).setBondedDevices(devices);
    }

    /** The app's master password. */
    public static String masterPassword() {
        return ((Data) RuntimeEnvironment.getApplication()).getPassword();
    }

    /** Rows of a query on the app's database, each row as strings. */
    public static List<String[]> rows(Context ctx, String sql, String... args) {
        BaseDao dao = new BaseDao(ctx);
        Cursor c = dao.getmDatabase().rawQuery(sql, args);
        List<String[]> out = new ArrayList<>();
        while (c.moveToNext()) {
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            out.add(r);
        }
        c.close();
        dao.close();
        return out;
    }

    /** The first column of the first row of a query on the app's database, or null when there is no row. */
    public static String one(Context ctx, String sql, String... args) {
        List<String[]> r = rows(ctx, sql, args);
        return r.isEmpty() ? null : r.get(0)[0];
    }
}
