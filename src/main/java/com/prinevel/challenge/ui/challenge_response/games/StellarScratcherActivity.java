/*
 * Runs a scratch-card game driven by a ScratcherPresenter. onCreate binds the views and calls
 * initialize, the start button calls play, and the presenter answers through the ScratcherView
 * methods: showPrizes fills a three-column prize grid, showResponse or showRetryResponse stores
 * the result and makes the card scratchable, and showWinningPrize sets the winner and the number
 * shown. Once more than 85 of scratch progress is reported, the callback reveals the outcome. A
 * win blinks the matching prize and then opens the won dialog, while a loss opens the lost dialog
 * after 1300 ms. Every closing dialog returns RESULT_OK with a "respondable" extra and finishes
 * the activity.
 */
package com.prinevel.challenge.ui.challenge_response.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.RewardFormatter;
import com.prinevel.uikit.widget.scratch.WScratchView;

import com.talrotia.PlayOnKS.R;
import platform.core.common.dialog.DialogUtils;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import app.base.util.common.DensityUtils;
import sdk.app.ui.util.ViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * Scratch card ui for playing the scratcher game.
 *
 */
public class StellarScratcherActivity extends BasePresenterActivity<ScratcherView, ScratcherPresenter<ScratcherView>>
        implements ScratcherView {
    /**
     * Set when the threshold is first passed so later progress events return at once; it is never
     * reset, so the outcome is shown once per activity instance.
     */
    protected boolean scratchComplete;
    protected WScratchView scratchView;
    protected ImageView scratchViewPlaceholder;
    protected TextView winningNumberLabel;
    protected TextView winningNumberText;
    protected Button startButton;
    protected RecyclerView prizesRecyclerView;
    protected PrizesAdapter prizesAdapter;
    protected ProgressDialog progressDialog;
    /**
     * Set by showWinningPrize; null means a loss, which picks the lost branch in the scratch
     * callback.
     */
    protected StellarChallenges.Model.Prize selectedPrize;
    /**
     * The list given to showPrizes; the adapter shuffles this same list object in place.
     */
    protected List<StellarChallenges.Model.Prize> prizes;
    /**
     * Stays true until showResponse or showRetryResponse sets it; it is returned in the
     * "respondable" extra by the won, lost and error dialogs.
     */
    protected boolean respondable = true;
    /**
     * Read by the scratch callback for the response message and secondary reward; it is set in the
     * same methods that make the card scratchable, so it is filled before scratching can start.
     */
    protected StellarChallenges.Model.ChallengeResponse challengeResponse;
    /**
     * From the "show_as_alert" extra. When true, the up button is hidden and back presses are
     * ignored, so the screen closes only through a dialog button.
     */
    private boolean showAsAlert;


    @Override
    public void showPrizes(final List<StellarChallenges.Model.Prize> prizes) {
        this.prizes = prizes;
        prizesAdapter = createPrizesAdapter();
        // Three columns, with a 1dp spacing decoration added around every cell.
        prizesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        prizesRecyclerView.setAdapter(prizesAdapter);
        prizesRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(1f, this)));
    }

    @Override
    public void onBackPressed() {
        if (!showAsAlert) {
            // The default back handling runs only when the screen is not shown as an alert.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!getResources().getBoolean(R.bool.configure_activity_title)) {
            super.setTitle(getResources().getString(R.string.scratcher_challenge));
        }

        showAsAlert = getIntent().getBooleanExtra("show_as_alert", false);
        if (showAsAlert) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        winningNumberLabel = ViewUtils.findView(this, R.id.winning_number_label);
        winningNumberText = ViewUtils.findView(this, R.id.winning_number_text_view);
        prizesRecyclerView = ViewUtils.findView(this, R.id.prizes_recycler_view);

        scratchViewPlaceholder = ViewUtils.findView(this, R.id.scratch_view_placeholder);
        scratchView = findViewById(R.id.scratch_view);
        // The callback is attached before the presenter is initialized, so any scratch events are
        // handled by scratchCallback.
        scratchView.setOnScratchCallback(scratchCallback);

        startButton = ViewUtils.findView(this, R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a round through the presenter; its results come back through the
                // ScratcherView methods of this class.
                getPresenter().play();
            }
        });

        // Called last so every view field above is bound before presenter callbacks such as
        // showPrizes use them.
        getPresenter().initialize();
    }

    /**
     * The response parameter is not read; the OK button returns RESULT_OK with the current
     * respondable flag and closes the screen.
     */
    public void showGameWonDialog(StellarChallenges.Model.ChallengeResponse challengeResponse, String message){

        ChallengeDialogs.show(this, getString(R.string.dialog_title_game_won),
                message, getString(R.string.ok),  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("respondable", respondable);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                },false,true);
    }


    /**
     * Same result as the won dialog; only the title and the last flag passed to ChallengeDialogs.show
     * differ.
     */
    public void showGameLostDialog(StellarChallenges.Model.ChallengeResponse challengeResponse, String message){

        ChallengeDialogs.show(this, getString(R.string.dialog_title_game_lost),
                message, getString(R.string.ok),  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("respondable", respondable);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                },false,false);
    }


    @Override
    public void showLoading() {
        // Builds a new dialog that cannot be cancelled on every call; showResponse and
        // showRetryResponse dismiss it when a result arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showResponse(boolean respondable, final StellarChallenges.Model.ChallengeResponse challengeResponse) {
        // Swaps the placeholder image for the live card and hides the start button, so only one
        // play is offered per screen.
        scratchView.setVisibility(View.VISIBLE);
        scratchViewPlaceholder.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        scratchView.setScratchable(true);

        this.respondable = respondable;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.challengeResponse = challengeResponse;
    }

    @Override
    public void showRetryResponse(boolean respondable, final StellarChallenges.Model.RetryChallengeResponse retryChallengeResponse) {
        this.respondable = respondable;
        scratchView.setVisibility(View.VISIBLE);
        scratchViewPlaceholder.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        scratchView.setScratchable(true);
        // A retry response is stored in the same field the scratch callback reads; the assignment
        // works because RetryChallengeResponse is a ChallengeResponse.
        this.challengeResponse = retryChallengeResponse;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showWinningPrize(final StellarChallenges.Model.Prize winningPrize) {
        selectedPrize = winningPrize;
        // The adapter gets the winner here so that revealAll can later blink the matching cell.
        prizesAdapter.setWinningPrize(winningPrize);

        // On a win the displayed number is the prize's own number; on a loss it comes from the
        // presenter's getRandomNumber.
        if ( selectedPrize != null ) {
            winningNumberText.setText(String.valueOf(selectedPrize.getRandomNumber()));
        } else {
            winningNumberText.setText(String.valueOf(getPresenter().getRandomNumber()));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_scratcher;
    }

    @Override
    public void showInfo(String info) {
        // not implemented
    }
    @Override
    public void showChallengeError(String error) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // generic error message.
        String message = TextUtils.isEmpty(error) ? getResources().getString(R.string.game_challenge_error_message) : error;
        DialogUtils.show(this, getResources().getString(R.string.error), message, getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("respondable", respondable);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                },false);

    }
    protected PrizesAdapter createPrizesAdapter() {
        // The adapter starts with no winner; showWinningPrize supplies it later.
        return new PrizesAdapter(prizes);
    }
    @Override
    public void showAlert(String alert, String title, String buttonTitle) {
        // not implemented
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_scratcher;
    }

    protected WScratchView.OnScratchCallback scratchCallback = new WScratchView.OnScratchCallback() {
        @Override
        public void onScratch(float progress) {
            if (scratchComplete) {
                return;
            }

            // the card counts as scratched once more than 85 percent is uncovered
            if (progress > 85) {
                // Reached on the first callback above 85; for example a progress of 86 ends the
                // game, while 85 itself does not.
                scratchComplete = true;

                if (selectedPrize != null) {
                    Animation anim =
                            AnimationUtils.loadAnimation(StellarScratcherActivity.this, R.anim.stellar_blink);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            String secondaryRewardText = "";

                            // The secondary reward is optional; when it is absent,
                            // secondaryRewardText stays "".
                            JsonObject secondaryReward = challengeResponse.getSecondaryReward();
                            if(secondaryReward != null){
                                secondaryRewardText = RewardFormatter.formatSecondaryReward(challengeResponse.getSecondaryReward(), StellarScratcherActivity.this,getResources().getString( R.string.secondary_rewards_won_twice));
                            }
                            // A non-empty server message wins. Otherwise the won format is filled
                            // with the prize label, or, when there is a secondary reward, the
                            // other format with the label and the reward text; for example label
                            // "10 coins" with no reward uses game_won_message_format.
                            String message = challengeResponse.getResponseMessage() != null ? challengeResponse.getResponseMessage() : "";
                            if(!message.isEmpty()){
                                message = challengeResponse.getResponseMessage();
                            }
                            else if(TextUtils.isEmpty(secondaryRewardText)){
                                message = String.format(getString(R.string.game_won_message_format),  selectedPrize.getLabel());
                            }else {
                                message = String.format(getString(R.string.game_won_message_format_with_secondary),  selectedPrize.getLabel(), secondaryRewardText);

                            }
                            showGameWonDialog(challengeResponse, message);

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // revealAll rebinds the grid so the matching prize blinks. The same animation
                    // then runs on the winning label and number, and its end listener opens the
                    // won dialog.
                    prizesAdapter.revealAll();
                    winningNumberLabel.startAnimation(anim);
                    winningNumberText.startAnimation(anim);




                } else {
                    // Loss with a secondary reward: after 1300 ms, a non-empty server message is
                    // shown; otherwise the "didn't win" text is followed by the formatted
                    // secondary reward.
                    if(challengeResponse.getSecondaryReward() != null) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                String message = challengeResponse.getResponseMessage() != null ? challengeResponse.getResponseMessage() : "";
                                if(!message.isEmpty()){
                                    message = challengeResponse.getResponseMessage();
                                }
                                else {
                                    message = getResources().getString(R.string.secondary_rewards_didnt_win);
                                    message += RewardFormatter.formatSecondaryReward(challengeResponse.getSecondaryReward(), StellarScratcherActivity.this,getResources().getString( R.string.secondary_rewards_however_won));
                                }
                                showGameLostDialog(challengeResponse, message);

                            }
                        }, 1300);
                    }
                    else {
                        // Loss without a secondary reward: the message is chosen now, falling back
                        // to the generic lost text, and copied into finalMessage so the delayed
                        // Runnable can capture it.
                        String message = challengeResponse.getResponseMessage() != null ? challengeResponse.getResponseMessage() : "";
                        if(message.isEmpty()){
                            message = getString(R.string.dialog_message_game_lost);
                        }else {
                            message = challengeResponse.getResponseMessage();

                        }
                        String finalMessage = message;
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGameLostDialog(challengeResponse, finalMessage);
                            }
                        }, 1300);

                    }
                }
            } else {
                // Every callback at or below 85 shows the keep-scratching message; a progress of
                // 60, for example, ends up here.
                DialogUtils.showMessage(StellarScratcherActivity.this, R.string.keep_scratching, false);
            }



        }

        @Override
        public void onScratchableChanged(boolean isScratchable) {
        }
    };

    @Override
    protected ScratcherPresenter createPresenter() {
        // The presenter is built from the same "Challenge" JSON extra plus sort type, sort
        // direction and delay read from resources.
        String challengeString = getIntent().getStringExtra("Challenge");

        StellarChallenges.Model.Challenge challenge = new Gson().fromJson(challengeString, StellarChallenges.Model.Challenge.class);
        String sortType = getResources().getString(R.string.challenge_sort_type);
        String sortDir = getResources().getString(R.string.challenge_sort_dir);
        int delay = getResources().getInteger(R.integer.bds_delay);

        return new ScratcherPresenter<ScratcherView>(this, challenge, sortType, sortDir, delay);
    }

    /**
     * Shows each prize's number and label; after revealAll, it blinks every cell whose number
     * equals the winner's.
     */
    private class PrizesAdapter extends RecyclerView.Adapter<PrizesAdapter.PrizeViewHolder> {
        private List<StellarChallenges.Model.Prize> prizes;
        private StellarChallenges.Model.Prize winningPrize;
        private boolean revealed;

        public PrizesAdapter(List<StellarChallenges.Model.Prize> prizes) {
            this(null, prizes);
        }

        public PrizesAdapter(StellarChallenges.Model.Prize prize, List<StellarChallenges.Model.Prize> prizes) {
            this.prizes = prizes;
            winningPrize = prize;
            // Shuffles the caller's list in place, so the activity's prizes field sees the new
            // order too.
            Collections.shuffle(prizes);
        }

        @Override
        public PrizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The first parent's context is cached and later used to load the blink animation in
            // onBindViewHolder.
            if (context == null) {
                context = parent.getContext();
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stellar_list_item_prizes, parent, false);
            return new PrizeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PrizeViewHolder holder, int position) {
            holder.numberText.setText(String.valueOf(prizes.get(position).getRandomNumber()));
            holder.labelText.setText(prizes.get(position).getLabel());

            if (revealed && winningPrize != null) {
                // Matches by random number rather than by object, so a prize numbered 7 blinks
                // when the winner's number is 7.
                if (prizes.get(position).getRandomNumber() == winningPrize.getRandomNumber()) {
                    holder.playBlinkAnimation(context);
                }
            }
        }

        @Override
        public int getItemCount() {
            return prizes.size();
        }

        public void revealAll() {
            revealed = true;
            // Rebinds every item so the blink check in onBindViewHolder runs with revealed set.
            notifyDataSetChanged();
        }

        /**
         * Does not notify the view; the winner takes effect at the next bind, which revealAll
         * triggers.
         */
        public void setWinningPrize(StellarChallenges.Model.Prize winningPrize) {
            this.winningPrize = winningPrize;
        }

        public class PrizeViewHolder extends RecyclerView.ViewHolder {
            public TextView numberText;
            public TextView labelText;

            public PrizeViewHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.chance_text_view);
                labelText = itemView.findViewById(R.id.prize_text_view);
            }

            public void playBlinkAnimation(Context context) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.stellar_blink);
                numberText.startAnimation(anim);
                labelText.startAnimation(anim);
            }
        }

        private Context context;
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Puts the same inset on all four sides, so neighbouring cells end up twice the
            // spacing apart, for example 2dp between cells and 1dp at the grid edges.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
