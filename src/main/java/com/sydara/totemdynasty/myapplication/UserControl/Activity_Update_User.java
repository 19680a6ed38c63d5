/*
 * Shows one stored user, picked by the "U_CODE" intent extra, in a form that starts read-only and
 * can be switched into edit mode from the menu. onCreate must run assignSystemValue,
 * loadCurrentUser, constructView and setValue in that order, because each step reads the context,
 * user or views set up by the one before it. The menu toggles between an Edit/Delete pair and a
 * Save/Cancel pair. Save checks the name, asks for confirmation and writes the fields through
 * UserDAO; Cancel reloads the stored values; Delete removes the user and closes the screen.
 */
package com.sydara.totemdynasty.myapplication.UserControl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydara.totemdynasty.CustomerViews.User.UserAuthorizationList;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.UserDAO;
import com.sydara.totemdynasty.myapplication.LoginActivity;
import com.sydara.totemdynasty.myapplication.R;

public class Activity_Update_User extends AppCompatActivity {
    Context ctx;
    Data application;
    LinearLayout nameLayout, codeLayout,passwordLayout,authorizationLayout;
    EditText name, code,password,agentCode;
    UserAuthorizationList authorizationView;
    /**
     * 1 while the name field is blank and 0 otherwise; it only drives the red highlight on the
     * name row.
     */
    int nameSuccess=1;
    User currentUser ;
    /**
     * Captured in onCreateOptionsMenu; setOptionIteminEdit uses them, so it must not run before
     * the menu exists.
     */
    MenuItem edit , save, delete,cancelEdit;

    public void loadCurrentUser(){
        // ActivityUserControl passes this code from the tapped row; currentUser is whatever
        // getUsersByCode returns for it, and later steps read it without checking.
        String userCode = getIntent().getStringExtra("U_CODE");
        UserDAO dao = new UserDAO(ctx);
        currentUser = dao.getUsersByCode(userCode);
        dao.close();

    }

    public void assignSystemValue(){
        ctx=this;
        application=(Data)getApplication();
    }

    public void constructView(){
        nameLayout =(LinearLayout)findViewById(R.id.layout_name);
        codeLayout=(LinearLayout) findViewById(R.id.layout_code);
        name=(EditText)findViewById(R.id.etcode);
        code=(EditText)findViewById(R.id.et_code);
        agentCode=(EditText)findViewById(R.id.et_agent_code);
        password=(EditText)findViewById(R.id.et_password);
        authorizationLayout=(LinearLayout)findViewById(R.id.authorization_layout);
        passwordLayout=(LinearLayout) findViewById(R.id.layout_password);
        // The authorization list starts read-only here; setEditable later unlocks it together with
        // the text fields.
        authorizationView=new UserAuthorizationList(ctx,2,this);
        authorizationLayout.addView(authorizationView);


        Log.i("UpdateUser"," User AuthorizationView String:"+currentUser.getAuthorizationString());
        authorizationView.setAuthorization(currentUser.getAuthorizationString());
        authorizationView.setEditable(false);
        // The password shows as masked digits only.
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The user code is the key used on save and delete, so it is never made editable, and the
        // transparent background marks it as fixed.
        code.setFocusable(false);
        code.setBackgroundColor(Color.TRANSPARENT);



    }



    public void addResponce(){
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String textData = s.toString() ;
                // Whitespace-only names count as blank, which matches the trim done by the save
                // check.
                if(textData.trim().isEmpty()) {
                    nameSuccess = 1;
                } else {
                    nameSuccess=0;
                }

                if(nameSuccess!=0){
                    nameLayout.setBackgroundResource(R.drawable.corner_lightred);
                }else{
                    nameLayout.setBackgroundColor(Color.TRANSPARENT);
                }


            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__update__user);
        assignSystemValue();
        loadCurrentUser();
        constructView();
        setValue();
        setEditable(false);
        addResponce();
    }

    public void setEditable(boolean status){
        name.setFocusable(status);
        // The password is locked first and is unlocked below only when the rule there is met.
        password.setFocusable(false);
        agentCode.setFocusable(status);
        agentCode.setFocusableInTouchMode(status);
        password.setFocusableInTouchMode(false);
        name.setFocusableInTouchMode(status);
        if(status){
            User u = null;
            // A NullPointerException from getCurrentUser is treated the same as having no
            // logged-in user.
            try{
                u=application.getCurrentUser();
            }catch(NullPointerException e){

            }
            // Entering edit mode with no logged-in user sends the operator to LoginActivity and
            // closes this screen.
            if(u==null){

                Intent i =new Intent(this ,LoginActivity.class);
                startActivity(i);
                finish();

            }else if(u.getCode().equals(currentUser.getCode()) && application.getEnableUserControl()) {
                password.setFocusable(status);
                password.setFocusableInTouchMode(status);
            }
        }
        authorizationView.setEditable(status);

    }

    public void setValue(){
        name.setText(currentUser.getName());
        code.setText(currentUser.getCode());
        password.setText(currentUser.getPassword());
        authorizationView.setAuthorization(currentUser.getAuthorizationString());
        agentCode.setText(currentUser.getAgentCode());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_update_user, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edit= menu.findItem(R.id.edit);
        cancelEdit=menu.findItem(R.id.cancel_edit) ;
        save=menu.findItem(R.id.save_edit);
        delete=menu.findItem(R.id.delete);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setOptionIteminEdit(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if ( id== android.R.id.home){
            finish();
            return true;

        }
        if(id==R.id.edit){
            setEditable(true);
            setOptionIteminEdit(true);
            return true;
        }
        if(id==R.id.cancel_edit){
            // Cancel rewrites every field from currentUser as it was loaded at start, which throws
            // away the edits.
            setValue();
            setOptionIteminEdit(false);
            setEditable(false);
            return true;
        }
        if(id==R.id.save_edit) {
            // A blank or whitespace-only name stops the save and highlights the name row without
            // opening the dialog.
            if(name.getText().toString().trim().isEmpty()){
                nameLayout.setBackgroundResource(R.drawable.corner_lightred);
                return true;
            }

            AlertDialog.Builder confirmSave = new AlertDialog.Builder(ctx);
            confirmSave.setTitle("Confirmation");
            confirmSave.setIcon(R.drawable.alert_icon);
            confirmSave.setMessage("Please click \"Continue\" to save the modification ");
            confirmSave.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String auth = authorizationView.getAuthorizationText();
                    UserDAO dao = new UserDAO(ctx);

                    // Values are trimmed before they are written; the code field is read-only, so
                    // the row updated is the one loaded at start.
                    dao.updateUserBasicInfo(code.getText().toString().trim(),name.getText().toString().trim(),password.getText().toString().trim(),0,auth,agentCode.getText().toString().trim());
                    setOptionIteminEdit(false);
                    setEditable(false);
                    // If the edited user is the one logged in, the application's copy is reloaded
                    // from the database so the session sees the new name, password and
                    // authorizations; the DAO stays open until this lookup is done.
                    if(application.getCurrentUser()!=null) {
                        if (application.getCurrentUser().getCode().equals(code.getText().toString().trim())) {
                            application.setCurrentUser(dao.getUsersByCode(code.getText().toString()));
                        }
                    }
                    dao.close();
                }
            });
            confirmSave.setNegativeButton("Cancel", null);
            confirmSave.show();







        }
        if(id ==R.id.delete){
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(ctx);
            deleteDialog.setTitle("Confirmation");
            deleteDialog.setIcon(R.drawable.delete_icon);
            deleteDialog.setMessage("Please click \"Continue\" to delete this user ");
            deleteDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserDAO dao = new UserDAO(ctx);
                    // Deletes by the code loaded at start, then finishes back to the user list,
                    // which reloads on resume.
                    dao.deleteUser(currentUser.getCode());
                    dao.close();
                    finish();
                }
            });
            deleteDialog.setNegativeButton("Cancel", null);
            deleteDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setOptionIteminEdit(boolean status){
        // Edit mode shows Save and Cancel and hides Edit and Delete; view mode is the reverse.
        cancelEdit.setVisible(status);
        edit.setVisible(!status);
        save.setVisible(status);
        delete.setVisible(!status);
    }

}
