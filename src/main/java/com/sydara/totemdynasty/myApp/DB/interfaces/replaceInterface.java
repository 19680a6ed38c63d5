/*
 * Declares one no-argument callback, replaceEntry, for implementing classes.
 */
package com.sydara.totemdynasty.myApp.DB.interfaces;

public interface replaceInterface {
    void replaceEntry();
}
