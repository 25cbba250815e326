package sdk.loyalty.scan.barcode;

/**
 * What a scan screen does with a decoded code: sends it to the server and hands the answer back
 * to the screen (BaseScanActivity.onCodeResponse, or onScanFailed).
 */
public abstract class ScanController {

    public abstract void onCodeScanned(String code);
}
