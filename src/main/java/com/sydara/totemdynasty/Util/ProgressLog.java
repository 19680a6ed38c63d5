/*
 * Holds one lock flag that callers set and read; it starts false.
 */
package com.sydara.totemdynasty.Util;

public class ProgressLog {
    private boolean isLock;


    public void setLock(boolean isLock) {
        this.isLock = isLock;

    }

    public boolean isLock() {
        return isLock;
    }
}
