// Stand-in for me.dm7.barcodescanner.zxing.ZXingScannerView of the barcodescanner library
// (dm77/barcodescanner, me.dm7.barcodescanner:zxing), which the registries this build uses do not
// serve. Only the members BarcodeScanDialog calls: the ResultHandler callback, setFormats,
// setResultHandler, startCamera, stopCamera and resumeCameraPreview. The camera preview is shown in
// a SurfaceView; every preview frame is decoded by zxing core (MultiFormatReader, the formats set)
// and the first code read goes to the result handler on the main thread, once per arming, as the
// library does (resumeCameraPreview arms it again).
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<BarcodeFormat> formats = new ArrayList<>();
    private volatile ResultHandler resultHandler;
    private Camera camera;
    private SurfaceView preview;
    private boolean surfaceReady;

    public ZXingScannerView(Context context) {
        super(context);
        init(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFormats(formats);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats == null ? new ArrayList<BarcodeFormat>() : formats;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!this.formats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(this.formats));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        multiFormatReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    /** Opens the back camera (when the device has one) and starts delivering preview frames. */
    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return;
        camera.setOneShotPreviewCallback(this);
        startPreview();
    }

    public void stopCamera() {
        if (camera == null) return;
        try {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        camera.release();
        camera = null;
    }

    public void resumeCameraPreview(ResultHandler handler) {
        resultHandler = handler;
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
            startPreview();
        }
    }

    private void startPreview() {
        try {
            if (surfaceReady) camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        final ResultHandler handler = resultHandler;
        if (handler == null || data == null || frameCamera == null) return;
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        Result result = decode(data, width, height);
        if (result == null) {
            // A code held upright in front of a portrait screen lies across the landscape frame.
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    turned[x * height + height - y - 1] = data[x + y * width];
            result = decode(turned, height, width);
        }
        if (result == null) {
            frameCamera.setOneShotPreviewCallback(this);
            return;
        }
        resultHandler = null;
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleResult(found);
            }
        });
    }

    private synchronized Result decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            multiFormatReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
