/*
 * Rebuilds the must-have categories from Data on creation, with one card per category, and keeps
 * three things in step when a category is added: the stored row, Data's list and the card layout.
 * Each card gets this activity, so it can record itself as the card picking products. When a
 * picker returns, onActivityResult sends the picked products to that recorded card. It looks each
 * code up through a short-lived MustHaveDAO.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydara.totemdynasty.CustomerViews.Layout_Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.MustHaveDAO;

import java.util.ArrayList;

/**
 * Edits the must-have categories (started from Setting): one Layout_Must_Have_Category card per
 * category held in Data, which the invoice screens check. A card's "add products" opens the
 * multi-product picker (request 2, result 7 with CODELIST) and its base-product button opens the
 * single product picker (request 40, result 6 with PCode); the card that started the picker is
 * recorded through setSelectedCategory and receives the picked products.
 */
public class ActivityMustHaveItems extends AppCompatActivity {

    private static final String TAG = "ActivityMustHaveItems";

    Context ctx;
    Data data;
    LinearLayout categoryListLayout;
    /**
     * The card that last opened a picker. It is null until a card sets it, and any result that
     * arrives while it is null is dropped. It stays set after a result, so it changes only when
     * another card calls setSelectedCategory.
     */
    Layout_Must_Have_Category selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_must_have_items);
        setTitle("Must Have Items");
        ctx = this;
        data = (Data) getApplication();
        categoryListLayout = (LinearLayout) findViewById(R.id.layout_must_have_category_list);

        // Data's category list is loaded before the loop, because the cards are built from that
        // list as it stands after the load.
        data.loadMustHaveCategory();
        for (Must_Have_Category category : data.getMustHaveCategoryList()) {
            categoryListLayout.addView(new Layout_Must_Have_Category(ctx, data, category, this));
        }
    }

    public LinearLayout getCategoryListLayout() {
        return categoryListLayout;
    }

    public void setSelectedCategory(Layout_Must_Have_Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    /**
     * Asks a name and adds a new category, Flexible (status 0), with no products.
     */
    public void addNewCategory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("New Category");
        builder.setMessage("Please entry the category name: ");
        final EditText input = new EditText(ctx);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                // A blank name, including one of only spaces since it is trimmed, closes the
                // dialog and stores nothing.
                if (name.isEmpty()) return;
                MustHaveDAO dao = new MustHaveDAO(ActivityMustHaveItems.this);
                // The DAO returns the stored category, and that object is what goes into Data's
                // list and the new card. The card therefore edits the same instance the list
                // holds.
                Must_Have_Category category = dao.addNewCategory(name, 0);
                dao.close();
                data.getMustHaveCategoryList().add(category);
                categoryListLayout.addView(new Layout_Must_Have_Category(ctx, data, category, ActivityMustHaveItems.this));
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_must_have_items, menu);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.add_must_have_category) {
            addNewCategory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are ignored when no card is recorded or no intent came back, as can happen when
        // a picker is closed without choosing.
        if (selectedCategory == null || intent == null) return;

        // Products picked for the card: each one not yet in the category is added.
        if (requestCode == 2 && resultCode == 7) {
            ArrayList<String> codeList = intent.getStringArrayListExtra("CODELIST");
            if (codeList == null) return;
            MustHaveDAO dao = new MustHaveDAO(this);
            for (String code : codeList) {
                // Codes are compared against the card's current products one by one. For example,
                // if the category holds A and B and the picker returns [B, C], only C is added.
                boolean existed = false;
                for (Product p : selectedCategory.getCategory().getMustHaveProduct()) {
                    if (p.getCode().equals(code)) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    // One DAO serves the whole loop and is closed once after it, so a code that
                    // finds no product is still passed to the card as looked up.
                    selectedCategory.addOneProduct(dao.getProductByCode(code));
                }
            }
            dao.close();
            Log.d(TAG, "Products in category: " + selectedCategory.getCategory().getMustHaveProduct().size());
        }

        // The base product picked for the card.
        if (requestCode == 40 && resultCode == 6) {
            String code = intent.getStringExtra("PCode");
            // Without a PCode extra the card's base product is left unchanged.
            if (code == null) return;
            MustHaveDAO dao = new MustHaveDAO(this);
            Product product = dao.getProductByCode(code);
            dao.close();
            // The DAO is already closed here, so the card receives only the Product that was read
            // from it.
            selectedCategory.setBaseProduct(product);
        }
    }
}
