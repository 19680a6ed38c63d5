/*
 * Holds the product and category lists for the bill screen's product picker and narrows them by
 * search text and a chosen category. initialize must run before assignInitValue, because
 * assignInitValue opens its DAOs with the context that initialize stores. assignInitValue loads
 * the full lists once and copies them into display lists. Each later filter call rebuilds the
 * display lists from the full lists, using the current search strings and selected category.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

import java.util.ArrayList;

public class ProductSelectionModel {
    ActivityAddNewBillVersion_All activity;
    Context ctx;

    /**
     * Full lists filled by assignInitValue and only read afterwards. They stay null until that
     * call.
     */
    ArrayList<Product> oriProductList;
    ArrayList<ItemCategory> oriProductCategoryList;

    /**
     * filter empties and refills these same list objects, but assignInitValue replaces them. A
     * reference taken from a getter before a reload therefore no longer follows later filtering.
     */
    ArrayList<Product> displayProductList = new ArrayList<>();
    ArrayList<ItemCategory> displayCategoryList = new ArrayList<>();
    boolean barcode_mode = false;

    ItemCategory selectedCategory = null;
    String productSearchString = "";
    String categorySearchString = "";
    String qtyString = "1.0";
    boolean startEditingQty = false;

    public ProductSelectionModel(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;

    }


    public void initialize() {
        ctx = activity;

    }

    public void assignInitValue() {
        ItemCategoryDAO categoryDAO = new ItemCategoryDAO(ctx);
        oriProductCategoryList = categoryDAO.getAllCategories();
        categoryDAO.close();

        ProductDAO productDAO = new ProductDAO(ctx);
        oriProductList = productDAO.getAllProduct();
        productDAO.close();

        BehaviourDAO behaviourDAO = new BehaviourDAO(ctx);
        barcode_mode = behaviourDAO.getBarcode();
        behaviourDAO.close();

        // ArrayList.clone is shallow: the display lists are new containers holding the same
        // Product and ItemCategory objects as the full lists.
        displayProductList = (ArrayList<Product>) oriProductList.clone();
        displayCategoryList = (ArrayList<ItemCategory>) oriProductCategoryList.clone();

        selectedCategory = null;

    }

    public ArrayList<Product> getDisplayProductList() {
        return displayProductList;
    }

    public ArrayList<ItemCategory> getDisplayCategoryList() {
        return displayCategoryList;
    }

    public void setSelectedCategory(ItemCategory selectedCategory) {
        this.selectedCategory = selectedCategory;
    }


    public void filter() {
        displayCategoryList.clear();
        // Categories match, ignoring case, on code or name. An empty search string matches every
        // category, because every string contains "". The selected category is kept even when it
        // fails the search; it is compared by reference.
        for (ItemCategory category : oriProductCategoryList) {
            if (category.getCode().toLowerCase().trim().contains(categorySearchString.toLowerCase().trim())
                    || category.getName().toLowerCase().trim().contains(categorySearchString.toLowerCase().trim()) || category == selectedCategory) {
                displayCategoryList.add(category);
                Log.e("ProductSelectionModel","ProductEddied"+category.getName());

            }
        }

        displayProductList.clear();
        for (Product product : oriProductList) {
            // A product matches when its lowercased name or code contains the lowercased, trimmed
            // search text. For example, " AB " becomes "ab" and matches code "xAB1". With a
            // category selected, a match is added only if its category code equals that category's
            // code.
            if (product.getName().toLowerCase().contains(productSearchString.toLowerCase().trim()) || product.getCode().toLowerCase().contains(productSearchString.toLowerCase().trim())) {
                if (selectedCategory != null) {
                    if (product.getCategoryCode().equals(selectedCategory.getCode())) {
                        displayProductList.add(product);
                    }
                } else {
                    displayProductList.add(product);
                }

            }
        }

    }

    public String getProductSearchString() {
        return productSearchString;
    }

    public void setProductSearchString(String productSearchString) {
        this.productSearchString = productSearchString;
    }


    public String getCategorySearchString() {
        return categorySearchString;
    }

    public void setCategorySearchString(String categorySearchString) {
        this.categorySearchString = categorySearchString;
    }

    public String getQtyString() {
        return qtyString;
    }

    public void setQtyString(String qtyString) {
        this.qtyString = qtyString;
    }

    public boolean isStartEditingQty() {
        return startEditingQty;
    }

    public void setStartEditingQty(boolean startEditingQty) {
        this.startEditingQty = startEditingQty;
    }

    /**
     * Returns whether qtyString parses as a double. Any exception, including one from a null
     * string, gives false: "2.5" gives true and "abc" gives false.
     */
    public boolean isQtyFormat(){
        boolean flag=false;
        try {
            Double.parseDouble(qtyString);
            flag=true;
        }catch (Exception ex){

        }

        return flag;
    }


    /**
     * Scans the full list for an exact, case-sensitive code match and returns the first match's
     * id, or -1 when nothing matches.
     */
    public long getProductIDbyCode(String code){
        for(Product product:oriProductList){
            if(product.getCode().equals(code)){
                return  product.getId();
            }
        }
        return  -1;
    }

    public boolean isBarcode_mode() {
        return barcode_mode;
    }

    public void setBarcode_mode(boolean barcode_mode) {
        this.barcode_mode = barcode_mode;
    }

    public ArrayList<Product> getOriProductList() {
        return oriProductList;
    }
}
