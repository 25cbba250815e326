/*
 * Shows one reward's details, with a live countdown to its draw date, tinted option buttons and a
 * local challenge flow. A one-second Timer started in onCreate posts timerTick to the handler, and
 * timerTick calls updateCountdown. bindReward also calls updateCountdown directly, so the numbers
 * appear before the first tick, and it shows or hides the countdown views depending on whether a
 * draw date exists. A challenge response without embedded content opens a challenge dialog with
 * request code 8146, and onActivityResult uses a cancelled result of that code to reload metrics,
 * rewards and drawings. Both of those paths end with refreshActiveDrawings.
 */
package com.prinevel.kslottery.redeem;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrotia.PlayOnKS.R;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.kslottery.util.EmbeddedUtils;
import com.prinevel.rewards.core.StellarAwards;
import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.rewards.ui.redeem.RedeemDetailsActivity;

import app.common.util.text.StringUtils;
import lib.core.platform.util.DateFormatter;
import lib.core.sort.SortField;
import lib.core.sort.SortOrder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class KansasRedeemDetailsActivity extends RedeemDetailsActivity {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity; timerTick therefore runs there and not on the Timer's background thread.
     */
    @NonNull
    private Handler handler = new Handler();

    /**
     * One shared Runnable that every timer tick posts; it only delegates to updateCountdown.
     */
    @NonNull
    private Runnable timerTick = () ->{
        updateCountdown();
    };

    /**
     * Value and unit-label views for each countdown part; updateCountdown puts the number in each
     * value view and a plural label chosen by that same number in its paired label view.
     */
    private TextView drawingDayView;
    private TextView drawingDayLabelView;
    private TextView drawingHourView;
    private TextView drawingHourLabelView;
    private TextView drawingMinuteView;
    private TextView drawingMinuteLabelView;
    private TextView drawingSecondView;
    private TextView drawingSecondLabelView;
    /**
     * The timer label, timer container, divider and draw date are shown or hidden together by
     * bindReward, depending on whether the reward has a draw date.
     */
    private TextView timerLabel;
    private View timerContainer;
    private TextView drawDateView;
    private View counterDivider;
    /**
     * Hidden for certificate rewards and shown for every other type.
     */
    private TextView detailsTextView;

    /**
     * Calls StellarRewards.refreshRewards with the "contest" filter string and an ascending sort
     * on the required-metric field. The listener only logs the outcome, so callers fire this and
     * go on without waiting for the result.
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
                        Log.d("KansasRedeemDetails", "Active Drawings Refresh Successful");
                    }

                    @Override
                    public void failure(@NonNull String code) {
                        Log.d("KansasRedeemDetails", "Active Drawings Refresh Failed");
                    }
                });
    }

    /** The countdown's ticks, cancelled when the screen goes. */
    private Timer myTimer;

    /**
     * The first tick fires 1000 ms after scheduling and then every 1000 ms. TimerTask.run executes
     * on the Timer's own thread, so it only posts timerTick to the handler and never touches views
     * itself. This must run once per activity: a second call would replace myTimer, and onDestroy
     * cancels only the timer stored there.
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
     * After the superclass builds the attribute options, each RadioButton in options_radio_group
     * is tinted with reward_attribute_background. Both state entries map to the same color, so a
     * button looks the same whether checked or not; ColorStateList picks the first matching state
     * set, and enabled buttons match the first entry. Children that are not RadioButtons are
     * skipped, and nothing happens if the group is not found in rootView.
     */
    @Override
    protected void showRewardAttributes(List<StellarRewards.Model.RewardAttribute> rewardAttributeList) {
        super.showRewardAttributes(rewardAttributeList);
        RadioGroup rg = rootView.findViewById(R.id.options_radio_group);
        if (rg != null) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{android.R.attr.state_checked}
            };

            int[] colors = new int[]{
                    getResources().getColor(R.color.reward_attribute_background),
                    getResources().getColor(R.color.reward_attribute_background),
            };

            ColorStateList myList = new ColorStateList(states, colors);

            for(int i = 0; i < rg.getChildCount(); i++) {
                View v = rg.getChildAt(i);
                if (v instanceof RadioButton) {
                    ((RadioButton) rg.getChildAt(i)).setButtonTintList(myList);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 8146 is the request code passed to ChallengeDialogs.showChallenge in onRewardResponse. Only a
        // cancelled challenge triggers the reload here.
        if(resultCode == RESULT_CANCELED && requestCode == 8146) {
            hideLoading();
            getRefreshController().refreshMetrics();
            getRefreshController().refreshRewards();
            refreshActiveDrawings();
        }
    }

    /**
     * Every countdown, divider and details view is looked up before the timer starts, so no tick
     * can reach updateCountdown while those fields are still unassigned.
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
        detailsTextView = findViewById(R.id.details_text_view);

        startCountdownTimer();
    }

    /**
     * Splits the time left until the draw into days, hours, minutes and seconds. It returns
     * without touching any views while the inherited reward or its draw date is null. Seconds are
     * truncated, and a draw date that is now or already past shows all zeros. Example: 90,061,000
     * ms left is 90,061 s; 90,061 % 60 = 1 s, 1,501 % 60 = 1 m, 25 % 24 = 1 h and 25 / 24 = 1 d.
     */
    public void updateCountdown(){
        if((reward == null) || (reward.getDrawDate() == null)){
            return;
        }

        long diffMs = (reward.getDrawDate().getTime()) - System.currentTimeMillis();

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

        // Each label is looked up in a plurals resource by the same count that is displayed, so
        // the unit wording follows the number shown.
        drawingDayLabelView.setText(getResources().getQuantityString(R.plurals.drawing_day_label, (int)d, (int)d));
        drawingHourLabelView.setText(getResources().getQuantityString(R.plurals.drawing_hour_label, (int)h, (int)h));
        drawingMinuteLabelView.setText(getResources().getQuantityString(R.plurals.drawing_minute_label, (int)m, (int)m));
        drawingSecondLabelView.setText(getResources().getQuantityString(R.plurals.drawing_second_label, (int)s, (int)s));
    }

    /**
     * Handles a challenge reward locally when EmbeddedUtils finds no content in the response's
     * embedded data. It updates the inherited reward, rebinds it and opens the challenge dialog
     * for the reward's own embedded item. Every other response goes to the superclass. Both
     * branches then refresh the contest rewards.
     */
    @Override
    public void onRewardResponse(@NonNull StellarRewards.Model.RewardResponse rewardResponse) {

        boolean hasEmbedded = EmbeddedUtils.hasContent(rewardResponse.getEmbedded());
        if("challenge".equals(reward.getType()) && !hasEmbedded) {
            if(progressDialog != null)
                progressDialog.cancel();

            // When awardCount is above zero, an awards refresh starts with empty callbacks and the
            // reward is marked neither respondable nor awarded; otherwise respondability comes
            // from the response.
            if (awardCount > 0) {
                StellarAwards.refreshAwards(1, "reward", "awarded", new StellarAwards.RewardAwardsReceivedListener() {
                    @Override
                    public void success(StellarAwards.Model.Awards<StellarRewards.Model.Reward> awards) {

                    }

                    @Override
                    public void failure(String code) {

                    }
                });
                reward.setRespondable(false);
                reward.setAwarded(false);
            } else
                reward.setRespondable(rewardResponse.isRewardRespondable());

            // Respondable info is copied in both cases, so bindReward can use its message as the
            // disabled button text.
            reward.setRespondableInfo(rewardResponse.getRespondableInfo());

            // The rebind comes before the dialog opens, so the button state and text already
            // reflect the updated flags.
            bindReward(reward);

            // 8146 must match the code that onActivityResult checks, because that is where a
            // cancelled challenge comes back.
            ChallengeDialogs.showChallenge(this,false, 8146, reward.getEmbedded().getId(), false, reward.getEmbedded());
        }else {
            super.onRewardResponse(rewardResponse);
        }

        refreshActiveDrawings();
    }

    /**
     * Adds the draw date, countdown, action-button wording and details visibility on top of the
     * superclass binding.
     */
    @Override
    protected void bindReward(@NonNull StellarRewards.Model.Reward reward) {
        super.bindReward(reward);

        // isVisible drives the whole countdown section below. updateCountdown reads the inherited
        // reward field, not this parameter.
        boolean isVisible = reward.getDrawDate() != null;

        if(isVisible){
            drawDateView.setText(getResources().getString(R.string.draw_date_text, DateFormatter.format(this, reward.getDrawDate())));

            updateCountdown();
        }

        boolean isContest = reward.getType().equals("contest");
        // Reads the button state the superclass left behind. Enabled contest rewards get the enter
        // text, and other enabled types keep the superclass text.
        if(actionButton.isEnabled()){
            if(isContest) {
                actionButton.setText(getResources().getString(R.string.enter));
            }
        } else{

            // The disabled text prefers a non-empty respondable-info message and falls back to the
            // contest or the general disabled string; setActionEnabled(false) then applies the
            // disabled state.
            StellarRewards.Model.RespondableInfo info = reward.getRespondableInfo();
            String disabledText;
            if ((info != null) && (!StringUtils.isEmpty(info.getMessage()))) {
                disabledText = reward.getRespondableInfo().getMessage();
            } else {
                String defaultMessage = getResources().getString(R.string.reward_disabled_text);

                if (isContest) {
                    defaultMessage = getResources().getString(R.string.reward_contest_disabled_text);
                }

                disabledText = defaultMessage;
            }
            actionButton.setText(disabledText);
            setActionEnabled(false);
        }

        counterDivider.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        timerContainer.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        timerLabel.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        drawDateView.setVisibility((isVisible) ? View.VISIBLE : View.GONE);

        if (reward.getType().equals("certificate")) {
            detailsTextView.setVisibility(View.GONE);
        } else {
            detailsTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the timer so its thread stops posting ticks once the activity is gone; this relies
     * on onCreate having run, since myTimer is only set there.
     */
    @Override
    protected void onDestroy() {
        myTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_redeem_details;
    }
}
