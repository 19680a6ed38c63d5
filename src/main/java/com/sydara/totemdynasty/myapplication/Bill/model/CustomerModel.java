/*
 * Holds the bill's customer, its branch and a cached list of every customer. initialize stores the
 * context and the Data. assignValue loads the customer whose code GlobalSetting gives as the
 * default, reads the full list through CustomerDAO and selects that customer's default branch.
 * getCustomerByCode searches only the cached list, so assignValue must run before it.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import android.content.Context;

import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

import java.util.ArrayList;

public class CustomerModel {
    Context ctx;
    String TAG = "AddBillModel";
    ActivityAddNewBillVersion_All activity;
    boolean hided = false;
    //Client Info
    Customer customer;
    Branch branch;
    ArrayList<Customer> customerList;
    Data d;
    public CustomerModel(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }
    public void initialize(){

        ctx = activity;
         d = (Data)activity.getApplication();
    }

    public void assignValue(){
        String deCode = GlobalSetting.getDefaultCustomerCode();
        CustomerDAO custDao = new CustomerDAO(ctx);
        Customer c = custDao.getCustomerWithCode(deCode);
        customerList = custDao.getAllCustomers();
        custDao.close();
        setCustomer(c);;
        setBranch(c.getDefaultBranch());
        hided = false;
        
    }
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        
        this.customer = customer;
        // Choosing a customer also resets the branch to its default, so any other branch must be
        // set after the customer.
        branch = customer.getDefaultBranch();
    }
    public Branch getBranch() {
        return branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    /**
     * Returns false when no customer is set; otherwise GlobalSetting decides by the customer's
     * code.
     */
    public boolean isDefaultCustomer(){
        if(customer==null) return false;
        if(GlobalSetting.isDefaultCustomer(customer.getCode())) return true;
        else return false;
    }

    /**
     * Linear scan where the first match wins and null means no match. It needs customerList filled
     * by assignValue.
     */
    public Customer getCustomerByCode(String code) {
        int size = customerList.size();
        for(int i=0;i<size;++i){
            if(customerList.get(i).getCode().equals(code)) return customerList.get(i);
        }
        return null;
    }
}
