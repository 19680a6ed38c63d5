/*
 * Decides whether a customer can be used under the logged-in company: a customer with no company
 * code always matches, and any other customer matches only on an equal code.
 */
package com.sydara.totemdynasty.Util;

import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.MyCompany;

public class DocumentValidationUtil {

    public static boolean checkCustomerMatch(Customer customer, MyCompany company){

        //customer not tied to any company
        if(customer.getCompanyCode().isEmpty()){
            return true;
        }else{
            //Login Company code.
            if(company.getCode().equals(customer.getCompanyCode())){
                return true;
            }else{
                return false;
            }
        }


    }


}
