/*
 * An EditText that records the selection bounds each time they change, so callers can read the
 * current selection start and end through getters.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NoteContentEditText extends AppCompatEditText {

    private int selStart;

    private int selEnd;

    public NoteContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }


    public NoteContentEditText(Context context) {
        super(context);
    }

    public NoteContentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The parent runs first, then both bounds are cached for the getters.
        super.onSelectionChanged(selStart, selEnd);
        this.selStart = selStart;
        this.selEnd = selEnd;
    }

    public int getSelEnd() {

        return selEnd;
    }

    public int getSelStart() {

        return selStart;
    }
}
