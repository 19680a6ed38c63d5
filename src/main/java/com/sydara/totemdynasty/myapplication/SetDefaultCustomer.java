/*
 * Lets the user view and change the default customer code and name. On creation it starts a
 * background load of all existing customer codes, fills the code field with the current default
 * code and looks up that code's name. A text watcher checks each edit against the loaded codes and
 * records the result in a shared flag, which the save button reads. Saving needs a verified
 * licence and a confirmation before the trimmed code and the name go to the application object. On
 * restart, an application flag can send the user back to the splash screen.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.util.ArrayList;

public class SetDefaultCustomer extends AppCompatActivity {

    CleanableEditText code;
    CleanableEditText name;
    Button save;
    Data data;

    ArrayList<String> existedCodeList;
    /**
     * Starts true so the prefilled default code can be saved without editing; only the text
     * watcher changes it.
     */
    boolean codeFormatAcceptable = true;

    Context ctx = this;

    /**
     * Returns true when the code is the default code or is absent from the loaded list, and false
     * on an exact, case-sensitive match. Example: with the list holding "A01" and "B02", typing a
     * non-default "B02" returns false and the field turns pink.
     */
    public boolean codeNotExist( String code ){
        if ( !GlobalSetting.isDefaultCustomer( code ) ){
            if ( existedCodeList != null ){
                for ( String s: existedCodeList ){
                    if ( s.equals( code  ) )
                        return false;
                }
            }
            else {
                Log.d("Add Customer Activity", "existedCodeList is null");
                // Until the background load assigns the list, every non-default code counts as
                // existing, so nothing new can be saved before the codes are known.
                return false;
            }
        }

        return true;
    }

    /**
     * Reads every customer code on a worker thread and assigns existedCodeList, which codeNotExist
     * then reads from the UI thread. The toast in onPostExecute runs on the UI thread once loading
     * ends.
     */
    private class LoadCustomersTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... strings) {
            CustomerDAO customerDAO = new CustomerDAO(ctx);
            existedCodeList = customerDAO.getCustomerCodeArray();

            customerDAO.close();
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            TDToastView.makeText(ctx, "Environment initialized. Please start entry.", TDToastView.LENGTH_LONG).show();
            Log.d("Activity Add Customers", "Environment initialized, Please start entry");
            super.onPostExecute(str);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before the layout is set up, so the code load runs alongside the rest of
        // onCreate.
        new LoadCustomersTask().execute("");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_customer);

        code = ( CleanableEditText) findViewById(R.id.default_customer_code);
        save = ( Button ) findViewById(R.id.bt_save_default_customer);

        data = (Data) getApplication();

        // This is set before the watcher is attached, so it triggers no check and the flag stays
        // true.
        code.setText(GlobalSetting.getDefaultCustomerCode());
        code.setTextSize(20);

        ///// TextWatcher for the customer code EditText, when the text changed
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before checking, so " A01 " is checked as "A01".
                if (!codeNotExist(  editable.toString().trim() )) {
                    code.setBackgroundResource(R.drawable.cornerborder_lightpink);
                    code.setNoError(false);
                    codeFormatAcceptable = false;
                } else {
                    code.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    code.setNoError(true);
                    codeFormatAcceptable = true;
                }
            }

        });

        name = (CleanableEditText) findViewById(R.id.default_customer_name);
        name.setTextSize(20);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The licence check comes first, so an unverified user gets this notice whatever
                // the code's state. OK opens registration and closes this screen.
                if ( !data.isVerified()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetDefaultCustomer.this);
                    builder.setMessage("Sorry, This function is only for licensed user only.\nDo you enjoy our  product?\nPlease verify your license to enjoy our premium service.");
                    builder.setTitle("Notice");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent( SetDefaultCustomer.this, MainRegisterition.class));
                            finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else if ( codeFormatAcceptable ){

                    AlertDialog.Builder builder = new AlertDialog.Builder(SetDefaultCustomer.this);
                    builder.setMessage("Save the default currentCustomer setting: ?");

                    builder.setTitle("Default Customer");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The code is saved trimmed, as it was checked; the name is saved as typed.
                            data.resetDefaultCustomerCode(code.getText().toString().trim(), name.getText().toString());

                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    // Reached only when the last edit matched an existing code, so the flag is
                    // false.
                    new AlertDialog.Builder(ctx)
                            .setTitle("Error")
                            .setMessage("The Customer Code is already existed. Please correct the Customer CODE.")
                            .setPositiveButton("OK", null)
                            .show();
                }

            }
        });

        /// if the current customer code is a currently existed customer code,
        /// then retrieve out the customer name, otherwise , set the field
        /// to "*NOT AVAILABLE*"

        CustomerDAO customerDAO = new CustomerDAO( ctx );
        // Runs synchronously on the UI thread, using the untrimmed field text, which here is still
        // the default code.
        String curCustomerName = "";
        try {
            curCustomerName = customerDAO.getCustomerNameByCode(code.getText().toString());
            name.setText(curCustomerName);
        } catch (Exception e) {
            // Any exception from the lookup leaves the placeholder text in the name field.
            name.setText("*NOT AVAILABLE*");
        }
        // Closed after the try/catch, so it runs whether or not the lookup throws.
        customerDAO.close();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enables the up arrow, which comes back as android.R.id.home in onOptionsItemSelected.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);     // show the back arrow
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_default_customer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        if(id == android.R.id.home){
            // The up arrow only closes this screen; nothing is saved.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The application object decides whether the app must re-initialise after returning from
        // the background.
        boolean bool_ReInitial = ((Data) this.getApplication()).isReInitialbyRestart();
        if (bool_ReInitial) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // CLEAR_TOP removes the activities above an existing splash instance in the task; this
            // screen does not call finish itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
