package com.sydara.totemdynasty.model.Printer;

import android.graphics.Bitmap;

public class PrintEntry {
    //This class defines a tuple of
    // the model of printer,
    // the actual message (or a bitmap), <- NOTE: This must have the custom formatting for its specific printer

    private Printer print=null;
    private String message=null;

    private Bitmap bitmap;

    /**
     * Bitmap form: message stays null.
     */
    public PrintEntry(Printer print, Bitmap bitmap) {
        this.print = print;
        this.bitmap = bitmap;
    }


    /**
     * Text form: bitmap stays null, so each constructor sets exactly one payload.
     */
    public PrintEntry(Printer print, String message) {
        this.print = print;
        this.message = message;
    }

    public Printer getPrint() {
        return print;
    }

    public void setPrint(Printer print) {
        this.print = print;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This does not clear the bitmap, so a bitmap entry can end up holding both.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
