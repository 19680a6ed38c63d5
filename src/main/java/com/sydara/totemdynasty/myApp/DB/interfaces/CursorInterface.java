package com.sydara.totemdynasty.myApp.DB.interfaces;

import android.database.Cursor;

/**
 * Basic interface to enable any other class convert from cursor to other Class
 *
 * @param <Entry> Convert class
 */
public interface CursorInterface<Entry> {
    public Entry cursorTo(Cursor cursor);

}
