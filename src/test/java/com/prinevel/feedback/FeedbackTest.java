/*
 * Fills the feedback form inside a bare host activity while logged in and submits it. It then
 * checks that the server got the chosen category, that category's recipient address, the typed
 * subject and body and the member's first name, and that a dialog confirms the send.
 */
package com.prinevel.feedback;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prinevel.feedback.ui.BaseFeedbackFragment;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FeedbackTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void theFormSendsTheFeedbackToTheChosenCategorysRecipients() {
        server.logIn();
        BaseFeedbackFragment form = new BaseFeedbackFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the calls that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        form.setFeedbackTitle("Tell us");
        Spinner categories = form.requireView().findViewById(R.id.feedback_category);
        // The category list is filled only later, so the test waits for an adapter before reading
        // item 1.
        Answers.until(() -> categories.getAdapter() != null);
        assertEquals("Games and drawings", categories.getAdapter().getItem(1));

        categories.setSelection(1);
        ((EditText) form.requireView().findViewById(R.id.feedback_subject)).setText("Drawing times");
        ((EditText) form.requireView().findViewById(R.id.feedback_body)).setText("Please show the next drawing.");
        form.requireView().findViewById(R.id.feedback_submit).performClick();
        Answers.until(() -> !server.store().messaging.feedbacks.isEmpty());

        // The first recorded feedback is the one just sent, since the store's list was empty
        // before the submit.
        Map<String, String> sent = server.store().messaging.feedbacks.get(0);
        assertEquals("games", sent.get("category"));
        assertEquals("games@playonks.example", sent.get("email"));
        assertEquals("Drawing times", sent.get("subject"));
        assertEquals("Please show the next drawing.", sent.get("body"));
        // The first name is not typed into the form; it comes with the logged-in member.
        assertEquals("Ada", sent.get("first_name"));
        // The thanks dialog appears only after the server answers, hence the wait.
        Answers.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.feedback_sent_message),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
    }
}
