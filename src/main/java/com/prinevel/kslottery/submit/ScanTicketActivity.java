/*
 * Runs the barcode scanning screen for lottery tickets. Two tabs switch the ScanTicketController
 * between Play On and Ticket Checker mode and show or hide the manual entry menu item. Scan
 * results arrive in onCodeResponse, which shows either a play-game dialog or a scan-again dialog,
 * then schedules a rewards refresh. The scanAgainListener shared by these dialogs shows a
 * reloading message and resumes scanning a second later. When scanning is unavailable, the user is
 * offered the manual ticket entry screen instead.
 */
package com.prinevel.kslottery.submit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talrotia.PlayOnKS.R;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.codes.core.StellarCodes;
import com.prinevel.codes.core.StellarCodes.Model.CodeData;
import com.prinevel.kslottery.util.ChallengeHelper;
import com.prinevel.rewards.core.StellarRewards;

import lib.core.sort.SortField;
import lib.core.sort.SortOrder;
import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.scan.barcode.BaseScanActivity;
import sdk.loyalty.scan.barcode.ScanCaptureHelper;
import sdk.loyalty.scan.barcode.ScanController;

public class ScanTicketActivity extends BaseScanActivity {
    /**
     * Set only in onCreateOptionsMenu, so it can be null when a tab listener runs; every use
     * checks for null.
     */
    private MenuItem enterTicketItem;

    /**
     * Assigned in createScanController. The tab listeners call it, so it must exist before the
     * first tab click, including the one made at the end of onCreate.
     */
    private ScanTicketController scanner;

    /**
     * Waits for the bds_delay resource value in milliseconds, then asks StellarRewards to refresh.
     * The Handler is created on the calling thread's looper, which is the main thread for the
     * callers here.
     */
    private void refreshRewardsDelayed() {
        int delay = getResources().getInteger(R.integer.bds_delay);
        new Handler().postDelayed(() -> StellarRewards.refreshRewards(1, SortField.RequiredMetric.toString(), SortOrder.Ascending.toString(), "contest", true, 1, new RewardsRefreshCallback(
                ScanTicketActivity.this)), delay);
    }

    @Override
    public void onScanFailed(String message) {
        // Clears any progress shown for the scan, then offers scan again, which runs
        // scanAgainListener, or close, with the failure message as the body.
        hideProgress();
        DialogUtils.showDialog(this,
                "",
                message,
                getString(R.string.scan_again),
                getString(R.string.close),
                scanAgainListener,
                closeListener, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Shows the progress dialog with a reloading message, then after 1000 ms hides it and
        // resumes scanning. The isFinishing check keeps the dialog from being shown on an activity
        // that is closing.
        scanAgainListener = (dialogInterface, i) -> {
            progressDialog.setMessage(getString(R.string.reloading_scanner_text));
            if (!isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
            // Now restart the scanner
            new Handler().postDelayed(() -> {
                ScanTicketActivity.this.hideProgress();
                resumeScanning();
            }, 1000);
        };

        // Clears the status text when the screen starts.
        setStatusText("");

        final TextView playOnTextView = findViewById(R.id.play_on_text_view);
        final TextView ticketCheckerTextView = findViewById(R.id.ticket_checker_text_view);

        // Selection state is set before setTabSelected, because setTabSelected reads isSelected()
        // to choose bold or normal. The Play On tab shows the manual entry item and turns ticket
        // checker mode off; the other tab does the reverse.
        playOnTextView.setOnClickListener(v -> {
            // Update and set the selected tab
            playOnTextView.setSelected(true);
            ticketCheckerTextView.setSelected(false);
            setTabSelected((TextView) v);
            setTabSelected(ticketCheckerTextView);

            if (enterTicketItem != null) {
                enterTicketItem.setVisible(true);
            }

            scanner.setTicketCheckerMode(false);
        });
        ticketCheckerTextView.setOnClickListener(v -> {
            // Update and set the selected tab
            playOnTextView.setSelected(false);
            ticketCheckerTextView.setSelected(true);
            setTabSelected((TextView) v);
            setTabSelected(playOnTextView);

            if (enterTicketItem != null) {
                enterTicketItem.setVisible(false);
            }

            scanner.setTicketCheckerMode(true);
        });

        // Selects Play On as the default tab. callOnClick runs its listener synchronously, so
        // scanner must already be set here.
        playOnTextView.callOnClick();

        // Initialize the barcode capture
        captureHelper = new ScanCaptureHelper(this, barcodeView, this);

        // Disable the beep before initializing the capture
        Intent intent = getIntent();
        intent.putExtra("BEEP_ENABLED", false);

        // The capture helper reads the modified intent, so the beep flag has to be written first.
        captureHelper.initializeFromIntent(intent, savedInstanceState);
        captureHelper.startDecoding();
    }

    /**
     * Bold marks the selected tab and normal weight marks the other.
     */
    private void setTabSelected(TextView tab) {
        tab.setTypeface(null, tab.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_scan_menu, menu);
        // If a tab listener ran before this point, its visibility change was skipped by the null
        // check, and the item keeps the visibility given in the menu resource.
        enterTicketItem = menu.findItem(R.id.action_enter_ticket);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The manual entry action opens the ticket entry pager. Every item, this one included, is
        // still passed on to the superclass, and its result is returned.
        if (item.getItemId() == R.id.action_enter_ticket) {
            Intent submitActivityIntent = new Intent(this, SubmitTicketPageActivity.class);
            startActivity(submitActivityIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onScanningUnavailable() {
        // Choosing yes opens manual entry and finishes this screen. The no button also finishes
        // it, so the scanner screen closes in both cases.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            Intent submitActivityIntent = new Intent(this, SubmitTicketPageActivity.class);
            startActivity(submitActivityIntent);
            this.finish();
        };

        DialogUtils.showDialog(this,
                getString(R.string.scanning_not_available_title),
                getString(R.string.scanning_not_available_message),
                getString(R.string.yes),
                getString(R.string.no),
                onClickListener,
                (dialogInterface, i) -> this.finish(), false);
    }

    @Override
    public void onScanResult(String result, String resultMessage) {
        super.onScanResult(result, resultMessage);

        // Vibrate to show scan was complete
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 300 ms after the superclass has handled the result; calling vibrate needs
        // the VIBRATE permission.
        v.vibrate(300);
    }

    @Override
    protected ScanController createScanController() {
        // Without extras the defaults are "main_code", game id 0 and not a system lottery. With
        // extras, a missing code_name keeps the default.
        Bundle extras = getIntent().getExtras();

        String codeName = "main_code";
        int gameId = 0;
        boolean isSystemLottery = false;

        if (extras != null) {
            codeName = extras.getString("code_name", codeName);
            // Bundle returns 0 for a missing code_id and false for a missing system_lottery, so a
            // partial set of extras still gives the defaults for those two.
            gameId = extras.getInt("code_id");
            isSystemLottery = extras.getBoolean("system_lottery");
        }

        int delay = getResources().getInteger(R.integer.bds_delay);
        // The controller is kept in the scanner field so the tab listeners can switch its ticket
        // checker mode later.
        scanner = new ScanTicketController(this, codeName, gameId, isSystemLottery, delay);
        return scanner;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kansas_activity_scan_ticket;
    }

    @Override
    public void onCodeResponse(StellarCodes.Model<CodeData> response) {
        hideProgress();

        CodeData data = response.getData();
        StellarChallenges.Model.Challenge challenge = null;
        String returnedMessage = "";
        if (data != null) {
            challenge = data.getEmbedded();

            // The data's own response message is preferred, and the top-level message is used when
            // it is null or empty. For example, data message "" with response message "Entered"
            // shows "Entered".
            returnedMessage = TextUtils.isEmpty(data.getResponseMessage()) ? response.getMessage() : data.getResponseMessage();
        } else {
            returnedMessage = response.getMessage();
        }

        boolean playable = ChallengeHelper.isPlayable(challenge);
        // A playable embedded challenge gets a dialog: play now resumes scanning and opens the
        // challenge, and play later restarts the scanner. A challenge that can't be played, or none,
        // gets the scan-again dialog with the message.
        if (challenge != null && playable) {
            // A final copy is needed because challenge is reassigned above and a lambda can only
            // capture effectively final variables.
            final StellarChallenges.Model.Challenge finalChallenge = challenge;
            DialogUtils.showDialog(this,
                    "",
                    returnedMessage,
                    getString(R.string.play_game),
                    getString(R.string.play_later),
                    (dialogInterface, i) -> {
                        resumeScanning();
                        ChallengeDialogs.showChallenge(this, false, 0, finalChallenge.getId(), false, finalChallenge);
                    },
                    scanAgainListener, false);
        } else if (playable) {
            //Play game now
            resumeScanning();
            ChallengeDialogs.showChallenge(this, false, 0, challenge.getId(), false, challenge);
        } else {
            DialogUtils.showDialog(this,
                    "",
                    returnedMessage,
                    getString(R.string.scan_again),
                    getString(R.string.close),
                    scanAgainListener,
                    closeListener, false);
        }
        // Runs after every response, whichever dialog was shown.
        refreshRewardsDelayed();
    }

    @Override
    public int getScreenNameResId() {
        // Supplies the string resource used as this screen's name.
        return R.string.screen_scan_ticket;
    }
}
