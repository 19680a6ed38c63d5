/*
 * Keeps an in-memory cache of every customer and product, loaded through DAOs when the single
 * shared instance is first created. The display lists are filtered views: customers in hidden
 * categories are left out, while all products are shown. Double-checked locking on the volatile
 * instance means the first getInstance call builds the cache, and later calls ignore their
 * argument and return the same object. The refresh methods replace one entry by code in both the
 * full and display lists, and the getters return the live lists, so every caller sees each change.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;

import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategoryHideModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.util.ArrayList;

public class MasterEntry {

    private CustomerCategoryHideModel hideModel;
    private boolean initialized = false;
    private ArrayList<Customer> customerList;
    private ArrayList<Customer> displayCustomerList;
    private ArrayList<Product> productList ;
    private ArrayList<Product> displayProductList;

    public MasterEntry(BaseDao baseDao) {
        init(baseDao);
    }
    private static volatile MasterEntry instance;

    // Public static method to get the singleton instance.
    public static MasterEntry getInstance(Context context) {
        // Opens a BaseDao only for the initial load and closes it right away, since init reads
        // everything eagerly.
        if (instance == null) {
            synchronized (MasterEntry.class) {
                if (instance == null) {
                    BaseDao baseDao = new BaseDao(context);
                    instance = new MasterEntry(baseDao);
                    baseDao.close();
                }
            }
        }
        return instance;
    }

    // Public static method to get the singleton instance.
    public static MasterEntry getInstance(BaseDao BaseDao) {
        // Uses the caller's BaseDao without closing it, and ignores it once an instance exists.
        if (instance == null) {
            synchronized (MasterEntry.class) {
                if (instance == null) {
                    instance = new MasterEntry(BaseDao);
                }
            }
        }
        return instance;
    }



    /**
     * hideModel must be built first, because refreshAllCustomers filters on it.
     */
    public void init(BaseDao BaseDao){
        hideModel = new CustomerCategoryHideModel(BaseDao);
        refreshAllCustomers(BaseDao);
        refreshAllProduct(BaseDao);
    }

    /**
     * Fetches the product stored under newProductCode and puts it in place of the first entry with
     * the old productCode in each list, which allows a code change. If the old code is not in a
     * list, nothing is added to it.
     */
    public void refreshProduct(Context context, String productCode,String newProductCode){
        ProductDAO productDAO = new ProductDAO(context);
        Product product = productDAO.getProductByCode(newProductCode);
        productDAO.close();
        for(int i =0;i<productList.size();i++){
            if(productList.get(i).getCode().equals(productCode)){
                productList.set(i,product);
                break;
            }
        }
        for(int j =0;j< displayProductList.size();j++){
            if(displayProductList.get(j).getCode().equals(productCode)){
                displayProductList.set(j,product);
                break;
            }
        }

    }

    public void refreshCustomer(BaseDao basedao, String customerCode){
        refreshCustomer(basedao,customerCode,customerCode);
    }

    public void refreshCustomer(CustomerDAO customerDAO, String customerCode){
        refreshCustomer(customerDAO,customerCode,customerCode);
    }

    /**
     * Wraps basedao in a CustomerDAO that is not closed here. A customer in a hidden category is
     * absent from the display list, so only the full list changes for it; a displayed customer
     * whose new data falls into a hidden category stays displayed until refreshAllCustomers runs.
     */
    public void refreshCustomer(BaseDao basedao, String customerCode, String newCustomeCode){
        CustomerDAO customerDAO = new CustomerDAO(basedao);
        Customer customer = customerDAO.getCustomerWithCode(newCustomeCode);
        for(int i =0;i<customerList.size();i++){
            if(customerList.get(i).getCode().equals(customerCode)){
                customerList.set(i,customer);
                break;
            }
        }
        for(int j =0;j< displayCustomerList.size();j++){
            if(displayCustomerList.get(j).getCode().equals(customerCode)){
                displayCustomerList.set(j,customer);
                break;
            }
        }

    }


    /**
     * Does the same replacement as the BaseDao overload, using the caller's DAO.
     */
    public void refreshCustomer(CustomerDAO customerDAO, String customerCode, String newCustomeCode){
        Customer customer = customerDAO.getCustomerWithCode(newCustomeCode);
        for(int i =0;i<customerList.size();i++){
            if(customerList.get(i).getCode().equals(customerCode)){
                customerList.set(i,customer);
                break;
            }
        }
        for(int j =0;j< displayCustomerList.size();j++){
            if(displayCustomerList.get(j).getCode().equals(customerCode)){
                displayCustomerList.set(j,customer);
                break;
            }
        }

    }

    public ArrayList<Customer> getCustomerList() {
        return customerList;
    }

    public ArrayList<Customer> getDisplayCustomerList() {
        return displayCustomerList;
    }

    public ArrayList<Product> getProductList() {
        return productList;
    }

    public ArrayList<Product> getDisplayProductList() {
        return displayProductList;
    }

    /**
     * Replaces both list objects, so lists fetched earlier through the getters keep the old data.
     */
    public void refreshAllCustomers(BaseDao baseDao){
        CustomerDAO customerDAO = new CustomerDAO(baseDao);
        customerList = customerDAO.getAllCustomers();
        displayCustomerList = new ArrayList<>();
        for (int j = 0; j <customerList.size(); j++) {
            if(!hideModel.isCategoryHided(customerList.get(j).getCategoryCode())) {
                displayCustomerList.add(customerList.get(j));
            }
        }
    }
    /**
     * The display list is a separate list holding the same product objects, which is why
     * refreshProduct must replace the entry in both.
     */
    public void refreshAllProduct(BaseDao baseDao){
        ProductDAO productDAO = new ProductDAO(baseDao);
        productList = productDAO.getAllProduct();
        displayProductList = new ArrayList<>();
        displayProductList.addAll(productList);
    }


}
