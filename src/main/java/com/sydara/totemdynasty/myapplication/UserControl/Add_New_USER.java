/*
 * Creates a new user. It loads the existing users once, proposes the first free numbered code,
 * checks the code and name as they are typed, and saves through UserDAO.createUser after a
 * confirmation dialog. onCreate must set ctx and load existedUser before constructView, because
 * code generation compares candidate codes against that list. The watchers are added after the
 * code is prefilled, so the prefill does not rerun the check. The save menu item is refused with a
 * list of problems unless both the code and the name passed their checks, and holding the eye icon
 * shows the password digits.
 */
package com.sydara.totemdynasty.myapplication.UserControl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydara.totemdynasty.CustomerViews.User.UserAuthorizationList;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.UserDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.util.ArrayList;

public class Add_New_USER extends AppCompatActivity {

    Context ctx;
    Data application;
    LinearLayout nameLayout, codeLayout,passwordLayout,authorizationLayout;
    EditText name, code,password,agentCode;
    UserAuthorizationList authorizationView;
    /**
     * Users as read at onCreate; both duplicate checks compare against this snapshot.
     */
    ArrayList<User> existedUser = new ArrayList<>();
    /**
     * Validation states shared by the watchers and the save handler: 0 is valid, 1 is empty, 2 is
     * already used. The code starts at 0 because constructView fills it with a free code, while
     * the name starts at 1 because the field begins empty.
     */
    int codeSuccess=0, nameSuccess=1;
    ImageView ivSee ;

    public void loadExistedUser(){
        UserDAO dao = new UserDAO(ctx);
        existedUser=dao.getAllUsers();
        dao.close();

    }



    public void constructView(){
        ctx=this;
        application= ((Data)getApplication());
        nameLayout =(LinearLayout)findViewById(R.id.layout_name);
        codeLayout=(LinearLayout) findViewById(R.id.layout_code);
        name=(EditText)findViewById(R.id.etcode);
        code=(EditText)findViewById(R.id.et_code);
        agentCode=(EditText)findViewById(R.id.et_agent_code);
        password=(EditText)findViewById(R.id.et_password);
        authorizationLayout=(LinearLayout)findViewById(R.id.authorization_layout);
        passwordLayout=(LinearLayout) findViewById(R.id.layout_password);
        ivSee = (ImageView) findViewById(R.id.iv_see);


        int a =0 ;
        // A candidate code is the company sales prefix, then "-U-", then a five-digit counter.
        String prefix = ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX()+"-U-";
        String testCode ;
        boolean existedCd = true;
        // Find the first numbered user code that is not taken yet
        while(existedCd){
            a++;
            testCode=prefix+ String.format("%05d",a);
            existedCd=false;
            for(int i =0; i < existedUser.size();i++){
                if(existedUser.get(i).getCode().equals(testCode)){
                    existedCd=true;
                    break;
                }
            }
            if(!existedCd) {
                // A code field that is already filled is left alone, so only an empty field
                // receives the generated code.
                if (code.getText().toString().isEmpty()) {
                    code.setText(testCode);
                }
                // This branch runs once, on the pass that ends the loop, so exactly one
                // authorization list is added.
                authorizationView=new UserAuthorizationList(ctx,1,this);
                authorizationLayout.addView(authorizationView);
            }
        }
    }



    public void addResponce(){
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String textData = s.toString() ;
                // Spaces are stripped from the code. setText fires this watcher again with the
                // cleaned text, and the outer pass then rechecks the same cleaned value, so both
                // passes reach the same state.
                if(textData.contains(" ")){
                    textData=s.toString().replaceAll(" ","");
                    code.setText(textData);
                }
                if(textData.isEmpty()) {
                    codeSuccess = 1;
                } else {
                    // Checked against existedUser; for example, typing AB when a user with code AB
                    // exists sets state 2 and turns the row red.
                    if(checkCodeExisted(textData)){
                        codeSuccess=2;
                    }else{
                        codeSuccess=0;
                    }

                }

                if(codeSuccess!=0){
                    codeLayout.setBackgroundResource(R.drawable.corner_lightred);
                }else{
                    codeLayout.setBackgroundColor(Color.TRANSPARENT);

                }
            }
        });

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Names are trimmed before checking, so a whitespace-only name counts as empty
                // (state 1).
                String textData = s.toString().trim() ;
                if(textData.isEmpty()) {
                    nameSuccess = 1;
                } else {
                     // The name comparison is exact and case-sensitive, so "Ann" and "ann" count
                     // as different users.
                     if(checkNameExisted(textData)){
                         nameSuccess=2;
                     }else{
                         nameSuccess=0;
                     }
                }

                if(nameSuccess!=0){
                    nameLayout.setBackgroundResource(R.drawable.corner_lightred);
                }else{
                    nameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        ivSee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    // While the icon is held the password shows as plain digits; release or cancel
                    // restores the masking.
                    case MotionEvent.ACTION_DOWN:
                        Log.i("AddNewUser","down is pressed");
                        password.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.i("AddNewUser","Up is pressed");
                        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                        break;
                    default:
                        Log.i("AddNewUser","Motion is "+ motionEvent.getAction());
                }

                // Returning true consumes the touch, so the later up or cancel event reaches this
                // listener and restores the mask.
                return true;
            }
        });


    }


    public boolean checkCodeExisted(String code){
        // Trimming lets a code with surrounding spaces still match its stored form.
        code=code.trim();
        for(int i =0; i <existedUser.size() ;i++){
            if(existedUser.get(i).getCode().equals(code)){
                return true;
            }
        }
        return false;
    }

    public boolean checkNameExisted(String name){
        name=name.trim();
        for(int i =0 ; i < existedUser.size();i++){
            if(existedUser.get(i).getName().equals(name)){
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__new__user);
        // ctx must be set before loadExistedUser, because the DAO is opened with it.
        application =(Data)getApplication();
        ctx=this;
        loadExistedUser();
        constructView();
        addResponce();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_add_new_user, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.save_user:
                // Both states must be 0; otherwise the dialog below lists each failed check.
                if(nameSuccess==0 && codeSuccess==0) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.alert_icon)
                            .setTitle("New User")
                            .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                            .setMessage("Please press 'Continue' to save the new user : " + name.getText().toString().toUpperCase() + " \n ")
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String auth=authorizationView.getAuthorizationText();
                                    UserDAO dao =new UserDAO(ctx);
                                    // All text values are trimmed before the row is created; the
                                    // activity then finishes back to the user list, which reloads
                                    // on resume.
                                    dao.createUser(code.getText().toString().trim(),name.getText().toString().trim(),password.getText().toString().trim(),"2016-06-01 00:00:00",0,false, auth,agentCode.getText().toString().trim());
                                    dao.close();
                                    finish();
                                    return;

                                }
                            })
                            .show();
                }else{
                    // One line is added per failed check; for example, a duplicate name and an
                    // empty code give two lines.
                    String errorMessage = " You may have the following problem(s):";
                    if(nameSuccess==1){
                        errorMessage +="\n\t* User name cannot be empty;";

                    }if(nameSuccess==2){
                        errorMessage +="\n\t* User name already existed;";
                    }if(codeSuccess==1){
                        errorMessage +="\n\t* User code cannot be empty;";

                    }if(codeSuccess==2){
                        errorMessage +="\n\t* User code already existed;";

                    }
                    errorMessage +="\n Please fix all to continue creating new user...";
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon_error)
                            .setTitle("Cannot create new user...")
                            .setIcon(getResources().getDrawable(R.drawable.icon_error))
                            .setMessage(errorMessage)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    return;
                                }
                            })
                            .show();

                }
        }
        return true;
    }
}
