/*
 * Shows the details of one challenge response. createPresenter builds the presenter from the
 * intent's "RESPONSE_ID", and onCreate binds every view field and the date format. showResponse
 * then fills those views from the response's challenge, so it relies on onCreate having run. It
 * also picks a status icon, sets up the enter button, and lists any comments. A re-entry started
 * from the button for a "returned" response comes back through onActivityResult under request code
 * 8143, and the "respondable" extra decides whether the button stays enabled.
 */
package com.prinevel.challenge.ui.responses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.challenge_response.ChallengeResponseClickListener;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.uikit.widget.ItemSpacingDecoration;
import com.prinevel.uikit.widget.adapter.BaseListAdapter;

import com.talrotia.PlayOnKS.R;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import app.base.util.common.DensityUtils;
import sdk.app.ui.util.FormatUtils;
import platform.core.ui.util.ImageLoader;
import sdk.app.ui.util.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StellarResponseDetailsActivity
        extends BasePresenterActivity<ResponseDetailsView, ResponseDetailsPresenter<ResponseDetailsView>>
        implements ResponseDetailsView {

    /**
     * The view fields are null until onCreate looks them up; subclasses can read them after that.
     */
    protected ImageView challengeImage;
    protected ImageView statusImage;
    protected TextView headingText;
    protected TextView subheadingText;
    protected TextView bodyText;
    protected TextView detailsText;
    protected TextView responseTypeText;
    protected TextView startPeriodText;
    protected TextView endPeriodText;
    protected TextView metricNameText;
    protected TextView metricDisplayNameText;
    protected TextView metricAmountText;
    protected Button enterButton;
    protected RecyclerView commentsList;
    protected TextView responseMessageText;

    /**
     * Built in onCreate from the device's date settings and used for the challenge's start and end
     * periods.
     */
    protected DateFormat dateFormat;

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_response_details;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void showResponse(StellarChallenges.Model.Response response) {
        // The response must have a challenge, and its heading, response type and status must be
        // non-null: replaceAll, equalsIgnoreCase and the String switch all throw
        // NullPointerException on null.
        final StellarChallenges.Model.Challenge challenge = response.getChallenge();

        final String heading = challenge.getHeading();
        final String subHeading = challenge.getSubheading();
        final String body = challenge.getBody();
        final String details = challenge.getDetails();
        final String type = challenge.getResponseType();
        final String metricName = challenge.getMetricName();
        final String metricDisplayName = challenge.getMetricDisplayName();
        final String responseMessage = challenge.getResponseMessage();

        // Inline <style> blocks are stripped before the heading is parsed as HTML
        final Spanned spannedHeading = Html.fromHtml(heading.replaceAll("<style([\\s\\S]+?)</style>", ""));
        final ImageLoader.Request imageRequest = ImageLoader.with(this);
        imageRequest.load(challenge.getImageUrl());
        imageRequest.into(challengeImage);
        // An empty heading gives the default description; otherwise the parsed heading fills the
        // format argument.
        String imageDescription = TextUtils.isEmpty(heading) ?
                getString(R.string.challenge_default_image_description) :
                getString(R.string.image_accessibility_description, spannedHeading);
        challengeImage.setContentDescription(imageDescription);
        statusImage.setContentDescription(getString(R.string.response_status_description, response.getStatus()));

        final double metricAmount = challenge.getMetricAmount();
        final String amountText = FormatUtils.formatAmount(metricAmount);

        ViewUtils.setHtmlText(headingText, heading);
        ViewUtils.setHtmlText(subheadingText, subHeading);
        ViewUtils.setHtmlText(bodyText, body);
        ViewUtils.setHtmlText(detailsText, details);
        ViewUtils.setText(responseTypeText, type);
        ViewUtils.setText(metricNameText, metricName);
        ViewUtils.setText(metricDisplayNameText, metricDisplayName);
        ViewUtils.setText(metricAmountText, amountText);
        ViewUtils.setText(responseMessageText, responseMessage);

        // A period view is written only when its date exists; a null date leaves the view as the
        // layout defined it.
        if(challenge.getStartPeriod() != null) {
            ViewUtils.setValueText(startPeriodText, dateFormat.format(challenge.getStartPeriod()));
        }
        if(challenge.getEndPeriod() != null) {
            ViewUtils.setValueText(endPeriodText, dateFormat.format(challenge.getEndPeriod()));
        }
        // Metric visibility works in layers. With challenge_show_metrics off, both views are
        // hidden. With it on and challenge_hide_zero_metrics on, they show only for an amount
        // above 0, so an amount of 0 or -2 hides them. Without that second flag, visibility is
        // left unchanged.
        if(getResources().getBoolean(R.bool.challenge_show_metrics)) {
            if(getResources().getBoolean(R.bool.challenge_hide_zero_metrics)) {
                metricAmountText.setVisibility(challenge.getMetricAmount() > 0 ? View.VISIBLE : View.GONE);
                metricDisplayNameText.setVisibility(challenge.getMetricAmount() > 0 ? View.VISIBLE : View.GONE);
            }
            // A game whose amount is 0 and whose subtype is "html_game" has its metric views
            // hidden even when challenge_hide_zero_metrics is off.
            if(type.equalsIgnoreCase("game")){
                if (metricAmount == 0) {
                    // The response setting is deserialized as a SocialMediaResponseSetting only to
                    // read its subtype.
                    String subtype = StellarModule.Controller.deserialize(challenge.getResponseSettingJson(),StellarChallenges.Model.SocialMediaResponseSetting.class).getSubtype();
                    if ("html_game".equals(subtype)){
                        metricAmountText.setVisibility(View.GONE);
                        metricDisplayNameText.setVisibility(View.GONE);
                    }
                }
            }

        } else {

            metricAmountText.setVisibility(View.GONE);
            metricDisplayNameText.setVisibility(View.GONE);

        }

        // LinkMovementMethod makes links inside the HTML text clickable in these four views.
        headingText.setMovementMethod(LinkMovementMethod.getInstance());
        subheadingText.setMovementMethod(LinkMovementMethod.getInstance());
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        detailsText.setMovementMethod(LinkMovementMethod.getInstance());

        statusImage.setVisibility(View.VISIBLE);
        // Status maps to an icon: "submitted" shows pending, "approved" shows completed,
        // "returned" shows try again, and any other value shows not approved.
        switch (response.getStatus()) {

            case "submitted":
                statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_pending));
                break;

            case "approved":
                statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_completed));
                break;

            case "returned":
                statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_try_again));
                break;

            default:
                statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_not_approved));
        }


        // Only a "returned" response can be re-entered. The listener carries the challenge, the
        // response id and request code 8143 so the result can be matched in onActivityResult.
        if(response.getStatus().equals("returned")) {
            // 8143 is the request code checked in onActivityResult
            final ChallengeResponseClickListener listener = new ChallengeResponseClickListener(this, 8143, challenge, response.getId());
            enterButton.setOnClickListener(listener);
            enterButton.setText(R.string.challenge_re_enter_label);
            enterButton.setEnabled(true);
        } else {
            // The listener is cleared so a repeated showResponse call cannot leave an earlier
            // re-enter handler on a disabled button.
            enterButton.setOnClickListener(null);
            enterButton.setEnabled(false);
            // The disabled button shows the challenge's action HTML, parsed and trimmed, or the
            // default label when the action is empty.
            if (!TextUtils.isEmpty(challenge.getAction()))
            {
                enterButton.setText(FormatUtils.trimSpanned(Html.fromHtml(challenge.getAction())));
            }
            else
            {
                enterButton.setText(R.string.response_detail_enter_button_label);
            }

        }


        final List<StellarChallenges.Model.Comment> comments = response.getComments();
        // A null or empty comment list hides the list entirely instead of showing an empty
        // adapter.
        if(comments == null || comments.isEmpty()) {
            commentsList.setVisibility(View.GONE);
        } else {
            commentsList.setVisibility(View.VISIBLE);
            final RecyclerView.Adapter adapter = createCommentsAdapter(comments);
            commentsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            commentsList.setAdapter(adapter);
            final ItemSpacingDecoration itemSpacingDecoration =
                    new ItemSpacingDecoration(DensityUtils.dpToPx(2f, getApplicationContext()));
            commentsList.addItemDecoration(itemSpacingDecoration);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_response_details;
    }

    /**
     * Subclasses can override this to supply a different comments adapter; showResponse uses
     * whatever it returns.
     */
    protected CommentsAdapter createCommentsAdapter(List<StellarChallenges.Model.Comment> comments) {
        return new CommentsAdapter(comments);
    }

    @Override
    protected void loadSharedElementImage() {
        super.loadSharedElementImage();
        // Without an intent or a non-empty "shared_element_challenge_image" extra, only the base
        // behaviour runs. Otherwise that URL is loaded into the same image view that showResponse
        // later fills.
        if(getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("shared_element_challenge_image"))) {
            return;
        }
        final String imageUrl = getIntent().getStringExtra("shared_element_challenge_image");
        final ImageView imageView = findViewById(R.id.image_view);
        ImageLoader.Request imageRequest = ImageLoader.with(this);
        imageRequest.load(imageUrl);
        imageRequest.into(imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 8143 is handled. With RESULT_OK, data must be
        // non-null, and a missing "respondable" extra disables the button.
        if(resultCode == Activity.RESULT_OK && requestCode == 8143) {
            if(enterButton != null) {
                final boolean respondable = data.getBooleanExtra("respondable", false);
                enterButton.setEnabled(respondable);
            }
        }
    }

    @Override
    protected ResponseDetailsPresenter createPresenter() {
        // The response id falls back to -1 when "RESPONSE_ID" is absent.
        final int responseId = getIntent().getIntExtra("RESPONSE_ID", -1);
        return new ResponseDetailsPresenter<ResponseDetailsView>(getApplicationContext(), responseId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        challengeImage=ViewUtils.findView(this,R.id.image_view);
        statusImage=ViewUtils.findView(this,R.id.status_image_view);
        headingText=ViewUtils.findView(this,R.id.heading_text_view);
        subheadingText=ViewUtils.findView(this,R.id.sub_heading_text_view);
        bodyText=ViewUtils.findView(this,R.id.body_text_view);
        detailsText=ViewUtils.findView(this,R.id.details_text_view);
        responseTypeText=ViewUtils.findView(this,R.id.response_type_text_view);
        startPeriodText=ViewUtils.findView(this,R.id.start_period_text_view);
        endPeriodText=ViewUtils.findView(this,R.id.end_period_text_view);
        metricNameText=ViewUtils.findView(this,R.id.metric_name_text_view);
        metricDisplayNameText=ViewUtils.findView(this,R.id.metric_display_name_text_view);
        metricAmountText=ViewUtils.findView(this,R.id.metric_amount_text_view);
        enterButton=ViewUtils.findView(this,R.id.enter_button);
        commentsList=ViewUtils.findView(this,R.id.response_comment_recycler_view);
        responseMessageText=ViewUtils.findView(this,R.id.response_message_text_view);
        // This format follows the user's system date settings, unlike the fixed pattern the
        // comments adapter uses.
        dateFormat = android.text.format.DateFormat.getDateFormat(this);
    }

    public class CommentsAdapter extends BaseListAdapter<StellarChallenges.Model.Comment, CommentsAdapter.CommentViewHolder> {

        /**
         * This field shadows the activity's dateFormat. It uses a fixed pattern of abbreviated
         * month, two-digit day and four-digit year, in the locale the resources had when the
         * adapter was built.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", getResources().getConfiguration().locale);

        public CommentsAdapter(List<StellarChallenges.Model.Comment> items) {
            super(items);
        }

        @Override
        protected CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.stellar_list_item_response_comments, parent, false);
            return new CommentViewHolder(view);
        }

        @Override
        protected void bindItemViewHolder(CommentViewHolder holder, int position) {
            final StellarChallenges.Model.Comment comment = getItem(position);
            final String commentMessage = comment.getMessage();
            // Each comment needs a non-null updatedAt, because SimpleDateFormat.format throws on
            // null.
            final Date date = comment.getUpdatedAt();
            holder.bind(commentMessage, dateFormat.format(date));
        }

        protected class CommentViewHolder extends RecyclerView.ViewHolder {

            public TextView dateText;
            public TextView commentText;

            public CommentViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.date_text_view);
                commentText = itemView.findViewById(R.id.comment_text_view);
            }

            /**
             * The parameters shadow the view fields, hence the explicit this; the message comes
             * first and the formatted date second.
             */
            public void bind(String commentText, String dateText) {
                this.commentText.setText(commentText);
                this.dateText.setText(dateText);
            }
        }
    }
}
