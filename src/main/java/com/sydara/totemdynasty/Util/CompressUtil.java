package com.sydara.totemdynasty.Util;

import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

/**
 * Password-protected zip (AES-256) of one file or folder, with zip4j.
 */
public class CompressUtil {
    private static final String TAG = "CompressUtil";

    /**
     * Zips src (a file, or a folder with its content) into dest, encrypted with password; an empty
     * password gives a plain zip. Returns dest, or null when zipping failed.
     */
    public String zip(String src, String dest, String password) {
        try {
            File srcFile = new File(src);
            File destFile = new File(dest);
            if (destFile.getParentFile() != null) {
                destFile.getParentFile().mkdirs();
            }
            if (destFile.exists()) {
                destFile.delete();
            }
            ZipParameters parameters = new ZipParameters();
            ZipFile zipFile;
            if (password != null && !password.isEmpty()) {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                zipFile = new ZipFile(destFile, password.toCharArray());
            } else {
                zipFile = new ZipFile(destFile);
            }
            if (srcFile.isDirectory()) {
                zipFile.addFolder(srcFile, parameters);
            } else {
                zipFile.addFile(srcFile, parameters);
            }
            zipFile.close();
            return dest;
        } catch (Exception e) {
            Log.e(TAG, "zip failed: " + src, e);
            return null;
        }
    }
}
