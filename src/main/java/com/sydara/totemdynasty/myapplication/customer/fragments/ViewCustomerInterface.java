/*
 * Lets a caller have a fragment fill its views from a Customer.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

import com.sydara.totemdynasty.model.BasicData.Customer;

public interface ViewCustomerInterface {
    void displayCustomer(Customer customer);
}
