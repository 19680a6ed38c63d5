/*
 * A customer price row inflated from multiprice_display_layout shows a product's name, its unit of
 * measure and its price in an editable field. It loads the Product by code through ProductDAO so
 * that the product's UOM list can feed a picker dialog. The caller owns viewList, which is shared
 * by all rows, and emptyLayout, which acts as a placeholder shown whenever viewList is empty.
 * Removing a row takes it out of the layout and the list, then refreshes that placeholder.
 * setEditable switches the remove button, the price field and the UOM picker on or off together.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Layout_Display_MultiPrice_Customer extends RelativeLayout{

    Context ctx;
    Data d;
    ImageView reMoveButton;
    TextView productName;
    TextView uom;
    EditText price;
    private Customer customer;
    Product product;
    LayoutInflater inflater = null;
    LinearLayout parentLayout;
    ArrayList<Layout_Display_MultiPrice_Customer> viewList;
    /**
     * The "#.00" pattern drops the leading zero: 0.5 formats as ".50" and 12 as "12.00".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    UomAdatper uomAdatper;
    LinearLayout emptyLayout;
    public OnClickListener uomOnClickListener;
    String productCode;
    int mode;

    public Layout_Display_MultiPrice_Customer(Context ctx, LinearLayout parentLayout, ArrayList<Layout_Display_MultiPrice_Customer> viewList, Customer customer, String productCode, String uomStr, BigDecimal prdPrice, String product_name, LinearLayout emptyLayout) {
        super(ctx);
        this.ctx = ctx;
        // The context must be an Activity whose Application is Data, or this cast fails.
        d = (Data) ((Activity)this.ctx).getApplication();
        // Initializing components
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multiprice_display_layout, this, true);
        reMoveButton = (ImageView) findViewById(R.id.item_view_remove);

        productName = (TextView) findViewById(R.id.lb_pdname);
        productName.setText(product_name);

        uom = (TextView) findViewById(R.id.multi_p_uom);

        price = (EditText) findViewById(R.id.et_price);
        this.customer = customer;
        this.productCode = productCode;
        ProductDAO productDAO = new ProductDAO(this.ctx);
        // The DAO is closed right after lookup. initializeUomAdapter dereferences product, so
        // productCode must match a stored product.
        this.product = productDAO.getProductByCode(this.productCode);
        productDAO.close();
        this.parentLayout = parentLayout;
        uom.setText(uomStr);
        price.setText(StrProcess.processBigDecimal_Price(prdPrice,2));
        this.viewList = viewList;
        this.emptyLayout = emptyLayout;
        //Assigning pre-requistites event handlers
        reMoveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parentLayout.removeView(Layout_Display_MultiPrice_Customer.this);
                viewList.remove(Layout_Display_MultiPrice_Customer.this);
                // This runs after the row is taken out of viewList, so removing the last row
                // leaves the list empty and shows the placeholder.
                updateEmptyLayoutVisibility();
            }
        });

        initializeUomAdapter();
        initializeUomOnCLickListener();
    }

    /**
     * It is public so the caller can also refresh the placeholder after adding rows. With 0 rows
     * the placeholder is VISIBLE; with 1 or more it is GONE.
     */
    public void updateEmptyLayoutVisibility() {
        emptyLayout.setVisibility(viewList.isEmpty() ? VISIBLE : GONE);
    }

    private void initializeUomAdapter() {
        // Unlike the category row, this only needs ctx to be some Activity.
        this.uomAdatper = new UomAdatper(ctx,product.getUomList(),(Activity) ctx);
    }
    private void initializeUomOnCLickListener() {
        this.uomOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Layout_Display_MultiPrice_Customer.this.getContext());
                builder.setTitle(R.string.PleaseSelectUOMInformation);
                // Touching outside does not close the dialog; the user must pick a UOM or press
                // Cancel.
                builder.setCancelable(false);
                builder.setAdapter(uomAdatper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Position i maps to the same position in product.getUomList(), the list
                        // the adapter was built from. Only the label text changes.
                        uom.setText(product.getUomList().get(i).getUom());
                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel),null );
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
    }

    /**
     * The UOM listener is attached only while editable, and null detaches it, so taps do nothing
     * in read-only mode.
     */
    public void setEditable(boolean b){
        if(b){
            reMoveButton.setVisibility(VISIBLE);
            price.setEnabled(true);
            mode = 1;
            uom.setOnClickListener(uomOnClickListener);
        }else{
            reMoveButton.setVisibility(GONE);
            price.setEnabled(false);
            mode = 0;
            uom.setOnClickListener(null);
        }
    }

    public String getProductCode() {
        return productCode;
    }

    public ImageView getReMoveButton() {
        return reMoveButton;
    }

    public TextView getProductName() {
        return productName;
    }

    public TextView getUom() {
        return uom;
    }

    public EditText getPrice() {
        return price;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    public ArrayList<Layout_Display_MultiPrice_Customer> getViewList() {
        return viewList;
    }

    public DecimalFormat getDf() {
        return df;
    }

    public Data getD() {
        return d;
    }

    public Context getCtx() {
        return ctx;
    }

    public int getMode() {
        return mode;
    }
}
