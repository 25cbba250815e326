package sdk.loyalty.scan.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the camera for a scan screen (the preview shown in barcodeView, a SurfaceView) and decodes
 * its preview frames with ZXing until a code is found, which goes to the callback once per
 * decoding run (startDecoding starts the next). The camera is opened while the screen is resumed
 * and the camera permission granted.
 */
public class ScanCaptureHelper implements Camera.PreviewCallback {

    public interface Callback {
        void onScanResult(String result, String resultMessage);
    }

    private final Activity activity;
    private final View barcodeView;
    private final Callback callback;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean beepEnabled = true;
    private boolean decoding;
    private Camera camera;

    public ScanCaptureHelper(Activity activity, View barcodeView, Callback callback) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.callback = callback;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.ITF, BarcodeFormat.CODE_128,
                BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        reader.setHints(hints);
    }

    /** Reads the scan options of the intent (BEEP_ENABLED). */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        beepEnabled = intent.getBooleanExtra("BEEP_ENABLED", true);
    }

    public void startDecoding() {
        decoding = true;
        requestFrame();
    }

    /** Opens the camera again (the screen is back, or the permission was just granted). */
    public void onResume() {
        if (decoding) {
            requestFrame();
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera == null && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(((SurfaceView) barcodeView).getHolder());
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                onPause();
            }
        }
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** A preview frame (NV21): a code found ends this decoding run, else the next frame is read. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!decoding) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (ReaderException notFound) {
            camera.setOneShotPreviewCallback(this);
            return;
        } finally {
            reader.reset();
        }
        decoding = false;
        if (beepEnabled) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        callback.onScanResult(result.getText(), result.getBarcodeFormat().toString());
    }
}
