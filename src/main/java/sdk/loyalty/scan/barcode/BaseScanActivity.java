/*
 * Base for scan screens. onCreate sets the subclass layout, prepares a non-cancelable progress
 * dialog and two dialog listeners, and asks the subclass for its ScanController. It then either
 * gives up when the device has no camera or asks for the camera permission. Capture goes through
 * captureHelper, which is null here and is checked before every use, and which this class pauses
 * and resumes with the activity. A decoded code arrives in onScanResult, which shows progress and
 * passes it to the controller; the answer comes back through onCodeResponse or onScanFailed, whose
 * dialog button starts decoding again.
 */
package sdk.loyalty.scan.barcode;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinevel.codes.core.StellarCodes;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A screen that scans codes with the camera and sends each to its ScanController. Without a
 * camera, or when the member refuses its use, it says so (onScanningUnavailable).
 */
public abstract class BaseScanActivity extends BaseActivity implements ScanCaptureHelper.Callback {

    /**
     * Identifies the camera permission reply in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 8150;

    /**
     * Cannot be cancelled, so it stays until hideProgress runs after the controller answers.
     */
    protected ProgressDialog progressDialog;
    protected DialogInterface.OnClickListener scanAgainListener;
    protected DialogInterface.OnClickListener closeListener;
    protected ScanCaptureHelper captureHelper;
    protected View barcodeView;

    private ScanController scanController;

    protected abstract ScanController createScanController();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        barcodeView = findViewById(R.id.barcode_view);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        scanAgainListener = (dialog, which) -> resumeScanning();
        closeListener = (dialog, which) -> finish();
        scanController = createScanController();
        // Without any camera the screen reports unavailability; with a camera but no permission
        // the system prompt opens and its outcome arrives in onRequestPermissionsResult. With
        // permission already granted nothing happens here, and onResume resumes the helper.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            onScanningUnavailable();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the prompt is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (captureHelper != null) {
                    // The helper opens the camera only once the permission is granted, so it is
                    // resumed again now that it has been.
                    captureHelper.onResume();
                }
            } else {
                onScanningUnavailable();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureHelper != null) {
            captureHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The helper releases the camera before the activity pauses.
        if (captureHelper != null) {
            captureHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onScanResult(String result, String resultMessage) {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        // The helper has already stopped decoding, so no further code arrives until
        // resumeScanning.
        scanController.onCodeScanned(result);
    }

    public void onCodeResponse(StellarCodes.Model<StellarCodes.Model.CodeData> response) {
        hideProgress();
        // Not cancelable, so the member must press scan again, which resumes decoding.
        DialogUtils.show(this, "", response.getMessage(), getString(R.string.scan_again), scanAgainListener, false);
    }

    public void onScanFailed(String message) {
        hideProgress();
        DialogUtils.show(this, "", message, getString(R.string.scan_again), scanAgainListener, false);
    }

    /**
     * Default reaction to no camera or a refused permission; a subclass can override it to show a
     * message instead of closing.
     */
    protected void onScanningUnavailable() {
        finish();
    }

    protected void hideProgress() {
        // Checks isShowing so it can run whether or not onScanResult showed the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void resumeScanning() {
        // Starts a new decoding run after the helper stopped at its last code.
        if (captureHelper != null) {
            captureHelper.startDecoding();
        }
    }

    protected void setStatusText(String text) {
        // The status view is optional in the subclass layout; when it is absent the text is
        // dropped.
        TextView status = findViewById(R.id.scan_status_text);
        if (status != null) {
            status.setText(text);
        }
    }
}
