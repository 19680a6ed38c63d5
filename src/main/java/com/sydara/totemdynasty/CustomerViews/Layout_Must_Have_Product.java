/*
 * Shows one product as a row inside a must-have category card, with its name, price prefixed with
 * "RM", unit, code in brackets and GST code. The parent card supplies the category, so the row and
 * the card act on the same model object. Its delete button asks for confirmation, then removes the
 * product from the category model, from the parent card's product list layout and from Data.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.Product;

/**
 * The default layout for one product in Must have category activity.
 *
 * Uses layout_show_must_have_product.xml as the layout.
 *
 */
public class Layout_Must_Have_Product extends RelativeLayout{
    TextView pName, pPrice, pUom, pCode, pGst;
    ImageView deletBt;
    /**
     * Field initializers run after super(context), so getContext() here already returns the
     * context given to the constructor.
     */
    Context ctx = getContext();
    LayoutInflater inflater;
    Product product;
    Must_Have_Category category;
    Layout_Must_Have_Category layout_category;
    Data data;

    public Layout_Must_Have_Product(Context context, Data data, Product product, Layout_Must_Have_Category cat) {
        super(context);
        this.data = data;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_show_must_have_product, this, true);
        pName = findViewById(R.id.name_must_have);
        pPrice = findViewById(R.id.price_must_have);
        pUom = findViewById(R.id.unit_musthave);
        pCode = findViewById(R.id.fast_access_code_must_have);
        pGst = findViewById(R.id.gst_must_have);
        deletBt = findViewById(R.id.imageview_cancel_customer);

        this.product = product;
        // Taken from the parent card, so a removal changes the very category object the card
        // displays.
        this.category = cat.getCategory();

        pName.setText(this.product.getName());
        pPrice.setText("RM"+this.product.getPrice());
        pUom.setText(this.product.getUnit());
        pCode.setText("["+this.product.getCode()+"]");
        // The product must have a GST code, otherwise the call on getGSTCode() throws a
        // NullPointerException and the row is never built.
        pGst.setText(this.product.getGSTCode().getCode());


        deletBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ctx)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Remove")
                        .setMessage("Please confirm to remove this customer from the category? \n ")
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            // Runs only after the user confirms: the product leaves the model
                            // first, then the screen, then Data.
                            public void onClick(DialogInterface dialog, int which) {

                                /*Update the model*/
                                category.removeOneProductWithProduct(product);

                                /*Update the Layout*/
                                cat.getProductListLayout().removeView(Layout_Must_Have_Product.this);

                                /*Update the Data*/
                                data.removeProductFromCategory(category, product);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
}
