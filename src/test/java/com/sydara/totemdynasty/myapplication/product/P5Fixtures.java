package com.sydara.totemdynasty.myapplication.product;

import android.content.Context;

import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;

import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.util.Calendar;

/** Input for the product tests, made through the app's own DAOs. */
public final class P5Fixtures {
    public static final String T = "2020-01-01 00:00:00";

    private P5Fixtures() {
    }

    /**
     * Runs the activity {@code from} started last (as TestSupport.startNext) and, once it has set
     * its result, hands the result back and destroys it as the system does.
     */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> startPicker(android.app.Activity from, Class<T> cls) {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent).setup();
        TestSupport.idle();
        return c;
    }

    public static void returnResult(android.app.Activity from, org.robolectric.android.controller.ActivityController<?> picker) {
        picker.pause().stop().destroy();
        TestSupport.finishResult(from, picker.get());
    }

    /** The main screen with a current company (as AddingMyCompany makes it) and the data the splash loads. */
    public static MainActivity main() {
        MainActivity main = TestSupport.startMain();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        MyCompanyDAO dao = new MyCompanyDAO(main);
        dao.createCompany("Test Trading", "REG1", "", "1 Jalan Satu", "", "", "Town", "50000", "State", "Malaysia",
                "2024", StrProcess.sdfDate.format(start.getTime()), StrProcess.sdfDate.format(end.getTime()), "IV", "0123",
                0, "a@b.c", 1, "INVOICE", "", "CO1", "", StrProcess.formaSecNow(), StrProcess.formaSecNow(),
                "2018-07-08 00:13:14");
        MyCompany company = dao.getMyCompanyByCode("CO1");
        dao.close();
        Data data = (Data) main.getApplication();
        data.updateCurrentCompanyIDinSystemTable(company, main);
        data.loadMyCompanyAndGST();
        try {
            data.initialDataWithoutVerification(main);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return main;
    }


    public static void category(Context ctx, String code, String name) {
        ItemCategoryDAO dao = new ItemCategoryDAO(ctx);
        dao.createCategory(code, name, "500-000", "510-000", "520-000", 0, T, T, T);
        dao.close();
    }

    /** A product with a base unit PCS (price, cost) and a BOX of 12 at 10 times the price. */
    public static void product(Context ctx, String code, String name, String category, String price, String barcode) {
        ProductDAO dao = new ProductDAO(ctx);
        dao.createProduct(name, code, name + " desc", "PCS", price, "SR", barcode, false, "1.00", category, "SR", T, T, T);
        dao.createUOM(code, "PCS", true, "11", BigDecimal.ONE, new BigDecimal(price), BigDecimal.ONE, barcode, BigDecimal.ZERO);
        dao.createUOM(code, "BOX", false, "00", new BigDecimal("12"), new BigDecimal(price).multiply(BigDecimal.TEN), BigDecimal.TEN, "", BigDecimal.ZERO);
        dao.updateMyCompanyLogoInfo(code, false, "---");
        dao.close();
        ItemCategoryDAO cdao = new ItemCategoryDAO(ctx);
        cdao.updateCategoryItemNumber(category);
        cdao.close();
    }
}
