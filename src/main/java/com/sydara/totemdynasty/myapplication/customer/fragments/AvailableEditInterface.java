/*
 * Lets a caller ask a fragment whether its current input passes validation.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

public interface AvailableEditInterface {
    boolean isAvailableEdit();
}
