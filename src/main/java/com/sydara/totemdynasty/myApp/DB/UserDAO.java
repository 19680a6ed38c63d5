/*
 * Stores and reads app users in the USET SQLite table through one writable database that the
 * constructor opens and every method shares until close. Updates, lookups and deletes all match
 * rows on the U_SET_C code. Reads select the nine columns in mAllColums and rebuild a User through
 * cursorToUser, whose cursor indexes depend on that array's order. updateUserLastLogInInfo leaves
 * LATEST = 1 only on rows with the given code, and getAllUsers sorts those rows first.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UserDAO {
    private Context mContext;

    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;
    /**
     * Order fixes the cursor indexes in cursorToUser: 0 id, 1 code, 2 name, 3 U_SET_1, 4 last
     * login, 5 type, 6 latest flag, 7 function flags, 8 agent code; USER_CREATED_AT is written but
     * never selected.
     */
    private String[] mAllColums ={
            "USET_ID",
            "U_SET_C",
            "U_SET_N",
            "U_SET_1",
            "LAST_LOG_IN_TIME",
            "TYPEU",
            "LATEST",
            "FUN_STRING",
            "USER_AGENT_CODE"
    };
    private static SimpleDateFormat dateTimeFormat_SEC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * deleteUser repeats this name as a literal, so both must change together.
     */
    String tableName= "USET";

    /**
     * Opens the database at once so the instance is ready to query; a SQLException from open is
     * logged, not thrown.
     */
    public UserDAO(Context context){
        this.mContext = context;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        }catch (SQLException sqle) {
            Log.e("USERDAO DAO", "SQLException on Opening Database " + sqle.getMessage());
            sqle.printStackTrace();
        }
    }

    /**
     * Create new user
     */
    public void createUser(String code, String name, String pwd, String lastLogInTime,int permissionCode,boolean latestUser,String fun_array_String,String agentCode){
        ContentValues values = new ContentValues();
        values.put("U_SET_C", code);
        values.put("U_SET_N",name);
        values.put("U_SET_1",pwd);
        values.put("LAST_LOG_IN_TIME",lastLogInTime);
        values.put("TYPEU",permissionCode);
        // SQLite stores the Boolean as 1 or 0, which cursorToUser turns back with getInt(6) == 1.
        values.put("LATEST",latestUser);
        values.put("USER_AGENT_CODE",agentCode);
        values.put("FUN_STRING",fun_array_String);
        values.put("USER_CREATED_AT",dateTimeFormat_SEC.format(
                Calendar.getInstance().getTime()
        ));
        mDatabase.insert(tableName,null, values);
    }

    /**
     * Update exited user last log in time
     * This will change other user latest to false
     */
    public  void updateUserLastLogInInfo(String code,String time){
        ContentValues valuesByone;

        valuesByone = new ContentValues();
        valuesByone.put("LATEST",0);
        // Clearing LATEST on every row first (null where clause) means the second update leaves
        // the flag only on rows with this code; an unknown code leaves no row marked.
        mDatabase.update(tableName,valuesByone,null,null);

        valuesByone = new ContentValues();
        valuesByone.put("LATEST",1);
        valuesByone.put("LAST_LOG_IN_TIME",time);
        String[] strings={code};
        long no_result = mDatabase.update(tableName,
                valuesByone,
                "U_SET_C = ? ",
                strings
        );
        // Count of rows changed by the second update: 1 for a known code, 0 for an unknown one.
        Log.i("UserHelper","Number of UpdateUserLasterLogInfo Result:"+no_result);
    }

    /**
     * Update User Name/ Password / TypeUser
     */
    public void updateUserBasicInfo(String code, String name, String pwd,int permissionCode,String fun_array_String,String agentCode){

        // LAST_LOG_IN_TIME, LATEST and the creation time are left unchanged; U_SET_C is rewritten
        // with the same code it is matched on.
        ContentValues valuesByone = new ContentValues();
        valuesByone.put("U_SET_C", code);
        valuesByone.put("U_SET_N", name);
        valuesByone.put("U_SET_1",pwd);
        valuesByone.put("TYPEU",permissionCode);
        valuesByone.put("USER_AGENT_CODE",agentCode);
        valuesByone.put("FUN_STRING",fun_array_String);
        String[] strings={code};
        mDatabase.update(tableName,
                valuesByone,
                "U_SET_C = ? ",
                strings);
    }

    /**
     * Rewrites the login fields including LATEST but not USER_AGENT_CODE; setting LATEST true here
     * does not clear it on other rows.
     */
    public void UpdateUser(String code, String name, String pwd, String lastLogInTime,int permissionCode,boolean latestUser,String fun_array_String) {
        ContentValues values = new ContentValues();
        values.put("U_SET_C", code);
        values.put("U_SET_N",name);
        values.put("U_SET_1",pwd);
        values.put("LAST_LOG_IN_TIME",lastLogInTime);
        values.put("TYPEU",permissionCode);
        values.put("LATEST",latestUser);
        values.put("FUN_STRING",fun_array_String);
        mDatabase.update(tableName, values, "U_SET_C = ? ", new String[]{code});
    }

    /**
     * Reads the row the caller has positioned, in mAllColums order. FUN_STRING is split on commas
     * and each part is true only when exactly "1": "1,0,1" gives [true, false, true]. A NULL
     * FUN_STRING makes split throw.
     */
    private User cursorToUser(Cursor cursor){

        ArrayList<Boolean> pd = new ArrayList<>();
        String[] tmp = cursor.getString(7).split(",");
        for(int i =0;i<tmp.length;i++){
            pd.add(tmp[i].equals("1"));
        }
        User user=new User(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(5),
                cursor.getInt(6)==1,
                pd
        );
        user.setAgentCode(cursor.getString(8));

        return user;
    }


    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close(){
        // Closes the helper's database; call open again before using this DAO afterwards.
        mDBHelper.close();
    }

    /**
     * Get all user
     */
    public ArrayList<User> getAllUsers(){
        ArrayList<User> users = new ArrayList<User>();
        // LATEST DESC puts the most recently logged-in user first; an empty table gives an empty
        // list because isAfterLast is true at once.
        Cursor cursor = mDatabase.query(tableName,mAllColums,null,null,null,null,"LATEST DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            User user = cursorToUser(cursor);
            users.add(user);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return users;
    }

    public User getUsersByCode(String code){

        Cursor cursor = null;
        try {
            String[] strings = {code};
            // With no matching row, moveToFirst fails and reading throws; the catch turns that, or
            // any other failure, into null, while finally still closes the cursor.
            cursor = mDatabase.query(tableName, mAllColums, "U_SET_C = ? ", strings, null, null, null);
            cursor.moveToFirst();
            return cursorToUser(cursor);
        }catch (Exception e){
            return null;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteUser(String code){

        String[] whereArgs = {code};
        mDatabase.delete("USET","U_SET_C = ? ",whereArgs);
    }


}
