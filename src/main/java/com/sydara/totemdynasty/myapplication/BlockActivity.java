/*
 * Shows and edits the device blocking settings: a switch that turns blocking on or off, and a
 * block period made of a start time, a length in days and an end time. onCreate loads the enabled
 * flag from SystemDAO and the current period from ActivationDAO, then marks the end time red when
 * it has already passed. The update button, after a password check, recomputes the period in the
 * views only and sets updated. The accept menu item, after a second password check, writes the
 * flag and, when enabled, the period back to the database. The accept and cancel items stay hidden
 * until the switch changes or an update succeeds.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.FunctionIntroductionDialog;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.ActivationDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BlockActivity extends AppCompatActivity {

    LinearLayout layoutBlockDetailed, updateButton;
    Switch enabled;
    TextView blockOn, until, duration, since;
    /**
     * Parses and prints every time on this screen to the minute; the views hold their times as
     * text in this form, so each parse call below depends on it.
     */
    SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Set and hidden in onCreateOptionsMenu; the switch listener and the update dialog reveal
     * them, so both rely on the menu having been created first.
     */
    MenuItem accept, cancel;
    EditText durationEntry;
    /**
     * True once a password-checked update has changed the period in the views, which makes
     * onBackPressed ask before leaving; switch changes do not set it.
     */
    boolean updated;
    RelativeLayout layoutActiviation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset on every creation, so a freshly built screen starts with nothing pending.
        updated = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        layoutBlockDetailed = (LinearLayout) findViewById(R.id.layout_block_detailed);
        updateButton = (LinearLayout) findViewById(R.id.update_bt);
        blockOn = (TextView) findViewById(R.id.blockon);
        until = (TextView) findViewById(R.id.lastactivation);
        duration = (TextView) findViewById(R.id.durationblock);
        since = (TextView) findViewById(R.id.block_since);
        enabled = (Switch) findViewById(R.id.switch_block);
        layoutActiviation = (RelativeLayout) findViewById(R.id.layout_activiation);
        durationEntry = (EditText) findViewById(R.id.duration_entry);


        // getting data from database
        SystemDAO systemDAO = new SystemDAO(BlockActivity.this);
        // The stored flag drives both the switch position and whether the two detail layouts are
        // shown.
        boolean isEnabled = systemDAO.getActivationEnabled();
        systemDAO.close();

        // Checked before the listener further down is attached, so this initial value does not
        // reveal the accept and cancel items, which are not set yet at this point.
        enabled.setChecked(isEnabled);
        if (isEnabled) {
            layoutBlockDetailed.setVisibility(View.VISIBLE);
            layoutActiviation.setVisibility(View.VISIBLE);
        } else {
            layoutBlockDetailed.setVisibility(View.GONE);
            layoutActiviation.setVisibility(View.GONE);
        }

        ActivationDAO activationDAO = new ActivationDAO(BlockActivity.this);
        // The returned string is split on "#": part 0 is the block start, part 1 the length in
        // days and part 2 the end time, each shown as stored; it must hold at least three parts.
        String activationTable = activationDAO.getCurrentUpdateInfo();
        activationDAO.close();

        String[] detail = activationTable.split("#");
        blockOn.setText(detail[0]);
        until.setText(detail[2]);
        duration.setText(detail[1]);

        // since starts at the moment the screen opened; an update later takes it as the new start
        // time.
        Calendar c = Calendar.getInstance();
        since.setText(sdfwithSecond.format(c.getTime()));

        duration.setText(detail[1]);
        duration.setText(detail[1]);

        // check if lastactivation overdue
        try {
            // Compares now with the stored end time in milliseconds: a past end gets the red
            // style, otherwise the green one. If the end text does not match the format, the
            // ParseException leaves the end view with its layout style.
            if (c.getTime().getTime() > sdfwithSecond.parse(detail[2]).getTime()) {
                until.setBackgroundResource(R.drawable.corner_lightred);
                until.setTextColor(Color.RED);
            } else {
                until.setBackgroundResource(R.drawable.cornerborder_white_round);
                until.setTextColor(getResources().getColor(R.color.dark_dark_green));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Recomputes the period in the views only, behind a password prompt; nothing reaches the
        // database until the accept item is used.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        BlockActivity.this);
                builder.setTitle(getString(R.string.authorize));
                builder.setIcon(R.drawable.ic_password);
                builder.setMessage(getString(R.string.authorize_content));

                LinearLayout promptAttendantLayout = new LinearLayout(
                        BlockActivity.this);
                final EditText input = new EditText(BlockActivity.this);
                // Password input type so the typed text is masked.
                input.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setPadding(5, 5, 5, 5);
                input.setGravity(Gravity.CENTER);
                input.setTextSize(30f);
                Resources res = getResources();
                Drawable drawable = res
                        .getDrawable(R.drawable.cornerborder_lightgree);
                input.setBackground(drawable);
                promptAttendantLayout.setOrientation(LinearLayout.VERTICAL);
                promptAttendantLayout.setPadding(20, 5, 20, 5);
                promptAttendantLayout.addView(input);
                builder.setView(promptAttendantLayout);

                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The typed text must equal the master password held by the Data
                                // application object exactly; any mismatch shows a failure dialog
                                // and leaves every view unchanged.
                                if (input.getText().toString()
                                        .equals(((Data) getApplication()).getPassword())) {
                                    Log.d("Block Activity", "Activation Update Carried Out");
                                    updated = true;

                                    // The entry must hold an integer, negative values included; a
                                    // blank or non-numeric entry makes parseInt throw
                                    // NumberFormatException here, outside the ParseException
                                    // handler.
                                    int duration = Integer.parseInt(durationEntry.getText().toString());
                                    Calendar c = Calendar.getInstance();
                                    try {
                                        // The new period starts at the since time, not at the old
                                        // end, so each update replaces the period instead of
                                        // extending it. Example: since at noon and an entry of 7
                                        // give a start at noon and an end at noon seven days
                                        // later; an entry of -2 gives an end two days before the
                                        // start.
                                        c.setTime(sdfwithSecond.parse(since.getText().toString()));
                                        blockOn.setText(sdfwithSecond.format(c.getTime()));

                                        c.add(Calendar.DATE, duration);
                                        until.setText(sdfwithSecond.format(c.getTime()));
                                        // Same overdue styling as in onCreate, applied to the
                                        // newly computed end.
                                        if (c.getTime().before(Calendar.getInstance().getTime())) {
                                            until.setBackgroundResource(R.drawable.corner_lightred);
                                            until.setTextColor(Color.RED);
                                        } else {
                                            until.setBackgroundResource(R.drawable.cornerborder_white_round);
                                            until.setTextColor(getResources().getColor(R.color.dark_dark_green));
                                        }

                                        // Qualified with BlockActivity.this because the local int
                                        // duration hides the TextView field of the same name.
                                        BlockActivity.this.duration.setText(duration + "");

                                        ActivationDAO activationDAO = new ActivationDAO(BlockActivity.this);
                                        String activationTable = activationDAO.getCurrentUpdateInfo();
                                        activationDAO.close();

                                        String[] detail = activationTable.split("#");

                                        // Resets since to now, so a second update in the same
                                        // session starts from this moment.
                                        since.setText(sdfwithSecond.format(Calendar.getInstance().getTime()));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // prepare to save this update permanently
                                    accept.setVisible(true);
                                    cancel.setVisible(true);

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            BlockActivity.this);
                                    builder.setMessage("Wrong password. Process abort!");
                                    builder.setTitle("Failed");
                                    builder.setIcon(R.drawable.cancel_icon);
                                    builder.setPositiveButton(
                                            "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert_dialog = builder.create();
                                    alert_dialog.show();
                                }
                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();

            }
        });

        // Toggling shows or hides both detail layouts and reveals the accept and cancel items, but
        // leaves updated false, so the back key gives no warning about an unsaved switch change.
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutBlockDetailed.setVisibility(View.VISIBLE);
                    layoutActiviation.setVisibility(View.VISIBLE);
                } else {
                    layoutBlockDetailed.setVisibility(View.GONE);
                    layoutActiviation.setVisibility(View.GONE);
                }
                accept.setVisible(true);
                cancel.setVisible(true);
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_block, menu);
        // Kept in fields so the other handlers can reveal them; hidden at first because nothing
        // has changed yet.
        accept = menu.findItem(R.id.accept_edit_activation);
        cancel = menu.findItem(R.id.cancel_edit_activation);
        accept.setVisible(false);
        cancel.setVisible(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Blocking Device");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Cancel and the up arrow both close at once, without the unsaved-changes prompt that only
        // onBackPressed gives.
        if (id == R.id.cancel_edit_activation || id == android.R.id.home) {

            finish();
            return  true;
        }

        if (id == R.id.accept_edit_activation) {
            // Saving asks for the password again, even after an update has already passed one
            // check.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    BlockActivity.this);
            builder.setTitle(getString(R.string.authorize));
            builder.setIcon(R.drawable.ic_password);
            builder.setMessage(getString(R.string.authorize_content));

            LinearLayout promptAttendantLayout = new LinearLayout(
                    BlockActivity.this);
            final EditText input = new EditText(BlockActivity.this);
            input.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(30f);
            Resources res = getResources();
            Drawable drawable = res
                    .getDrawable(R.drawable.cornerborder_lightgree);
            input.setBackground(drawable);
            promptAttendantLayout.setOrientation(LinearLayout.VERTICAL);
            promptAttendantLayout.setPadding(20, 5, 20, 5);
            promptAttendantLayout.addView(input);
            builder.setView(promptAttendantLayout);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (input.getText().toString()
                                    .equals(((Data) getApplication()).getPassword())) {

                                // save to database
                                SystemDAO systemDAO = new SystemDAO(BlockActivity.this);
                                // The switch state is stored as 1 or 0 whether or not the period
                                // was updated.
                                int isEnabled = enabled.isChecked() ? 1 : 0;
                                systemDAO.updateActivationEnable(isEnabled);
                                systemDAO.close();

                                // The period is written only while blocking is on; turning it off
                                // leaves the stored period as it was. The duration view must hold
                                // an integer after trimming, or parseInt throws.
                                if (isEnabled == 1) {
                                    ActivationDAO activationDAO = new ActivationDAO(BlockActivity.this);
                                    activationDAO.updateActivationInfo(blockOn.getText().toString(), Integer.parseInt(duration.getText().toString().trim()), until.getText().toString());
                                    activationDAO.close();
                                }

                                // Closes only after a successful save; a wrong password keeps the
                                // screen and its edits.
                                finish();

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        BlockActivity.this);
                                builder.setMessage("Wrong password. Process abort!");
                                builder.setTitle("Failed");
                                builder.setIcon(R.drawable.cancel_icon);
                                builder.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alert_dialog = builder.create();
                                alert_dialog.show();
                            }
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();

            return true;

        }
        if (id == R.id.question_activation) {
            // Shows a fixed help dialog that describes the blocking feature.
            FunctionIntroductionDialog functionIntroductionDialog = new FunctionIntroductionDialog(this, "BLOCK ACTIVITY", "This security function is to set when the system will block issuing any document after a certain time. \n " +
                    "The administrator can update the block time by entering any positive or negtive integer of day(s). Master Password is required to carry out this operation.", R.drawable.locked_icon);
            functionIntroductionDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only a performed update triggers the prompt; Stay on Screen has no listener and just
        // dismisses the dialog.
        if (updated) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_password)
                    .setTitle("Abort Without Saving")
                    .setMessage("You are going quite this window without saving the activation update information. \n ")
                    .setPositiveButton("Abort Without Save", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("Stay on Screen", null)
                    .show();
        } else {
            finish();
        }
    }
}
