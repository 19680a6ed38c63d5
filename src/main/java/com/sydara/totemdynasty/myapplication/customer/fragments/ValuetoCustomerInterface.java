/*
 * Lets a caller write a fragment's edited values into a Customer.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

import com.sydara.totemdynasty.model.BasicData.Customer;

public interface ValuetoCustomerInterface {
    void setValuetoCustomer(Customer customer);
}
