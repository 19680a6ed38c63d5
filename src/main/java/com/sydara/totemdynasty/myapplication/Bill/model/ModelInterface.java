/*
 * Declares the two setup steps, initialize and assignValue, that BasicModel and DocEditModel
 * implement.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

public interface ModelInterface {
    void initialize();
    void assignValue();
}
