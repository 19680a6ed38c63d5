// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity of the Android-Image-Cropper library
// (ArthurHub, com.theartofdev.edmodo:android-image-cropper), which no registry this build uses serves.
// Shows the picture with a "Crop" menu item; cropping cuts the largest
// centred window of the asked aspect ratio (the whole picture when none was fixed), writes it as PNG to
// the cache dir and returns its file uri; a picture that cannot be read returns the error code.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    public static final int CROP_MENU_ITEM_ID = 1;

    private CropImageView cropImageView;
    private int aspectX;
    private int aspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        boolean fixed = intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIXED_ASPECT, false);
        aspectX = fixed ? intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 1) : 0;
        aspectY = fixed ? intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 1) : 0;

        cropImageView = new CropImageView(this);
        setContentView(cropImageView);
        try {
            Bitmap bitmap = load(source);
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            setResultError(e);
            finish();
        }
    }

    private Bitmap load(Uri source) throws IOException {
        if (source == null) throw new IOException("No image to crop");
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) throw new IOException("Cannot open " + source);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Not an image: " + source);
            return bitmap;
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, CROP_MENU_ITEM_ID, Menu.NONE, "Crop").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == CROP_MENU_ITEM_ID) {
            cropImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /** Cuts the picture to the aspect ratio, saves it and hands its uri back. */
    public void cropImage() {
        try {
            Bitmap cropped = cropImageView.getCroppedImage(aspectX, aspectY);
            if (cropped == null) throw new IOException("No image to crop");
            File out = File.createTempFile("cropped", ".png", getCacheDir());
            FileOutputStream fos = new FileOutputStream(out);
            try {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResultError(e);
        }
        finish();
    }

    private void setResultError(Exception e) {
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_ERROR, e);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
    }
}
