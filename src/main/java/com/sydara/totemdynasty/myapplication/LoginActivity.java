/*
 * Runs the sign-in screen: the user picks a name from a spinner filled from UserDAO and enters a
 * numeric PIN on an on-screen keypad. Each keypad button's position in buttonList sets its role:
 * 0–9 append that digit, 10 clears, 11 deletes the last digit and 12 checks the PIN. On a match,
 * the chosen User is stored on the application object cast to Data and the login time is saved
 * through UserDAO. MainActivity then starts and this activity finishes. onCreate must build
 * buttonList, userList and the views before either key listener can run.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.UserDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LoginActivity extends Activity {

    /**
     * Points at the activity itself, so the anonymous listeners can pass it to UserDAO and the
     * adapter.
     */
    Context ctx=this;
    Spinner userSpinner;
    TextView password;
    Vibrator vib;
    Button login;
    Button btExit;
    /**
     * Its order is the keypad contract: bt0 at position 0 through bt9 at 9, then clear, delete and
     * login. Reordering the adds in onCreate changes what every key does.
     */
    ArrayList<Button> buttonList;
    /**
     * Kept parallel to the spinner entries, so spinner position i selects userList element i.
     */
    ArrayList<User> userList;
    Button bt1,bt2,bt3,bt4,bt5,bt6,bt7,bt8,bt9,bt0,btclr,btdel;
    TextView errorMessage;
    LinearLayout titleLayout;
    /**
     * Formats times as year-month-day and 24-hour hours:minutes:seconds, the form written as the
     * user's last-login value.
     */
    private SimpleDateFormat dateTimeFormat_SEC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Gives each key press visual and haptic feedback: a gold background and a 20 ms vibration on
     * down, and the green background back on up or cancel. The key action runs only on up. It
     * returns true for every event, so the button's own touch handling does not run after it.
     */
    View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.i("AddNewUser", "down is pressed");
                    v.setBackground(getResources().getDrawable(R.drawable.cornerborder_gold_round));
                    vib.vibrate(20);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    Log.i("AddNewUser", "Up is pressed");
                    v.setBackground(getResources().getDrawable(R.drawable.cornerborder_green_empty));

                    // The listener is attached only to buttonList entries, so index is 0–12. Digit
                    // keys sit at their own value, so pressing b7 finds index 7 and appends "7".
                    int index=buttonList.indexOf(v);

                    if (index<10) {
                        errorMessage.setVisibility(View.INVISIBLE);
                        password.append(""+index);
                    } else {
                        switch (index) {
                            case 10:

                                password.setText("");

                                break;
                            case 11:
                                String s=password.getText().toString();

                                // An empty field is skipped, because substring(0, -1) would throw.
                                // For example, "1234" becomes "123".
                                if (!s.isEmpty()) {

                                    password.setText(s.substring(0, s.length() - 1));
                                }

                                break;
                            case 12:

                                // Compares the selected user's stored password with the typed text
                                // as exact strings. The spinner position indexes userList because
                                // the adapter's names were built in the same order.
                                if (userList.get(userSpinner.getSelectedItemPosition()).getPassword().equals(password.getText().toString())) {

                                    ((Data)getApplication()).setCurrentUser(userList.get(userSpinner.getSelectedItemPosition()));

                                    // Opens a DAO for just this one last-login update and closes
                                    // it straight away.
                                    UserDAO userDAO = new UserDAO(ctx);
                                    userDAO.updateUserLastLogInInfo(userList.get(userSpinner.getSelectedItemPosition()).getCode(), dateTimeFormat_SEC.format(Calendar.getInstance().getTime()));
                                    userDAO.close();

                                    Intent tmpIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(tmpIntent);
                                    // Finishing removes the login screen from the back stack, so
                                    // Back from MainActivity does not return here.
                                    finish();
                                }else {
                                    // A wrong PIN shows the error and clears the field. Typing any
                                    // digit hides the error again.
                                    errorMessage.setVisibility(View.VISIBLE);
                                    password.setText("");
                                }

                                break;
                            default:
                                password.setText(password.getText().toString() + index);


                        }
                    }


                    break;
                }


                case MotionEvent.ACTION_CANCEL: {
                    v.setBackground(getResources().getDrawable(R.drawable.cornerborder_green_empty));
                    break;
                }

                default: {
                    Log.i("AddNewUser", "Motion is " + event.getAction());
                }

            }

            return true;
        }
    };
    /**
     * Carries the same index-to-role mapping as the touch path. On a wrong PIN it only shows the
     * error and leaves the typed digits in place.
     */
    View.OnClickListener buttonClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index=buttonList.indexOf(v);
            if (index<10) {
                errorMessage.setVisibility(View.INVISIBLE);
                password.append(""+index);
            } else {
                switch (index) {
                    case 10:

                        password.setText("");

                        break;
                    case 11:
                        String s=password.getText().toString();

                        if (!s.isEmpty()) {

                            password.setText(s.substring(0, s.length() - 1));
                        }

                        break;
                    case 12:

                        if (userList.get(userSpinner.getSelectedItemPosition()).getPassword().equals(password.getText().toString())) {

                            ((Data)getApplication()).setCurrentUser(userList.get(userSpinner.getSelectedItemPosition()));

                            UserDAO userDAO = new UserDAO(ctx);
                            userDAO.updateUserLastLogInInfo(userList.get(userSpinner.getSelectedItemPosition()).getCode(), dateTimeFormat_SEC.format(Calendar.getInstance().getTime()));
                            userDAO.close();

                            Intent tmpIntent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(tmpIntent);
                            finish();
                        }else {
                            errorMessage.setVisibility(View.VISIBLE);

                        }

                        break;
                    default:
                        password.setText(password.getText().toString() + index);


                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dateTimeFormat_SEC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The title and fullscreen window features are requested before setContentView, since
        // requestWindowFeature fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.i("LOGININACTIVITY","Starting Login Activity from "+ getIntent().getDataString());
        // Used by touchListener for the key-press vibration.
        vib=(Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
        login=(Button) findViewById(R.id.bt_login);

        // Users are read once per creation, so accounts added elsewhere appear only after the
        // activity is recreated.
        UserDAO userDAO=new UserDAO(LoginActivity.this);
        userList =userDAO.getAllUsers();
        userDAO.close();

        // Names are taken in userList order to keep spinner positions aligned with userList
        // indexes.
        ArrayList<String> userNameList=new ArrayList<String>();
        for (int i=0;i< userList.size();i++) {
            userNameList.add(userList.get(i).getName());
        }




        bt1=(Button) findViewById(R.id.b1);
        bt2=(Button) findViewById(R.id.b2);
        bt3=(Button) findViewById(R.id.b3);
        bt4=(Button) findViewById(R.id.b4);
        bt5=(Button) findViewById(R.id.b5);
        bt6=(Button) findViewById(R.id.b6);
        bt7=(Button) findViewById(R.id.b7);
        bt8=(Button) findViewById(R.id.b8);
        bt9=(Button) findViewById(R.id.b9);
        bt0=(Button) findViewById(R.id.b0);
        btclr=(Button) findViewById(R.id.bclr);
        btdel=(Button) findViewById(R.id.bdel);

        titleLayout=(LinearLayout) findViewById(R.id.signInLayout);
        // Plays the slide-in animation on the sign-in title block when the screen opens.
        titleLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.right_and_show));





        // The add order below fixes each key's role (see the buttonList field).
        buttonList=new ArrayList<Button>();
        buttonList.add(bt0);
        buttonList.add(bt1);
        buttonList.add(bt2);
        buttonList.add(bt3);
        buttonList.add(bt4);
        buttonList.add(bt5);
        buttonList.add(bt6);
        buttonList.add(bt7);
        buttonList.add(bt8);
        buttonList.add(bt9);
        buttonList.add(btclr);
        buttonList.add(btdel);
        buttonList.add(login);

        errorMessage=(TextView) findViewById(R.id.error_message);
        // Stays hidden until a PIN check fails.
        errorMessage.setVisibility(View.INVISIBLE);
        password=(TextView) findViewById(R.id.editText9);

        btExit=(Button) findViewById(R.id.button_exit);
        // Exit just closes the activity without signing anyone in.
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // When the only account is the built-in default one with its default PIN, that PIN is
        // shown as the hint so the first sign-in is possible.
        if (userList.size()==1 && userList.get(0).getName().equals("DEFAULT USER") && userList.get(0).getPassword().equals("000000")) {
            password.setHint("000000");

        }

        userSpinner=(Spinner) findViewById(R.id.spinner5);

        // Click listeners are attached first, then touch listeners on the same buttons further
        // down.
        for (Button b:buttonList) {
            b.setOnClickListener(buttonClick);
        }
        // The custom_spiner_text_item layout shows the closed spinner and
        // user_spinner_dropdown_item shows each row of the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.custom_spiner_text_item, userNameList);

        adapter.setDropDownViewResource(R.layout.user_spinner_dropdown_item);
        userSpinner.setAdapter(adapter);


        // Changes the field's input type on touch: plain number while pressed, masked number
        // password on release. It returns true, so the field's own touch handling, such as taking
        // focus from a tap, does not run and input comes from the keypad.
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i("AddNewUser", "down is pressed");
                        password.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        Log.i("AddNewUser", "Up is pressed");
                        // The password variation shows typed digits as dots.
                        password.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        break;
                    }


                    default: {
                        Log.i("AddNewUser", "Motion is " + event.getAction());
                    }

                }
                return true;
            }
        });

        for (Button b:buttonList) {
            b.setOnTouchListener(touchListener);
        }


    }


    /**
     * Fills the options menu from menu_login.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    /**
     * action_settings is marked handled but does nothing; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
