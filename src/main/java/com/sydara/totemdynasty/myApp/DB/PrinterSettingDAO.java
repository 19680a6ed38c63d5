/*
 * Reads and writes printer configuration kept in the PRINTER_SETTING table: printer model type,
 * default MAC, blank-line count, receipt format, connection type, and the network and POS box
 * addresses. The constructor builds a DBHelper and opens a writable database, which every method
 * then uses through mDatabase. Each getter queries one or more columns and reads them from the
 * last row the query returns. Each updater passes a null where clause, so it writes its value into
 * every row. getDefaultPrinter ties these together: it reads the stored connection type and
 * delegates to the matching printer getter, which builds the printer object from the saved
 * columns.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.Printer.BluetoothPrinter;
import com.sydara.totemdynasty.model.Printer.NetworkPrinter;
import com.sydara.totemdynasty.model.Printer.PosBoxPrinter;
import com.sydara.totemdynasty.model.Printer.Printer;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.JPPrinter;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.MP8030Printer;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.ZKC_Printer;

import java.sql.SQLException;

public class PrinterSettingDAO {

    /**
     * Opening here lets callers query straight after construction; an SQLException from open is
     * logged under the SYSTEMDAO tag instead of being passed to the caller.
     */
    public PrinterSettingDAO(Context context){

        this.mContext = context;
        this.mDBHelper = new DBHelper(mContext);
        try{
            open();
        }catch (SQLException e){
            Log.e("SYSTEMDAO", "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        //open the database through the DB Helper
        mDatabase = mDBHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper that produced mDatabase, so call it only once this DAO is no
     * longer used, since every getter and updater goes through mDatabase.
     */
    public void close(){
        mDBHelper.close();
    }

    /**
     * Writable handle set by open and shared by every query and update in this class.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;
    private Context mContext;

    /**
     * Returns the stored printer model code, the same PRINTER_TYPE value that getBluetoothPrinter
     * uses to pick a printer subclass.
     */
    public int getPrinterType (){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PRINTER_TYPE"}, null, null, null, null, null);

        cursor.moveToLast(); //find last
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Builds the Bluetooth printer from the last row's MAC (column 1) and model type (column 0). A
     * plain BluetoothPrinter is created first so its type can be tested, then it is swapped for a
     * model-specific subclass built from the same two columns.
     */
    public BluetoothPrinter getBluetoothPrinter(){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PRINTER_TYPE", "DEFAULT_MAC"}, null, null, null, null, null);

        cursor.moveToLast(); //find last
        BluetoothPrinter result = new BluetoothPrinter(cursor.getString(1), cursor.getInt(0));

        //types 1-2 are JP, 3-4 ZKC, 5-6 MP8030 printers; any other type stays a plain bluetooth printer
        if (result.getBluetoothePrinterType() == 1 || result.getBluetoothePrinterType() == 2){
            result=new JPPrinter(cursor.getString(1), cursor.getInt(0));
        }else if (result.getBluetoothePrinterType() == 3 || result.getBluetoothePrinterType() == 4){
            result=new ZKC_Printer(cursor.getString(1), cursor.getInt(0));
        }else if (result.getBluetoothePrinterType() == 5 || result.getBluetoothePrinterType() == 6){
            result=new MP8030Printer(cursor.getString(1), cursor.getInt(0));
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the EMPTY_LINE value that updateEmptyLine writes.
     */
    public int getPrinterEmptyLength (){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"EMPTY_LINE"}, null, null, null, null, null);

        cursor.moveToLast(); //find last
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Maps the stored connection type to a printer: 0 reads the Bluetooth settings, 1 the network
     * settings and 2 the POS box settings, and any other value also falls back to Bluetooth. The
     * cursor is closed before delegating, because each of those getters runs its own query.
     */
    public Printer getDefaultPrinter(){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PS_CONNECTION_TYPE"}, null,  null,null, null,null);
        cursor.moveToLast(); //find last
        int type = cursor.getInt(0);
        cursor.close();
        switch (type){
            case 0:
                return getBluetoothPrinter();
            case 1:
                return getNetworkPrinter();
            case 2:
                return getPosBoxPrinter();
            default:
                return getBluetoothPrinter();
        }

    }

    /**
     * Returns the same DEFAULT_MAC column that getBluetoothPrinter passes to the printer it
     * builds.
     */
    public String getDefaultMAC () {
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"DEFAULT_MAC"}, null, null, null, null, null);

        cursor.moveToLast(); //find last
        String result = cursor.getString(0);
        cursor.close();
        return result;
    }

    /**
     * With a null where clause the value lands in every row of PRINTER_SETTING, so the last-row
     * getters see it whichever row comes last.
     */
    public void updateEmptyLine(int input){
        ContentValues updateValues = new ContentValues();
        updateValues.put( "EMPTY_LINE", input );
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    //set any mac address
    public void updateDefaultMac(String input){
        ContentValues updateValues = new ContentValues();
        updateValues.put("DEFAULT_MAC", input );
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    /**
     * Stores the model code that getBluetoothPrinter later maps to JP, ZKC, MP8030 or plain
     * Bluetooth.
     */
    public void updatePrinterType (int printertype){
        ContentValues updateValues = new ContentValues();
        updateValues.put("PRINTER_TYPE", printertype);
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    public void updateDefaultPrinterType(int connectionType){
        // connectionType should be: 0 =bluetooth printer, 1 = wifi printer, 2=PSbox printer
        ContentValues updateValues  = new ContentValues();
        updateValues.put("PS_CONNECTION_TYPE",connectionType);
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    /**
     * Returns the raw connection code that getDefaultPrinter switches on, with no fallback applied
     * to unknown values.
     */
    public int getDefaultPrinterType(){

        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PS_CONNECTION_TYPE"}, null,  null, null, null, null);

        cursor.moveToLast(); //find last
        int result = cursor.getInt(0);
        cursor.close();
        return result;

    }

    /**
     * Stores the value in PS_FORMAT, the column getReceptFormat reads back.
     */
    public void updateReceptFormat (int printerType){
        ContentValues updateValues = new ContentValues();
        updateValues.put("PS_FORMAT", printerType);
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    public int getReceptFormat (){

        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PS_FORMAT"}, null, null, null, null, null);

        cursor.moveToLast(); //find last
        int result = cursor.getInt(0);
        cursor.close();
        return result;

    }

    /**
     * Saves only the IP address and network name; PS_WIFI_IP_MODE, which getNetworkPrinter also
     * reads, is left as it was.
     */
    public void updateNetworkPrinter(NetworkPrinter networkPrinter){
        ContentValues updateValues = new ContentValues();
        updateValues.put( "PS_WIFI_IP_ADD", networkPrinter.getIpAddress());
        updateValues.put( "PS_WIFI_NAME", networkPrinter.getNetworkName());
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    /**
     * The port is stored as given and is read back as a string by getPosBoxPrinter.
     */
    public void updatePosBoxPrinter (PosBoxPrinter posBoxPrinter){
        ContentValues updateValues = new ContentValues();
        updateValues.put( "PS_PB_WIFI_IP", posBoxPrinter.getIpAddress());
        updateValues.put( "PS_PB_PORT", posBoxPrinter.getPortNo());
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }

    /**
     * Builds the printer from the IP address, network name and IP mode, which are columns 1 to 3
     * of the last row.
     */
    public NetworkPrinter getNetworkPrinter (){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PS_CONNECTION_TYPE", "PS_WIFI_IP_ADD", "PS_WIFI_NAME", "PS_WIFI_IP_MODE"}, null, null, null, null, null);
        cursor.moveToLast(); //find last
        NetworkPrinter result = new NetworkPrinter(cursor.getString(1), cursor.getString(2),cursor.getInt(3));
        cursor.close();
        return result;
    }

    public PosBoxPrinter getPosBoxPrinter (){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PS_PB_WIFI_IP", "PS_PB_PORT"}, null, null, null, null, null);
        cursor.moveToLast(); //find last
        PosBoxPrinter result = new PosBoxPrinter(cursor.getString(0), cursor.getString(1));
        cursor.close();
        return result;
    }

    /**
     * Reads PS_BLUETOOTH_CONNECT_TYPE, which updateBluetoothPrinterConnectionType writes into
     * every row.
     */
    public int getBluetoothPrinterConnectionType(){
        Cursor cursor = mDatabase.query("PRINTER_SETTING", new String[]{"PS_BLUETOOTH_CONNECT_TYPE"}, null, null, null, null, null);
        cursor.moveToLast(); //find last
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    public void updateBluetoothPrinterConnectionType(int i){
        ContentValues updateValues = new ContentValues();
        updateValues.put("PS_BLUETOOTH_CONNECT_TYPE", i);
        mDatabase.update("PRINTER_SETTING", updateValues, null, null);
    }


}
