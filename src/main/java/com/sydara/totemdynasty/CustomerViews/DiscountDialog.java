/*
 * Shows a title-less dialog where the user types a discount and switches between an Rm mode (tv_Rm
 * shown) and a percentage mode (tv_Per shown), then hands the result to one registered bill or
 * credit note layout. A caller first registers a target with one of the setLayout methods. That
 * call stores the activity, reads the virtual keyboard setting from the application Data and
 * records fromType, which assignValue later uses to pick the layout whose setDiscount receives the
 * result. onCreate looks up the views and wires the buttons, so setType, setDiscountInitial and
 * the keyboard helpers need the dialog to have been shown first. When the virtual number keyboard
 * is on, focusing the entry field opens a CustomeKeyboardDialog that writes its text back into the
 * field.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.Basic.CustomeKeyboardDialog;
import com.sydara.totemdynasty.model.BasicData.Data;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class DiscountDialog extends Dialog {
    EditText et_Content;
    TextView tv_Rm, tv_Per,tv_error;
    ImageView iv_Rm, iv_Per,iv_foc;
    Button bt_ok,bt_cancel,bt_no_discount;
    Data data;
    FragmentActivity fragmentActivity;
    String TAG="DiscountDialog";
    Layout_Item_View_Adding_Bill layoutAddBill;
    Layout_Item_View_Updating_Bill layoutUpdateBill;
    Layout_Item_View_Adding_Credit_Note layoutAddCN;
    Layout_Item_View_Updating_Credit_Note layoutUpdateCN;
    /**
     * Chooses the target in assignValue: 1 for adding a bill, 2 for updating a bill, 3 for adding
     * a credit note, 4 for updating a credit note; it stays 0 until a setLayout method is called.
     */
    int fromType=0;
    /**
     * Each setLayout call sets this flag, but setDisableKeyboard reads the setting from data again
     * instead of using it.
     */
    boolean disableKeyboard=false;
    Context ctx;
    int textType=1;
    public DiscountDialog(Context context) {
        super(context);
        ctx=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.discount_entry_layout);
        bt_cancel = (Button) findViewById(R.id.bt_can_dis);
        bt_ok = (Button) findViewById(R.id.bt_con_dis);
        iv_Per = (ImageView) findViewById(R.id.im_per);
        iv_Rm = (ImageView) findViewById(R.id.im_rm);
        iv_foc = (ImageView) findViewById(R.id.ib_foc);
        tv_Rm = (TextView) findViewById(R.id.tv_rm);
        tv_Per= (TextView) findViewById(R.id.tv_per);
        et_Content = (EditText) findViewById(R.id.et_dis);
        tv_error= (TextView) findViewById(R.id.tv_error_dis);
        bt_no_discount=(Button)findViewById(R.id.bt_no_dis);
        // The dialog opens in percentage mode: tv_Per and the iv_Rm switch icon are visible.
        setType(2);
        iv_Rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(1);
            }
        });
        iv_Per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(2);
            }
        });
        iv_foc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(3);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is parsed as a BigDecimal. Empty or non-numeric text throws
                // NumberFormatException, which shows tv_error and leaves the dialog open.
                BigDecimal discount= BigDecimal.ZERO;
                try {
                    discount = new BigDecimal(et_Content.getText().toString().trim());
                    // compareTo ignores scale, so "0", "0.00" and "-0" all count as zero and are
                    // sent as type 0 with BigDecimal.ZERO.
                    if(discount.compareTo(BigDecimal.ZERO)==0){
                        assignValue(0,BigDecimal.ZERO);
                    }else {
                        tv_error.setVisibility(View.GONE);
                        // The mode comes from which label setType left visible. For example, "15"
                        // with tv_Rm visible gives assignValue(1, 15); with tv_Per visible it
                        // gives assignValue(2, 15).
                        if (tv_Rm.getVisibility() == View.VISIBLE) {
                            assignValue(1, discount);

                        } else {
                            assignValue(2, discount);

                        }
                    }
                    dismiss();
                } catch (NumberFormatException e) {
                    tv_error.setVisibility(View.VISIBLE);
                }
                // This runs after every OK press, including a failed parse. Together with
                // generateOKListener, it asks for focus away from the entry field.
                tv_Per.requestFocus();
            }
        });
        bt_no_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores whatever was typed and always reports type 0 with zero.
                assignValue(0,BigDecimal.ZERO);
                dismiss();
            }
        });

        // Selecting the whole text lets the first keystroke replace a preset value, such as one
        // set by setDiscountInitial.
        et_Content.selectAll();
        et_Content.requestFocus();

    }

    /**
     * Uses the discount label string as the keypad tag and allows sign and decimal input. It needs
     * et_Content from onCreate and fragmentActivity and data from a setLayout call.
     */
    public void setDisableKeyboard(){
        setDisableKeyboard(et_Content, fragmentActivity.getString(R.string.discount), true, true);
    }
    /**
     * The activity's Application is cast to Data, so any other Application type throws
     * ClassCastException here.
     */
    public void setLayoutAddBill(Layout_Item_View_Adding_Bill layout,FragmentActivity ctx){
        this.fragmentActivity=ctx;
        data=(Data)fragmentActivity.getApplication();
        disableKeyboard=data.getEnableVirtualNumberKeyboard(this.ctx);
        fromType=1;
        layoutAddBill=layout;
       }
 public void setLayoutAddCN(Layout_Item_View_Adding_Credit_Note layout,FragmentActivity ctx){
     this.fragmentActivity=ctx;
     data=(Data)fragmentActivity.getApplication();
     disableKeyboard=data.getEnableVirtualNumberKeyboard(this.ctx);
     fromType=3;
     layoutAddCN=layout;
    }
 public void setLayoutUpdateBill(Layout_Item_View_Updating_Bill layout,FragmentActivity ctx){
     this.fragmentActivity=ctx;
     data=(Data)fragmentActivity.getApplication();
     disableKeyboard=data.getEnableVirtualNumberKeyboard(this.ctx);
     fromType=2;
     layoutUpdateBill=layout;
 }
  /**
   * Unlike the other three setLayout methods, this one also sets up keyboard suppression at once,
   * so et_Content must already exist.
   */
  public void setLayoutUpdateCN(Layout_Item_View_Updating_Credit_Note layout,FragmentActivity ctx){
      this.fragmentActivity=ctx;
      data=(Data)fragmentActivity.getApplication();
      disableKeyboard=data.getEnableVirtualNumberKeyboard(this.ctx);
      setDisableKeyboard();
      fromType=4;
      layoutUpdateCN=layout;
  }
    /**
     * type is 0 for no discount, 1 for Rm mode and 2 for percentage mode. Case 0 (no setLayout
     * call yet) also goes to layoutAddBill, and any fromType other than 0 to 4 is ignored.
     */
    public void assignValue(int type,BigDecimal discountValue){
        switch (fromType){
            case 0:
             layoutAddBill.setDiscount(type,discountValue);
                break;
            case 1:
               layoutAddBill.setDiscount(type, discountValue);
                break;
            case 2:
                layoutUpdateBill.setDiscount(type, discountValue);
                break;
            case 3:
                layoutAddCN.setDiscount(type,discountValue);

                break;
            case 4:
                layoutUpdateCN.setDiscount(type,discountValue);
                break;
            default:break;
        }
  }
    /**
     * Loads a previous result back in, using the same type codes as assignValue. For example, (1,
     * 10.50) shows "10.50" in Rm mode; type 0 shows "0" in percentage mode; any other type shows
     * the value in percentage mode.
     */
    public void setDiscountInitial(int type,BigDecimal Value){
      if(type==0){
          et_Content.setText("0");
          setType(2);
      }else if(type==1){
          // Concatenating uses BigDecimal.toString, so the scale is kept as is ("10.50" stays
          // "10.50").
          et_Content.setText(""+Value);
          setType(1);
      }else{
          et_Content.setText(""+Value);
          setType(2);
      }
    }
   /**
    * The visible icon is always the switch to the other mode: type 1 shows tv_Rm with iv_Per,
    * while types 2 and 3 show tv_Per with iv_Rm. Each case replays slide_left_in on the icon,
    * label and field it shows, and any other value changes nothing.
    */
   public void setType(int type){
       if(type==1){
           iv_Per.setVisibility(View.VISIBLE);
           iv_Rm.setVisibility(View.GONE);
           tv_Per.setVisibility(View.GONE);
           tv_Rm.setVisibility(View.VISIBLE);

           iv_Per.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
           tv_Rm.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
           et_Content.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));


       }else if(type==2){
           iv_Per.setVisibility(View.GONE);
           iv_Rm.setVisibility(View.VISIBLE);
           tv_Per.setVisibility(View.VISIBLE);
           tv_Rm.setVisibility(View.GONE);
           iv_Rm.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
           tv_Per.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
           et_Content.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
       }
        // Type 3 is percentage mode with the field preset to "100", so pressing OK afterwards
        // sends assignValue(2, 100).
        if(type==3){
            iv_Per.setVisibility(View.GONE);
            iv_Rm.setVisibility(View.VISIBLE);
            tv_Per.setVisibility(View.VISIBLE);
            tv_Rm.setVisibility(View.GONE);
            et_Content.setText("100");
            iv_Rm.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
            tv_Per.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
            et_Content.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
        }
   }

    /**
     * Does nothing unless Data enables the virtual number keyboard. On SDK 10 and below,
     * InputType.TYPE_NULL blocks the system soft keyboard.
     */
    public void setDisableKeyboard(EditText editText, final String tag, final boolean isSignEnabled, final boolean isDecimalEnabled) {
        if (data.getEnableVirtualNumberKeyboard(ctx)) {
            if (Build.VERSION.SDK_INT <= 10) {
                editText.setInputType(InputType.TYPE_NULL);
            } else {
                // Later SDKs turn off the system keyboard by reflection, trying two method names
                // one after the other. A method that is missing only prints a stack trace, so
                // whichever one exists takes effect.
                try {
                    Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(editText, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(editText, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each time the field gains focus, a new keypad dialog is built on that field with the
            // tag, the sign and decimal flags, and an OK listener that writes back into editText.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Log.i(TAG, "focus ON");
                        CustomeKeyboardDialog dialogK = new CustomeKeyboardDialog();
                        dialogK.build((TextView) v, tag, isSignEnabled, isDecimalEnabled, generateOKListener(dialogK, editText));
                        dialogK.show(fragmentActivity.getSupportFragmentManager(), tag);
                    } else {
                        Log.i(TAG, "focus Off");
                    }

                }
            });

            // Clearing focus after installing the listener means the user's next tap on the field
            // fires it and opens the keypad.
            editText.clearFocus();
        }
    }
    /**
     * Copies the keypad's text into _view and closes the keypad. It then clears focus and asks
     * focus for tv_Per, so a later tap on the field opens the keypad again.
     */
    public View.OnClickListener generateOKListener (final CustomeKeyboardDialog _keyInDialog, final TextView _view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _view.setText(_keyInDialog.getEditText().getText().toString());
                _keyInDialog.dismiss();
                _view.clearFocus();
                tv_Per.requestFocus();
            }
        };
    }
}
