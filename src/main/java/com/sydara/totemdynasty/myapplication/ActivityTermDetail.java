/*
 * Shows one payment term, looked up by the code passed in the intent extra "TCode", and lets the
 * user edit it or delete it. onCreate loads the term and every other term through TermDAO, sets up
 * the two spinners so they show or hide the dependent rows, fills the views, then locks them. The
 * options menu switches between view mode (edit, delete) and edit mode (save, cancel). Saving
 * validates the fields, asks for confirmation and writes through TermDAO.updateTerms. Deleting
 * runs a chain of dialogs that moves invoices, credit notes and customers to a chosen replacement
 * term before the term is removed. Spinner positions are stored as the term's numeric type and day
 * type, so the order of the adapter entries matters.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.util.ArrayList;

public class ActivityTermDetail extends AppCompatActivity {
    Terms currentTerm;
    /**
     * All terms except the one shown. This is the list of replacement choices on delete, and a
     * spinner position in that dialog is used directly as an index into this list.
     */
    ArrayList<Terms> existedTerms = new ArrayList<>();
    EditText description,day;
    LinearLayout descriptionLayout,dayLayout,codeLayout,dayTypeLayout,roundingLayout;

    Spinner type,dayType;
    /**
     * Term code read from the intent. It is used for the lookup and shown in the code view, which
     * is also the key used for the update and the delete.
     */
    String codeContent;
    TextView code,tvDay;
    /**
     * Edit, save, delete and cancel menu items, in that order. They are assigned in
     * onCreateOptionsMenu and toggled in onOptionsItemSelected to switch between view and edit
     * mode.
     */
    MenuItem item1, item2, item3,item4;
    CheckBox roundingCheck;
    /**
     * Kept so the anonymous dialog listeners can create dialogs, adapters and DAOs.
     */
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_term_detail);
        ctx= this;
        codeContent=getIntent().getStringExtra("TCode");
        TermDAO dao= new TermDAO(this);
        // currentTerm is dereferenced straight away in the loop and logs below, so the code must
        // match a stored term.
        currentTerm=dao.getTermsByCode(codeContent);
        existedTerms=dao.getAllTerms();
        dao.close();
        // Removes the current term from the candidate list, matched by code, so it cannot be
        // picked as its own replacement. The break stops after the first match, which also makes
        // removing by index inside the loop harmless.
        for(int z=0;z<existedTerms.size();z++){
            if(existedTerms.get(z).getCode().equals(currentTerm.getCode()))
            {
                existedTerms.remove(z);
                break;
            }
        }
        Log.d("ActivityTermDetail", "currentDay"+currentTerm.getDay());
        Log.d("ActivityTermDetail", "currentType"+currentTerm.getTermType());
        Log.d("ActivityTermDetail", "currentTypeDay"+currentTerm.getDayType());

        description=(EditText) findViewById(R.id.et_discription);
        code=(TextView) findViewById(R.id.etcode);
        day=(EditText) findViewById(R.id.et_day);
        type=(Spinner) findViewById(R.id.sp_type);
        dayType=(Spinner) findViewById(R.id.sp_day_type);
        dayLayout=(LinearLayout) findViewById(R.id.term_layout_day);
        dayTypeLayout=(LinearLayout) findViewById(R.id.day_type_layout);
        codeLayout=(LinearLayout) findViewById(R.id.layout_name);
        descriptionLayout=(LinearLayout) findViewById(R.id.layout_code);
        tvDay=(TextView) findViewById(R.id.tv_term_day);

        roundingCheck=(CheckBox) findViewById(R.id.ck_adjustment);
        roundingLayout=(LinearLayout) findViewById(R.id.layout_require_round);
        // Index order here is the stored term type: position 0 is a cash term and 1 is a credit
        // term. setValue selects by that stored value.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Cash Term", "Credit Term"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        type.setAdapter(adapter);
        // Positions 0 to 3 match the stored day-type values listed in the note below.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Number of Day", "Day of Month","End of Month","Specific Date"});
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayType.setAdapter(adapter1);

       // Sets the initial row visibility from the stored values. The spinner listeners set further
       // down change these rows again whenever a selection is reported.
       final int currentDayType=currentTerm.getDayType();
        //noday 0,dayofMonth 1,EOM ,2,SPCD 3
        if(currentDayType==0||currentDayType==1) {
            tvDay.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
        }
        if(currentDayType==2){
            tvDay.setVisibility(View.GONE);
            dayLayout.setVisibility(View.GONE);
        }

        if(currentDayType==3){
            tvDay.setVisibility(View.GONE);
            dayLayout.setVisibility(View.GONE);
        }
        // Runs after the day-type checks, so for a cash term (0) the day-type and day rows end up
        // hidden whatever the day type is. For any other term type all three rows are shown.
        if (currentTerm.getTermType() == 0) {
            dayTypeLayout.setVisibility(View.GONE);
            tvDay.setVisibility(View.GONE);
            dayLayout.setVisibility(View.GONE);
        }else{
            dayTypeLayout.setVisibility(View.VISIBLE);
            tvDay.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
        }


        dayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Number of Day and Day of Month need a count, so the row is shown and the saved
                // count is put back. Switching away and back restores the stored day rather than a
                // typed one. The setText also fires the day TextWatcher, which revalidates and
                // recolours the field.
                if(position==0|| position==1) {
                    tvDay.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.VISIBLE);
                    day.setText(currentTerm.getDay()+"");

                }
                // End of Month and Specific Date take no count. Writing "0" keeps the hidden field
                // parseable, so saveEdit does not reject it.
                if(position==2) {
                    tvDay.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    day.setText("0");
                }
                if(position==3) {
                    tvDay.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    day.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A cash term has no day settings but can carry the rounding option. A credit term
                // shows the day settings and hides rounding. The current day type is not consulted
                // here.
                if (position == 0) {
                    dayTypeLayout.setVisibility(View.GONE);
                    tvDay.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    roundingLayout.setVisibility(View.VISIBLE);
                } else {
                    dayTypeLayout.setVisibility(View.VISIBLE);
                    tvDay.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.VISIBLE);
                    roundingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Order matters: the views are filled before they are disabled, and the watcher is
        // attached last, so filling the day field does not colour it.
        setValue();
        setEdit(false);
        addDayTextWatcher();


    }

    /**
     * Toggles every input between read-only and editable. The checkbox is not disabled with
     * setEnabled; instead it is made non-clickable and non-focusable, which keeps its normal look
     * while locked.
     */
    private void setEdit(boolean isTrue) {
        description.setEnabled(isTrue);
        type.setEnabled(isTrue);
        dayType.setEnabled(isTrue);
        day.setEnabled(isTrue);
        roundingCheck.setFocusableInTouchMode(isTrue);
        roundingCheck.setFocusable(isTrue);
        roundingCheck.setClickable(isTrue);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_term_detail, menu);
        getSupportActionBar().setTitle("Term Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        item1 = menu.findItem(R.id.edit_term);
        item1.setVisible(true);
        item2 = menu.findItem(R.id.save_edit_term);
        item2.setVisible(false);
        item3 = menu.findItem(R.id.delete_term);
        item3.setVisible(true);
        item4 = menu.findItem(R.id.cancel_edit_term);
        item4.setVisible(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }else if (id == R.id.edit_term) {
            setEdit(true);
            item1.setVisible(false);
            item2.setVisible(true);
            item4.setVisible(true);
            item3.setVisible(false);
            return true;
        }
        else if (id == R.id.save_edit_term) {
            item1.setVisible(true);
            item2.setVisible(false);
            item3.setVisible(true);
            item4.setVisible(false);
            saveEdit();
            return true;
        }
        else if(id==R.id.delete_term) {
            // Delete is a three-step flow: confirm the deletion, pick a replacement term and see
            // the counts that will move, then a success dialog that closes the screen.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please confirm to delete terms?");
            builder.setTitle("Confirmation Required");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    final String fromCode = currentTerm.getCode();
                    // Each label is "description [code]", built in existedTerms order. For
                    // example, a term "Net 30" with code N30 shows as "Net 30 [N30]" at that
                    // term's index.
                    final String[] ss = new String[existedTerms.size()];
                    for (int i = 0; i < existedTerms.size(); i++) {
                        ss[i] = existedTerms.get(i).getDescription() + " [" + existedTerms.get(i).getCode() + "]";
                    }
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, ss);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
                    builder2.setTitle("Change To ?");
                    builder2.setIcon(R.drawable.alert_icon);
                    TermDAO dao = new TermDAO(ctx);
                    // The counts array is read by index: 0 and 1 are summed as invoices, 2 and 3
                    // as credit notes, and 4 is customers. For example, {3,1,0,2,5} is shown as 4
                    // invoices, 2 credit notes and 5 customers.
                    int[] numberOfTermofDocumentAndCustomer = dao.getNumberOfTermofDocumentAndCustomer(fromCode);
                    dao.close();
                    String diaMsg = "" +
                            "<br>Term code :<font color=\"red\"><b>" + fromCode + "</b></font> founded following entries to be changed:</br>\n" +
                            "<br>Changed <font color=\"green\"><b>" + (numberOfTermofDocumentAndCustomer[0] + numberOfTermofDocumentAndCustomer[1]) + "</b></font> invoices .</br>\n" +
                            "<br>Changed <font color=\"red\"><b>" + (numberOfTermofDocumentAndCustomer[2] + numberOfTermofDocumentAndCustomer[3]) + "</b></font> credit notes .</br>\n" +
                            "<br>Changed <font color=\"orange\"><b>" + (numberOfTermofDocumentAndCustomer[4]) + "</b></font> currentCustomer .</br>\n" +
                            "<br/><br><b>Which term do you want to change to after delete?</b></br>";
                    // Html.fromHtml(String) is deprecated from API 24 (N), so the flag overload is
                    // used there and the old form is kept for earlier releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder2.setMessage(Html.fromHtml(diaMsg, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        builder2.setMessage(Html.fromHtml(diaMsg));
                    }
                    LinearLayout layout = new LinearLayout(ctx);
                    final Spinner input = new Spinner(ctx);
                    input.setAdapter(adapter);

                    input.setPadding(5, 5, 5, 5);
                    input.setGravity(Gravity.CENTER);
                    input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(20, 5, 20, 5);
                    layout.addView(input);
                    builder2.setView(layout);
                    builder2.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With no other terms the spinner has no items and reports
                            // INVALID_POSITION. Continue then returns without changing anything.
                            if (input.getSelectedItemPosition() == AdapterView.INVALID_POSITION) return;
                            TermDAO dao = new TermDAO(ctx);
                            // Records are moved to the chosen term before the delete, so nothing
                            // still points at the removed code. The delete key comes from the code
                            // view, which setValue filled with the intent's code.
                            int[] termofDocumentAndCustomer = dao.changeTermofDocumentAndCustomer(fromCode, existedTerms.get(input.getSelectedItemPosition()).getCode());
                            dao.deleteTerm(code.getText().toString().trim());
                            dao.close();

                            final AlertDialog.Builder builder3 = new AlertDialog.Builder(ctx);
                            builder3.setTitle("Success");
                            builder3.setIcon(R.drawable.accept_icon);
                            String msg = "<br> Successfully removed <font color=\"red\"><b>" + fromCode + "</b></font> to <font color=\"green\"><b>" + existedTerms.get(input.getSelectedItemPosition()).getCode() + "</b></font></br>\n" +
                                    "<br>Changed <font color=\"green\"><b>" + (termofDocumentAndCustomer[0] + termofDocumentAndCustomer[1]) + "</b></font> invoices .</br>\n" +
                                    "<br>Changed <font color=\"red\"><b>" + (termofDocumentAndCustomer[2] + termofDocumentAndCustomer[3]) + "</b></font> credit notes .</br>\n" +
                                    "<br>Changed <font color=\"yellow\"><b>" + (termofDocumentAndCustomer[4]) + "</b></font> currentCustomer .</br>\n";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                builder3.setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                builder3.setMessage(Html.fromHtml(msg));
                            }
                            builder3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                    // The term no longer exists, so the screen closes once the
                                    // result has been acknowledged.
                                    finish();
                                }
                            });
                            builder3.show();
                            // Dismisses the first confirmation dialog, which is captured from the
                            // outer listener.
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton("Cancel", null);
                    builder2.show();

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert1 = builder.create();
            alert1.show();

            return true;
        }else if (id==R.id.cancel_edit_term){
            setValue();
            Log.d("ActivityTermDetail", " cancel day is :"+currentTerm.getDay());
            item1.setVisible(true);
            item2.setVisible(false);
            item3.setVisible(true);
            item4.setVisible(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setEdit(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Copies currentTerm into the views. The stored term type and day type are used directly as
     * spinner positions, so they must lie within 0 to 1 and 0 to 3.
     */
    public void setValue(){
        code.setText(codeContent);
        description.setText(currentTerm.getDescription());
        type.setSelection(currentTerm.getTermType());
        dayType.setSelection(currentTerm.getDayType());

        day.setText(currentTerm.getDay()+"");
        // The box is checked only when the stored flag is 1; any other value leaves it unchecked.
        roundingCheck.setChecked(currentTerm.getRequireRounding() == 1);


    }


    /**
     * Validates in two stages, then confirms. An empty description is rejected first; otherwise
     * the day text must parse as an integer. Only after both checks pass does the OK button write
     * the update. The day range shown in red by the watcher is not checked here, so for example
     * "-5" passes.
     */
    public void saveEdit(){
        // This local shadows the field and is read from the code view, which is never enabled for
        // editing.
        final String codeContent=code.getText().toString();
        final String descriptionContent= description.getText().toString();
        if(descriptionContent.isEmpty()){
            descriptionLayout.setBackgroundResource(R.drawable.corner_lightred);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Failed, please enter the term description content. ");
            builder.setTitle("Empty Term Description");
            builder.setIcon(R.drawable.icon_error);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert1 = builder.create();
            alert1.show();

        }else{

            descriptionLayout.setBackgroundResource(R.drawable.cornerborder_lightgree);

            String days = day.getText().toString();
            int dayValue = 0;
            boolean fullcheck = true;
            try {
                // Any non-integer text throws and fails the check, including an empty field. For
                // example, "30" gives 30, while "" or "3.5" fail.
                dayValue = Integer.parseInt(days + "");
            } catch (Exception e) {
                fullcheck = false;
            }
            if (!fullcheck) {
                dayLayout.setBackgroundResource(R.drawable.corner_lightred);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Failed, please enter correct day format. \nDefault is 0 ");
                builder.setTitle("Code Existed");
                builder.setIcon(R.drawable.icon_error);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert1 = builder.create();
                alert1.show();
            } else {
                dayLayout.setBackgroundResource(R.drawable.cornerborder_lightgree);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Both validations passed, so the day background goes back to normal. The update
                // runs only from this dialog's OK button.
                builder.setMessage("Please confirm to add new term \"" + descriptionContent +"\" ");
                builder.setTitle("Confirm");
                builder.setIcon(R.drawable.ic_question);
                final int finalDayValue = dayValue;
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TermDAO dao = new TermDAO(ActivityTermDetail.this);
                        // Spinner positions are saved as the term type and day type. The rounding
                        // flag is passed as a boolean, and a timestamp from StrProcess.formaSecNow
                        // goes with the update.
                        dao.updateTerms(descriptionContent, codeContent, type.getSelectedItemPosition(), dayType.getSelectedItemPosition(), finalDayValue, roundingCheck.isChecked(), StrProcess.formaSecNow());
                        dao.close();
                        setEdit(false);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert1 = builder.create();
                alert1.show();

            }

        }
    }
    /**
     * Attaches a live check on the day field: on each change it sets a hint for the current day
     * type and colours the row red or green. The check is only visual; saveEdit applies its own
     * parse test.
     */
    public void addDayTextWatcher(){
        day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The day type is read at the time of each edit. Changing it to position 0 or 1
                // rewrites the day text, which brings the check back here.
                int dayType2=dayType.getSelectedItemPosition();
                if(dayType2==0){
                    day.setHint("Integer More Than 0");
                }else if(dayType2==1){
                    day.setHint("Integer More Than 0 and Less Than 29");
                }else{
                    day.setHint("");
                }
                int dayOfTerm=-1;
                boolean checkInteger=true;
                try{
                    // Any text that does not parse turns the row red whatever the day type. For
                    // day types 2 and 3, a valid integer leaves the colour unchanged.
                    dayOfTerm=Integer.parseInt(day.getText().toString());
                }catch(Exception e){
                    checkInteger=false;
                    dayLayout.setBackgroundResource(R.drawable.corner_lightred);
                }
                if(checkInteger&&dayType2==0) {
                    if (dayOfTerm <= 0) {
                        dayLayout.setBackgroundResource(R.drawable.corner_lightred);
                    } else {
                        dayLayout.setBackgroundResource(R.drawable.cornerborder_light_green_trans_thin);
                    }
                }else if(checkInteger&&dayType2==1){
                    // Day of Month accepts only 1 to 28. For example, 31 turns the row red and 15
                    // turns it green.
                    if (dayOfTerm <= 0 || dayOfTerm > 28) {
                            dayLayout.setBackgroundResource(R.drawable.corner_lightred);
                    }
                    else{
                        dayLayout.setBackgroundResource(R.drawable.cornerborder_light_green_trans_thin);
                    }
                }
            }
        });
    }


}
