/*
 * Reads and writes the web and sync settings in DBHelper.WEB_INFO_TABLE, using mDatabase and
 * mContext inherited from BaseDao. Updates use no where clause and so change every row, while
 * getWebInfo reads only the last row; together they treat the table as one settings record.
 * cursorToModel maps the columns, in mColumn order, into a WebModel. The two static getWebInfo
 * helpers read that record either through a DAO of their own or through a shared BaseDao.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.SyncData.WebModel;

import java.text.ParseException;

public class WebDao extends BaseDao {

    /**
     * This order fixes the cursor indexes in cursorToModel; index 0 (WEB_ID) is selected but not
     * copied into the model.
     */
    String[] mColumn = {DBHelper.WEB_ID,
            DBHelper.WEB_REGISTERED,
            DBHelper.WEB_REGISTERED_TIME,
            DBHelper.WEB_LAST_ACCESS_TIME,
            DBHelper.WEB_SERVER_IP,
            DBHelper.WEB_TOKEN,
            DBHelper.WEB_SUPER_GROUP_UUID,
            DBHelper.WEB_REQUEST_UUID,
            DBHelper.WEB_NEED_GENERATE_SYNMODEL,
            DBHelper.WEB_IS_SI_SYNC
    };
    String TAG = "WEBDAO";
    private String tableName = DBHelper.WEB_INFO_TABLE;

    /**
     * Opens a short-lived DAO for one read and closes it afterwards.
     */
    public static WebModel getWebInfo(Context context){
        WebDao webDao = new WebDao(context);
        WebModel webModel = webDao.getWebInfo();
        webDao.close();
        return webModel;
    }

    /**
     * Shares the caller's BaseDao and does not close it, leaving that to the owner of baseDao.
     */
    public static WebModel getWebInfo(BaseDao baseDao){
        WebDao webDao = new WebDao(baseDao);
        WebModel webModel = webDao.getWebInfo();
        return webModel;
    }
    public WebDao(Context context){
        super(context);
    }

    public WebDao(BaseDao helper) {
        super(helper);
    }

    /**
     * Sets both times to the same string and marks the record registered; str must match
     * StrProcess.sdfDateTime_Sec, or cursorToModel cannot parse it.
     */
    public void updateAllInfo(String str) {
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_LAST_ACCESS_TIME,str);
        values.put(DBHelper.WEB_REGISTERED_TIME,str);
        values.put(DBHelper.WEB_REGISTERED,1);

        mDatabase.update(tableName,values,null,null);
    }

    public void updateLastAccessTime(String str) {
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_LAST_ACCESS_TIME,str);
        mDatabase.update(tableName,values,null,null);
    }

    public void updateRegistered(boolean registered) {
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_REGISTERED,registered?1:0);
        mDatabase.update(tableName,values,null,null);
    }

    public void updateSuperGroup(String supergroup) {
        // Reads the current value through a separate DAO. It writes only when the new id differs
        // and is non-null, then in every case asks SynDAO to move entries from the old id to the
        // new one.
        WebModel currentModel = getWebInfo(mContext);
        if(!currentModel.getSuper_group_uuid().equals(supergroup)) {
            if(supergroup==null)return;
            ContentValues values = new ContentValues();
            values.put(DBHelper.WEB_SUPER_GROUP_UUID, supergroup);
            mDatabase.update(tableName, values, null, null);
        }
        SynDAO synDAO = new SynDAO(mContext);
        synDAO.updateEntryssID(currentModel.getSuper_group_uuid(),supergroup);
        synDAO.close();
    }

    /**
     * Writes the same WEB_REQUEST_UUID column as updateRequestUUID; null leaves it unchanged.
     */
    public void updateDeviceID(String deviceID) {
        if(deviceID==null)return;
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_REQUEST_UUID,deviceID);
        mDatabase.update(tableName,values,null,null);
    }

    public void updateToken(String token) {
        if(token==null)return;
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_TOKEN,token);
        mDatabase.update(tableName,values,null,null);
    }

    public void updateNeedGenerateModel(boolean need) {
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_NEED_GENERATE_SYNMODEL,need?1:0);
        mDatabase.update(tableName,values,null,null);

    }

    public void updateRequestUUID(String request_uuid) {
        if(request_uuid==null)return;
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_REQUEST_UUID,request_uuid);
        mDatabase.update(tableName,values,null,null);
    }

    public void updateEnableSiSync(boolean enable){
        ContentValues values =  new ContentValues();
        values.put(DBHelper.WEB_IS_SI_SYNC,enable?1:0);
        mDatabase.update(tableName,values,null,null);
    }

    public WebModel cursorToModel(Cursor cursor){

        WebModel model = new WebModel();

        try {
            // Last access time is parsed before anything but registered is set, so a
            // ParseException there leaves every later field at WebModel's defaults.
            model.setRegistered(cursor.getInt(1) ==1);
            model.setLastAccessTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(3)));
            model.setRegisteredTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(2)));
            model.setServerIP(cursor.getString(4));
            model.setToken(cursor.getString(5));
            model.setSuper_group_uuid(cursor.getString(6));
            model.setRequestUUID(cursor.getString(7));
            model.setRequireGenerateNewSynModel(cursor.getInt(8)==1);
            model.setEnableSiSync(cursor.getInt(9)==1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return model;
    }

    public WebModel getWebInfo(){
        Cursor cursor = mDatabase.query(DBHelper.WEB_INFO_TABLE,mColumn,null,null,null,null,null);
        // With several rows, the last one is read; with an empty table the cursor has no row and
        // the reads in cursorToModel throw.
        cursor.moveToLast();
        WebModel model = cursorToModel(cursor);
        cursor.close();

        return model;
    }
}
