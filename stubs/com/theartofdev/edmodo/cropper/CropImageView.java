// Stand-in for com.theartofdev.edmodo.cropper.CropImageView of the Android-Image-Cropper library
// (ArthurHub, com.theartofdev.edmodo:android-image-cropper), which no registry this build uses serves.
// Only what the app calls: the Guidelines option, and the view CropImageActivity shows the picture in.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** When the crop window's guidelines are shown. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The largest centred window of the given aspect ratio, cut out of the shown picture. */
    public Bitmap getCroppedImage(int aspectRatioX, int aspectRatioY) {
        if (bitmap == null) return null;
        return CropImage.cropCentered(bitmap, aspectRatioX, aspectRatioY);
    }
}
