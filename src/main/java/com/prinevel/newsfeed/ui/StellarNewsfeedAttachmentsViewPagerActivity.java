/*
 * Pages through a post's attachments, with one pager page per URL taken from the launching intent,
 * starting at the requested index. Image URLs are loaded straight into the page. URLs that match a
 * social provider name are treated as videos: the page shows the matching thumbnail and waits for
 * a tap. On a tap, playAttachment either plays the video inline or hands it to an external player
 * and closes this screen. The adapter reads the activity's thumbnail list and writes its
 * currentIsVideo flag, so both belong to the activity rather than to any one page.
 */
package com.prinevel.newsfeed.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevel.newsfeed.ui.feed.common.SocialProvider;
import com.talrotia.PlayOnKS.R;
import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;
import platform.core.ui.util.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class StellarNewsfeedAttachmentsViewPagerActivity extends BaseActivity {

    ViewPager viewPager;
    /**
     * Shared by all pages. Each instantiateItem call resets and recomputes it, so it only
     * describes the page built most recently, which the pager may have created off screen.
     */
    boolean currentIsVideo;
    String singleUrl;
    /**
     * Index of the page shown first. It is -1 when the intent lacks the position extra.
     */
    int position;
    ArrayList<String> allUrls;
    /**
     * Parallel to allUrls. A video page at index i takes its preview image from index i of this
     * list.
     */
    ArrayList<String> allThumbnails;

    public enum AttachmentType {
        IMAGE,
        VIDEO
    }

    /**
     * Overridable factory for the pager adapter. The default passes singleUrl along even though
     * the adapter does not keep it.
     */
    protected AttachmentPagerAdapter createAdapter(String url, final  ArrayList<String> allUrls) {

        return new AttachmentPagerAdapter(this, url, allUrls);
    }

    protected class AttachmentPagerAdapter extends PagerAdapter {

        /**
         * The activity's allUrls list. getCount and every page position index into it.
         */
        public ArrayList<String> urls;
        public Context context;

        /**
         * singleUrl is not stored: each page plays its own URL.
         */
        public AttachmentPagerAdapter(Context context, String singleUrl, ArrayList<String> allUrls) {

            this.context = context;
            this.urls = allUrls;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated with attachToRoot false and added to the container by hand below, so the
            // page view itself can serve as the key that destroyItem removes.
            final View itemView = LayoutInflater.from(context).inflate(R.layout.stellar_viewpager_item_attachments, viewPager, false);
            final ImageView imageView = itemView.findViewById(R.id.attachment_url_image_view);
            final View videoLayout = itemView.findViewById(R.id.video_view_relative_layout);
            final VideoView videoView = itemView.findViewById(R.id.your_video_view);
            final View progressBar = itemView.findViewById(R.id.progress_bar);
            final ImageView videoIndicator = itemView.findViewById(R.id.video_indicator);
            currentIsVideo = false;
            videoIndicator.setVisibility(View.GONE);
            // A URL counts as a video when it contains the name of any SocialProvider constant,
            // compared case-insensitively. For example, a constant named ABC would match any URL
            // containing "abc". Several matches simply set the same state again.
            for(SocialProvider provider : SocialProvider.values()) {
                if(urls.get(position).toLowerCase(Locale.US).contains(provider.name().toLowerCase(Locale.US))) {
                    currentIsVideo = true;
                    videoIndicator.setVisibility(View.VISIBLE);
                    videoIndicator.setContentDescription(context.getString(R.string.newsfeed_video_post_description));
                    imageView.setContentDescription(context.getString(R.string.newsfeed_video_post_description));
                }
            }
            // Video pages show their thumbnail here, not the video URL, until they are tapped.
            String imageUrl = currentIsVideo ? allThumbnails.get(position) : urls.get(position);

            if (!currentIsVideo) {

                videoView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                loadImage(imageUrl, position, imageView, progressBar);
            } else {
                loadImage(imageUrl, position, imageView, progressBar);

                // Playback waits for a tap on the whole page. The click hides the thumbnail and
                // the indicator and shows the spinner before playAttachment picks a playback
                // route.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View currentView) {
                        progressBar.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        videoIndicator.setVisibility(View.GONE);
                        playAttachment(position, videoLayout, videoView, progressBar, itemView);
                    }
                });
            }

            container.addView(itemView);
            return itemView;

        }

        /**
         * Chooses one of three routes by URL. URLs not containing "mov" play inline. The rest go
         * to VLC when it is installed, and otherwise to a system chooser. Both external routes
         * finish this activity after launching.
         */
        public void playAttachment(int position, View videoLayout, VideoView videoView, View progressBar, View itemView) {

            // QuickTime files are handed to an external player instead of the inline VideoView
            if (!urls.get(position).toLowerCase(Locale.US).contains("mov")) {

                videoLayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                MediaController mediaController = new MediaController(context);
                mediaController.show(0);
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(Uri.parse(urls.get(position)));
                videoView.requestFocus();
                videoView.start();

            } else if (isAppInstalled("org.videolan.vlc", context)) {
                // An explicit component targets VLC's video player directly, so no chooser
                // appears.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("org.videolan.vlc");
                intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                intent.setDataAndType(Uri.parse(urls.get(position)), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(urls.get(position)), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager manager = context.getPackageManager();
                // An empty match list means no installed app accepts a video view intent for this
                // URI, which leads to the toast below.
                boolean hasIntentHandler = manager.queryIntentActivities(intent, 0).size() > 0;
                if (hasIntentHandler) {
                    Intent chooser = Intent.createChooser(intent, StellarNewsfeedAttachmentsViewPagerActivity.this.getResources().getString(R.string.mov_video_picker));
                    // The chooser is only launched if resolveActivity also finds a handler. If it
                    // does not, nothing starts and this activity stays open.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chooser);
                        finish();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.mov_video), Toast.LENGTH_LONG).show();
                }
            }

            // Reached on every route. Disabling the page stops further taps from restarting
            // playback. The spinner is hidden at once, even before inline video has buffered.
            itemView.setEnabled(false);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Checks by package name alone: getPackageInfo throws NameNotFoundException when the
         * package is absent, which maps to false.
         */
        private boolean isAppInstalled(String packageName, Context context) {

            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Shows the spinner and the image view, then loads the URL asynchronously through
         * ImageLoader. Success and failure both hide the spinner. Failure also shows a generic
         * error dialog, and the error drawable is set as the fallback image.
         */
        public void loadImage(String url, int position, ImageView imageView, View progressBar) {

            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            ImageLoader.Request request = ImageLoader.with(context);
            request.load(url);
            request.listener(new ImageLoader.BitmapCallback() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed() {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showMessage(StellarNewsfeedAttachmentsViewPagerActivity.this, R.string.error_generic, true);

                }
            });
            request.error(android.R.drawable.stat_notify_error);
            request.into(imageView);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly. This matches the identity check in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // One page per URL. The page count comes from allUrls, not from the thumbnail list.
            return urls.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stellar_activity_newsfeed_attachments);
        if(getIntent() != null) {
            singleUrl = getIntent().getStringExtra("key_attachment_single_url");
            allUrls = getIntent().getStringArrayListExtra("key_attachment_all_url");
            position = getIntent().getIntExtra("key_attachment_position", -1);
            allThumbnails = getIntent().getStringArrayListExtra("key_attachment_all_thumbnail");
        }

        viewPager = findViewById(R.id.view_pager);

        // Without a URL list there is nothing to page through, so the pager gets no adapter and
        // only an error message is shown.
        if (allUrls != null ) {

            viewPager.setAdapter(createAdapter(singleUrl, allUrls));
            // Passing false jumps to the tapped attachment without a scroll animation.
            viewPager.setCurrentItem(position, false);
        } else {
            DialogUtils.showMessage(StellarNewsfeedAttachmentsViewPagerActivity.this, getResources().getString(R.string.error_generic));
        }
    }
}
