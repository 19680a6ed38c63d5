/*
 * Provides an on-screen numeric keypad in a dialog that edits a copy of a TextView's text. The
 * caller first calls build() with the source view, title, sign and decimal constraints and the OK
 * listener, then shows the fragment. onCreateView inflates the layout, copies the source text
 * through setValue(), attaches one shared touch listener to the keypad buttons and stops the
 * system soft keyboard from showing. Each key release edits the EditText at its selection and
 * calls vaildate_And_UI(), which shows or hides the OK button and the error message; getEditText()
 * exposes the edited field.
 */
package com.sydara.totemdynasty.CustomerViews.Basic;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydara.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CustomeKeyboardDialog extends DialogFragment{
    String TAG = "CustomeKeyboardDialog";
    EditText number;
    /**
     * What each keypad button does is set by its position in buttonList, not by its field name.
     */
    Button bt0,bt1,bt2,bt3,bt4,bt5,bt6,bt7,bt8,bt9,bt_dot,bt_sign,bt_del,bt_ok,bt_cancel;
    Button btclr;
    TextView errorMessage;

    TextView source;
    String title;
    TextView titleTv;
    View.OnClickListener okListener;
    /**
     * Both flags default to true and are read by isValidate() and by onCreateView when it hides
     * the sign and dot keys.
     */
    boolean isSignedEnabled = true;
    boolean isDecimalEnabled = true;

    /**
     * The listener is attached to the OK button only inside onCreateView, so calling this after
     * the view exists leaves the button unchanged.
     */
    public void setOkListener(View.OnClickListener listener){
        okListener = listener;
    }
    /**
     * Must run before the dialog is shown, because onCreateView dismisses the dialog when source
     * is still null.
     */
    public void build(TextView v,String title,boolean isSignedEnabled, boolean isDecimalEnabled, View.OnClickListener listener){
        source = v;
        this.title = title;
        okListener = listener;
        setConstraints(isSignedEnabled,isDecimalEnabled);
    }

    public void setConstraints(boolean isSignedEnabled, boolean isDecimalEnabled){
        this.isSignedEnabled = isSignedEnabled;
        this.isDecimalEnabled = isDecimalEnabled;
    }
    /**
     * Parses as a double when decimals are allowed, otherwise as an int, so with decimals off
     * "1.5" fails with the format message and empty text fails either way. "1." parses as 1.0 but
     * is rejected by the trailing-dot check. Only one of d and i is assigned, so d+i is the parsed
     * value for the sign check.
     */
    public boolean isValidate(){
        boolean isValide = true;
        double d = 0; int i = 0;
        try {
            if(isDecimalEnabled)
                d = Double.parseDouble(number.getText().toString());
            else
                i = Integer.parseInt(number.getText().toString());
        } catch (NumberFormatException e) {
            errorMessage.setText("Please follow the correct number format.");
            errorMessage.setVisibility(View.VISIBLE);
            isValide = false;
        }
        if(isValide){
            if(number.getText().toString().endsWith(".")){
                errorMessage.setText("Number cannot end with \".\".");
                errorMessage.setVisibility(View.VISIBLE);
                isValide = false;
            }else if(!isSignedEnabled&&(d+i<0)){
                errorMessage.setText("Please input a non-negative number.");
                errorMessage.setVisibility(View.VISIBLE);
                isValide = false;
            }else{
                isValide = true;
            }
        }

        // Failing branches have already made the message visible, so it is hidden only on success.
        if(isValide){
            errorMessage.setVisibility(View.INVISIBLE);
        }
        return  isValide;
    }
    /**
     * An invalid value gets a red border and the OK button is set to GONE, so the listener cannot
     * be triggered until the text validates again.
     */
    public void vaildate_And_UI(){
        if(isValidate()){
            number.setBackgroundResource(R.drawable.cornerborder_green_button);
            number.setTextColor(getResources().getColor(R.color.darkorange));
            bt_ok.setVisibility(View.VISIBLE);
        }else{
            number.setBackgroundResource(R.drawable.corner_lightred);
            number.setTextColor(getResources().getColor(R.color.darkred));
            bt_ok.setVisibility(View.GONE);
        }
    }
    /**
     * Copies the source text. Unparsable source text is replaced
     * with "0", or with "0.00" when decimals are allowed.
     */
    public  void setValue(){
        // The source text is also used as the hint, so it remains visible after the clear key
        // empties the field.
        number.setText(source.getText().toString());
        number.setHint(source.getText().toString());
        try {
            // The parsed value is discarded; the call only checks the format. It always uses
            // Double, so with decimals off a source of "1.5" is kept and then fails validation.
            Double.parseDouble(source.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if(!isDecimalEnabled){
                number.setText("0");
            }else{
                number.setText("0.00");
            }
        }
        // Puts the cursor at the end of the text before validation paints the field.
        number.setSelection(number.getText().length());
        vaildate_And_UI();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restart) without build(): there is no source
        // to edit, so the keypad is closed.
        if (source == null) {
            dismiss();
            return null;
        }
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_custome_keyboard_dialog, container, false);
        number = (EditText)v.findViewById(R.id.et_number);
        errorMessage = (TextView)v.findViewById(R.id.error_message);
        titleTv = (TextView)v.findViewById(R.id.tv_title);
        bt0 = (Button)v.findViewById(R.id.b0);
        bt1 = (Button)v.findViewById(R.id.b1);
        bt2 = (Button)v.findViewById(R.id.b2);
        bt3 =(Button)v.findViewById(R.id.b3);
        bt4 =(Button)v.findViewById(R.id.b4);
        bt5 =(Button)v.findViewById(R.id.b5);
        bt6 =(Button)v.findViewById(R.id.b6);
        bt7 =(Button)v.findViewById(R.id.b7);
        bt8 =(Button)v.findViewById(R.id.b8);
        bt9 =(Button)v.findViewById(R.id.b9);
        bt_dot =(Button)v.findViewById(R.id.b_dot);
        btclr =(Button)v.findViewById(R.id.b_clr);
        bt_sign = (Button)v.findViewById(R.id.bt_neg);
        bt_del=(Button)v.findViewById(R.id.bdel);
        bt_ok=(Button)v.findViewById(R.id.b_ok);
        bt_cancel =(Button)v.findViewById(R.id.b_cancel);

        bt_ok.setOnClickListener(okListener);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clears focus from the source view after closing, whatever the value.
                source.clearFocus();
            }
        });
        // The list is cleared first because the same instance can create its view again. The order
        // gives the index the listener relies on: 0 to 9 are digits, 10 dot, 11 sign, 12 delete
        // and 13 clear.
        buttonList.clear();
        buttonList.add(bt0);
        buttonList.add(bt1);
        buttonList.add(bt2);
        buttonList.add(bt3);
        buttonList.add(bt4);
        buttonList.add(bt5);
        buttonList.add(bt6);
        buttonList.add(bt7);
        buttonList.add(bt8);
        buttonList.add(bt9);
        buttonList.add(bt_dot);
        buttonList.add(bt_sign);
        buttonList.add(bt_del);
        buttonList.add(btclr);
        for(Button b:buttonList){
            b.setOnTouchListener(numberButtonClick);
        }
        setValue();
        titleTv.setText(title);
        // INVISIBLE rather than GONE keeps the key's space, so the keypad layout does not shift.
        bt_sign.setVisibility(isSignedEnabled?View.VISIBLE:View.INVISIBLE);
        bt_dot.setVisibility(isDecimalEnabled?View.VISIBLE:View.INVISIBLE);
        // On SDK 10 and below the field is given no input type, so no soft keyboard opens for it.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            number.setInputType(InputType.TYPE_NULL);
        } else {
            // Suppress the system soft keyboard; the method name differs between platform versions
            try {
                // Both names are tried in turn by reflection and every failure is ignored, so
                // whichever method the platform has takes effect.
                final Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus"
                        , new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(number, false);
            } catch (Exception e) {
                // ignore
            }

            try {
                final Method method = EditText.class.getMethod(
                        "setSoftInputShownOnFocus"
                        , new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(number, false);
            } catch (Exception e) {
                // ignore
            }
        }
        // Selecting everything after setValue() means the first digit replaces the whole value, so
        // "5.00" becomes "7" when 7 is pressed.
        number.selectAll();

        return v;
    }

    /**
     * Sets the press background on ACTION_DOWN and performs the key's edit on ACTION_UP;
     * ACTION_CANCEL only restores the background, so a press dragged off the key does not edit.
     */
    View.OnTouchListener numberButtonClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.cornerborder_gold_round);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.drawable.cornerborder_green_empty);
                    // The list position is the key's meaning, so a digit key's index is also the
                    // digit inserted.
                    int id = buttonList.indexOf(v);
                    if(id<10){
                        errorMessage.setVisibility(View.INVISIBLE);
                        String tmp = number.getText().toString();
                        int pos = number.getSelectionStart();
                        // Replaces the selection with the digit and puts the cursor after it: "12"
                        // with the cursor at 1 becomes "132" with the cursor at 2.
                        String str = tmp.substring(0,number.getSelectionStart())+id+tmp.substring(number.getSelectionEnd(),tmp.length());
                        number.setText(str);
                        number.setSelection(pos+1);
                        vaildate_And_UI();
                    }else{
                        switch (id){
                            case 10:
                                // Only one dot is allowed; when the text already has one, the
                                // press only revalidates.
                                if(!number.getText().toString().contains(".")){
                                    String tmp = number.getText().toString();
                                    int pos = number.getSelectionStart();
                                    String str = tmp.substring(0,number.getSelectionStart())+"."+tmp.substring(number.getSelectionEnd(),tmp.length());
                                    number.setText(str);
                                    number.setSelection(pos+1);
                                }
                                vaildate_And_UI();
                                break;
                            case 12://delete
                                // With no selection the character before the cursor is removed,
                                // and at position 0 nothing changes; with a selection the selected
                                // range is removed instead.
                                if(number.getSelectionStart()==number.getSelectionEnd()){
                                if(number.getSelectionStart()!=0){
                                    String tmp = number.getText().toString();
                                    int pos = number.getSelectionStart();
                                    String str = tmp.substring(0,number.getSelectionStart()-1)+tmp.substring(number.getSelectionEnd(),tmp.length());
                                    number.setText(str);
                                    pos=pos-1;
                                    number.setSelection(pos<=0?0:pos);
                                }
                                }else {
                                    String tmp = number.getText().toString();
                                    int pos = number.getSelectionStart();
                                    // Joins the text before and after the selection; the cursor
                                    // stays where the selection started.
                                    String str = tmp.substring(0,number.getSelectionStart())+tmp.substring(number.getSelectionEnd(),tmp.length());
                                    number.setText(str);
                                    number.setSelection(pos);
                                }

                                vaildate_And_UI();
                                break;
                            case 11://sign
                                String tmp = number.getText().toString();
                                // Toggles on whether the text holds a minus. A minus is prefixed in
                                // place of any selection, so "12" with the cursor at 2 becomes
                                // "-12" with the cursor at 3.
                                if(!tmp.contains("-")){
                                    tmp = number.getText().toString();
                                    int pos = number.getSelectionStart();
                                    String str = "-"+tmp.substring(0,number.getSelectionStart())+tmp.substring(number.getSelectionEnd(),tmp.length());
                                    number.setText(str);
                                    number.setSelection(pos+1);
                                }else{
                                    tmp = number.getText().toString();
                                    int pos = number.getSelectionStart();
                                    // Removes every minus sign and moves the cursor back one
                                    // place, never below 0.
                                    String str = number.getText().toString().replace("-","");
                                    number.setText(str);
                                    pos=pos-1;
                                    number.setSelection(pos<=0?0:pos);
                                }
                                vaildate_And_UI();
                                break;
                            case 13://clear
                                // Empty text fails parsing, so clearing always shows the format
                                // error and hides OK.
                                number.setText("");
                                vaildate_And_UI();
                                break;

                        }


                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundResource(R.drawable.cornerborder_green_empty);
                    break;
                default:
                    // Other actions, such as moves, change nothing and are only logged.
                    Log.i("AddNewUser", "Motion is "+event.getAction());
                    break;

            }
            // Returning false leaves the event unconsumed, so the button's own handling still
            // runs.
            return  false;
        }
    };

    /**
     * Initialized with the fragment, so it exists before onCreateView fills it even though it is
     * declared after the listener.
     */
    ArrayList<Button> buttonList = new ArrayList<>();

    /**
     * Returns null until onCreateView has run.
     */
    public EditText getEditText(){
        return number;
    }
}
