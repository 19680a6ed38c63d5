package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

/**
 * interface to replace an entry into the local database
 */

public interface ReplaceInterface {
    /**
     * replace class entry
     */
    public void replaceEntry(Context context);
}
