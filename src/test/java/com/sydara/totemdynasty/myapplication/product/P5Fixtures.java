package com.sydara.totemdynasty.myapplication.product;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;

/** Input for the product tests, made through the app's own DAOs. */
public final class P5Fixtures {
    public static final String T = "2020-01-01 00:00:00";

    private P5Fixtures() {
    }

    /** TEMPORARY while startMain is broken: the product list built directly. */
    public static ActivityShowProduct TEMPlist() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try { ((com.sydara.totemdynasty.model.BasicData.Data) org.robolectric.RuntimeEnvironment.getApplication()).initialDataWithoutVerification(org.robolectric.RuntimeEnvironment.getApplication()); } catch (Exception e) { throw new RuntimeException(e); }
        ActivityShowProduct a = org.robolectric.Robolectric.buildActivity(ActivityShowProduct.class).setup().get();
        com.sydara.totemdynasty.TestSupport.idle();
        return a;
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
