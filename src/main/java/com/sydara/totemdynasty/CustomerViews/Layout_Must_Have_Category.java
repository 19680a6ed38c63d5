/*
 * Builds the on-screen card for one must-have category and keeps the in-memory Must_Have_Category
 * and the database in step with every edit made on it. The constructor inflates the layout, shows
 * the name, a status spinner, an optional base product and one product row per product, then wires
 * each control. Name, status, base-product and removal handlers each change the model and write
 * through a MustHaveDAO that is opened and closed within that handler. Adding products or picking
 * a base product goes through the host ActivityMustHaveItems: the button starts a picker activity
 * and registers this card as the selected category, and the results come back through
 * addOneProduct or setBaseProduct.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.MustHaveDAO;
import com.sydara.totemdynasty.myapplication.ActivityMustHaveItems;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.Activity_identify_product_Multiple;

import java.util.ArrayList;

/**
 *
 * The layout must have category is the layout used to present the
 * Must have category, inflated from layout_must_have_category.xml
 *
 */
public class Layout_Must_Have_Category extends RelativeLayout{
    /**
     * Context given to the constructor, reused for the picker intents, the delete dialog and the
     * DAOs opened outside the constructor.
     */
    Context ctx;
    LayoutInflater inflater;
    /**
     * Model object shared with the product rows and with Data, so changes made here are seen
     * wherever the same instance is held.
     */
    Must_Have_Category category;
    LinearLayout addProductButton;
    LinearLayout productListLayout;
    TextView cName;
    ArrayList<Layout_Must_Have_Product> layoutList;
    ImageView deletBt;
    Spinner status;
    /**
     * Host activity that starts the picker activities and holds the list layout this card is
     * removed from.
     */
    ActivityMustHaveItems activityMustHaveItems;
    Data data;

    /**
     * Base product detail views, shown only while the category has a root product.
     */
    LinearLayout detail_base_layout;
    EditText pName;
    TextView pUnit,pCode,pPrice;
    ImageView btCancelBaseProduct;
    Button btResetBaseProduct;

    public Layout_Must_Have_Category(final Context context, Data data, Must_Have_Category category, ActivityMustHaveItems activityMustHaveItems) {
        super(context);
        ctx = context;
        this.category = category;
        this.data = data;
        this.activityMustHaveItems = activityMustHaveItems;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_must_have_category, this, true);

        status = findViewById(R.id.spinner_must_have_status);
        deletBt = findViewById(R.id.image_view_delete_must_have_category);
        cName = findViewById(R.id.must_have_category_name);
        addProductButton = findViewById(R.id.must_have_category_add_product);
        productListLayout = findViewById(R.id.linear_layout_must_have_product);

        cName.setText(this.category.getName());

        // Spinner positions double as status values: 0 is Flexible, 1 is Compulsory and 2 is
        // Disabled.
        String statusSpinnerList[] = {"Flexible","Compulsory","Disabled"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item,statusSpinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(adapter);

        // The stored status is used directly as the position, so it must be 0, 1 or 2; for
        // example, a stored 1 shows Compulsory.
        status.setSelection(this.category.getStatus());

        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                 /*Update the status of the Category*/
                category.setStatus(i);

                /*Update the database*/
                MustHaveDAO dao = new MustHaveDAO(ctx);
                // The position is saved as the new status, so choosing Disabled stores 2 for this
                // category id.
                dao.updateStatus(category.getId(),i);
                dao.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        this.layoutList = new ArrayList<>();

        // Creates one row per product already in the category, passing this card so each row can
        // reach the category and remove itself from productListLayout.
        for(Product product : this.category.getMustHaveProduct()){
            Log.d("Layout_Must_H_Category","Adding Product '"+product.getName()+"' to Category '"+this.category.getName()+"'***");
            Layout_Must_Have_Product newProductLayout = new Layout_Must_Have_Product(context,data,product,this);
            productListLayout.addView(newProductLayout);
        }



        //Change Category Name
        cName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Rename dialog with one text field, prefilled with the current label so the user
                // edits rather than retypes.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("Change Category Name");
                builder.setMessage("Please entry new category name: ");

                LinearLayout inputLayout = new LinearLayout(context);
                inputLayout.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(context);

                title.setText("New Name: ");

                final EditText input = new EditText(context);
                // The cap-words flag starts each word with a capital on the soft keyboard.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                input.setPadding(20, 20, 20, 20);
                input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                input.setTextSize(20);
                input.setGravity(Gravity.CENTER);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);

                input.setText(cName.getText().toString());


                inputLayout.addView(title);
                inputLayout.addView(input);

                LinearLayout containerLayout = new LinearLayout(context);
                containerLayout.setPadding(50,0,50,20);
                containerLayout.setOrientation(LinearLayout.VERTICAL);
                containerLayout.addView(inputLayout);

                builder.setView(containerLayout);


                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                MustHaveDAO dao = new MustHaveDAO(context);
                                // The database is written first, then the model and the label, all
                                // with the same entered text; no check is made, so an empty entry
                                // is saved as an empty name.
                                dao.updateName(category.getId(),input.getText().toString());
                                dao.close();

                                category.setName(input.getText().toString());
                                cName.setText(input.getText().toString());
                            }
                        }
                );

                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancelling leaves the database, the model and the label
                                // unchanged.
                                dialog.cancel();
                            }
                        }
                );
                builder.show();
            }
        });


        addProductButton.setOnClickListener(new OnClickListener() {
            /*Open multiple product*/
            @Override
            public void onClick(View v) {
                // Request code 2 marks the multiple-product picker, keeping its result apart from
                // the base-product pick, which uses 40.
                activityMustHaveItems.startActivityForResult(
                        new Intent(ctx, Activity_identify_product_Multiple.class),2);

                // Records this card as the activity's selected category, the one the picked
                // products are meant for.
                activityMustHaveItems.setSelectedCategory(Layout_Must_Have_Category.this);
            }

        });



        deletBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only after the user confirms in this dialog.
                new AlertDialog.Builder(ctx)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Remove Category")
                        .setMessage("Please confirm to remove this category? \n ")
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                /*Update the Data*/
                                data.removeCategory(category);


                                /*Update the database*/
                                MustHaveDAO dao = new MustHaveDAO(ctx);

                                // Each product link of the category is deleted before the category
                                // record itself, so no product rows are left pointing at a removed
                                // category.
                                for(Product product: category.getMustHaveProduct()){
                                    dao.remvoeOneProductFromCategory(category, product);
                                }
                                dao.removeOneCategory(category);
                                dao.close();

                                // The card leaves the screen only after the Data and the database
                                // have been updated.
                                activityMustHaveItems.getCategoryListLayout().removeView(Layout_Must_Have_Category.this);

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


        /*The base product detail*/
        detail_base_layout = findViewById(R.id.detail_base_layout);
        pName = findViewById(R.id.et_name_base_product);
        pCode = findViewById(R.id.code_must_have_category);
        pUnit = findViewById(R.id.unit_must_have_category);
        pPrice = findViewById(R.id.price_must_have_category);

        btCancelBaseProduct = findViewById(R.id.iv_remove_base_product);
        // Clearing the base product hides its views, sets the model's root product to null and
        // stores an empty code for this category.
        btCancelBaseProduct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Hide the base product detail*/
                btCancelBaseProduct.setVisibility(GONE);
                detail_base_layout.setVisibility(GONE);

                /*Update the Model*/
                category.setRootProduct(null);

                /*Update the Database*/
                MustHaveDAO dao = new MustHaveDAO(context);
                dao.updateBaseProduct(category.getId(),"");
                dao.close();

            }
        });


        // The initial visibility follows whether the category already has a root product.
        if (category.getRootProduct()!=null) {
            //Get the Root Product
            Product rootProduct = category.getRootProduct();
            detail_base_layout.setVisibility(VISIBLE);
            btCancelBaseProduct.setVisibility(VISIBLE);
            pName.setText(rootProduct.getName());
            pCode.setText(rootProduct.getCode());
            // Adding "" turns the numeric price into text for the label.
            pPrice.setText(rootProduct.getPrice()+"");
            pUnit.setText(rootProduct.getUnit());
        }
        else{
            detail_base_layout.setVisibility(GONE);
            btCancelBaseProduct.setVisibility(GONE);
        }

        //Pick a new base product
        btResetBaseProduct = findViewById(R.id.button_reset_base_product);
        btResetBaseProduct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 40 marks the single-product picker used to choose the base product.
                activityMustHaveItems.startActivityForResult(
                        new Intent(ctx, Activity_identify_product.class),40);

                activityMustHaveItems.setSelectedCategory(Layout_Must_Have_Category.this);
            }
        });
    }


    /**
     * Adds a product chosen in the picker to the screen, the model and the database; no duplicate
     * check is made here, so adding a product twice gives two rows and two database links.
     */
    public void addOneProduct(Product product) {
        /*Modify the Model*/
        Log.d("Layout_Must_HCory","Add One Product Carried Cout****");

        //Update the Layout
        Layout_Must_Have_Product newProductLayout = new Layout_Must_Have_Product(ctx,data,product,this);
        category.addOneProduct(product);
        productListLayout.addView(newProductLayout);

        //Add a Product into one Category in the database
        MustHaveDAO dao = new MustHaveDAO(ctx);
        dao.addNewProductCategory(category,product);
        dao.close();

    }

    /*Set the base Product*/
    public void setBaseProduct(Product product) {
        /*Enable the display*/
        Log.d("***Layout_Mgory","Category setBaseProduct Carried Out");
        // The views are made visible first, because the category may have had no base product
        // until now.
        detail_base_layout.setVisibility(VISIBLE);
        btCancelBaseProduct.setVisibility(VISIBLE);


        category.setRootProduct(product);

        //Update the database
        MustHaveDAO dao = new MustHaveDAO(ctx);
        // The base product is stored by its code, with the category's id as the key.
        dao.updateBaseProduct(category.getId(),product.getCode());
        dao.close();

        pName.setText(product.getName());
        pCode.setText(product.getCode());
        pPrice.setText(product.getPrice()+"");
        pUnit.setText(product.getUnit());

    }

    /*Get category*/
    public Must_Have_Category getCategory(){
        // Product rows call this to act on the same model object this card shows.
        return category;
    }

    /*Get Product List Layout*/
    public LinearLayout getProductListLayout() {
        // Product rows use this layout to remove themselves when deleted.
        return productListLayout;
    }
}
