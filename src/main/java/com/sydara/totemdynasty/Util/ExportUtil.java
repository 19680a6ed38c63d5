/*
 * Hands files and text to an email app through a chooser dialog. Both overloads build a send
 * intent with recipients, body and subject. They turn attachments into content URIs through
 * FileProvider, using the package name plus ".fileprovider" as the authority, and grant read
 * access to the receiving app. Each returns true once the chooser starts. If the chooser cannot
 * start, it shows a toast and returns false; if any earlier step throws, it returns false.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;

import java.io.File;
import java.util.ArrayList;

public class ExportUtil {

    public static String TAG = "ExportUtil";


    /**
     * Takes several attachments. Files that do not exist are skipped silently, so the stream list
     * may be shorter than the input or even empty, and a null list adds no EXTRA_STREAM at all.
     */
    public static boolean email(final Context context, String[] recipientsEAdd,
                                String emailSubject, ArrayList<File> files,
                                String msgBody) {

        try {
            final Intent emailIntent = new Intent(
                    android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("vnd.android.cursor.dir/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipientsEAdd);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgBody);


            if (files != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (File file : files) {
                    if (file.exists()) {
                        // setFlags replaces any earlier flags on the intent; the read grant lets
                        // the chosen mail app open content URIs it could not reach otherwise.
                        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                        uris.add(uri);
                        Log.e(TAG, "File URI is " + uri);
                    }
                }
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);


            try {
                context.startActivity(Intent.createChooser(
                        emailIntent, "Send email..."));
            } catch (Exception e) {
                TDToastView.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Takes one attachment, and a null or empty path sends without one. The file's existence is
     * not checked, and getUriForFile throws for a path outside the provider's configured roots,
     * which the outer catch turns into false.
     */
    public static boolean email(final Context context, String[] recipientsEAdd,
                                String emailSubject, String pdfexportFileLocation,
                                String msgBody) {

        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("vnd.android.cursor.dir/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipientsEAdd);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgBody);

            if (pdfexportFileLocation != null && !pdfexportFileLocation.isEmpty()) {
                Log.d(TAG, "File Location:" + pdfexportFileLocation);
                emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(pdfexportFileLocation));
                Log.e(TAG, "File URI is " + uri);
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Log.d(TAG, "Send Email with attachement path:" + pdfexportFileLocation);
            }
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);


            try {
                context.startActivity(Intent.createChooser(
                        emailIntent, "Send email..."));
            } catch (Exception e) {
                TDToastView.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception e) {

        }
        return false;

    }


}
