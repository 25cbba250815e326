package sdk.loyalty.scan.barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinevel.codes.core.StellarCodes;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A screen that scans codes with the camera and sends each to its ScanController. Without a
 * camera it says so (onScanningUnavailable).
 */
public abstract class BaseScanActivity extends BaseActivity implements ScanCaptureHelper.Callback {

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
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            onScanningUnavailable();
        }
    }

    @Override
    public void onScanResult(String result, String resultMessage) {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        scanController.onCodeScanned(result);
    }

    public void onCodeResponse(StellarCodes.Model<StellarCodes.Model.CodeData> response) {
        hideProgress();
        DialogUtils.show(this, "", response.getMessage(), getString(R.string.scan_again), scanAgainListener, false);
    }

    public void onScanFailed(String message) {
        hideProgress();
        DialogUtils.show(this, "", message, getString(R.string.scan_again), scanAgainListener, false);
    }

    protected void onScanningUnavailable() {
        finish();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void resumeScanning() {
        if (captureHelper != null) {
            captureHelper.startDecoding();
        }
    }

    protected void setStatusText(String text) {
        TextView status = findViewById(R.id.scan_status_text);
        if (status != null) {
            status.setText(text);
        }
    }
}
