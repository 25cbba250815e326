/*
 * Screen for writing a news feed post with at most one photo or video attachment. Picking an
 * attachment goes through three steps: onClick records the picker intent and request code, the
 * storage permission fragment calls back into startPicker, and onActivityResult resolves the
 * result to a file path and preview bitmap. Whether attachmentPaths is null, together with the
 * text, decides whether the post menu item is enabled, whether posting is allowed and whether back
 * asks for confirmation. Posting builds multipart parts on a background task and hands them to the
 * presenter, which reports back through onPostSuccess or showPostError.
 */
package com.prinevel.newsfeed.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prinevel.profile.core.StellarNewProfile;

import com.talrotia.PlayOnKS.R;
import platform.core.common.dialog.DialogUtils;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import platform.core.ui.util.ImageLoader;
import platform.core.ui.util.MediaIntents;
import platform.core.ui.util.MediaUtils;
import sdk.app.ui.util.ViewUtils;
import platform.core.ui.util.permission.StoragePermissionFragment;
import platform.core.ui.util.upload.AttachmentFile;

import okhttp3.MultipartBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StellarNewsfeedPostActivity extends BasePresenterActivity<PostView, PostPresenter<PostView>> implements PostView, View.OnClickListener, StoragePermissionFragment.StoragePermissionCallback {

    protected ImageView typeIndicator;
    protected Bitmap attachmentBitmap;
    /**
     * Set from intent extras so that the picker opens on the first resume. Each flag is cleared
     * before use, so it fires only once.
     */
    protected boolean selectPhotoOnResume = false;
    protected boolean selectVideoOnResume = false;
    protected EditText postEditText;
    protected TextView counter;
    /**
     * Parsed from a string resource. It drives the remaining-characters counter only.
     */
    protected int maxLength;
    protected TextView memberName;
    protected TextView photoButton;
    protected TextView videoButton;
    protected TextView removeButton;
    protected ImageView memberThumbnail;
    protected ImageView attachmentPreview;
    protected View attachmentPreviewFrame;
    protected TextView previewUnavailableText;
    protected View removeLayout;
    protected MenuItem postMenuItem;
    /**
     * Kept between onClick and the permission callback. Request code 1001 means photo and 1002
     * means video, and onActivityResult branches on those values.
     */
    protected Intent pickerIntent;
    protected int requestCode;
    protected StoragePermissionFragment storagePermissionHelper;
    /**
     * null means there is no attachment. Otherwise it is a one-element array filled by
     * onActivityResult. clearAttachment and a confirmed discard set it back to null.
     */
    protected String[] attachmentPaths;
    protected ProgressDialog progressDialog;
    /**
     * Resource flag. When it is false, the preview frame stays hidden even while an attachment is
     * selected.
     */
    protected boolean showPreview;
    protected int defaultCounterColor;

    @Override public int getScreenNameResId() {
        return R.string.screen_newsfeed_post;
    }

    @Override public void showPermissionRationale() {
        DialogUtils.showMessage(this, "", storagePermissionHelper.getRationale());
    }

    /**
     * Called by the permission fragment once storage access is available. It uses whichever intent
     * and request code onClick stored last.
     */
    @Override public void startPicker() {
        startActivityForResult(pickerIntent, requestCode);
    }

    @Override public void showPostError(String message) {

        // progressDialog is only assigned in showUploadProgress, so this expects an upload to be
        // in progress.
        progressDialog.dismiss();
        DialogUtils.showMessage(this, getString(R.string.news_post_failed), message, false);
    }

    @Override protected PostPresenter<PostView> createPresenter() {
        return new PostPresenter<PostView>();
    }

    @Override protected int getLayoutResId() {
        return R.layout.stellar_news_feed_post_activity;
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Must run before any click is handled, because onClick calls into the helper.
        ensureStoragePermissionHelper();

        postEditText = ViewUtils.findView(this, R.id.edit_text_news_post);
        memberName = ViewUtils.findView(this, R.id.text_view_member_name);
        photoButton = ViewUtils.findView(this, R.id.text_view_photo);
        videoButton = ViewUtils.findView(this, R.id.text_view_video);
        memberThumbnail = ViewUtils.findView(this, R.id.image_view_member_thumbnail);
        ViewUtils.findView(this, R.id.layout_attachments);
        attachmentPreviewFrame = ViewUtils.findView(this, R.id.frame_attachment_preview);
        attachmentPreview = ViewUtils.findView(this, R.id.image_view_attachment_preview);
        previewUnavailableText = ViewUtils.findView(this, R.id.text_view_preview_not_available);
        removeButton = ViewUtils.findView(this, R.id.text_view_remove);
        typeIndicator = ViewUtils.findView(this, R.id.image_view_type_indicator);
        removeLayout = ViewUtils.findView(this, R.id.layout_remove);
        counter = ViewUtils.findView(this, R.id.text_view_counter);

        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        postEditText.addTextChangedListener(textWatcher);

        selectPhotoOnResume = getIntent().getBooleanExtra("select_photo", false);
        selectVideoOnResume = getIntent().getBooleanExtra("select_video", false);
        showPreview = getResources().getBoolean(R.bool.news_post_show_preview);
        // Integer.valueOf throws NumberFormatException if this resource is not a plain integer.
        maxLength = Integer.valueOf(getResources().getString(R.string.news_post_counter));

        // Starts in picking mode: the photo and video buttons are shown, and the preview and
        // remove controls are hidden.
        setPreviewMode(false);

        // Saved so the counter can go back to its normal color after the text drops under the
        // limit again.
        defaultCounterColor = counter.getCurrentTextColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.stellar_menu_submit_post, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_post) {
            final String postContent = postEditText.getText().toString();
            // Posting is refused only when the text is empty and there is also no attachment.
            if (TextUtils.isEmpty(postContent) && attachmentPaths == null) {
                DialogUtils.showMessage(StellarNewsfeedPostActivity.this, getString(R.string.news_post_failed), getString(R.string.news_post_empty), false);
            } else if (postContent.length() > 1000) {
                DialogUtils.showMessage(StellarNewsfeedPostActivity.this, getString(R.string.news_post_failed), getString(R.string.news_post_exceeds), false);
            } else {
                showUploadProgress();
                // Building files and calling the presenter run off the main thread, so any UI
                // change from inside has to go through runOnUiThread.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        String newsFeedName = StellarNewsfeedPostActivity.this.getIntent().getStringExtra("news_feed_name");
                        // toFiles turns a null attachmentPaths into an empty array, so a text-only
                        // post builds no attachments.
                        List<AttachmentFile> attachments = MediaUtils.buildAttachments(StellarNewsfeedPostActivity.this, toFiles(attachmentPaths));
                        // When the attachments are over the size limit, the error and the
                        // dismissal of the progress dialog are posted to the UI thread and the
                        // upload is dropped without calling the presenter.
                        if (MediaUtils.exceedsLimit(attachments)) {
                            runOnUiThread(() -> {
                            DialogUtils.showMessage(StellarNewsfeedPostActivity.this, getString(R.string.error_file_title),
                                    getString(R.string.error_file_limit), false);
                            progressDialog.dismiss();
                            });
                            return null;
                        }
                        ArrayList<MultipartBody.Part> files = new ArrayList<MultipartBody.Part>();
                        for (AttachmentFile file : attachments) {
                            // Every file is sent under the same multipart field name,
                            // "attachments[]".
                            files.add(file.toPart("attachments[]"));
                        }
                        // A "news_feed_name" extra sends the post to that named feed. Without it,
                        // the general publish is used.
                        if (!TextUtils.isEmpty(newsFeedName)) {
                            getPresenter().publishToFeed(newsFeedName, postContent, files);
                        } else {
                            getPresenter().publish(postContent, files);
                        }
                        return null;
                    }
                }.execute();
            }
        }

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {

        // Caches the post item so that later text and attachment changes can enable or dim it.
        // Until this runs, updatePostButtonState does nothing.
        postMenuItem = menu.findItem(R.id.action_post);
        updatePostButtonState(postEditText.getText().toString().trim(), attachmentPaths);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override protected void onResume() {

        super.onResume();
        // At most one auto-pick flag is acted on per resume. If neither is set, focus moves to the
        // text field and the soft keyboard is requested.
        if (selectPhotoOnResume) {
            selectPhotoOnResume = false;
            photoButton.performClick();
        } else if (selectVideoOnResume) {
            selectVideoOnResume = false;
            videoButton.performClick();
        } else {
            postEditText.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(postEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void ensureStoragePermissionHelper() {

        // Looking the fragment up by tag first reuses one that is already attached, for example
        // after the activity is recreated, instead of adding a second.
        storagePermissionHelper = (StoragePermissionFragment) getSupportFragmentManager().findFragmentByTag("StoragePermissionHelper");
        if (storagePermissionHelper == null) {
            storagePermissionHelper = new StoragePermissionFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(storagePermissionHelper, "StoragePermissionHelper");
            ft.commit();
        }
    }

    @Override public void onBackPressed() {
        // Trimmed text or an attachment triggers a confirmation. Confirming clears both, sets
        // RESULT_CANCELED and finishes. Declining just closes the dialog.
        if (attachmentPaths != null || !TextUtils.isEmpty(postEditText.getText().toString().trim())) {
            DialogUtils.showDialog(StellarNewsfeedPostActivity.this, "", getString(R.string.news_post_discard_dialog), getString(R.string.yes),
                    getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CANCELED);
                            attachmentPaths = null;
                            postEditText.setText("");
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    private void showUploadProgress() {

        // Indeterminate and not cancelable, so the user waits until onPostSuccess, showPostError
        // or the size-limit path dismisses it.
        progressDialog = ProgressDialog.show(StellarNewsfeedPostActivity.this, "", getString(R.string.news_post_uploading), true);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled picker, returns the screen to picking
        // mode. attachmentPaths keeps whatever value it had before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // For a photo, the path comes first from the returned URI through MediaStore, then
                // from the "data" extra bitmap saved to a file, then from the MediaIntents capture
                // path. If no data intent comes back at all, the capture path is used directly.
                case 1001:
                    if (data != null) {
                        attachmentPaths = new String[1];
                        Uri uri = data.getData();
                        if (uri != null) {
                            attachmentPaths[0] = getPathFromUri(uri);
                        } else {
                            Bundle extras = data.getExtras();
                            attachmentBitmap = (extras != null ? (Bitmap) extras.get("data") : null);
                            File file = saveBitmapToFile(attachmentBitmap);
                            attachmentPaths[0] = file!=null?file.getAbsolutePath():null;
                        }
                        if (attachmentPaths[0] == null) {
                            attachmentPaths[0] = MediaIntents.getCapturePath(this);
                        }
                    } else {
                        attachmentPaths = new String[1];
                        attachmentPaths[0] = MediaIntents.getCapturePath(this);
                    }
                    // Decoding and orientation correction happen only when a non-empty path was
                    // found. If the orientation fix throws, the decoded bitmap is kept and the
                    // error is logged.
                    if(attachmentPaths[0] !=null && !attachmentPaths[0].isEmpty()){
                    attachmentBitmap = MediaUtils.decodeBitmap(attachmentPaths[0], 1);
                    try {
                        attachmentBitmap = MediaUtils.fixOrientation(attachmentBitmap, Uri.parse(attachmentPaths[0]));
                    } catch (IOException e) {
                        Log.e(StellarNewsfeedPostActivity.class.getSimpleName(), e.getMessage());
                    }
                    }
                    typeIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_image_camera_alt));
                    break;
                // For a video, the same URI-then-capture-path fallback is used. The preview bitmap
                // is a MINI_KIND frame thumbnail. createVideoThumbnail returns null when it cannot
                // extract a frame, and the preview then shows its "not available" text.
                case 1002:
                    if (data != null) {
                        attachmentPaths = new String[1];
                        Uri uri = data.getData();
                        attachmentPaths[0] = uri != null ? getPathFromUri(uri) : null;
                        if (attachmentPaths[0] == null) {
                            attachmentPaths[0] = MediaIntents.getCapturePath(this);
                        }
                    } else {
                        attachmentPaths = new String[1];
                        attachmentPaths[0] = MediaIntents.getCapturePath(this);
                    }
                    typeIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_av_videocam));
                    attachmentBitmap = ThumbnailUtils.createVideoThumbnail(attachmentPaths[0], MediaStore.Video.Thumbnails.MINI_KIND);
                    break;
            }
            // Runs for every OK result, including request codes other than 1001 and 1002.
            updateAttachmentPreview();
        } else {
            setPreviewMode(false);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 85 into app-private files storage, named from the
     * current time in milliseconds. Any exception, including one caused by a null bitmap, results
     * in null, and the caller then falls back to the capture path.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        try {
            String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            File target = new File(getFilesDir(), fileName);
            try (FileOutputStream fos = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
            }
            return target;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Reads the DATA column from the first row of the query. It returns null when the query yields
     * no cursor, no row or no DATA column.
     */
    private String getPathFromUri(Uri uri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle. The caller gets back only the
        // path string, never the cursor.
        @SuppressWarnings("deprecation") Cursor cursor = managedQuery(uri, proj, null, null, null);
        startManagingCursor(cursor);

        if (cursor != null) {
            int columnIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        } else {
            return null;
        }
    }

    /**
     * Drops the attachment and its bitmap and returns to picking mode. The post button is then
     * re-evaluated from the trimmed text alone.
     */
    protected void clearAttachment() {

        attachmentPaths = null;
        setPreviewMode(false);
        attachmentBitmap = null;
        updatePostButtonState(postEditText.getText().toString().trim(), attachmentPaths);
    }

    /**
     * Switches to preview mode and shows the bitmap, or shows the "not available" text when no
     * bitmap could be made. It then re-evaluates the post button, since an attachment allows
     * posting with empty text.
     */
    protected void updateAttachmentPreview() {

        setPreviewMode(true);
        if (attachmentBitmap != null) {
            attachmentPreview.setImageBitmap(attachmentBitmap);
            previewUnavailableText.setVisibility(View.GONE);
        } else {
            attachmentPreview.setImageBitmap(null);
            previewUnavailableText.setVisibility(View.VISIBLE);
        }
        updatePostButtonState(postEditText.getText().toString().trim(), attachmentPaths);
    }

    /**
     * Preview mode hides both pick buttons so that only one attachment can exist at a time. The
     * remove control is shown regardless of showPreview.
     */
    private void setPreviewMode(boolean previewMode) {

        if (previewMode) {
            photoButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            if (showPreview) {
                attachmentPreviewFrame.setVisibility(View.VISIBLE);
            }
            removeLayout.setVisibility(View.VISIBLE);
        } else {
            photoButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.VISIBLE);
            attachmentPreviewFrame.setVisibility(View.GONE);
            removeLayout.setVisibility(View.GONE);
        }
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            updatePostButtonState(charSequence, attachmentPaths);
            // For example, with a maxLength of 280 and 290 characters typed, the counter reads -10
            // and turns red.
            int numberOfCharactersLeft = maxLength - (charSequence.length());
            if (numberOfCharactersLeft < 0) {
                counter.setTextColor(getResources().getColor(R.color.highlight_red));
            } else {
                counter.setTextColor(defaultCounterColor);
            }
            counter.setText(String.valueOf(numberOfCharactersLeft));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * With non-blank text, or with an attachment present, the item is enabled at full icon alpha
     * 255. Otherwise it is disabled and dimmed to alpha 50.
     */
    private void updatePostButtonState(CharSequence charSequence, String[] attachmentPaths) {

        if (postMenuItem != null) {
            if (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence.toString().trim())) {
                if (attachmentPaths == null) {
                    postMenuItem.setEnabled(false);
                    postMenuItem.getIcon().setAlpha(50);
                } else {
                    postMenuItem.setEnabled(true);
                    postMenuItem.getIcon().setAlpha(255);
                }
            } else {
                postMenuItem.setEnabled(true);
                postMenuItem.getIcon().setAlpha(255);
            }
        }
    }

    @Override
    public void onPostSuccess() {

        // Dismisses the upload dialog, then returns RESULT_OK to the caller and closes.
        progressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override public void showProfile(StellarNewProfile.Model.Profile member) {

        String displayName = String.format("%s %s", member.getFirstName(), member.getLastName());
        memberName.setText(displayName);
        if (!TextUtils.isEmpty(member.getAvatarUrl())) {
            ImageLoader.Request request = ImageLoader.with(StellarNewsfeedPostActivity.this);
            request.load(member.getAvatarUrl());
            request.circleCrop();
            request.into(memberThumbnail);
        } else {
            memberThumbnail.setImageResource(R.drawable.no_avatar);
        }
    }

    @Override
    public void onClick(View view) {

        // Picking only records which picker to use and asks for permission. startPicker launches
        // it once access is granted.
        if (view.getId() == R.id.text_view_photo) {
            pickerIntent = MediaIntents.getPhotoIntent(this);
            requestCode = 1001;
            storagePermissionHelper.requestStoragePermission();
        } else if (view.getId() == R.id.text_view_video) {
            pickerIntent = MediaIntents.getVideoIntent(this);
            requestCode = 1002;
            storagePermissionHelper.requestStoragePermission();
        } else if (view.getId() == R.id.text_view_remove) {
            clearAttachment();
        }
    }

    private File[] toFiles(String[] attachments) {

        if (attachments == null) {
            return new File[0];
        }

        File[] files = new File[attachments.length];

        int i = 0;
        for (String attachment : attachments) {
            Uri fileUri = Uri.parse(attachment);
            files[i] = new File(fileUri.getPath());
            i++;
        }

        return files;
    }
}
