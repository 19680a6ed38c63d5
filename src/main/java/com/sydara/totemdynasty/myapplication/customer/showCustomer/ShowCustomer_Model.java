/*
 * Loads customer categories and customers through CustomerDAO and keeps a filtered view of them
 * for a list screen, narrowed by a category code and a search text. init and resetWhenOnResume
 * reload both lists from the database and then run fillter, which rebuilds displayedCustomerList
 * from allCustomerList. The displayed list holds the same Customer objects as the full list, so
 * index changes made by swapPosition show in both lists. saveIndex writes each displayed
 * customer's index back through a new DAO. init must run first, because it creates the displayed
 * list that fillter clears.
 */
package com.sydara.totemdynasty.myapplication.customer.showCustomer;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.customer.ActivityShowCustomer;

import java.util.ArrayList;
import java.util.Collections;

public class ShowCustomer_Model {

    private static String TAG = "ShowCustomer_Model";


    /** Customer Category Radio Button **/
    private ArrayList<CustomerCategory> categoryList;

    /** FROM DATABASE **/
    private ArrayList<Customer> allCustomerList;

    /** Available Customer Will be show to user **/
    private ArrayList<Customer> displayedCustomerList;


    /**
     * Empty lets every category pass; any other value must equal the customer's category code
     * exactly.
     */
    private String searchCategoryStr = "";
    /**
     * Empty shows every customer whose category passes; any other value is matched as a
     * case-insensitive substring.
     */
    private String currentSearchText = "";//For search customer

    // For add back Customer List
    private int indexRecordOnTime = -1;


    /**
     * Set only by the caller and reset by init; the model stores it but never acts on it.
     */
    private boolean isStartingSequenceEditing = false;

    private Context ctx;
    private ActivityShowCustomer activity;

    Data data;

    /**
     * The activity is both the Context for each DAO and the source of the Application, cast to
     * Data.
     */
    public ShowCustomer_Model(ActivityShowCustomer act){
        activity = act;
        ctx = act;
        data = (Data) act.getApplication();
    }


    public boolean isStartingSequenceEditing() {
        return isStartingSequenceEditing;
    }

    public void setStartingSequenceEditing(boolean startingSequenceEditing) {
        isStartingSequenceEditing = startingSequenceEditing;
    }

    public void init(){

        // Clears edit mode and both filters, so the first fillter shows every customer.
        isStartingSequenceEditing = false;
        searchCategoryStr = "";
        currentSearchText = "";

        // Get Customers info

        CustomerDAO dao_otb = new CustomerDAO(ctx);

        categoryList = dao_otb.getAllCustomerCategory();
        allCustomerList = dao_otb.getAllCustomers();

        // Created before fillter, which clears and refills it.
        displayedCustomerList = new ArrayList<Customer>();
        fillter();

        // The DAO is closed only after both lists are read; fillter works on the lists in memory.
        dao_otb.close();

    }

    /**
     * index is a position in the filtered list, not the customer's stored index; an out-of-range
     * value throws IndexOutOfBoundsException from ArrayList.
     */
    public Customer getDisplayCustomer(int index){
        return displayedCustomerList.get(index);
    }

    public ArrayList<Customer> getDisplayedCustomerList() {
        return displayedCustomerList;
    }

    /**
     * Swaps two displayed entries but leaves the index values on the positions, so the two
     * customers trade indices. E.g. X at 0 with index 5 and Y at 1 with index 7 become Y at 0 with
     * 5 and X at 1 with 7. Nothing is stored until saveIndex.
     */
    public void swapPosition(int adapterPosition, int adapterPosition1) {
        int indexBefCourse = displayedCustomerList.get(adapterPosition).getIndex();
        int indexAftCourse = displayedCustomerList.get(adapterPosition1).getIndex();

        Collections.swap(displayedCustomerList, adapterPosition, adapterPosition1);

        displayedCustomerList.get(adapterPosition).setIndex(indexBefCourse);
        displayedCustomerList.get(adapterPosition1).setIndex(indexAftCourse);

        Log.i(TAG,"Swap(XXX) " + displayedCustomerList.get(adapterPosition).getCname() +"\t" + displayedCustomerList.get(adapterPosition).getIndex());
        Log.i(TAG,"Swap(XXX) " + displayedCustomerList.get(adapterPosition1).getCname() +"\t" + displayedCustomerList.get(adapterPosition1).getIndex());


        // Finds the same customers in allCustomerList by code and logs them; they are the same
        // objects, so they already show the new indices.
        for (Customer customer :allCustomerList){
            if(customer.getCode().equals(displayedCustomerList.get(adapterPosition).getCode())){
                Log.i(TAG,"Swap(ALL) "  + customer.getCname() + "-\t" + customer.getIndex());
            }
        }

        for (Customer customer :allCustomerList){
            if(customer.getCode().equals(displayedCustomerList.get(adapterPosition1).getCode())){
                Log.i(TAG,"Swap(ALL) "  + customer.getCname() + "-\t" + customer.getIndex());
            }
        }

    }

    /**
     * Writes the index of every displayed customer, including unchanged ones; customers hidden by
     * the filter are not written.
     */
    public void saveIndex() {
        CustomerDAO dao_otb = new CustomerDAO(ctx);
        for(Customer customer : displayedCustomerList){
            dao_otb.updateCustomerIndex(customer.getCode(),customer.getIndex());
            Log.i(TAG,"update customer\""+ customer.getCode()+"\" to index : " + customer.getIndex()+ " ");
        }
        dao_otb.close();
    }

    /**
     * Rebuilds the list from scratch on each call and keeps the order of allCustomerList. E.g.
     * with no category and text "ab", a customer with code "XAB1" is shown whatever its category.
     */
    public void fillter() {



        displayedCustomerList.clear();

        Log.i(TAG,"Filter: Search Text|+"+searchCategoryStr);

        for(Customer customer : allCustomerList){



            boolean isCategoryOK = true;
            if(!searchCategoryStr.isEmpty()){
                isCategoryOK = false;
                if(searchCategoryStr.equals(customer.getCategoryCode())){
                    isCategoryOK = true;
                }
            }

            Log.i(TAG,"Customer Category IS OK? +"+ isCategoryOK +"||||+"+currentSearchText);
            if(isCategoryOK){// If the category matched only check if search text match
                boolean shown = false;

                // Text made only of spaces is not empty, but after trim it becomes "" and matches
                // every name, so every customer passes.
                if(!currentSearchText.isEmpty()){
                    // The code is lowercased but not trimmed, unlike the name and remark checks.
                    if(customer.getCode().toLowerCase().contains(currentSearchText.toLowerCase())){
                        shown = true;
                    }
                    if(customer.getCname().toLowerCase().trim().contains(currentSearchText.toLowerCase().trim())){
                        shown = true;
                    }

                    if(customer.getcRemark().toLowerCase().trim().contains(currentSearchText.toLowerCase().trim())){
                        shown = true;
                    }
                    if(customer.getCname().toLowerCase().trim().contains(currentSearchText.toLowerCase().trim())){
                        shown = true;
                    }
                }else{
                    shown = true;
                }

                if(shown){
                    displayedCustomerList.add(customer);
                }



            }


        }

        Log.d(TAG,"Filter: End : Number of available Course: " + displayedCustomerList.size());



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

    public int getDisplayCustomerCount(){
        return displayedCustomerList.size();
    }

    public ArrayList<CustomerCategory> getCategoryList() {
        return categoryList;
    }


    /**
     * Reloads categories and customers but keeps the current category and search text, so the list
     * reopens with the same filter. It needs init to have created displayedCustomerList.
     */
    public void resetWhenOnResume(){
        Log.i(TAG,"resetWhenOnResume() is executing");
        CustomerDAO dao_otb = new CustomerDAO(ctx);
        categoryList = dao_otb.getAllCustomerCategory();
        allCustomerList = dao_otb.getAllCustomers();
        dao_otb.close();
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
