/*
 * Wraps an EditText and a clear button, inflated from a layout into this LinearLayout, and
 * forwards text, hint, alignment and key-listener settings to the inner field. Every constructor
 * runs initViews, which hides the clear button and wires it to empty the field. initViews also
 * adds a watcher that shows the button only while the field has text and the editable flag is set.
 * setEditable switches between an editable look with a bordered background and a read-only look
 * with a bottom line and no clear button. setNoError and setFormatTrue recolor the text or the
 * background to flag input.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydara.R;

public class CleanableEditText extends LinearLayout {

    EditText edit_text;
    Button btn_clear;
    LayoutInflater inflater = null;
    /**
     * Read by the text watcher, so a read-only field never brings the clear button back when its
     * text changes.
     */
    boolean editable = true;
    LinearLayout bottomLine;
    /**
     * Read in initViews during construction, before any setter can run, so the bordered background
     * is always applied first; set true later, it only stops setEditable(true) from restoring the
     * border.
     */
    boolean emptyBackground = false;

    public CleanableEditText(Context context) {
        super(context);
        initViews();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setEmptyBackground(boolean setEmpty) {
        this.emptyBackground = setEmpty;
    }

    /**
     * Adds to the inner field next to the internal watcher from showHideClearButton; both are
     * called on each change.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        edit_text.addTextChangedListener(watcher);
    }

    void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.clearable_edit_text, this, true);
        edit_text = (EditText) findViewById(R.id.clearable_edit);
        btn_clear = (Button) findViewById(R.id.clearable_button_clear);
        btn_clear.setVisibility(View.INVISIBLE);
        bottomLine = (LinearLayout) findViewById(R.id.clearable_bottom_line);
        bottomLine.setVisibility(View.INVISIBLE);
        if (!emptyBackground) {
            setBackgroundResource(R.drawable.cornerborder_lightgree);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        edit_text.setTextColor(getResources().getColor(R.color.dark_dark_green));
        clearText();
        showHideClearButton();
    }

    /**
     * Only registers the click listener; the field gains focus and is emptied when the button is
     * pressed.
     */
    void clearText() {
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_text.requestFocusFromTouch();
                edit_text.requestFocus();
                edit_text.setText("");
            }
        });
    }

    void showHideClearButton() {
        edit_text.addTextChangedListener(new TextWatcher() {
            // Example: typing "a" gives length 1 and shows the button, and deleting it gives 0 and
            // hides it. INVISIBLE keeps the button's space, so the field does not shift.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && editable)
                    btn_clear.setVisibility(View.VISIBLE);
                else
                    btn_clear.setVisibility(View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    public Editable getText() {
        return edit_text.getText();
    }

    /**
     * true restores the normal green text, false turns it red.
     */
    public void setNoError(boolean boo) {
        if (boo)
            edit_text.setTextColor(getResources().getColor(R.color.dark_dark_green));
        else
            edit_text.setTextColor(Color.RED);
    }

    public void setEdit_text(String text_value) {
        edit_text.setText(text_value);
    }

    /**
     * Disabling removes the button with GONE. Enabling shows it again only if the field holds text
     * to clear.
     */
    public void setEditable(boolean boo) {
        editable = boo;
        edit_text.setEnabled(boo);
        if (!boo) {
            edit_text.setTextColor(getResources().getColor(R.color.black));
            setBackgroundColor(Color.TRANSPARENT);
            btn_clear.setVisibility(View.GONE);
            btn_clear.setEnabled(false);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            edit_text.setTextColor(getResources().getColor(R.color.dark_dark_green));
            if (!emptyBackground)
                setBackgroundResource(R.drawable.cornerborder_lightgree);
            // The border is restored only when emptyBackground is false; otherwise the transparent
            // background set while disabled remains.
            if (edit_text.getText().toString().length() != 0)
                btn_clear.setVisibility(View.VISIBLE);
            btn_clear.setEnabled(true);
            bottomLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setAligenCenterLeft() {
        edit_text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void setAligenCenterCenter() {
        edit_text.setGravity(Gravity.CENTER);
    }

    public void setTextSize(float ts) {
        edit_text.setTextSize(ts);
    }

    public void setMultiLine(boolean boo) {
        edit_text.setEnabled(boo);
    }

    public void setCapitalize(boolean boo) {
        edit_text.setAllCaps(boo);
    }

    public void setHint(String hint) {
        edit_text.setHint(hint);
    }

    public void setMinumLine(int lines) {
        edit_text.setMinLines(lines);
    }

    public void setText(String text) {
        edit_text.setText(text);
    }

    public EditText getEdit_text() {
        return edit_text;
    }

    /**
     * false gives the pink bordered background, true the green one, replacing whatever background
     * was set before.
     */
    public void setFormatTrue(boolean format) {
        if (!format) {
            setBackgroundResource(R.drawable.cornerborder_lightpink);
        } else {
            setBackgroundResource(R.drawable.cornerborder_lightgree);
        }
    }

    /**
     * DigitsKeyListener(sign, decimal): digits and a decimal point, with no sign.
     */
    public void setOnlyDicemal() {
        edit_text.setKeyListener(new DigitsKeyListener(false, true));
    }

    /**
     * Digits only, with no sign and no decimal point.
     */
    public void setOnlyNumbers() {
        edit_text.setKeyListener(new DigitsKeyListener(false, false));
    }

    /**
     * Digits with a leading sign, but no decimal point.
     */
    public void setOnlySignInteger() {
        edit_text.setKeyListener(new DigitsKeyListener(true, false));
    }

    /**
     * Digits with a leading sign and a decimal point.
     */
    public void setOnlySignDicemal() {
        edit_text.setKeyListener(new DigitsKeyListener(true, true));
    }

    /**
     * Calling this after one of the setOnly methods can replace their key listener, since TextView
     * derives a key listener from the input type.
     */
    public void setInputType(int inputtype) {
        edit_text.setInputType(inputtype);
    }


}
