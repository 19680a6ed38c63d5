package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Data;

/**
 * Resets the master password: the old one must match, then the new one is stored through
 * Data.resetPassword.
 */
public class ActivityResetPassowrd extends AppCompatActivity {

    EditText oldPassword, newPassword, confirmPassword;
    Button save, cancel;
    Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        data = (Data) getApplication();
        oldPassword = (EditText) findViewById(R.id.et_old_password);
        newPassword = (EditText) findViewById(R.id.et_new_password);
        confirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        save = (Button) findViewById(R.id.bt_reset_password);
        cancel = (Button) findViewById(R.id.bt_cancel_reset_password);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void resetPassword() {
        String newPw = newPassword.getText().toString();
        if (!oldPassword.getText().toString().equals(data.getPassword())) {
            showError("Wrong password. Process abort!");
        } else if (newPw.isEmpty()) {
            showError("The new password cannot be empty.");
        } else if (!newPw.equals(confirmPassword.getText().toString())) {
            showError("The new passwords do not match.");
        } else {
            data.resetPassword(newPw);
            TDToastView.makeText(this, "Master password changed.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Failed");
        builder.setIcon(R.drawable.cancel_icon);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
