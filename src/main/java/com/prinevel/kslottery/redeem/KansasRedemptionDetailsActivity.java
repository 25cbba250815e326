/*
 * Shows one redemption in one of two layouts: a certificate view with code, barcode, details,
 * expiration and title, or the superclass content view extended with a draw-date countdown and
 * action state. onRedemptionLoaded stores the redemption before delegating, and updateCountdown
 * reads that stored field. It does so both when bindRedemption calls it directly and on each
 * one-second tick that the Timer posts through the handler. The certificate branch of
 * bindRedemption returns early, so the countdown, action state and details visibility apply only
 * to the content layout. Results for request code 8146 and every redemption response trigger a
 * refresh of contest rewards.
 */
package com.prinevel.kslottery.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrotia.PlayOnKS.R;
import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.rewards.ui.redemption.RedemptionDetailsActivity;

import common.sdk.presentation.util.BarcodeGenerator;
import lib.core.platform.util.DateFormatter;
import sdk.app.ui.util.ViewUtils;
import lib.core.sort.SortField;
import lib.core.sort.SortOrder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Activity that displays the details for a redemption.
 */
public class KansasRedemptionDetailsActivity extends RedemptionDetailsActivity {
    /**
     * Built with no Looper argument, so timerTick runs on the looper of the thread that
     * constructed the activity rather than on the Timer thread.
     */
    @NonNull

    private Handler handler = new Handler();

    /**
     * Each timer tick posts this same Runnable, which only calls updateCountdown.
     */
    @NonNull
    private Runnable timerTick = () ->{
        updateCountdown();
    };

    /**
     * Value and label views for each countdown part, filled by updateCountdown with a number and a
     * plural unit chosen by that number.
     */
    private TextView drawingDayView;
    private TextView drawingDayLabelView;
    private TextView drawingHourView;
    private TextView drawingHourLabelView;
    private TextView drawingMinuteView;
    private TextView drawingMinuteLabelView;
    private TextView drawingSecondView;
    private TextView drawingSecondLabelView;
    private TextView timerLabel;
    private View timerContainer;
    private TextView drawDateView;
    private View counterDivider;

    /**
     * bindRedemption makes exactly one of these visible. The certificate container shows when the
     * redemption has both a certificate and a reward, and the content container shows otherwise.
     */
    private View certificateContainer;
    private View contentContainer;

    /**
     * Receives the generated barcode bitmap, and is hidden when generation returns no bitmap.
     */
    private ImageView barcodeImageView;

    /**
     * Filled only on the certificate path, by loadCertificate.
     */
    private TextView couponCodeTextView;
    private TextView couponDetailsTextView;
    private TextView couponExpirationTextView;

    /**
     * Set in onRedemptionLoaded before the first bind; updateCountdown reads its reward and draw
     * date from here.
     */
    private StellarRewards.Model.Redemption redemption;

    /**
     * The certificate branch skips super.bindRedemption and returns at once, so none of the
     * action, countdown or details handling below runs for it. The other branch binds through the
     * superclass first and then swaps the containers.
     */
    @Override
    protected void bindRedemption(@NonNull StellarRewards.Model.Redemption redemption) {
        if(redemption.getCertificate() != null && redemption.getReward() != null){
            certificateContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);

            loadCertificate(redemption.getImageUrl(),
                    redemption.getCertificate(),
                    redemption.getReward().getDetails(),
                    redemption.getReward().getResponseMessage());
            return;
        } else{
            super.bindRedemption(redemption);

            certificateContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }

        StellarRewards.Model.Reward reward = redemption.getReward();

        // The action is enabled only for challenge rewards whose redemption status is "pending".
        // Any other type or status disables it, whatever the superclass set.
        if("challenge".equals(redemption.getReward().getType()) && "pending".equals(redemption.getStatus()))
            setActionEnabled(true);
        else
            setActionEnabled(false);

        // A missing draw date hides the divider, timer, label and draw date together.
        boolean isVisible = reward.getDrawDate() != null;

        if(isVisible){
            drawDateView.setText(getResources().getString(R.string.draw_date_text, DateFormatter.format(this, reward.getDrawDate())));

            // updateCountdown reads the field set in onRedemptionLoaded, not this parameter.
            updateCountdown();
        }

        counterDivider.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        timerContainer.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        timerLabel.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        drawDateView.setVisibility((isVisible) ? View.VISIBLE : View.GONE);

        // Details text is hidden for contest rewards and shown for every other type.
        if (redemption.getReward().getType().equals("contest")) {
            detailsTextView.setVisibility(View.GONE);
        } else {
            detailsTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 8146, success only
        // refreshes active drawings. Cancel also hides loading and reloads metrics and
        // redemptions.
        if(requestCode == 8146 && resultCode == RESULT_OK) {
            refreshActiveDrawings();
        }else if(requestCode == 8146 && resultCode == RESULT_CANCELED) {
            hideLoading();
            getRefreshController().refreshMetrics();
            getRefreshController().refreshRedemptions();
            refreshActiveDrawings();
        }
    }

    /**
     * Starts a StellarRewards refresh with the "contest" filter and an ascending required-metric
     * sort. The callbacks only log, so nothing on this screen waits for or reads the result.
     */
    private void refreshActiveDrawings(){
        StellarRewards.refreshRewards(1,
                SortField.RequiredMetric.toString(),
                SortOrder.Ascending.toString(),
                "contest",
                true,
                1,
                new StellarRewards.RewardsReceivedListener() {
                    @Override
                    public void success(@NonNull StellarRewards.Model.Rewards rewards) {
                        Log.d("KansasRedemptionDetails", "Active Drawings Refresh Successful");
                    }

                    @Override
                    public void failure(@NonNull String code) {
                        Log.d("KansasRedemptionDetails", "Active Drawings Refresh Failed");
                    }
                });
    }

    /** The countdown's ticks, cancelled when the screen goes. */
    private Timer myTimer;

    /**
     * TimerTask.run executes on the Timer's thread every 1000 ms, after an initial 1000 ms delay,
     * and only posts timerTick to the handler. onDestroy cancels the timer stored in myTimer, so
     * this should run once per activity.
     */
    private void startCountdownTimer(){
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(timerTick);
            }
        }, 1000,1000);

    }

    /**
     * Views for both the certificate layout and the content layout are looked up, since
     * bindRedemption may show either one; the timer starts last, after every field it uses is
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timerLabel = findViewById(R.id.timer_label);
        timerContainer = findViewById(R.id.timer_container);
        drawingDayView = findViewById(R.id.drawing_day);
        drawingDayLabelView = findViewById(R.id.drawing_day_label);
        drawingHourView = findViewById(R.id.drawing_hour);
        drawingHourLabelView = findViewById(R.id.drawing_hour_label);
        drawingMinuteView = findViewById(R.id.drawing_minute);
        drawingMinuteLabelView = findViewById(R.id.drawing_minute_label);
        drawingSecondView = findViewById(R.id.drawing_second);
        drawingSecondLabelView = findViewById(R.id.drawing_second_label);
        drawDateView = findViewById(R.id.draw_date);
        counterDivider = findViewById(R.id.counter_divider);

        certificateContainer = findViewById(R.id.certificate_view_container);
        contentContainer = findViewById(R.id.content_view_container);

        barcodeImageView = findViewById(R.id.coupon_image_view);
        barcodeImageView = findViewById(R.id.barcode_image_view);

        couponCodeTextView = findViewById(R.id.coupon_code_text_view);
        couponDetailsTextView = findViewById(R.id.coupon_details_text_view);
        couponExpirationTextView = findViewById(R.id.coupon_expiration_text_view);

        startCountdownTimer();
    }

    /**
     * Returns quietly until onRedemptionLoaded has stored a redemption whose reward has a draw
     * date, so ticks before loading do nothing. Seconds are truncated, so 999 ms left already
     * shows 0 in every part, and a past draw date also shows zeros. Example: 3,723,000 ms left is
     * 3,723 s; 3,723 % 60 = 3 s, 62 % 60 = 2 m, 1 % 24 = 1 h and 1 / 24 = 0 d.
     */
    private void updateCountdown(){
        StellarRewards.Model.Reward reward = null;
        if(redemption != null)
            reward = redemption.getReward();

        if((reward == null) || (reward.getDrawDate() == null)){
            return;
        }
        long now = System.currentTimeMillis();
        long diffMs = (reward.getDrawDate().getTime()) - now;

        long d = 0;
        long h = 0;
        long m = 0;
        long s = 0;
        if(diffMs > 0) {
            long diffS = TimeUnit.MILLISECONDS.toSeconds(diffMs);

            s = diffS % 60;
            diffS /= 60;
            m = diffS % 60;
            diffS /= 60;
            h = diffS % 24;
            d = diffS / 24;
        }

        drawingDayView.setText(String.valueOf((int)d));
        drawingHourView.setText(String.valueOf((int)h));
        drawingMinuteView.setText(String.valueOf((int)m));
        drawingSecondView.setText(String.valueOf((int)s));

        drawingDayLabelView.setText(getResources().getQuantityString(R.plurals.drawing_day_label, (int)d, (int)d));
        drawingHourLabelView.setText(getResources().getQuantityString(R.plurals.drawing_hour_label, (int)h, (int)h));
        drawingMinuteLabelView.setText(getResources().getQuantityString(R.plurals.drawing_minute_label, (int)m, (int)m));
        drawingSecondLabelView.setText(getResources().getQuantityString(R.plurals.drawing_second_label, (int)s, (int)s));
    }

    /**
     * The superclass handles the response first, then the contest rewards are refreshed; that
     * refresh's result is only logged.
     */
    @Override
    public void onRedemptionResponse(@NonNull StellarRewards.Model.Redemption response)
    {
        super.onRedemptionResponse(response);
        refreshActiveDrawings();
    }

    /**
     * The redemption is stored before the superclass call, so any countdown update that runs
     * during that call already finds it.
     */
    @Override
    protected void onRedemptionLoaded(StellarRewards.Model.Redemption redemption) {
        this.redemption = redemption;
        super.onRedemptionLoaded(redemption);
    }

    /**
     * Fills the certificate view. The code and reward details go in as text, and the code is also
     * encoded as an ITF barcode. The response message becomes the action-bar title; an empty
     * message sets a blank title, so no earlier title remains. The expiration line shows only when
     * formatEndDate returns text.
     */
    private void loadCertificate(String imageUrl, StellarRewards.Model.Certificate certificate, String rewardDetails, String responseMessage) {
        ViewUtils.setText(couponCodeTextView, certificate.getCode());
        ViewUtils.setText(couponDetailsTextView, rewardDetails);

        loadBarcode(barcodeImageView, certificate.getCode(), "ITF");

        if (getSupportActionBar() != null) {
            if (!TextUtils.isEmpty(responseMessage)) {
                getSupportActionBar().setTitle(responseMessage);
            } else {
                getSupportActionBar().setTitle("");
            }
        }

        String formattedEndDate = formatEndDate(certificate);

        if (!TextUtils.isEmpty(formattedEndDate)) {
            couponExpirationTextView.setVisibility(View.VISIBLE);
            couponExpirationTextView.setText(String.format(
                    getString(R.string.coupon_expired_details),
                    formattedEndDate
            ));
        } else {
            couponExpirationTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the certificate or its end date is missing; TextUtils.isEmpty treats null
     * as empty, so loadCertificate then hides the expiration line.
     */
    private String formatEndDate(StellarRewards.Model.Certificate certificate) {
        if (certificate != null && certificate.getEndDate() != null) {
            return DateFormatter.format(this, certificate.getEndDate());
        }

        return null;
    }

    /**
     * Sizes the barcode from the display width: 70% of it wide and 30% of that width tall, each
     * truncated to an int. On a display 1080 px wide that gives 756 px by 226 px. The callback
     * shows the image when a bitmap arrives and hides it when the bitmap is null.
     */
    private void loadBarcode(ImageView imageView, String barcodeNumber, String format) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int barcodeWidth = (int) (displaymetrics.widthPixels * 0.7);
        int barcodeHeight = (int) (barcodeWidth * .3f);
        BarcodeGenerator.encode(
                barcodeNumber,
                format,
                barcodeWidth,
                barcodeHeight,
                bitmap -> {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Stops the countdown timer so its thread no longer posts ticks after the activity is gone;
     * myTimer is set only in onCreate.
     */
    @Override
    protected void onDestroy() {
        myTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_redemption_detail;
    }
}
