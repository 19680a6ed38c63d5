/*
 * Form for creating a payment term: code, description, cash or credit type, day-type rule, day
 * count and rounding flag. The two spinner listeners show or hide the day fields and reset
 * defaults as options change. The save item checks fields in a fixed order (code present, code not
 * already known to TermDAO, description present, day a whole number), colours each checked layout
 * red or green, and stops at the first failure with an error dialog. Only after the user confirms
 * does a fresh TermDAO store the term and the screen close.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

public class ActivityAddNewTerm extends AppCompatActivity {
    EditText description,code,day;
    Spinner  type;
    Spinner  dayType;
    LinearLayout dayLayout,dayTypeLayout,codeLayout,descriptionLayout;
    LinearLayout roundingLayout;
    CheckBox roundingCheck;
    TextView tvDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_add_new_term);

        description = findViewById(R.id.et_discription);
        code = findViewById(R.id.etcode);
        day = findViewById(R.id.et_day);
        type = findViewById(R.id.sp_type);
        dayType = findViewById(R.id.sp_day_type);
        dayLayout = findViewById(R.id.term_layout_day);
        dayTypeLayout = findViewById(R.id.day_type_layout);
        codeLayout = findViewById(R.id.layout_name);
        descriptionLayout = findViewById(R.id.layout_code);
        roundingCheck = findViewById(R.id.ck_adjustment);
        roundingLayout = findViewById(R.id.layout_require_round);

        tvDay = findViewById(R.id.tv_term_day);

        // Position 0 is "Cash Term" and 1 "Credit Term"; createTerms stores the selected position,
        // so reordering this array changes what saved values mean.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Cash Term","Credit Term"}
        );
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter1);

        // Positions 0 to 3 are saved as the day type in the same way, so their order is part of
        // the stored data.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Number of Day","Day of Month","End of Month","Specific Date"}
        );
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayType.setAdapter(adapter2);
        dayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Number of Day and Day of Month need a day value, so the field is shown; End of
                // Month and Specific Date hide it and reset it to 0, which is then what gets
                // saved.
                if(i==0||i==1){
                    tvDay.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.VISIBLE);
                }
                if(i==2){
                    day.setText("0");
                    tvDay.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                }
                if(i==3){
                    tvDay.setVisibility(View.GONE);
                    day.setText("0");
                    dayLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cash hides all day settings, stores day 0 and shows rounding checked; credit
                // shows the day settings and hides rounding, unchecking it so the hidden box saves
                // as false.
                if(i==0){
                    dayTypeLayout.setVisibility(View.GONE);
                    tvDay.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    // Resetting day type to position 0 and day to "0" on every type change
                    // discards earlier day input.
                    dayType.setSelection(0);
                    day.setText("0");
                    roundingLayout.setVisibility(View.VISIBLE);
                    roundingCheck.setChecked(true);
                }else {
                    dayTypeLayout.setVisibility(View.VISIBLE);
                    tvDay.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.VISIBLE);
                    dayType.setSelection(0);
                    day.setText("0");
                    roundingLayout.setVisibility(View.GONE);
                    roundingCheck.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starting state matches a cash term, type position 0: day fields and the day-type row
        // hidden.
        tvDay.setVisibility(View.GONE);
        dayLayout.setVisibility(View.GONE);
        dayType.setSelection(0);
        dayTypeLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_activity_add_new_term, menu);
        getSupportActionBar().setTitle("New Term");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After finish, control still falls through to the save check, which does not match the
        // home id.
        if(id==android.R.id.home){
            finish();
        }
        if (id == R.id.save_term) {

            String codeContent = code.getText().toString();
            // Each failed check shows its own dialog and stops; later layouts are not recoloured
            // and keep whatever colour they had.
            if(codeContent.isEmpty()){
                codeLayout.setBackgroundResource(R.drawable.corner_lightred);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage("Failed, please enter the term code. ");
                builder.setTitle("Empty term code");
                builder.setIcon(R.drawable.icon_error);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }else {
                // This DAO is used only for the existence check and is closed at the end of this
                // branch, before any dialog button can be pressed; the confirm handler therefore
                // opens its own.
                TermDAO dao = new TermDAO(this);
                // A code already known to TermDAO blocks the save.
                if(dao.getCodeExisted(code.getText().toString())){
                    codeLayout.setBackgroundResource(R.drawable.corner_lightred);

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

                    builder1.setMessage("Failed, term code already existed ");
                    builder1.setTitle("Code Existed");
                    builder1.setIcon(R.drawable.icon_error);

                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });

                    builder1.create().show();
                }else {

                    codeLayout.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    String descriptionContent = description.getText().toString();
                    if(descriptionContent.isEmpty()){
                        descriptionLayout.setBackgroundResource(R.drawable.corner_lightred);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setMessage("Failed, please enter the term description content. ");
                        builder.setTitle("Empty Term Description");
                        builder.setIcon(R.drawable.icon_error);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }else {
                        descriptionLayout.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        String dayText = day.getText().toString();
                        Integer dayValue = 0;
                        boolean formatNumber = true;
                        // parseInt rejects empty text, spaces and decimals: "" or "7.5" fails,
                        // "30" gives 30, and "-3" gives -3, which passes.
                        try{
                            dayValue = Integer.parseInt(dayText);
                        }catch (Exception e){
                            formatNumber = false;
                        }
                        if(formatNumber==false){
                            dayLayout.setBackgroundResource(R.drawable.corner_lightred);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Failed, please enter correct day format. \nDefault is 0 ");
                            builder.setTitle("Invalid Day");
                            builder.setIcon(R.drawable.icon_error);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }else {
                            dayLayout.setBackgroundResource(R.drawable.cornerborder_lightgree);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Please confirm to add new term \""+descriptionContent+"\" ");
                            builder.setTitle("Confirm");
                            builder.setIcon(R.drawable.ic_question);
                            // Copied into a local that is never reassigned because the anonymous
                            // listener may only capture effectively final variables, and dayValue
                            // is assigned twice above.
                            Integer finalDayValue = dayValue;
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Spinner positions and the checkbox are read when OK is
                                    // pressed, while description, code and day use the values
                                    // captured at save time.
                                    TermDAO dao = new TermDAO(ActivityAddNewTerm.this);
                                    dao.createTerms(
                                            descriptionContent,codeContent,type.getSelectedItemPosition(),
                                            dayType.getSelectedItemPosition(), finalDayValue,roundingCheck.isChecked(),
                                            StrProcess.formaSecNow(),
                                            StrProcess.formaSecNow(),
                                            "2018-07-08 00:13:14"
                                    );
                                    // Releases the confirm handler's DAO before the screen closes.
                                    dao.close();
                                    finish();
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        }

                    }

                }
                // Runs right after a dialog is shown, not after it is dismissed, because show does
                // not block.
                dao.close();

            }


            // True marks the save item handled whatever the validation outcome.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
