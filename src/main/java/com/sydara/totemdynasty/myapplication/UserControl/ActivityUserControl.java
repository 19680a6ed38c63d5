/*
 * Shows the users returned by UserDAO.getAllUsers in a list, one row per user with name and last
 * login time, next to a switch that turns user control on or off. constructView loads the users,
 * builds the adapter and wires the switch. It runs in both onCreate and onResume, so the list is
 * rebuilt when the screen comes back from adding or editing a user. Tapping a row opens
 * Activity_Update_User with that user's code, and the menu's add item opens Add_New_USER.
 * Switching user control off also logs out the current user.
 */
package com.sydara.totemdynasty.myapplication.UserControl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.UserDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ActivityUserControl extends AppCompatActivity {
    Context ctx;
    Switch enableUserControl;
    ListView listView;
    /**
     * Backing list of the adapter; each constructView call replaces it with a fresh list from the
     * database, which is why constructView also builds a new adapter afterwards.
     */
    ArrayList<User> userList= new ArrayList<>();
    Data application;
    private MyCategoryAdapter adapter;
    /**
     * Renders a last login as day, full month name, year and 24-hour time; the fixed English
     * locale keeps month names the same whatever the device language.
     */
    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ENGLISH);


    public void constructView(){
        ctx=this;
        application=(Data)getApplication();
        UserDAO dao = new UserDAO(ctx);
        // The DAO is closed right after loading, so the list is a snapshot taken on each create or
        // resume.
        userList=dao.getAllUsers();
        Log.i("UserControl","Number of Users " +userList.size());
        dao.close();
        listView=(ListView)findViewById(R.id.list_user);
        adapter = new MyCategoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        enableUserControl=(Switch)findViewById(R.id.sw_user_control);
        // The stored state is applied before the listener is attached, so restoring it when the
        // screen is built does not write back to the database.
        enableUserControl.setChecked( application.getEnableUserControl() );
        enableUserControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SystemDAO dao = new SystemDAO(ctx);
                // The setting is stored as an integer, 1 for on and 0 for off.
                int option ;
                if(b){
                    option=1;
                }else{
                    option =0;
                }
                dao.updateEnableUserControl(option);
                dao.close();
                // Turning user control off ends the current session; turning it on leaves the
                // session as it is.
                if(!b){
                    application.logOutUser();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_user_control);
        constructView();

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_user_control, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.add:
                // Add_New_USER finishes after saving, and onResume then reloads the list so the
                // new user appears.
                Intent i =new Intent(ctx,Add_New_USER.class);
                startActivity(i);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        constructView();
    }

    private class MyCategoryAdapter extends ArrayAdapter<User> {
        public MyCategoryAdapter() {

            super(ActivityUserControl.this, R.layout.layout_user_entry, userList);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.layout_user_entry, parent, false);
            }
            // Rows read userList directly rather than going through getItem, which works because
            // constructView creates the list and the adapter over it together.
            User current = userList.get(position);
            TextView name = (TextView) itemView.findViewById(R.id.user_name);
            TextView lastLogin=(TextView)itemView.findViewById(R.id.last_login_time);
            name.setText(current.getName());
            lastLogin.setText(invoiceDateFormat.format(current.getLastLoginDate()));
            // This row click handler replaces the empty one set in constructView; position i
            // indexes userList, and the user's code goes out as the "U_CODE" extra that
            // Activity_Update_User reads to load that user.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(ActivityUserControl.this,Activity_Update_User.class);
                    intent.putExtra("U_CODE",userList.get(i).getCode());
                    startActivity(intent);
                }
            });
            return itemView;
        }

        public void resetFilter() {
            notifyDataSetChanged();

        }


    }


}
