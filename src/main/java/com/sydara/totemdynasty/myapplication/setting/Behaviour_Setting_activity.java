/*
 * Settings screen for invoice behaviour options. onCreate binds the widgets and wires listeners so
 * that the mode spinner shows or hides sections, and the height seek bar, its text field and a
 * preview layout stay in step. onStart reads the stored values into a BehavourModel snapshot and
 * pushes it into the widgets with setValue. hasChanged compares the live widget state with that
 * snapshot to decide whether leaving needs a confirmation dialog. saveButtonBehavior writes
 * everything through BehaviourDAO and the Data application object, calls BehaviourUtil.initialize,
 * and closes the screen.
 */
package com.sydara.totemdynasty.myapplication.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.BehaviourUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myapplication.R;

public class Behaviour_Setting_activity extends AppCompatActivity {

    Switch sw_customer_identify;      //选择客户
    Switch sw_barcode;                  //条形码
    Switch sw_reopenInvoice;       //打開多个invoice的窗口
    Switch sw_virtualNumberKeyboard;
    Switch sw_EditQuantity;
    Switch sw_FastMode;
    Switch sw_ShowProductImage;
    Spinner spInvoiceMode;
    ImageView imInvoiceMode;
    EditText itemHeight;
    SeekBar seekBar;
    LinearLayout itemHeightLayout;
    LinearLayout fastModeLayout;
    LinearLayout displayLayout;
    Context ctx;
    Data d;
    TextView tv_fastMode;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_printer_setting, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_behaviour__setting_activity);

        return true;
    }

    /**
     * Builds a model from the widgets in the same argument order as onStart and compares all nine
     * fields. The height comes from the seek bar, not the text field, so an out-of-range entry
     * such as 500 never counts as a change.
     */
    public boolean hasChanged() {
        BehavourModel bm = new BehavourModel(sw_customer_identify.isChecked(), sw_barcode.isChecked(), sw_reopenInvoice.isChecked(),
                sw_virtualNumberKeyboard.isChecked(), sw_EditQuantity.isChecked(), spInvoiceMode.getSelectedItemPosition(),
                sw_FastMode.isChecked(), seekBar.getProgress(),sw_ShowProductImage.isChecked()
        );
        if (!bm.equals(model)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a confirmation when there are unsaved edits. OK closes the screen without saving, and
     * Cancel returns to the screen with the edits intact. Because the dialog cannot be cancelled,
     * back or an outside tap will not dismiss it.
     */
    public void leaving() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Behaviour_Setting_activity.this);
        builder.setMessage(R.string.changed_behaviour);
        builder.setTitle(getResources().getString(R.string.warning));
        builder.setCancelable(false);
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumed with no effect.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            if (hasChanged()) {
                this.leaving();
            } else {
                this.finish();
            }
            return true;
        } else if (id == R.id.accept_edit) {
            saveButtonBehavior();
            return true;
        } else if (id == R.id.cancel_edit) {
            // Restores the widgets from the snapshot taken in onStart; nothing in storage is
            // touched.
            this.setValue(model);
            TDToastView.makeText(ctx, R.string.behaviour_reset, TDToastView.LENGTH_LONG).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Snapshot of the stored values taken at the last onStart; it is the baseline for both
     * hasChanged and the cancel action.
     */
    BehavourModel model;

    @Override
    protected void onStart() {
        super.onStart();
        BehaviourDAO bd = new BehaviourDAO(ctx);
        model = new BehavourModel(bd.getSelectCustomer(), bd.getBarcode(), d.getRequiredReopenInvoice(ctx), d.getEnableVirtualNumberKeyboard(ctx),
                d.getIsChangeQuantityWhenNewInvoice(ctx), d.getInvoiceIssueMode(ctx), d.getInvoiceIssueFastModel(ctx) == 1, d.getItemDisplayHeight(ctx),
                BehaviourUtil.isShowProductImage()
        );


        bd.close();
        setValue(model);
    }

    /**
     * Setting the spinner selection also fires its item listener, which shows or hides the
     * fast-mode and height sections. Here the switch only sets the image, and a mode other than 0
     * or 1 leaves it unchanged. setProgress resizes the preview through onProgressChanged with
     * fromUser false, which does not write the text, so the text is set explicitly.
     */
    public void setValue(BehavourModel model) {
        sw_customer_identify.setChecked(model.is_customer_identify());
        sw_barcode.setChecked(model.is_barcode());
        sw_reopenInvoice.setChecked(model.is_reopenInvoice());
        sw_virtualNumberKeyboard.setChecked(model.is_virtualNumberKeyboard());
        sw_EditQuantity.setChecked(model.isChangeQuantity());
        spInvoiceMode.setSelection(model.getBehaviourModel());
        sw_FastMode.setChecked(model.isFastModel());
        switch (model.getBehaviourModel()) {
            case 0:
                imInvoiceMode.setImageResource(R.drawable.format_1);
                break;
            case 1:
                imInvoiceMode.setImageResource(R.drawable.format_2);
                break;
        }
        seekBar.setProgress(model.getItemHeight());
        itemHeight.setText(model.getItemHeight() + "");
        sw_ShowProductImage.setChecked(model.isShowProductImage());
    }

    /**
     * Persists all nine values, then mirrors six of them into Data so its in-memory values match
     * the database. Customer identification, barcode and show-image are written only through the
     * DAO. BehaviourUtil.initialize runs after the DAO is closed, once every write is done.
     */
    public void saveButtonBehavior() {
        BehaviourDAO bd = new BehaviourDAO(ctx);
        bd.updateBarcode(sw_barcode.isChecked());
        bd.updateSelectCustomer(sw_customer_identify.isChecked());
        bd.updateReopenInvoiceWindow(sw_reopenInvoice.isChecked());
        bd.updateVertualKeyboard(sw_virtualNumberKeyboard.isChecked());
        bd.updateChangeQuantityWhenAddProduct(sw_EditQuantity.isChecked());
        bd.updateIssueInvoiceModel(spInvoiceMode.getSelectedItemPosition());
        bd.updateFastModel(sw_FastMode.isChecked() ? 1 : 0);
        bd.updateItemHeight(seekBar.getProgress());
        bd.updateShowProductImage(sw_ShowProductImage.isChecked());
        bd.close();
        // Data takes these flags as ints, 1 for on and 0 for off.
        d.setRequiredReopenInvoice(sw_reopenInvoice.isChecked() ? 1 : 0);
        d.setIsEnableVirtualNumberKeyboard(sw_virtualNumberKeyboard.isChecked() ? 1 : 0);
        d.setIsChangeQuantityWhenNewInvoice(sw_EditQuantity.isChecked() ? 1 : 0);
        d.setInvoiceIssueMode(spInvoiceMode.getSelectedItemPosition());
        d.setInvoiceIssueFastMode(sw_FastMode.isChecked() ? 1 : 0);
        d.setItemDisplayHeight(seekBar.getProgress());

        BehaviourUtil.initialize(ctx);

        TDToastView.makeText(getApplicationContext(), "New Setting Saved. ", TDToastView.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_behaviour_setting_activity);
        ctx = this;
        d = (Data) getApplication();
        sw_customer_identify = (Switch) findViewById(R.id.search_customer_identify);
        sw_barcode = (Switch) findViewById(R.id.barcode_canner_sw);
        sw_reopenInvoice = (Switch) findViewById(R.id.reopenInvoice_sw);
        sw_virtualNumberKeyboard = (Switch) findViewById(R.id.virtualNumberKeyboard);
        sw_EditQuantity = (Switch) findViewById(R.id.changg_quantity);
        spInvoiceMode = (Spinner) findViewById(R.id.sp_invoice_model);
        imInvoiceMode = (ImageView) findViewById(R.id.im_invoice_mode);
        sw_FastMode = (Switch) findViewById(R.id.invoice_fast_mode);
        fastModeLayout = (LinearLayout) findViewById(R.id.fast_mode_layout);
        itemHeight = (EditText) findViewById(R.id.et_item_height);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_height);
        itemHeightLayout = (LinearLayout) findViewById(R.id.layout_item_height);
        displayLayout = (LinearLayout) findViewById(R.id.display_layout);
        tv_fastMode = (TextView) findViewById(R.id.tv_fast_mode);
        sw_ShowProductImage=(Switch)findViewById(R.id.show_product_image);
        // Spinner index 0 is the first interface and index 1 the second; that index is what gets
        // stored as the invoice mode and matched by the 0/1 cases.
        String str[] = new String[]{getString(R.string.interface1), getString(R.string.interface_2)};
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, str);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The fast-mode explanation text is visible only while the switch is on.
        sw_FastMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tv_fastMode.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        spInvoiceMode.setAdapter(spAdapter);
        // Mode 1 reveals the fast-mode and item-height sections and mode 0 hides them. Their
        // values are still saved while hidden.
        spInvoiceMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        imInvoiceMode.setImageResource(R.drawable.format_1);
                        fastModeLayout.setVisibility(View.GONE);
                        itemHeightLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        imInvoiceMode.setImageResource(R.drawable.format_2);
                        fastModeLayout.setVisibility(View.VISIBLE);
                        itemHeightLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 400 is the same upper bound that afterTextChanged accepts for typed heights (1 to 400).
        seekBar.setMax(400);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    itemHeight.setText(seekBar.getProgress() + "");
                }
                ViewGroup.LayoutParams mParams = displayLayout.getLayoutParams();
                mParams.height = progress;
                displayLayout.setLayoutParams(mParams);
                displayLayout.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        itemHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean b = true;
                int fontSize = seekBar.getProgress();
                try {
                    int k = Integer.parseInt(editable.toString());
                    if (k > 400 || k < 1)
                        b = false;
                    // The k != progress check skips the update when the seek bar already holds
                    // the typed value.
                    if (b && k != seekBar.getProgress()) {
                        seekBar.setProgress(k);
                        ViewGroup.LayoutParams mParams = displayLayout.getLayoutParams();
                        mParams.height = k;
                        displayLayout.setLayoutParams(mParams);
                    }
                } catch (NumberFormatException e) {
                    // non-numeric input is ignored
                }

            }
        });
        // When the field loses focus, it is reset to the seek bar value, so a rejected entry such
        // as "900" or an empty field reverts to the height that would actually be saved.
        itemHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    itemHeight.setText(seekBar.getProgress() + "");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (hasChanged()) {
            this.leaving();
        } else {
            this.finish();
        }
    }

    /**
     * Value snapshot of the nine settings shown on this screen, used only for the comparison in
     * hasChanged and to restore the widgets.
     */
    public class BehavourModel {
        private boolean is_customer_identify;      //选择客户
        private boolean is_barcode;                  //条形码
        private boolean is_reopenInvoice;       //打開多个invoice的窗口
        private boolean is_virtualNumberKeyboard;
        private boolean isChangeQuantity;
        /**
         * behaviourModel is the spinner index (0 or 1 in this screen); itemHeight is the seek bar
         * value in pixels.
         */
        int behaviourModel;
        boolean fastModel;
        int itemHeight;
        boolean showProductImage;

        public BehavourModel(boolean is_customer_identify, boolean is_barcode, boolean is_reopenInvoice, boolean is_virtualNumberKeyboard
                , boolean isChangeQuantity, int behaviourModel, boolean fastModel, int itemHeight,boolean showProductImage) {
            this.is_customer_identify = is_customer_identify;
            this.is_barcode = is_barcode;
            this.is_reopenInvoice = is_reopenInvoice;
            this.is_virtualNumberKeyboard = is_virtualNumberKeyboard;
            this.isChangeQuantity = isChangeQuantity;
            this.behaviourModel = behaviourModel;
            this.fastModel = fastModel;
            this.itemHeight = itemHeight;
            this.showProductImage=showProductImage;
        }

        public boolean isShowProductImage() {
            return showProductImage;
        }

        public boolean isChangeQuantity() {
            return isChangeQuantity;
        }
        @Override
        public boolean equals(Object obj) {
            BehavourModel bm = (BehavourModel) obj;
            return
                    this.is_customer_identify == bm.is_customer_identify() &&
                            this.is_barcode == bm.is_barcode() &&
                            this.is_reopenInvoice == bm.is_reopenInvoice() &&
                            this.is_virtualNumberKeyboard == bm.is_virtualNumberKeyboard() &&
                            this.isChangeQuantity == bm.isChangeQuantity() &&
                            this.behaviourModel == bm.getBehaviourModel() &&
                            this.fastModel == bm.isFastModel() &&
                            this.itemHeight == bm.getItemHeight() &&
                            this.showProductImage==bm.isShowProductImage()
                    ;
        }

        public boolean is_customer_identify() {
            return is_customer_identify;
        }

        public boolean is_barcode() {
            return is_barcode;
        }

        public boolean is_reopenInvoice() {
            return is_reopenInvoice;
        }

        public boolean is_virtualNumberKeyboard() {
            return is_virtualNumberKeyboard;
        }

        public int getBehaviourModel() {
            return behaviourModel;
        }

        public boolean isFastModel() {
            return fastModel;
        }

        public int getItemHeight() {
            return itemHeight;
        }
    }
}
