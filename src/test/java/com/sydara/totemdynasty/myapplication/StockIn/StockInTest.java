/*
 * Drives the new stock-in screen from the main screen in Robolectric. The first test follows the
 * issue path in order: a product returned by the picker, quantity and cost typed into its row,
 * then the Continue dialog, the stock password and the cost-update question, after which it reads
 * the stored rows, stock, default cost and receipt file back. The second test leaves company setup
 * without a company and checks that the stock-in screen closes and sends back to setup.
 */
package com.sydara.totemdynasty.myapplication.StockIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.StockIn;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/** A new stock-in document from the main screen: a picked product, quantity and cost, issue with the stock password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockInTest {

    @Test
    public void issueStoresRowsRaisesStockAndCostAndWritesReceipt() {
        MainActivity main = Fixtures.mainWithBreadAndRice();
        Activity_add_new_stock_in screen = TestSupport.clickAndStart(main, R.id.main_stock_in, Activity_add_new_stock_in.class);
        // The generated document number is read before saving because it is the key for the stored
        // rows and the prefix of the receipt name.
        String docNo = ((android.widget.TextView) screen.findViewById(R.id.stock_inNo)).getText().toString();

        shadowOf(screen).clickMenuItem(R.id.add_new_product_for_bill);
        ActivityController<Activity_identify_product> picker = TestSupport.startPicker(screen, Activity_identify_product.class);
        // The picker's result is set directly, code 6 with the PCode extra, instead of tapping its
        // grid; this is the reply the screen takes from the picker.
        picker.get().setResult(6, new Intent().putExtra("PCode", "P1"));
        picker.get().finish();
        TestSupport.returnResult(screen, picker);
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.itemsLayout);
        assertEquals(1, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_qty)).setText("24");
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_cost)).setText("1.50");

        // The three dialogs come in this order, so answering them out of order would feed the
        // password to the wrong dialog.
        screen.findViewById(R.id.savebillLayout).performClick();
        TestSupport.confirmDialog(); // Continue
        TestSupport.answerDialog(((Data) screen.getApplication()).getStockPassword_trimed(screen));
        TestSupport.confirmDialog(); // YES: the document cost becomes the product's cost

        StockInDAO dao = new StockInDAO(screen);
        ArrayList<StockIn> stored = dao.getStockInListByCode(docNo);
        dao.close();
        assertEquals(1, stored.size());
        ProductDAO pdao = new ProductDAO(screen);
        // compareTo ignores scale, so 24 and 24.00 both pass where BigDecimal.equals would not.
        assertEquals(0, new BigDecimal("24").compareTo(pdao.getProductByCode("P1").getStorage()));
        pdao.close();
        // The default cost is read straight from the product table by column name, as text turned
        // into a BigDecimal; the YES answer above is what set it to 1.50.
        android.database.Cursor c = new com.sydara.totemdynasty.myApp.DB.DBHelper(screen).getReadableDatabase()
                .rawQuery("SELECT P_DEFAULT_STOCK_IN_COST FROM product WHERE pcode = ?", new String[]{"P1"});
        c.moveToFirst();
        assertEquals(0, new BigDecimal("1.50").compareTo(new BigDecimal(c.getString(0))));
        c.close();
        File receipt = new File(((Data) screen.getApplication()).getStockInTXTPath());
        String[] files = receipt.list();
        // File.list() gives null when the folder does not exist, hence the null check before
        // counting the single receipt.
        assertTrue(files != null && files.length == 1 && files[0].startsWith(docNo));
    }

    @Test
    public void withoutACompanyTheScreenSendsToCompanySetup() {
        // Built without Fixtures, the main screen has no company and opens company setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddingMyCompany company = TestSupport.startNext(main, AddingMyCompany.class);
        company.onBackPressed();
        // The negative button leaves setup without saving a company.
        TestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE); // Exit Anyway
        SystemDAO system = new SystemDAO(main); // document numbers in format 1
        system.update_invoiceFormat(1);
        system.close();
        Activity_add_new_stock_in screen = TestSupport.clickAndStart(main, R.id.main_stock_in, Activity_add_new_stock_in.class);
        // The stock-in screen finishes at once and starts company setup, which startNext picks up.
        assertTrue(screen.isFinishing());
        TestSupport.startNext(screen, AddingMyCompany.class);
    }
}
