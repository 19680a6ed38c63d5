/*
 * Holds the state behind a product list: it loads every product and category through the DAOs,
 * then rebuilds a displayed list by filtering on a category code and a search text. init() must
 * run before any list method, because it creates displayedProductList and both fillter() and the
 * getters rely on it. After changing either filter through its setter, fillter() must be called
 * again for the displayed list to reflect it. resetWhenOnResume() reloads from the database but
 * keeps the current filters. swapPosition() and saveIndex() together reorder products and persist
 * their sequence numbers.
 */
package com.sydara.totemdynasty.myapplication.product;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.util.ArrayList;
import java.util.Collections;

public class ShowProduct_Model {
    private static String TAG = "ShowProduct_Model";
    private ActivityShowProduct activity;
    private Context ctx;
    /**
     * Empty means no category filter; otherwise it is matched exactly against each product's
     * category code.
     */
    private String searchCategoryStr = "";
    private String currentSearchText = "";
    private ArrayList<Product> allProductList;
    private ArrayList<Product> displayedProductList;
    private ArrayList<ItemCategory> categoryList;
    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int indexRecordOnTime = -1;
    private boolean isStartingSequenceEditing = false;
    Data data;

    public boolean isStartingSequenceEditing() {
        return isStartingSequenceEditing;
    }

    public void setStartingSequenceEditing(boolean startingSequenceEditing) {
        isStartingSequenceEditing = startingSequenceEditing;
    }

    /**
     * The activity serves both as the owner and as the Context for the DAOs; the shared Data
     * object is the application instance.
     */
    public ShowProduct_Model(ActivityShowProduct activityShowProduct) {
        this.activity = activityShowProduct;
        ctx = activityShowProduct;
        data = (Data) activity.getApplication();
    }

    /**
     * Clears both filters and the editing flag, loads fresh data, and creates the displayed list
     * before filtering, since fillter() clears it first.
     */
    public void init() {
        isStartingSequenceEditing = false;
        searchCategoryStr = "";
        currentSearchText = "";
        ProductDAO productDAO = new ProductDAO(ctx);
        allProductList = productDAO.getAllProduct();
        productDAO.close();
        ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(ctx);
        categoryList = itemCategoryDAO.getAllCategories();
        itemCategoryDAO.close();
        displayedProductList = new ArrayList<>();
        this.fillter();
    }

    public Product getDisplayProduct(int index) {
        return displayedProductList.get(index);
    }

    /**
     * Returns the live list; fillter() clears and refills this same object, so any holder of it
     * sees the new contents.
     */
    public ArrayList<Product> getDisplayedProductList() {
        return displayedProductList;
    }

    /**
     * Swaps the objects but keeps each sequence number at its position. Example: X (seq 1) at 0
     * and Y (seq 2) at 1 become Y (seq 1) at 0 and X (seq 2) at 1. Saving then persists the new
     * order. The objects are the same ones held in allProductList, so their sequences change there
     * too.
     */
    public void swapPosition(int indexA, int indexB) {
        int seqA = displayedProductList.get(indexA).getSequence();
        int seqB = displayedProductList.get(indexB).getSequence();
        Collections.swap(displayedProductList, indexA, indexB);
        displayedProductList.get(indexA).setSequence(seqA);
        displayedProductList.get(indexB).setSequence(seqB);
    }

    /**
     * Writes sequences only for products currently displayed; products hidden by the filter keep
     * their stored sequence.
     */
    public void saveIndex() {
        ProductDAO productDAO = new ProductDAO(ctx);
        for (Product p :
                displayedProductList) {
            productDAO.updateProductSequenceByCode(p.getCode(), p.getSequence());
        }
        productDAO.close();
    }

    /**
     * Keeps allProductList order and adds a product when its category matches and its code, name,
     * description or barcode contains the search text, ignoring case. Name, description and
     * barcode are compared with both sides trimmed, but the code is not. So " ab" can match a name
     * containing "ab" but not a code.
     */
    public void fillter() {
        displayedProductList.clear();                   //有必要先将列表清空，由于列表有可能已经改变了
        boolean searchTextIsOKProduct;
        boolean searchTextIsOKCategory;
        Log.i(TAG, "Filter: Search Text|+" + searchCategoryStr);
        for (Product p : allProductList) {              //遍历每一个商品，看看这个是不是选择的商品
            searchTextIsOKCategory = false;
            if (searchCategoryStr.isEmpty()) {
                searchTextIsOKCategory = true;
            } else {
                if (searchCategoryStr.equals(p.getCategoryCode()))
                    searchTextIsOKCategory = true;
            }
            Log.i(TAG, "Product Category IS OK? +" + searchTextIsOKCategory + "||||+" + currentSearchText);
            if (searchTextIsOKCategory) {                                     //判断当前Product是不是属于选择的类别
                if (currentSearchText.isEmpty()) {
                    displayedProductList.add(p);
                } else {
                    searchTextIsOKProduct = p.getCode().toLowerCase().contains(currentSearchText.toLowerCase());
                    if (p.getName().toLowerCase().trim().contains(currentSearchText.toLowerCase().trim()))
                        searchTextIsOKProduct = true;
                    if (p.getDescription().toLowerCase().trim().contains(currentSearchText.toLowerCase().trim()))
                        searchTextIsOKProduct = true;
                    if (p.getBarCode().toLowerCase().trim().contains(currentSearchText.toLowerCase().trim()))
                        searchTextIsOKProduct = true;
                    if (searchTextIsOKProduct)
                        displayedProductList.add(p);
                }
            }
        }
        Log.d(TAG, "Filter: End : Number of available Course: " + displayedProductList.size());
    }

    public String getSearchCategoryStr() {
        return searchCategoryStr;
    }

    public void setSearchCategoryStr(String searchCategoryStr) {
        this.searchCategoryStr = searchCategoryStr;
    }

    public String getCurrentSearchText() {
        return currentSearchText;
    }

    public void setCurrentSearchText(String currentSearchText) {
        this.currentSearchText = currentSearchText;
    }

    public int getDisplayProductCount() {
        return displayedProductList.size();
    }

    public ArrayList<ItemCategory> getCategoryList() {
        return categoryList;
    }

    /**
     * Unlike init(), this keeps searchCategoryStr, currentSearchText and the sequence-editing
     * flag, so the same filter is reapplied to the reloaded data.
     */
    public void resetWhenOnResume() {
        Log.i(TAG, "resetWhenOnResume() is executing");
        ProductDAO productDAO = new ProductDAO(ctx);
        allProductList = productDAO.getAllProduct();
        productDAO.close();

        ItemCategoryDAO ItemCategoryDAO = new ItemCategoryDAO(ctx);
        categoryList = ItemCategoryDAO.getAllCategories();
        ItemCategoryDAO.close();
        fillter();
    }

    public int getIndexRecordOnTime() {
        return indexRecordOnTime;
    }

    public void setIndexRecordOnTime(int indexRecordOnTime) {
        this.indexRecordOnTime = indexRecordOnTime;
    }

    public Data getData() {
        return data;
    }
}
