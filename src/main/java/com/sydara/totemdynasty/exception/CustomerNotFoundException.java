/*
 * Checked exception that carries the customer code that was not found, and toReportStrign formats
 * it as a report line that starts with a newline.
 */
package com.sydara.totemdynasty.exception;

public class CustomerNotFoundException extends Exception {
    String customerCode = "";

    public CustomerNotFoundException(String customerCode) {
        super();
        this.customerCode = customerCode;
    }

    public String toReportStrign() {
        return "\n Customer Not Found with code : " + customerCode;
    }
}
