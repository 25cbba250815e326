/*
 * Shows one news post and its comments in a single refreshable list, and lets the user like, flag,
 * delete, comment on and open links from that post. The presenter loads data and calls back
 * through the DetailsView methods, which rebuild, append to or patch the CommentsAdapter. The
 * adapter's item clicks reach ActionsHandler (for the post) and CommentActionsHandler (for
 * comments), which call the presenter or open other screens. Both handlers keep the social widget
 * the user last acted on, so flag dialog replies and flag failures update that same widget. Intent
 * extras are read in onCreate and createPresenter, and the current post goes back to the caller as
 * JSON on back press.
 */
package com.prinevel.newsfeed.ui.details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.prinevel.corekit.models.data.StellarFavoritesData;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.FlagDialog;
import com.prinevel.newsfeed.ui.StellarNewsfeedAttachmentsViewPagerActivity;
import com.prinevel.newsfeed.ui.feed.common.ActionsListener;
import com.prinevel.newsfeed.ui.feed.common.SocialProvider;
import com.prinevel.newsfeed.ui.widgets.StellarSocialWidget;
import com.prinevel.uikit.helper.socialmedia.SocialMediaHelper;
import com.prinevel.uikit.widget.ItemSpacingDecoration;
import com.prinevel.uikit.widget.list.BaseListActivity;

import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import app.base.ui.navigation.actions.MediaActions;
import app.base.ui.navigation.actions.NewsfeedActions;
import app.base.ui.navigation.actions.ProfileActions;
import app.base.util.common.DensityUtils;
import app.base.util.common.UrlUtils;
import sdk.app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StellarNewsfeedDetailsActivity
        extends BaseListActivity<DetailsModel, DetailsView, DetailsPresenter<DetailsView>>
        implements DetailsView, FlagDialog.FlagsListener, SocialMediaHelper.ShareListener {

    /**
     * Tag used only for the log line when comments arrive before the adapter exists.
     */
    private static final String TAG = StellarNewsfeedDetailsActivity.class.getSimpleName();
    /**
     * Set in onCreate and used by the delete dialogs to load strings, so those dialogs need
     * onCreate to have run first.
     */
    private Context context;
    /**
     * The post as last received from the intent or the presenter; onBackPressed serializes this
     * value for the caller.
     */
    protected StellarNewsfeed.Model.News news;
    protected CommentsAdapter commentsAdapter;
    /**
     * Created during field initialization, so an override of the factory in a subclass runs before
     * that subclass's own fields are set.
     */
    private ActionsHandler actionsHandler = createActionsHandler();
    private CommentActionsHandler commentActionsHandler = createCommentActionsHandler();
    /**
     * Read from KEY_POST_ID in createPresenter, defaulting to 0, and passed to the like, unlike
     * and add-comment presenter calls.
     */
    private int postId;
    /**
     * Both permission flags default to false when the extra is missing, which hides the comment
     * input and is handed on to the adapter.
     */
    private boolean allowComment;
    private boolean allowPost;
    /**
     * True when the caller asked to open straight into comment entry.
     */
    private boolean goComments;
    protected View addCommentLayout;
    protected EditText commentEditText;
    protected Button sendButton;

    @Override
    public void onShareSuccess(Sharer.Result result) {

    }

    @Override
    public void onShareCancelled(String postId) {

    }

    @Override
    public void showFacebookMessage(String message) {
        DialogUtils.showSnackbar(ViewUtils.findView(this, android.R.id.content), message, true);
    }

    @Override
    public void onShareFailed(FacebookException exception) {
        DialogUtils.showMessage(this, null, getApplicationContext().getString(R.string.share_news_to_fb_failure), true);
    }

    @Override
    public void showShareCancelled() {
        DialogUtils.showMessage(this, null, getApplicationContext().getString(R.string.share_news_to_fb_cancelled), false);
    }

    @Override
    public void onShareProgress(String message) {
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showSnackbar(ViewUtils.findView(this, android.R.id.content), message, true);
    }

    @Override
    public void onNewsFlagFailed(String message) {
        // The widget is refreshed before the reference is cleared; reversing the two lines would
        // call refreshFlag on null.
        actionsHandler.getSocialWidget().refreshFlag();
        actionsHandler.clearSocialWidget();
    }

    @Override
    public void showCommentError(String message) {
        DialogUtils.showSnackbar(ViewUtils.findView(this, android.R.id.content), message, true);
    }

    protected CommentActionsHandler createCommentActionsHandler() {
        return new CommentActionsHandler();
    }

    protected ActionsHandler createActionsHandler() {
        return new ActionsHandler();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.stellar_activity_news_details_list;
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_newsfeed_details;
    }

    @Override
    public void onRefreshError(String message) {
        DialogUtils.showSnackbar(ViewUtils.findView(this, android.R.id.content), message, true);
        refreshLayout.setRefreshing(false);
        // Re-enables sending so the user can retry after a failed request, since sending disabled
        // the button.
        setSendEnabled(true);
    }

    @Override
    public void onCommentAdded(StellarNewsfeed.Model.Comment comment) {
        // Clearing the text fires commentWatcher, which also disables the button; the explicit
        // call below keeps it disabled either way.
        commentEditText.setText("");
        reload();

        setSendEnabled(false);
    }

    @Override
    public void onCommentFlagFailed(String message) {
        // Restores the comment widget's flag, then drops the selection so a later flag reply goes
        // to the post.
        commentActionsHandler.getSocialWidget().refreshFlag();
        commentActionsHandler.resetSelection();
    }

    @Override
    public void refreshComments() {
        // Dropping the selection before reloading keeps a stale widget and position from receiving
        // a later flag reply, because positions can change after the reload.
        commentActionsHandler.resetSelection();

        refreshLayout.setRefreshing(true);
        reload();
    }

    @Override
    public void onBackPressed() {
        // Sends the latest post, including like and flag changes the presenter delivered, back to
        // the caller under the same KEY_POST key it was launched with.
        String newsString = new Gson().toJson(news);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("KEY_POST", newsString);
        returnIntent.setAction(NewsfeedActions.getNewsResultAction(getApplicationContext()));
        setResult(RESULT_OK, returnIntent);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The views are looked up after super.onCreate, which sets the content layout from
        // getContentLayoutResId.
        addCommentLayout = findViewById(R.id.layout_add_comment);
        commentEditText = findViewById(R.id.edit_text_comment);
        sendButton = findViewById(R.id.button_send_comment);
        sendButton.setContentDescription(getString(R.string.newsfeed_send_comment_description));
        commentEditText.addTextChangedListener(commentWatcher);
        sendButton.setOnClickListener(sendClickListener);

        // The JSON post from the caller is optional; without it, news stays null until the
        // presenter calls showNewsDetails.
        String jsonString = getIntent().getStringExtra("KEY_POST");
        if (jsonString != null) {
            news = new Gson().fromJson(jsonString, StellarNewsfeed.Model.News.class);
        }

        goComments = getIntent().getBooleanExtra("go_comments", false);


        // With go_comments set, the input takes focus and the keyboard opens so the user can type
        // at once.
        if(goComments){
            commentEditText.requestFocus();
            showKeyboard();
        }

        // allowComment is assigned only in createPresenter, so this relies on the presenter having
        // been created before this point.
        addCommentLayout.setVisibility(allowComment ? View.VISIBLE : View.GONE);
        //set sendButton color
        if(commentEditText.getText().length() == 0) {
            // Starts the button in the same disabled, 30 percent alpha state that commentWatcher
            // uses for empty text.
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.3f);
        }
    }

    @Override
    public void onReplySubmitted(String reply) {
        // The reply goes to the news item when no comment is selected, meaning a null widget or a
        // position of -1 set by resetSelection. Before the first reset, commentPosition is the int
        // default 0, so only the null widget routes a reply to the news item. A comment selection
        // is kept after flagging and is cleared only by refreshComments or onCommentFlagFailed.
        if (commentActionsHandler.getSocialWidget() == null || commentActionsHandler.getCommentPosition() == -1) {
            actionsHandler.getSocialWidget().setFlag(reply);
            getPresenter().flagNews(reply);
        } else {
            StellarSocialWidget commentWidget = commentActionsHandler.getSocialWidget();
            int position = commentActionsHandler.getCommentPosition();

            commentWidget.setFlag(reply);
            getPresenter().flagComment(position, reply);
        }
    }

    @Override
    public void showNewsDetails(StellarNewsfeed.Model.News news,
                                List<StellarNewsfeed.Model.Comment> comments,
                                int pageCount,
                                List<StellarNewsfeed.Model.StellarFlags.Flag> flags) {
        // The post always sits at index 0 of the adapter list, followed by the comments in the
        // order given.
        this.news = news;
        updateCount(pageCount);


        List<StellarFavoritesData> combo = new ArrayList<>();
        combo.add(news);
        combo.addAll(comments);
        // The adapter and the 2dp spacing decoration are created only once; later loads replace
        // the contents, so decorations do not pile up.
        if (commentsAdapter == null) {
            commentsAdapter = createCommentsAdapter(combo, flags);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(2.0f, this)));
            recyclerView.setAdapter(commentsAdapter);
        } else {
            commentsAdapter.clear();
            // A full reload drops everything, including the post, and re-adds it, instead of
            // merging into the old items.
            commentsAdapter.addItems(combo);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNews(StellarNewsfeed.Model.News news) {
        this.news = news;
        // Only the post item is refreshed; comments stay as they are. This assumes showNewsDetails
        // has already created the adapter.
        commentsAdapter.updateNews(news);
    }

    @Override
    public void appendComments(List<StellarNewsfeed.Model.Comment> comments, int pageCount) {
        // Pages after the first are added after the existing items, with no post at the front.
        updateCount(pageCount);

        // Appending needs an adapter built by showNewsDetails; without one the page is logged and
        // dropped.
        if (commentsAdapter != null) {
            List<StellarFavoritesData> combo = new ArrayList<>();
            combo.addAll(comments);
            commentsAdapter.addItems(combo);
        } else {
            Log.e(TAG, "ERROR: Comments Adapter == NULL during Append!");
        }
    }

    @Override
    public void clearNewsDetails(String message) {
        if (commentsAdapter != null) {
            // Passing null to updateNews blanks the post item while leaving any comments in place.
            commentsAdapter.updateNews(null);
        }
    }

    @Override
    public void onNewsDeleted(StellarNewsfeed.Model.News news) {
        // RESULT_FIRST_USER with an empty intent tells the caller that the post is gone, unlike
        // RESULT_OK from onBackPressed, which carries the post.
        setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }


    @Override
    public void updateCommentAt(String message, int position) {
        if (commentsAdapter != null) {
            commentsAdapter.refreshCommentAt(position);
        }
    }

    @Override
    public void showComment(StellarNewsfeed.Model.SingleComment comment) {
        if (commentsAdapter != null) {
            commentsAdapter.updateComment(comment.getComment());
        }
    }

    @Override
    public void onCommentRemoved(int commentPosition) {
        // The row is removed locally at once, then a full reload brings positions and counts back
        // in line with the server.
        commentsAdapter.removeCommentAt(commentPosition);

        //refresh wall
        refreshLayout.setRefreshing(true);
        reload();
    }

    private void openProfile(String userName, String userId) {
        // A resource switch can turn off opening other members' profiles for the whole app.
        if (!getResources().getBoolean(R.bool.is_public_profile_clickable)) {
            //go to other profile is not allowed
            return;
        }

        // A null or empty user id opens nothing; the name alone is not enough to open a profile.
        if (!TextUtils.isEmpty(userId)) {
            Intent profileIntent = new Intent();
            profileIntent.putExtra("member_name", userName);
            profileIntent.putExtra("member_id", userId);
            profileIntent.setAction(ProfileActions.getProfileAction(this));

            startActivity(profileIntent);
        }
    }

    /**
     * Creates a new comments adapter.
     *
     * @param newsAndComments - the list containing the news item and comments.
     * @param flags - the list of flags.
     * @return the new adapter.
     */
    protected CommentsAdapter createCommentsAdapter(List<StellarFavoritesData> newsAndComments,
                                                    List<StellarNewsfeed.Model.StellarFlags.Flag> flags) {
        // Both handlers and the permission flags go to the adapter, so each row's clicks come back
        // into this activity.
        return new CommentsAdapter(newsAndComments, this, actionsHandler, commentActionsHandler, getSupportFragmentManager(), flags, allowComment, allowPost);
    }

    /**
     * Tracks the comment widget and list position last selected for flagging, and forwards comment
     * actions to the presenter.
     */
    protected class CommentActionsHandler implements CommentsAdapter.CommentListener {

        public StellarSocialWidget socialWidget;
        public int commentPosition;

        @Override
        public void setSelection(StellarSocialWidget socialWidget, int position) {
            this.socialWidget = socialWidget;
            commentPosition = position;
        }

        @Override
        public void openCommenterProfile(StellarNewsfeed.Model.Commenter commenter) {
            // Commenter profiles pass two switches: this one and the is_public_profile_clickable
            // check inside openProfile. Both must be true.
            if (getResources().getBoolean(R.bool.news_public_profile_visible)) {
                openProfile(commenter.getCommenterName(), commenter.getCommenterId());
            }
        }

        @Override
        public void onCommentVote(boolean vote, int commentPosition) {
            if (vote) {
                // The presenter gets the activity's post id and the comment's list position, not a
                // comment id.
                getPresenter().likeComment(postId, commentPosition);
            } else {
                getPresenter().unlikeComment(postId, commentPosition);
            }
        }

        @Override
        public void confirmDeleteComment(final int commentId) {
            // One listener handles both buttons; only the positive button deletes, and the dialog
            // is dismissed in either case.
            DialogInterface.OnClickListener deleteClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                getPresenter().deleteComment(commentId);
                            }
                            dialog.dismiss();
                        }

                    };

            String deleteTitle = context.getString(R.string.delete_comment_title);
            String deleteMessage = context.getString(R.string.delete_comment_message);
            String cancelButton = context.getString(R.string.cancel);
            String actionButton = context.getString(R.string.delete);
            DialogUtils.showDialog(StellarNewsfeedDetailsActivity.this, deleteTitle, deleteMessage, actionButton, cancelButton, deleteClickListener, deleteClickListener);
        }

        public StellarSocialWidget getSocialWidget() {
            return socialWidget;
        }

        /**
         * -1 means no comment is selected; onReplySubmitted then sends flag replies to the post.
         */
        public void resetSelection() {
            socialWidget = null;
            commentPosition = -1;
        }

        public int getCommentPosition() {
            return commentPosition;
        }
    }

    /**
     * Handles actions on the post itself and keeps the post's social widget between opening the
     * flag dialog and getting its result.
     */
    protected class ActionsHandler implements ActionsListener {

        public StellarSocialWidget socialWidget;

        @Override
        public void openOwnerProfile(StellarNewsfeed.Model.Owner owner) {
            openProfile(owner.getOwnerName(), owner.getOwnerId());
        }

        @Override
        public void openUri(Uri uri) {
            Intent viewUrl = new Intent(Intent.ACTION_VIEW, uri);
            // Checking resolveActivity first avoids starting an intent no installed app can
            // handle; in that case a snackbar is shown instead.
            if (viewUrl.resolveActivity(getPackageManager()) != null) {
                startActivity(viewUrl);
            } else {
                DialogUtils.showSnackbar(ViewUtils.findView(StellarNewsfeedDetailsActivity.this, android.R.id.content),
                        getResources().getString(R.string.view_url_error_message), false);
            }
        }

        @Override
        public void openAttachment(String singlePhotoUrl,
                                   int selectedPhotoIndex,
                                   ArrayList<String> originalImageUrlsList,
                                   ArrayList<String> thumbnailUrlsList) {
            boolean isVideo = false;

            // A URL is treated as video when its lowercase form contains the lowercase name of any
            // SocialProvider constant. Locale.US keeps the lowercasing the same on every device
            // locale. Every constant is checked, but a single match is enough.
            for (SocialProvider p : SocialProvider.values()) {
                if (singlePhotoUrl.toLowerCase(Locale.US).contains(p.name().toLowerCase(Locale.US))) {
                    isVideo = true;
                }
            }

            startAttachmentViewer(singlePhotoUrl, selectedPhotoIndex, originalImageUrlsList,
                    thumbnailUrlsList, isVideo ? StellarNewsfeedAttachmentsViewPagerActivity.AttachmentType.VIDEO : StellarNewsfeedAttachmentsViewPagerActivity.AttachmentType.IMAGE);
        }

        @Override
        public void showFlagDialog(StellarSocialWidget socialWidget, int postId) {
            // The dialog opens with the widget's current flag and its list of flag choices; the
            // user's choice comes back through onReplySubmitted because the activity is set as
            // listener.
            FlagDialog dialogFragment = FlagDialog.newInstance(socialWidget.getFlag(), socialWidget.getFlags());

            dialogFragment.setListener(StellarNewsfeedDetailsActivity.this);
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
            // The widget is kept so that onReplySubmitted and onNewsFlagFailed can update the same
            // widget later.
            this.socialWidget =  socialWidget;
        }

        @Override
        public void confirmDeleteNews(final int postId) {
            // Same pattern as comment deletion: deleteNews runs only on the positive button, and
            // the presenter reports back through onNewsDeleted.
            DialogInterface.OnClickListener deleteClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                getPresenter().deleteNews(postId);
                            }
                            dialog.dismiss();
                        }
                    };

            String deleteTitle = context.getString(R.string.delete_post_title);
            String deleteMessage = context.getString(R.string.delete_post_message);
            String cancelButton = context.getString(R.string.cancel);
            String actionButton = context.getString(R.string.delete);
            DialogUtils.showDialog(StellarNewsfeedDetailsActivity.this, deleteTitle, deleteMessage, actionButton, cancelButton, deleteClickListener, deleteClickListener);
        }

        @Override
        public void openFacebookApp(Uri uri) {
            // openInApp returns false when the URI could not be opened in the app, and a dialog
            // then says the app is required.
            boolean userHasApp = SocialMediaHelper.openInApp(StellarNewsfeedDetailsActivity.this, uri);
            if (!userHasApp) {
                DialogUtils.showMessage(StellarNewsfeedDetailsActivity.this, R.string.dialog_title_facebook_app_required, R.string.dialog_message_facebook_app_required);
            }
        }

        @Override
        public void onLikeToggled(boolean addLike, int postId) {
            if (addLike) {
                getPresenter().likeNews(postId);
            } else {
                getPresenter().unlikeNews(postId);
            }
        }

        @Override
        public void onNewsChanged(StellarNewsfeed.Model.News news) {
            // Only the adapter row is updated here; the news field is still changed only by
            // presenter callbacks.
            commentsAdapter.updateNews(news);
        }

        @Override
        public void focusCommentInput(StellarNewsfeed.Model.News news) {
            // Same focus and keyboard steps as the go_comments path in onCreate.
            commentEditText.requestFocus();
            showKeyboard();
        }

        @Override
        public void openLinkPreview(StellarNewsfeed.Model.News news) {
            // Posts without a link preview do nothing when tapped.
            if(news.getLinkPreview() == null){
                return;
            }

            String previewUrl = news.getLinkPreview()
                    .getUrl();
            // A YouTube id, when one is found, opens the video player; any other URL goes to the
            // web view, with Spotify links converted first.
            String youtubeId = UrlUtils.getYoutubeId(previewUrl);
            if (!TextUtils.isEmpty(youtubeId)) {
                Intent intent = new Intent(MediaActions.getYoutubePlayerAction(StellarNewsfeedDetailsActivity.this));
                intent.putExtra("video_id", youtubeId);
                startActivity(intent);
            } else {
                if (previewUrl.contains("spotify")) {
                    previewUrl = UrlUtils.convertSpotifyUrl(previewUrl);
                }

                Intent intent = new Intent(MediaActions.getWebViewAction(StellarNewsfeedDetailsActivity.this));
                intent.putExtra("extra.url",previewUrl);
                intent.putExtra("extra.title", news.getLinkPreview().getTitle());
                startActivity(intent);
            }
        }

        /**
         * Starts an intent to launch a new activity for display the images/videos where the attachments are images/videos.
         *
         * @param singlePhotoUrl - the url of the selected photo
         * @param selectedPhotoIndex - the index of the selected photo
         * @param originalImageUrlsList - the list of photo url's. the @selectedPhotoIndex must match an index here
         * @param thumbnailUrlsList - the list of thumbs. the order must match the image url's list to be able to match the selectedPhotoIndex
         * @param attachmentType {@link StellarNewsfeedAttachmentsViewPagerActivity.AttachmentType}
         */
        private void startAttachmentViewer(String singlePhotoUrl,
                                           int selectedPhotoIndex,
                                           ArrayList<String> originalImageUrlsList,
                                           ArrayList<String> thumbnailUrlsList,
                                           StellarNewsfeedAttachmentsViewPagerActivity.AttachmentType attachmentType) {
            Intent attachmentIntent = new Intent();
            attachmentIntent.putExtra("key_attachment_single_url", singlePhotoUrl);
            attachmentIntent.putStringArrayListExtra("key_attachment_all_url", originalImageUrlsList);
            attachmentIntent.putStringArrayListExtra("key_attachment_all_thumbnail", thumbnailUrlsList);
            attachmentIntent.putExtra("key_attachment_position", selectedPhotoIndex);
            // The enum goes in as a Serializable extra, so the viewer must read it back with the
            // matching type.
            attachmentIntent.putExtra("key_attachment_type", attachmentType);
            attachmentIntent.setAction(NewsfeedActions.getAttachmentsAction(StellarNewsfeedDetailsActivity.this));
            startActivity(attachmentIntent);
        }

        @Override
        public void onNewsLoaded(StellarNewsfeed.Model.News news) {

        }

        public StellarSocialWidget getSocialWidget() {
            return socialWidget;
        }

        public void clearSocialWidget() {
            socialWidget = null;
        }
    }


    private void hideKeyboard() {
        // The window token of the comment field tells the input method which window to hide the
        // keyboard for.
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    private void showKeyboard(){
        InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of only showing it, with SHOW_FORCED
        // when showing and HIDE_IMPLICIT_ONLY when hiding.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected DetailsPresenter<DetailsView> createPresenter() {
        // The post id and both permission flags are read here, not in onCreate, so they are
        // already set when the presenter is built with the post id.
        postId = getIntent().getIntExtra("KEY_POST_ID", 0);
        allowComment = getIntent().getBooleanExtra("KEY_USER_ALLOW_COMMENT", false);
        allowPost = getIntent().getBooleanExtra("KEY_USER_ALLOW_POST", false);

        return new DetailsPresenter<DetailsView>(postId);
    }

    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        // 0.3 alpha is the dimmed disabled look used throughout this class; 1 is fully enabled.
        sendButton.setAlpha(enabled ? 1f : 0.3f);
    }

    protected View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh spinner shows while the comment is sent; onCommentAdded or
            // onRefreshError ends that state.
            refreshLayout.setRefreshing(true);
            String comment = commentEditText.getText().toString();
            getPresenter().addComment(postId, comment);
            hideKeyboard();
            // The button is disabled until the presenter answers, so a second tap cannot send the
            // same comment twice.
            setSendEnabled(false);
        }
    };

    protected TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty: "  " trims to "", which keeps Send disabled,
            // while " a" enables it.
            if(TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                sendButton.setEnabled(false);
                sendButton.setAlpha(0.3f);
            } else {
                sendButton.setEnabled(true);
                sendButton.setAlpha(1f);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
