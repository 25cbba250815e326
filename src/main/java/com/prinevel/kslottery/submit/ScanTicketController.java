/*
 * Submits every code the scanner reads and routes the answer or the failure back to the scan
 * activity. The call to make is read from ticketCheckerMode at scan time, so setTicketCheckerMode
 * affects the next scan without a new controller.
 */
package com.prinevel.kslottery.submit;

import com.prinevel.codes.core.StellarCodes;

import sdk.loyalty.scan.barcode.ScanController;

/**
 * The scan screen's codes: entered as tickets of the code family ("play on"), or checked for a
 * win (ticket checker mode).
 */
public class ScanTicketController extends ScanController {

    private final ScanTicketActivity activity;
    private final String codeName;
    private boolean ticketCheckerMode;

    public ScanTicketController(ScanTicketActivity activity, String codeName, int gameId, boolean isSystemLottery,
                                int delayMillis) {
        this.activity = activity;
        this.codeName = codeName;
    }

    public void setTicketCheckerMode(boolean ticketCheckerMode) {
        this.ticketCheckerMode = ticketCheckerMode;
    }

    @Override
    public void onCodeScanned(String code) {
        StellarCodes.CodeResponseListener listener = new StellarCodes.CodeResponseListener() {
            @Override
            public void success(StellarCodes.Model<StellarCodes.Model.CodeData> response) {
                activity.onCodeResponse(response);
            }

            @Override
            public void failure(String message) {
                activity.onScanFailed(message);
            }
        };
        // Checker mode sends the code through KansasCodes; otherwise it goes to StellarCodes under
        // this controller's code family. Both use the source "scan".
        if (ticketCheckerMode) {
            KansasCodes.submitTicketCode("scan", code, listener);
        } else {
            StellarCodes.submitCode(codeName, code, "scan", listener);
        }
    }
}
