/*
 * Runs a database export on a background thread into a per-day folder under the configured
 * auto-backup path, then shows a toast with the outcome on the UI thread. doInBackground builds
 * the folder from today's date and creates it if it is absent. If the folder already exists, it
 * first prunes the lexicographically first .db file once ten or more are present, then writes a
 * new timestamped backup. Any exception becomes false, which onPostExecute turns into the failure
 * message.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Data;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class Asy_Auto_Backup_Database extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    Data data;

    public Asy_Auto_Backup_Database(Context context, Data data) {
        mContext = context;
        this.data = data;
    }

    /**
     * Gives the per-day folder name, so all backups made on one day share one folder.
     */
    SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    String outFileName;


    @Override
    protected Boolean doInBackground(String... params) {


        try {

            // 資料夾 格式
            String psth = data.getAutoDbPath() + "/" + dateformate.format(Calendar.getInstance().getTime());
            File file = new File(psth);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                File dir = new File(psth);
                // Only names ending in db count toward the limit; other files in the folder are
                // ignored.
                File[] files = dir.listFiles();
                ArrayList<File> dbFileForSort = new ArrayList();
                for (File f : files) {
                    if (f.getPath().trim().endsWith("db")) {
                        dbFileForSort.add(f);
                    }
                }
                File[] dbFiles = new File[dbFileForSort.size()];
                for (int i = 0; i < dbFileForSort.size(); i++) {
                    dbFiles[i] = dbFileForSort.get(i);
                }

                // Files sort by path name, so index 0 is the lexicographically first backup, and
                // that is the one the check below removes.
                Arrays.sort(dbFiles);

                // Only one file is removed per run. With exactly ten backups, the folder drops to
                // nine, and the new export brings it back to ten.
                if (dbFiles.length >= 10) {//10份備份檔 滿了 就刪掉最開始的一份
                    dbFiles[0].delete();
                }

            }

            //導出資料庫
            outFileName = Util.ExportDatabase(mContext, psth, "db_backup_auto_" + StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()) + ".db");
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        //输出结果提示语句
        TDToastView.makeText(mContext,
                Boolean.TRUE.equals(result) ? "Database Backup Complete..." : "Database Backup Failed...", Toast.LENGTH_LONG).show();
    }
}
