/*
 * Lets the user turn training mode on or off behind a password check. onCreate sets the switch
 * from the training-mode value held by the Data application object. The accept menu item asks for
 * a password and compares it with the password from Data, then asks for confirmation. On confirm,
 * it writes the switch state through SystemDAO, copies it into Data and closes. Flipping the
 * switch alone stores nothing, and the cancel item closes without saving.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

public class ActivityTrainingMode extends AppCompatActivity {
    /**
     * Read only when Confirm is pressed, so the value saved is whatever the switch shows at that
     * moment.
     */
    Switch switchEnable;
    Data data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_training_mode);
        switchEnable=(Switch)findViewById(R.id.switch_training_mode);
        data=(Data)this.getApplication();
        // Only a stored value of 1 turns the switch on; any other value leaves it off.
        switchEnable.setChecked(data.getTrainingModeEnabled()==1?true:false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_training_mode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.cancel_edit_training) {
            finish();
            return true;
        }

        // The password dialog is shown first; the confirmation dialog only appears from its OK
        // handler after a match.
        if (id == R.id.accept_edit_training) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.authorize));
            alertDialog.setIcon(R.drawable.ic_password);
            alertDialog.setMessage(getString(R.string.authorize_content));
            LinearLayout layout = new LinearLayout(this);
            final EditText input = new EditText(this);
            // Masked single-line text so the password is not shown while typed.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(30);
            input.setBackground(getResources().getDrawable(R.drawable.cornerborder_lightgree));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 5, 20, 5);
            layout.addView(input);
            alertDialog.setView(layout);

            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Exact comparison with no trimming, so extra spaces or a different letter
                    // case count as a wrong password.
                    if (!input.getText().toString().equals(((Data) ActivityTrainingMode.this
                            .getApplication()).getPassword())) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                ActivityTrainingMode.this);
                        alertDialog.setMessage("Wrong password. Process abort!");
                        alertDialog.setTitle("Failed");
                        alertDialog.setIcon(R.drawable.cancel_icon);
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // On a mismatch, neither the switch nor the stored setting is changed, and
                        // the activity stays open so the user can try again.
                        AlertDialog alert11 = alertDialog.create();
                        alert11.show();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                ActivityTrainingMode.this);
                        // The wording follows the switch's current state, which is the state
                        // Confirm will save.
                        if(switchEnable.isChecked()){
                            alertDialog.setMessage("Confirm to ENABLE Training Mode." );
                            alertDialog.setTitle("ENABLE Training Mode");
                        }
                        else
                        {
                            alertDialog.setMessage("Confirm to DISABLE Training Mode." );
                            alertDialog.setTitle("DISABLE Training Mode");
                        }
                        alertDialog.setPositiveButton("Confirm",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The database is written first and then Data is updated
                                        // with the same 1 or 0 value, so the in-memory value
                                        // matches what the next onCreate reads.
                                        SystemDAO dao=new SystemDAO(ActivityTrainingMode.this);
                                        int isChecked=switchEnable.isChecked()?1:0;
                                        dao.updateTrainingMode(isChecked); //1 as enable, 0 as disable
                                        dao.close();
                                        data.setTrainingMode(isChecked);
                                        finish();    }});
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    return;
                }
            });
            alertDialog.show();
        }
        // False is returned for every item except cancel, including after the password dialog is
        // shown.
        return false;
    }
}
