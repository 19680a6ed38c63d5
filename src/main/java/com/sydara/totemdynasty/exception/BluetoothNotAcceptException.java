/*
 * Checked exception with no message or cause; BillTitle catches it during data initialisation.
 */
package com.sydara.totemdynasty.exception;

public class BluetoothNotAcceptException extends Exception {

    public BluetoothNotAcceptException() {
        super();
    }

}
