/*
 * Writes every path in files into one zip archive at zipFile, copying each source through a
 * 2048-byte buffer into its own entry. Any failure is printed and then rethrown to the caller.
 */
package com.sydara.totemdynasty.tools.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Plain zip of a list of files, each stored under its file name.
 */
public class Compress {
    private static final int BUFFER = 2048;
    private final String[] files;
    private final String zipFile;

    public Compress(String[] files, String zipFile) {
        this.files = files;
        this.zipFile = zipFile;
    }

    public void zip() throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            byte[] data = new byte[BUFFER];
            for (String file : files) {
                Log.v("Compress", "Adding: " + file);
                try (BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), BUFFER)) {
                // The entry name is the text after the last slash, so "/data/x/a.pdf" becomes
                // "a.pdf", and a path with no slash keeps its whole name. Two paths ending in the
                // same name give a duplicate entry, which ZipOutputStream rejects with a
                // ZipException.
                out.putNextEntry(new ZipEntry(file.substring(file.lastIndexOf("/") + 1)));
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                }
                out.closeEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only IOException can reach here, so the rethrow fits the declared throws clause.
            throw e;
        }
    }
}
