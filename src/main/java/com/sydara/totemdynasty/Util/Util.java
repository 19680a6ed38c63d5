/*
 * Static helpers for file paths, numbered copy names, zip extraction and database export.
 * getPathFromFilepath and getNameFromFilepath split a path at its last '/'.
 * getCopyNameFromOriginal derives the next numbered name for a file. unzip extracts an archive but
 * skips entries whose canonical path leaves the target directory, and ExportDatabase copies the
 * POSDB database file, then records the export time through SystemDAO.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {
    /**
     * Example: "a/b/c.txt" gives "a/b", and a path without '/' gives "".
     */
    public static String getPathFromFilepath(String filepath) {
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(0, pos);
        }
        return "";
    }

    /**
     * Avoids a doubled separator: where File.separator is "/", both ("dir/", "f") and ("dir", "f")
     * give "dir/f".
     */
    public static String makePath(String path, String filename) {
        if (path.endsWith(File.separator)) {
            return path + filename;
        } else {
            return path + File.separator + filename;
        }
    }

    /**
     * Examples: "report.txt" becomes "report 1.txt", "report 3.txt" becomes "report 4.txt", and
     * "my report.txt" becomes "my report 1.txt" because its last word is not digits. Returns null
     * for null or empty input, or for a name without '.'.
     */
    public static String getCopyNameFromOriginal(String original) {
        String copyname = null;
        if (original == null || original.isEmpty()) {
            return copyname;
        }

        String[] nameandext = getNameAndExtFromOriginal(original);
        if (nameandext == null) {
            return null;
        }
        String name = nameandext[0];
        String extension = nameandext[1];

        if (name.contains(" ")) {
            String[] spnames = name.split(" ");
            String num = spnames[spnames.length - 1];
            String[] spnames2;
            while (num.contains(" ")) {
                spnames2 = name.split(" ");
                num = spnames2[spnames2.length - 1];
            }
            if (num.matches("[0-9]+")) {
                // A digit run beyond int range, as in "file 99999999999.txt", makes parseInt
                // throw, and null is returned.
                try {
                    int cnum = Integer.parseInt(num);
                    // The text up to and including the last space is kept, and only the trailing
                    // number is replaced by its successor.
                    int numpos = name.lastIndexOf(" ");
                    if (numpos != -1) {
                        copyname = name.substring(0, numpos + 1) + String.valueOf(cnum + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else
                copyname = name + " 1";
        } else
            copyname = name + " 1";

        return copyname + "." + extension;
    }

    /**
     * Splits at the last '.', so "archive.tar.gz" gives ["archive.tar", "gz"], and ".txt" gives an
     * empty name.
     */
    private static String[] getNameAndExtFromOriginal(String original) {
        int pos = original.lastIndexOf(".");
        if (pos == -1) {
            return null;
        }
        String name = original.substring(0, pos);
        String ext = original.substring(pos + 1, original.length());
        return new String[]{name, ext};
    }

    /**
     * Example: "a/b/c.txt" gives "c.txt", and a path without '/' gives "".
     */
    public static String getNameFromFilepath(String pathandname) {
        int pos = pathandname.lastIndexOf('/');
        if (pos != -1) {
            return pathandname.substring(pos + 1, pathandname.length());
        }
        return "";
    }

    /**
     * Existing files are overwritten, and missing directories are created as needed. Every
     * exception, including IOException, is caught and logged, and 0 is returned either way.
     */
    public static int unzip(String zipFile, String location) throws IOException {
        int size;
        byte[] buffer = new byte[1024];

        try {
            // The trailing '/' lets location + entry name form a path inside location.
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            // The canonical path resolves '..' and symbolic links once, giving the base that each
            // entry is checked against.
            String basePath = f.getCanonicalPath();
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipFile), 1024));
            try {
                ZipEntry ze = null;// 压缩文件
                while ((ze = zin.getNextEntry()) != null) {

                    String path = location + ze.getName();
                    File unzipFile = new File(path);
                    // An entry such as "../x" resolves outside basePath, so it is skipped with a
                    // warning instead of written.
                    if (!isInsideDirectory(basePath, unzipFile)) {
                        Log.w("Util", "unzip(), skip entry outside target location : " + ze.getName());
                        continue;
                    }
                    if (ze.isDirectory()) {
                         /*
                          * 如果是目录 0 如果不存在就创建新文件夹
                          */
                        if (!unzipFile.isDirectory()) {

                            unzipFile.mkdirs();
                        }
                    } else {
                        // dircheck only feeds the log: 0 means no parent, 1 means the parent
                        // already existed, and 2 means it was just created.
                        int dircheck = 0;
                        File dirhandle = unzipFile.getParentFile();
                        if (dirhandle != null) {
                            dircheck = 1;
                            if (!dirhandle.isDirectory()) {
                                dirhandle.mkdirs();
                                dircheck = 2;
                            }
                        }
                        Log.d("Util", "unzip(), unzip file parent Location : " + dirhandle.getPath() + " ------" + dircheck);
                        Log.d("Util", "unzip(), unzip file to with exportLocation : " + unzipFile.getPath());
                        // Passing false truncates any existing file of the same name.
                        FileOutputStream fout = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream fbuf = new BufferedOutputStream(fout,
                                1024);
                        try {
                            while ((size = zin.read(buffer, 0, buffer.length)) != -1) {

                                fbuf.write(buffer, 0, size);
                            }
                            // closeEntry runs only after the whole entry is copied, while the
                            // finally still flushes and closes the output if reading fails.
                            zin.closeEntry();
                        } finally {
                            fbuf.flush();
                            fbuf.close();
                        }
                    }
                }
            }
            finally {
                zin.close();
            }
        } catch (Exception e) {
            Log.e("LoadProduct", "Unzip exception", e);
        }
        return 0;
    }

    /**
     * Adding the separator to the prefix stops a sibling such as /data/outX from matching the base
     * /data/out, while the base itself still matches through equals.
     */
    private static boolean isInsideDirectory(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /*
      * 导出数据库
      *
      * @throws IOException
      */
    public static String ExportDatabase(Context context, String exportLocation,
                                        String exportFile) throws IOException {
        final int input_buffer = 1024; // 读写缓存大小
        byte[] buffer = new byte[input_buffer];
        int length;
        // Reads the database named POSDB from the app's database path; if it is missing, this
        // throws before any output file is created.
        FileInputStream databaseinfile = new FileInputStream(context
                .getDatabasePath("POSDB"));
        Log.d("DatabasePlace: ", context.getDatabasePath("POSDB")
                .getAbsolutePath());
        // Joined with '/' whether or not exportLocation already ends with one, and this full path
        // is what the method returns.
        String ExportFileFullPath = exportLocation + "/" + exportFile;
        try {
            // If opening the output fails, the outer finally still closes the input stream.
            OutputStream databaseoutfile = new FileOutputStream(ExportFileFullPath);
            try {
                // 复制文件
                while ((length = databaseinfile.read(buffer)) > 0) {
                    databaseoutfile.write(buffer, 0, length);
                }

                // 清空缓存文件
                databaseoutfile.flush();
            } finally {
                databaseoutfile.close();
            }
        } finally {
            // 关闭文件
            databaseinfile.close();
        }

        // update backup time into system setting
        SystemDAO dao = new SystemDAO(context);
        // The export time is recorded only after the copy has finished without an exception.
        Date currentTime = Calendar.getInstance().getTime();
        dao.updateLastUpdateTime(currentTime);
        dao.close();
        return ExportFileFullPath;
    }

    public static Random rdm = new Random();

}
