package sdk.loyalty.scan.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Runs the camera's decoding for a scan screen and hands each decoded code to its callback.
 * Decoding needs the device's camera.
 */
public class ScanCaptureHelper {

    public interface Callback {
        void onScanResult(String result, String resultMessage);
    }

    private final Activity activity;
    private final View barcodeView;
    private final Callback callback;
    private boolean beepEnabled = true;
    private boolean decoding;

    public ScanCaptureHelper(Activity activity, View barcodeView, Callback callback) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.callback = callback;
    }

    /** Reads the scan options of the intent (BEEP_ENABLED). */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        beepEnabled = intent.getBooleanExtra("BEEP_ENABLED", true);
    }

    public void startDecoding() {
        decoding = true;
    }

    /** A code the camera decoded: the callback hears it once per decoding run. */
    public void onDecoded(String code) {
        if (decoding) {
            decoding = false;
            callback.onScanResult(code, null);
        }
    }
}
