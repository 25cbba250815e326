/*
 * Robolectric tests of newsfeed rules that can be checked without walking whole screens:
 * flag-label lookup, the selected color of StellarSocialWidget, the composer's character counter
 * and post validation, how an attachment is judged to be a video, and the comment cache in
 * StellarNewsfeed. Tests that need the server seed the store through ServerRule. They read the
 * store back to confirm what was or was not sent, and callback results are awaited with
 * Answers.until.
 */
package com.prinevel.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.core.StellarNewsfeed.Model.StellarFlags.Flag;
import com.prinevel.newsfeed.ui.StellarNewsfeedAttachmentsViewPagerActivity.AttachmentType;
import com.prinevel.newsfeed.ui.StellarNewsfeedPostActivity;
import com.prinevel.newsfeed.ui.details.StellarNewsfeedDetailsActivity;
import com.prinevel.newsfeed.ui.widgets.StellarSocialWidget;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubs.server.NewsfeedStore;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NewsfeedRulesTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void flagLabelsAreFoundByKeyIgnoringCaseInTheModuleAndExactlyInTheWidget() {
        // The list holds two keys that differ only in case, spam and SPAM, so the two lookups
        // below can be told apart.
        List<Flag> flags = new Gson().fromJson("[{\"key\":\"spam\",\"label\":\"Spam\"},{\"key\":\"SPAM\",\"label\":\"Loud spam\"},"
                + "{\"key\":\"offensive\",\"label\":\"Offensive\"}]", new TypeToken<List<Flag>>() { }.getType());
        // StellarNewsfeed.getFlagStatusLabel matches keys ignoring case and takes the first match.
        // SPAM finds the spam entry and gives Spam, and an unknown key gives null.
        assertEquals("Spam", StellarNewsfeed.getFlagStatusLabel(flags, "SPAM"));
        assertEquals("Offensive", StellarNewsfeed.getFlagStatusLabel(flags, "offensive"));
        assertNull(StellarNewsfeed.getFlagStatusLabel(flags, "rude"));
        // StellarSocialWidget.findFlagLabel matches the key exactly, so SPAM gives Loud spam, and
        // an unknown key gives an empty string rather than null.
        assertEquals("Loud spam", StellarSocialWidget.findFlagLabel("SPAM", flags));
        assertEquals("", StellarSocialWidget.findFlagLabel("rude", flags));
        // collectLabels keeps every label in list order, both spam entries included.
        assertEquals(List.of("Spam", "Loud spam", "Offensive"), StellarSocialWidget.collectLabels(flags));
    }

    @Test
    public void aSelectedColorSetInCodeStaysForWidgetsBuiltAfterIt() {
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The color is set on the class, not on a widget, so it must be in place before the widget
        // is built. The finally block puts -1 back so later tests do not see green.
        StellarSocialWidget.setSelectedColor(Color.GREEN);
        try {
            StellarSocialWidget widget = new StellarSocialWidget(host);
            // A News parsed from just liked true is enough for bindNews to style the like text
            // with the selected color.
            StellarNewsfeed.Model.News news = new Gson().fromJson("{\"liked\":true}", StellarNewsfeed.Model.News.class);
            widget.bindNews(news, null, true, true);
            assertEquals(Color.GREEN, widget.likeTextView.getCurrentTextColor());
        } finally {
            StellarSocialWidget.setSelectedColor(-1);
        }
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theCounterShowsTheCharactersLeftAndPostsMustBeNeitherEmptyNorOver1000() {
        server.logIn();
        StellarNewsfeedPostActivity compose = Robolectric.buildActivity(StellarNewsfeedPostActivity.class).setup().get();
        EditText text = compose.findViewById(R.id.edit_text_news_post);
        TextView counter = compose.findViewById(R.id.text_view_counter);
        int normal = counter.getCurrentTextColor();

        // Posting while the field is still empty is refused with the news_post_empty message.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));
        assertEquals(compose.getString(R.string.news_post_empty), message((AlertDialog) ShadowDialog.getLatestDialog()));

        // The counter shows 1000 minus the text length. 1000 characters leave 0 in the normal
        // color, and 1001 leave -1 in highlight red.
        text.setText("x".repeat(1000));
        assertEquals("0", counter.getText().toString());
        assertEquals(normal, counter.getCurrentTextColor());
        text.setText("x".repeat(1001));
        assertEquals("-1", counter.getText().toString());
        assertEquals(compose.getColor(R.color.highlight_red), counter.getCurrentTextColor());
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));
        assertEquals(compose.getString(R.string.news_post_exceeds), message((AlertDialog) ShadowDialog.getLatestDialog()));
        // Neither refused post reached the server, so the default feed is still empty.
        assertEquals(0, server.store().newsfeed.feed(NewsfeedStore.DEFAULT_FEED).size());
    }

    @Test
    public void anAttachmentIsAVideoWhenItsAddressNamesAVideoHostInAnyCase() {
        Store.Member member = server.logIn();
        NewsfeedStore.Post post = server.store().newsfeed.addPost(member, "Highlights");
        // Attachment addresses point at the stub server's media path on its local port.
        String media = "http://127.0.0.1:" + server.server.getPort() + "/media/";
        // The host segment is written VIMEO in upper case, so the VIDEO type asserted below shows
        // that the check ignores case.
        post.attachments.add(media + "VIMEO/3/clip.mp4");
        post.thumbs.add(media + "3/thumb.png");
        Intent open = new Intent().putExtra("KEY_POST_ID", post.id);
        StellarNewsfeedDetailsActivity details = Robolectric.buildActivity(StellarNewsfeedDetailsActivity.class, open).setup().get();
        RecyclerView list = details.findViewById(R.id.recycler_view);
        Answers.until(() -> list.getAdapter() != null);
        // Measuring with 0 specs, which are UNSPECIFIED, and then laying out gives row 0 a view
        // holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_attachment).performClick();
        // The click starts the attachment viewer, whose intent carries the type plus the post's
        // full lists of addresses and thumbnails.
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(AttachmentType.VIDEO, viewer.getSerializableExtra("key_attachment_type"));
        assertEquals(post.attachments, viewer.getStringArrayListExtra("key_attachment_all_url"));
        assertEquals(post.thumbs, viewer.getStringArrayListExtra("key_attachment_all_thumbnail"));
    }

    /** Runs the call and waits for the comments it gets. */
    private static StellarNewsfeed.Model.Comments comments(Consumer<StellarNewsfeed.CommentsReceivedListener> call) {
        // Wraps a StellarNewsfeed call that reports through a CommentsReceivedListener. Success
        // stores the result, failure throws an AssertionError with the failure message, and the
        // helper returns once a result is stored.
        AtomicReference<StellarNewsfeed.Model.Comments> got = new AtomicReference<>();
        call.accept(new StellarNewsfeed.CommentsReceivedListener() {
            @Override
            public void success(StellarNewsfeed.Model.Comments comments) {
                got.set(comments);
            }

            @Override
            public void failure(String message) {
                throw new AssertionError(message);
            }
        });
        Answers.until(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void laterPagesAndRefreshesDropTheCachedComments() {
        // Trace of the cache: page 1 is fetched with one comment and cached. After a second
        // comment, page 1 still reports 1 until refreshComments fetches 2. After a third, page 1
        // still reports 2, and fetching page 2 reports 3. Page 1 then returns all 3 comments, so
        // fetching a later page dropped the cached first page.
        Store.Member member = server.logIn();
        NewsfeedStore news = server.store().newsfeed;
        NewsfeedStore.Post post = news.addPost(member, "Cached");
        news.addComment(post, member, "first");
        assertEquals(1, comments(l -> StellarNewsfeed.getComments(post.id, 1, l)).getTotalCount());

        news.addComment(post, member, "second");
        assertEquals(1, comments(l -> StellarNewsfeed.getComments(post.id, 1, l)).getTotalCount());
        assertEquals(2, comments(l -> StellarNewsfeed.refreshComments(post.id, 1, l)).getTotalCount());

        news.addComment(post, member, "third");
        assertEquals(2, comments(l -> StellarNewsfeed.getComments(post.id, 1, l)).getTotalCount());
        StellarNewsfeed.Model.Comments second = comments(l -> StellarNewsfeed.getComments(post.id, 2, l));
        assertEquals(3, second.getTotalCount());
        assertEquals(2, second.getPage());
        assertEquals(3, comments(l -> StellarNewsfeed.getComments(post.id, 1, l)).getComments().size());
    }
}
