/*
 * Keeps an in-memory list of category codes that CustomerDAO stores as not to be shown, loaded
 * once in the constructor. isCategoryHided answers from that list alone. setShow and setHide
 * change the list and write the same change through a new CustomerDAO built from the stored
 * Context. Each constructor and each change logs the current list.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.util.ArrayList;

public class CustomerCategoryHideModel {
    private ArrayList<String> customerCategryHiddedList = new ArrayList<String>();
    public static String TAG ="CustomerCategoryHideModel";
    Context ctx;
    public CustomerCategoryHideModel(Context context){
        ctx = context;
        CustomerDAO customerDAO = new CustomerDAO(ctx);
        customerCategryHiddedList.clear();
        customerCategryHiddedList.addAll(customerDAO.getAllCustomerCategoryDontShow());
        customerDAO.close();
        print();
    }

    /**
     * Builds its CustomerDAO on the given BaseDao and does not close it. The Context taken from
     * that BaseDao is kept for later setShow and setHide calls.
     */
    public CustomerCategoryHideModel(BaseDao baseDao){
        ctx = baseDao.getmContext();
        CustomerDAO customerDAO = new CustomerDAO(baseDao);
        customerCategryHiddedList.clear();
        customerCategryHiddedList.addAll(customerDAO.getAllCustomerCategoryDontShow());
        print();
    }

    public boolean isCategoryHided(String categoryCode){
        for(String string: customerCategryHiddedList){
            if(string.equals(categoryCode)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the code was in the list; the DAO delete runs even when it was not.
     */
    public boolean setShow(String categoryCode){
        boolean result= false;
        for(int i = 0;i < customerCategryHiddedList.size();i++){
            if(customerCategryHiddedList.get(i).equals(categoryCode)){
                customerCategryHiddedList.remove(i);
                result = true;
            }
        }

        CustomerDAO customerDAO = new CustomerDAO(ctx);
        customerDAO.deleteCustomerCategoryDontShow(categoryCode);
        customerDAO.close();

        print();
        return result;
    }

    /**
     * Returns false and adds nothing when the code is already listed, so this call adds no
     * duplicate to the list; the DAO insert runs either way.
     */
    public boolean setHide(String categoryCode){
        boolean result= true;

        for(int i = 0;i < customerCategryHiddedList.size();i++){
            if(customerCategryHiddedList.get(i).equals(categoryCode)){
                result= false;
            }
        }
        if(result) {
            customerCategryHiddedList.add(categoryCode);
        }

        CustomerDAO customerDAO = new CustomerDAO(ctx);
        customerDAO.insertCustomerCategoryDontShow(categoryCode);
        customerDAO.close();

        print();
        return result;
    }

    public void print(){
        for(int i =0;i < customerCategryHiddedList.size();i++){
            Log.i(TAG,i + " " + customerCategryHiddedList.get(i) + " is hide");
        }
    }
}
