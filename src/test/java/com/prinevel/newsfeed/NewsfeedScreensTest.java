/*
 * Robolectric tests that drive the newsfeed screens against the stubbed server: the feed fragment,
 * post details with comments, the composer, the attachment viewer, the video screen and the
 * comment sheet. Each test seeds NewsfeedStore posts, comments and media, opens a screen with
 * Robolectric, then clicks views and checks both the UI and the store. The helpers do what a
 * device would: lay out RecyclerViews so rows get holders, fire pull-to-refresh, confirm alert
 * dialogs and answer the flag dialog. Asynchronous results are awaited by Answers.until conditions
 * that check both the store and the bound rows.
 */
package com.prinevel.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;
import com.prinevel.newsfeed.ui.StellarNewsVideoActivity;
import com.prinevel.newsfeed.ui.StellarNewsfeedAttachmentsViewPagerActivity;
import com.prinevel.newsfeed.ui.widgets.StellarCommentSheet;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVideoView;
import platform.core.ui.util.MediaIntents;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.FlagDialog;
import app.base.ui.navigation.actions.MediaActions;
import app.base.ui.navigation.actions.NewsfeedActions;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevel.newsfeed.ui.StellarNewsfeedPostActivity;
import com.prinevel.newsfeed.ui.details.StellarNewsfeedDetailsActivity;
import com.prinevel.newsfeed.ui.feed.NewsFeedFragment;
import com.prinevel.newsfeed.ui.widgets.StellarSocialWidget;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubs.server.NewsfeedStore;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NewsfeedScreensTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Adds a second member with a first and last name in the profile, so posts and comments by
     * this author are not the logged-in member's own and their delete controls stay hidden.
     */
    private Store.Member author() {
        Store.Member author = server.store().addMember("author@example.com", "secret-pass");
        author.profile.put("first_name", "Grace");
        author.profile.put("last_name", "Hopper");
        return author;
    }

    /**
     * Waits until the adapter exists and has at least items rows. It then measures and lays the
     * list out at 1080 by 1920 so the visible rows get view holders.
     */
    private static RecyclerView list(View root, int id, int items) {
        RecyclerView list = root.findViewById(id);
        Answers.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= items);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * scrollToPosition only takes effect on the next layout, so the list is measured and laid out
     * again before the holder is read. A position that still has no holder throws a
     * NullPointerException.
     */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setRefreshing(true) does not call the OnRefreshListener, so this reads the private mListener
     * field by reflection and calls onRefresh directly, as a pull gesture would. It depends on
     * that field name in the library.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theFeedPagesLikesRefreshesAndOpensPostsAndTheComposer() throws Exception {
        Store.Member member = server.logIn();
        Store.Member author = author();
        NewsfeedStore news = server.store().newsfeed;
        NewsfeedStore.Post pinned = news.addPost(author, "Welcome to the community");
        pinned.pinned = true;
        // One pinned post plus 12 more. The list is awaited at 11 rows, the pinned post plus a
        // page of 10, and showing row 10 loads the last two, making 13.
        for (int i = 1; i <= 12; i++) {
            news.addPost(author, "Post " + i);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsFeedFragment feed = NewsFeedFragment.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        RecyclerView list = list(feed.getView(), R.id.recycler_view, 11);
        // The pinned post comes first, then the newest post, Post 12.
        assertEquals("Welcome to the community", text(item(list, 0), R.id.text_view_news_body));
        assertEquals("Post 12", text(item(list, 1), R.id.text_view_news_body));
        item(list, 10);
        Answers.until(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Post 1", text(item(list, 12), R.id.text_view_news_body));

        StellarSocialWidget social = item(list, 1).findViewById(R.id.social_widget);
        social.likeTextView.performClick();
        // liked is the post shown at row 1 here. The details check below finds it at row 2 once
        // the refresh puts Fresh news above it.
        NewsfeedStore.Post liked = news.feed(NewsfeedStore.DEFAULT_FEED).get(0);
        // Waits for the like to reach the store and for the like view to be enabled again before
        // reading the label.
        Answers.until(() -> liked.likes.contains(member.id) && item(list, 1).findViewById(R.id.like_text_view).isEnabled());
        assertEquals("1 like", text(item(list, 1), R.id.like_label_text_view));

        news.addPost(author, "Fresh news");
        // The new post appears only after the refresh, at row 1 below the pinned post.
        pullToRefresh(feed.getView().findViewById(R.id.refresh_layout));
        Answers.until(() -> text(item(list, 1), R.id.text_view_news_body).equals("Fresh news"));

        int shown = list.getAdapter().getItemCount();
        item(list, 2).performClick();
        Intent details = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(StellarNewsfeedDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(liked.id, details.getIntExtra("KEY_POST_ID", 0));
        // Feeds back RESULT_FIRST_USER, the result the details screen sets after its post is
        // deleted (see theMembersPostOpensItsLinksAndIsDeletedAfterConfirming). The feed then
        // drops one row.
        feed.onActivityResult(701, Activity.RESULT_FIRST_USER, null);
        assertEquals(shown - 1, list.getAdapter().getItemCount());

        // The new-photo shortcut opens the composer with select_photo set.
        feed.getView().findViewById(R.id.text_view_new_photo).performClick();
        Intent compose = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(StellarNewsfeedPostActivity.class.getName(), compose.getComponent().getClassName());
        assertTrue(compose.getBooleanExtra("select_photo", false));
    }

    /**
     * Every details screen these tests open gets KEY_USER_ALLOW_COMMENT as true.
     */
    private StellarNewsfeedDetailsActivity openDetails(NewsfeedStore.Post post) {
        Intent intent = new Intent().putExtra("KEY_POST_ID", post.id).putExtra("KEY_USER_ALLOW_COMMENT", true);
        return Robolectric.buildActivity(StellarNewsfeedDetailsActivity.class, intent).setup().get();
    }

    /**
     * Waits for a dialog to exist, then taps its positive button. The cast assumes the latest
     * dialog is an AlertDialog.
     */
    private static void confirm() {
        Answers.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers the flag dialog: the flag at index, or -1 to take the flag back. */
    private static void flag(AppCompatActivity screen, int index) {
        Answers.until(() -> true);
        DialogFragment dialogFragment = null;
        // The loop keeps the last FlagDialog found among the screen's fragments.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlagDialog) {
                dialogFragment = (DialogFragment) fragment;
            }
        }
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        if (index < 0) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        } else {
            // Picks the row at index, passed as both position and id, then confirms with the
            // positive button.
            dialog.getListView().performItemClick(null, index, index);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Dismissing the fragment at the end means a later call does not find this one in the
        // fragment manager.
        dialogFragment.dismissAllowingStateLoss();
    }

    @Test
    public void aPostShowsItsCommentsPageByPageTakesACommentAndGoesBackUpdated() {
        server.logIn();
        Store.Member author = author();
        NewsfeedStore news = server.store().newsfeed;
        NewsfeedStore.Post post = news.addPost(author, "Draw tonight");
        // Twelve comments. The list is awaited at 11 rows, the post plus a first page of 10
        // comments in the order added, and reading row 10 brings in the last two.
        for (int i = 1; i <= 12; i++) {
            news.addComment(post, author, "Comment " + i);
        }
        StellarNewsfeedDetailsActivity details = openDetails(post);
        RecyclerView list = list(details.getWindow().getDecorView(), R.id.recycler_view, 11);
        assertEquals("Draw tonight", text(item(list, 0), R.id.text_view_news_body));
        assertEquals("Comment 10", text(item(list, 10), R.id.text_view_comment_message));
        Answers.until(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Comment 12", text(item(list, 12), R.id.text_view_comment_message));

        EditText comment = details.findViewById(R.id.edit_text_comment);
        comment.setText("Good luck everyone");
        details.findViewById(R.id.button_send_comment).performClick();
        // Waits until the store holds the 13th comment and the input field has been cleared.
        Answers.until(() -> post.comments.size() == 13 && comment.getText().length() == 0);
        assertEquals("Good luck everyone", post.comments.get(12).message);
        // Row 0, the post itself, updates its comment count to 13.
        Answers.until(() -> text(item(list, 0), R.id.comment_label_text_view).equals("13 comments"));

        // Going back returns RESULT_OK with the newsfeed result action and the post as JSON in
        // KEY_POST, carrying the new comment count of 13.
        details.onBackPressed();
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(NewsfeedActions.getNewsResultAction(details), result.getAction());
        assertEquals(13, new Gson().fromJson(result.getStringExtra("KEY_POST"), StellarNewsfeed.Model.News.class).getCommentCount());
    }

    @Test
    public void postAndCommentsAreLikedFlaggedAndTheMembersCommentDeleted() {
        Store.Member member = server.logIn();
        Store.Member author = author();
        NewsfeedStore news = server.store().newsfeed;
        NewsfeedStore.Post post = news.addPost(author, "Scratch-off winners");
        NewsfeedStore.Comment theirs = news.addComment(post, author, "Congratulations");
        // Rows: 0 is the post, 1 is the author's comment, and 2 is the member's own comment.
        NewsfeedStore.Comment mine = news.addComment(post, member, "Lucky!");
        StellarNewsfeedDetailsActivity details = openDetails(post);
        RecyclerView list = list(details.getWindow().getDecorView(), R.id.recycler_view, 3);

        ((StellarSocialWidget) item(list, 0).findViewById(R.id.social_widget)).likeTextView.performClick();
        Answers.until(() -> post.likes.contains(member.id) && item(list, 0).findViewById(R.id.like_text_view).isEnabled());
        assertEquals("1 like", text(item(list, 0), R.id.like_label_text_view));

        item(list, 0).findViewById(R.id.flag_text_view).performClick();
        // Index 1 in the flag dialog is the choice stored as spam and shown as Spam.
        flag(details, 1);
        Answers.until(() -> text(item(list, 0), R.id.flag_label_text_view).equals("Spam")
                && item(list, 0).findViewById(R.id.flag_text_view).isEnabled());
        // Flags are kept per member id, under the key rather than the label.
        assertEquals("spam", post.flags.get(member.id));
        item(list, 0).findViewById(R.id.flag_text_view).performClick();
        // -1 takes the flag back, so the store's flags empty and the label becomes blank.
        flag(details, -1);
        Answers.until(() -> post.flags.isEmpty() && text(item(list, 0), R.id.flag_label_text_view).isEmpty());

        item(list, 1).findViewById(R.id.like_text_view).performClick();
        Answers.until(() -> theirs.likes.contains(member.id) && item(list, 1).findViewById(R.id.like_text_view).isEnabled());
        assertEquals("1 like", text(item(list, 1), R.id.like_label_text_view));
        item(list, 1).findViewById(R.id.flag_text_view).performClick();
        // Index 2 is stored as offensive and shown as Offensive on the comment row.
        flag(details, 2);
        Answers.until(() -> "offensive".equals(theirs.flags.get(member.id)));
        Answers.until(() -> text(item(list, 1), R.id.flag_label_text_view).equals("Offensive")
                && item(list, 1).findViewById(R.id.flag_text_view).isEnabled());

        // The author's comment shows no delete control. Only the member's own comment at row 2 can
        // be deleted, and confirming drops the list to 2 rows.
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.text_view_delete_comment).getVisibility());
        item(list, 2).findViewById(R.id.text_view_delete_comment).performClick();
        confirm();
        Answers.until(() -> !post.comments.contains(mine) && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theMembersPostOpensItsLinksAndIsDeletedAfterConfirming() {
        Store.Member member = server.logIn();
        NewsfeedStore news = server.store().newsfeed;
        NewsfeedStore.Post post = news.addPost(member, "Watch https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        // A target address gives the post a view-target link alongside the YouTube link in its
        // body.
        post.targetUrl = "https://example.com/winners";
        StellarNewsfeedDetailsActivity details = openDetails(post);
        RecyclerView list = list(details.getWindow().getDecorView(), R.id.recycler_view, 1);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(post.targetUrl));
        // Registers a browser activity for the VIEW intent of the target address, so the package
        // manager can resolve it when the link is tapped.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(view, browser);
        item(list, 0).findViewById(R.id.view_target_text_view).performClick();
        assertEquals(view.getData(), shadowOf(details).getNextStartedActivity().getData());
        // Tapping the link preview starts the YouTube player action with the id taken from the v
        // parameter of the body's link.
        item(list, 0).findViewById(R.id.link_preview).performClick();
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(MediaActions.getYoutubePlayerAction(details), player.getAction());
        assertEquals("dQw4w9WgXcQ", player.getStringExtra("video_id"));

        item(list, 0).findViewById(R.id.text_view_delete_news).performClick();
        confirm();
        // Confirming the delete finishes the screen with RESULT_FIRST_USER and removes the post
        // from the store.
        Answers.until(details::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(details).getResultCode());
        assertEquals(null, news.post(post.id));
    }

    @Test
    public void aNewPostGoesOutWithItsPhotoUnderTheMembersName() throws Exception {
        Store.Member member = server.logIn();
        StellarNewsfeedPostActivity compose = Robolectric.buildActivity(StellarNewsfeedPostActivity.class).setup().get();
        // Waits for the member's name to load into the composer header.
        Answers.until(() -> text(compose.getWindow().getDecorView(), R.id.text_view_member_name).equals("Ada Lovelace"));
        // The media read permissions are granted before the photo button is tapped.
        shadowOf(compose.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        compose.findViewById(R.id.text_view_photo).performClick();
        Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The picker is a chooser whose first extra initial intent is a camera capture.
        Parcelable[] camera = picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera[0]).getAction());
        // An 8 by 6 JPEG is written to the path a camera capture would fill. RESULT_OK then comes
        // back with no data, so the composer takes the photo from that file.
        File photo = new File(MediaIntents.getCapturePath(compose));
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, null);
        // With a photo attached, the remove control shows and the add-photo button hides.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.layout_remove).getVisibility());
        assertEquals(View.GONE, compose.findViewById(R.id.text_view_photo).getVisibility());

        ((EditText) compose.findViewById(R.id.edit_text_news_post)).setText("Our first win!");
        // Counter check: Our first win! has 14 characters, so 1000 minus 14 leaves 986.
        assertEquals("986", text(compose.getWindow().getDecorView(), R.id.text_view_counter));
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));
        Answers.until(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        NewsfeedStore.Post post = server.store().newsfeed.feed(NewsfeedStore.DEFAULT_FEED).get(0);
        assertEquals("Our first win!", post.body);
        assertEquals(member, post.owner);
        // Stripping the scheme and host from the attachment address gives the key under which the
        // store keeps the uploaded media. Its bytes must equal the photo file.
        String path = post.attachments.get(0).replaceFirst("^http://[^/]+/", "");
        assertTrue(path.endsWith(photo.getName()));
        assertEquals("image/jpeg", server.store().newsfeed.media.get(path).contentType);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), server.store().newsfeed.media.get(path).data));
    }

    @Test
    public void aPickedPhotoWhoseUriHasNoRowShowsThePreview() {
        server.logIn();
        StellarNewsfeedPostActivity compose = Robolectric.buildActivity(StellarNewsfeedPostActivity.class).setup().get();
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        compose.startActivityForResult(picker, 1001);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        org.robolectric.fakes.RoboCursor noRow = new org.robolectric.fakes.RoboCursor();
        // A cursor with a DATA column but no rows means the picked URI has no file path to look
        // up, yet the preview must still appear.
        noRow.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        noRow.setResults(new Object[0][]);
        shadowOf(compose.getContentResolver()).setCursor(picked, noRow);
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, compose.findViewById(R.id.layout_remove).getVisibility());
    }

    @Test
    public void aCommentSheetBuiltInCodeShowsThatThereAreNoComments() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The sheet is built directly with new rather than inflated, and an empty list must still
        // show the empty view.
        StellarCommentSheet sheet = new StellarCommentSheet(host);
        sheet.setComments(new ArrayList<>());
        assertEquals(View.VISIBLE, sheet.emptyView.getVisibility());
    }

    @Test
    public void theViewerShowsPhotosAndPlaysVideosAndTheVideoScreenPlaysItsVideo() throws Exception {
        server.logIn();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        NewsfeedStore news = server.store().newsfeed;
        news.media.put("media/1/photo.png", new NewsfeedStore.Media("image/png", png.toByteArray()));
        // The clip's path contains vimeo, which marks it as a video.
        news.media.put("media/vimeo/2/clip.mp4", new NewsfeedStore.Media("video/mp4", new byte[16]));
        String base = "http://127.0.0.1:" + server.server.getPort() + "/";
        ArrayList<String> urls = new ArrayList<>(List.of(base + "media/1/photo.png", base + "media/vimeo/2/clip.mp4"));
        ArrayList<String> thumbs = new ArrayList<>(List.of(base + "media/1/photo.png", base + "media/1/photo.png"));
        // The intent names IMAGE as the type and position 0, yet the second page below shows the
        // video indicator, so each page judges its own address.
        Intent intent = new Intent(NewsfeedActions.getAttachmentsAction(org.robolectric.RuntimeEnvironment.getApplication()))
                .putExtra("key_attachment_single_url", urls.get(0)).putStringArrayListExtra("key_attachment_all_url", urls)
                .putStringArrayListExtra("key_attachment_all_thumbnail", thumbs).putExtra("key_attachment_position", 0)
                .putExtra("key_attachment_type", StellarNewsfeedAttachmentsViewPagerActivity.AttachmentType.IMAGE);
        StellarNewsfeedAttachmentsViewPagerActivity viewer = Robolectric.buildActivity(
                StellarNewsfeedAttachmentsViewPagerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        View photoPage = pager.getChildAt(0);
        // The photo page has loaded once its progress bar is gone. At that point no video
        // indicator is shown and the image view has a drawable.
        Answers.until(() -> photoPage.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, photoPage.findViewById(R.id.video_indicator).getVisibility());
        assertTrue(((android.widget.ImageView) photoPage.findViewById(R.id.attachment_url_image_view)).getDrawable() != null);

        View videoPage = pager.getChildAt(1);
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.video_indicator).getVisibility());
        // Clicking the video page shows the inline VideoView, points it at the clip's address and
        // starts it.
        videoPage.performClick();
        VideoView inline = videoPage.findViewById(R.id.your_video_view);
        assertEquals(View.VISIBLE, inline.getVisibility());
        assertEquals(urls.get(1), shadowOf(inline).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(inline).getCurrentVideoState());

        Intent play = new Intent().putExtra("ARGS_CONTENT", urls.get(1));
        org.robolectric.android.controller.ActivityController<StellarNewsVideoActivity> video =
                Robolectric.buildActivity(StellarNewsVideoActivity.class, play).setup();
        VideoView videoView = video.get().findViewById(R.id.your_video_view);
        assertEquals(urls.get(1), shadowOf(videoView).getVideoURIString());
        // Pausing and stopping the video screen stops its VideoView.
        video.pause().stop();
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void theFeedShowsAPostsCommentsInItsSheet() {
        server.logIn();
        Store.Member author = author();
        NewsfeedStore news = server.store().newsfeed;
        NewsfeedStore.Post quiet = news.addPost(author, "Nobody commented");
        NewsfeedStore.Post post = news.addPost(author, "Tell us your numbers");
        news.addComment(post, author, "7 14 21");
        news.addComment(post, author, "3 9 27");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // newInstance(false) builds a feed with no new-post bar.
        NewsFeedFragment feed = NewsFeedFragment.newInstance(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = list(feed.getView(), R.id.recycler_view, 2);
        assertEquals(View.GONE, feed.getView().findViewById(R.id.layout_new_post).getVisibility());

        // Row 0 is Tell us your numbers, the newer post, and tapping its comment count opens the
        // comment sheet inside the feed.
        item(list, 0).findViewById(R.id.comment_label_text_view).performClick();
        StellarCommentSheet sheet = feed.getView().findViewById(R.id.comment_sheet);
        RecyclerView comments = list(sheet, R.id.recycler_comments, 2);
        // In the sheet, comments stay in the order added and have no like control. With comments
        // present, the empty view stays hidden.
        assertEquals("3 9 27", text(item(comments, 1), R.id.text_view_comment_message));
        assertEquals(View.GONE, item(comments, 1).findViewById(R.id.like_text_view).getVisibility());
        assertEquals(View.GONE, sheet.emptyView.getVisibility());
        // The store's default feed keeps the quiet post at index 1.
        assertEquals(quiet.id, news.feed(NewsfeedStore.DEFAULT_FEED).get(1).id);
    }
}
