/*
 * A dialog for changing one product's stock, either by a difference added to the current storage
 * or by a new exact value. It fills its views from the Product passed to the constructor. It
 * recomputes a preview in the newStock view on each edit of the input field. On confirm it writes
 * that preview to the database through the ProductDAO, stores it in the Product, calls
 * updateAdapter on the Load_Product_Stock activity and closes. setLpsActivity and setpDao must be
 * called before confirm is pressed, because the confirm handler uses both fields without a null
 * check.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Load_Product_Stock;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CustomeDialogLoadStock extends Dialog {

    Context context;
    Button pBut;
    Button cBut;
    EditText newStockBut;
    TextView unit1;
    TextView unit2;
    TextView unit3;
    TextView unit4;
    TextView name;
    TextView code;
    TextView price;
    TextView oriStock;
    TextView newStock;
    RadioGroup choise_switch;
    RadioButton diff;
    RadioButton exaxt;
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Result of the last format check on the input. Confirm saves only while it is true. It starts
     * true, which matches the input's first value of 0 and the preview seeded from the original
     * stock.
     */
    boolean formatAccept = true;

    private Product product;

    Load_Product_Stock lpsActivity;
    ProductDAO pDao;

    public void setLpsActivity(Load_Product_Stock lpsActivity) {
        this.lpsActivity = lpsActivity;
    }

    public void setpDao(ProductDAO pDao) {
        this.pDao = pDao;
    }

    /**
     * Only stores the arguments; the views are looked up and filled in onCreate, so product must
     * be non-null by the time the dialog is shown.
     */
    public CustomeDialogLoadStock(Context context, Product product) {
        super(context);
        this.context = context;
        this.product = product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custome_dialog_load_storage);

        cBut = (Button) findViewById(R.id.cancel_bt_loading_dialog);
        pBut = (Button) findViewById(R.id.confirm_button_load_stg);
        newStockBut = (EditText) findViewById(R.id.p_new_stock_stg_dialog);
        unit1 = (TextView) findViewById(R.id.punit_stg_dialog);
        unit2 = (TextView) findViewById(R.id.p_unit_1_load_stg);
        unit3 = (TextView) findViewById(R.id.p_unit_2_stg_dialog);
        unit4 = (TextView) findViewById(R.id.p_unit_4_load_stg);
        name = (TextView) findViewById(R.id.pname_stg_dialog);
        code = (TextView) findViewById(R.id.pcode_stg_dialog);
        price = (TextView) findViewById(R.id.pprice_stg_dialog);
        oriStock = (TextView) findViewById(R.id.p_ori_stg_stg_dialog);
        newStock = (TextView) findViewById(R.id.new_stock_load_storage);
        choise_switch = (RadioGroup) findViewById(R.id.radioGroup_modify_stock);
        diff = (RadioButton) findViewById(R.id.change_stock_by_difference);
        exaxt = (RadioButton) findViewById(R.id.change_stock_by_exact_value);

        unit1.setText(product.getUnit());
        unit2.setText(product.getUnit());
        unit3.setText(product.getUnit());
        name.setText(product.getName());
        code.setText(product.getCode());

        // add the leading zero to prices such as ".5" or "-.5"
        String priceString = product.getPrice().toString();
        // Worked case: "-.5" fails both startsWith("0") and startsWith("."), so substring(1) gives
        // ".5" and the result is "-0.5"; "0.5" is left as it is.
        if (!priceString.startsWith("0")) {
            if (priceString.startsWith(".")) {
                priceString = "0" + priceString;
            } else if (priceString.startsWith("-.")) {
                priceString = "-0" + priceString.substring(1);
            }
        }
        price.setText(priceString);

        // get the storage
        oriStock.setText(""+product.getStorage().toPlainString());
        // The input starts at 0, the same value the difference mode resets to, so the first
        // preview equals the original stock.
        newStockBut.setText("0");

        // Switching mode rewrites the input: difference mode resets it to 0, and any other checked
        // id copies the original stock text into it. The text watcher then recomputes the preview,
        // so in both modes it starts equal to the original stock.
        choise_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if(i==R.id.change_stock_by_difference){
                    newStockBut.setText("0");
                }else{
                    newStockBut.setText(oriStock.getText().toString());
                }

            }
        });

        // check the format
        newStockBut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked case in difference mode: original stock "10" and input "-1.5" give 10 +
                // (-1.5) = 8.5, shown as "8.5". If neither radio button is checked, the preview
                // keeps its previous text.
                formatAccept = intFormat(s.toString());
                if (formatAccept) {
                    newStock.setTextColor(getContext().getResources().getColor(R.color.dark_dark_green));

                    if (diff.isChecked()) {
                        BigDecimal oriStockValue = new BigDecimal(oriStock.getText().toString());
                        double diffValue = Double.parseDouble(newStockBut.getText().toString());
                        BigDecimal newStockValue = oriStockValue.add(BigDecimal.valueOf(diffValue));
                        // The preview holds the exact sum's plain text form, such as "7.0". Confirm
                        // stores exactly this text.
                        newStock.setText(newStockValue.toPlainString());
                    } else if (exaxt.isChecked()) {
                        // The exact mode shows Double's string form, so "3" becomes "3.0" and
                        // 10000000 becomes "1.0E7"; new BigDecimal accepts both forms on confirm.
                        newStock.setText("" + Double.parseDouble(newStockBut.getText().toString()));
                    }

                } else {
                    // "Error" cannot reach the BigDecimal parse on confirm, because formatAccept
                    // is false whenever this text is shown.
                    newStock.setText("Error");
                    newStock.setTextColor(Color.RED);
                }
            }
        });

        // set listeners
        cBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm parses the preview text, not the raw input. It updates the database
                // first, then the in-memory product, then refreshes the list.
                if (formatAccept) {
                    pDao.updateProductStorage_code(product.getCode(), new BigDecimal(newStock.getText().toString().trim()));
                    product.setStorage(new BigDecimal(newStock.getText().toString().trim()));
                    lpsActivity.updateAdapter();
                    dismiss();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CustomeDialogLoadStock.this.getContext());
                    builder.setMessage("Stock format error. Please correct first!");
                    builder.setTitle("Format Error");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog1 = builder.create();
                    dialog1.show();
                }
            }
        });


        // Seeds the preview with the original stock, because the input was set to 0 before the
        // watcher was attached and so produced no preview.
        newStock.setText(oriStock.getText().toString());

    }

    /**
     * Accepts any finite value Double.parseDouble accepts, including decimals and signs, not only
     * integers. Empty text, NaN and infinities return false.
     */
    public boolean intFormat(String s) {
        try {
            double v = Double.parseDouble(s);
            // Double.parseDouble accepts "NaN" and "Infinity", so they are rejected here;
            // otherwise BigDecimal.valueOf or new BigDecimal would throw on them later.
            return !Double.isNaN(v) && !Double.isInfinite(v);
        } catch (NumberFormatException ne) {
            return false;
        }
    }
}
