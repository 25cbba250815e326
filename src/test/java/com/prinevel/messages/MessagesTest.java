/*
 * Robolectric tests of the inbox screen against the stubbed server. Each test logs a member in,
 * seeds notifications through the store's Messaging, starts StellarMessagesActivity, then checks
 * the RecyclerView's adapter count and its bound rows. Under Robolectric a RecyclerView has view
 * holders only after an explicit measure and layout. So every scroll is followed by layOut before
 * a row is read or clicked. The first page holds 10 messages, newest first, and reaching its end
 * loads the rest.
 */
package com.prinevel.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.messages.ui.MessagesAdapter;
import com.prinevel.messages.ui.StellarMessagesActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Messaging;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MessagesTest {

    /**
     * JUnit creates a new test instance for every test method, so each test gets its own
     * ServerRule.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private static void layOut(RecyclerView list) {
        layOut(list, 1920);
    }

    /**
     * Exact 1080-wide specs give the list a real size. Without this measure and layout pass,
     * findViewHolderForAdapterPosition returns null and title or a click fails with a
     * NullPointerException.
     */
    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        Answers.until(() -> true);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.message_title))
                .getText().toString();
    }

    @Test
    public void theInboxListsPageByPageOpensAndDismisses() {
        Store.Member member = server.logIn();
        Messaging messaging = server.store().messaging;
        // Twelve notifications, two more than the first page of 10, so the test can see the second
        // page arrive.
        for (int i = 1; i <= 12; i++) {
            messaging.addNotification(member, "Message " + i, "The text of message " + i + ".");
        }
        StellarMessagesActivity activity = Robolectric.buildActivity(StellarMessagesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Answers.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        layOut(list);
        assertEquals("Message 12", title(list, 0));

        // Scrolling to position 9, the last row of the first page, is what makes the adapter grow
        // from 10 to 12.
        list.scrollToPosition(9);
        layOut(list);
        Answers.until(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Answers.until(() -> member.trackedNotifications.contains("111:opened"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The text of message 12.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_dismiss).performClick();
        Answers.until(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(messaging.inbox(member).get(11).dismissed);
        layOut(list);
        assertEquals("Message 11", title(list, 0));
    }

    @Test
    public void aDismissalSkipsNoMessageOfTheNextPage() {
        Store.Member member = server.logIn();
        for (int i = 1; i <= 14; i++) {
            server.store().messaging.addNotification(member, "Message " + i, "The text of message " + i + ".");
        }
        StellarMessagesActivity activity = Robolectric.buildActivity(StellarMessagesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Answers.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // A 300-pixel height lays out only a few rows, so the dismissal happens while the rest of
        // the first page is off screen.
        layOut(list, 300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_dismiss).performClick();
        Answers.until(() -> list.getAdapter().getItemCount() == 9);

        // Scrolls to the current last row and lays out again on each check, until the next page
        // has loaded.
        Answers.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layOut(list);
            return list.getAdapter().getItemCount() == 13;
        });
        // Trace: the first page runs from Message 14 down to Message 5. Dismissing Message 14
        // leaves 9 rows, and the next page must start at Message 4, so it lands at index 9 with
        // nothing skipped.
        assertEquals("Message 4", ((MessagesAdapter) list.getAdapter()).getItem(9).getTitle());
    }
}
