/*
 * Base printer holding one integer type; the field's initial 1 is always replaced by the
 * constructor argument.
 */
package com.sydara.totemdynasty.model.Printer;

public class Printer {
    int printerType=1;

    public Printer(int printerType) {
        this.printerType = printerType;
    }

    public int getPrinterType() {
        return printerType;
    }
}
