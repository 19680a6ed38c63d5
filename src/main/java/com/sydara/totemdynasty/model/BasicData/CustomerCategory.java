/*
 * Holds one customer category: its id, its code from SyncCodeModel, its name, a customer count and
 * a hidden flag. replaceEntry writes the category through CustomerDAO, asks the DAO to update the
 * item number for this category's code, and closes the DAO after both calls.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

public class CustomerCategory extends SyncCodeModel {
    String name;
    int numberOfCustomers;
    long id;
    /**
     * False by default; only setIshided changes it.
     */
    private boolean ishided = false;

    public CustomerCategory(  long id,String code,String name, int customerCount){
        this.id = id;
        super.setCode(code);
        this.name = name;
        this.numberOfCustomers = customerCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfCustomers(int numberOfCustomers) {
        this.numberOfCustomers = numberOfCustomers;
    }

    public int getNumberOfCustomers() {
        return numberOfCustomers;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    @Override
    public void replaceEntry(Context ctx) {
        CustomerDAO cDAO = new CustomerDAO(ctx);
        cDAO.replaceEntry_Category(this);
        cDAO.updateCategoryItemNumber(this.getCode());
        cDAO.close();
    }

    public boolean isIshided() {
        return ishided;
    }

    public void setIshided(boolean ishided) {
        this.ishided = ishided;
    }
}
