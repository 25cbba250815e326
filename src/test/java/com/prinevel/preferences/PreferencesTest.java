/*
 * Robolectric tests drive the preferences list screen and its detail screen against the stub
 * server that ServerRule holds. Each test logs a member in, opens the list, waits for rows, lays
 * the list out and clicks a row. It then builds the detail activity from the intent the list
 * started for a result. The long test searches, adds, rejects a duplicate, deletes and checks
 * options, then passes the detail's result back to the list so the store records the choice. The
 * short test shows that a search alone gives no result.
 */
package com.prinevel.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.preferences.ui.StellarPreferencesActivity;
import com.prinevel.preferences.ui.StellarPreferencesDetailActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PreferencesTest {

    /**
     * A fresh rule for each test, so members, preferences and selections never carry over between
     * tests.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Returns a list whose rows have view holders; without the layout,
     * findViewHolderForAdapterPosition returns null and the later clicks fail.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The adapter is filled from the stub server, so the test waits until it exists and has at
        // least one item.
        Answers.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A spec of 0 is UNSPECIFIED, so the list sizes itself; the fixed 1080 by 1920 bounds then
        // give rows room to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static StellarPreferencesActivity openList() {
        return Robolectric.buildActivity(StellarPreferencesActivity.class).setup().get();
    }

    private static void click(RecyclerView list, int position, int viewId) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // An always-true condition, the step these tests use after a click so its effects are in
        // place before the next read.
        Answers.until(() -> true);
    }

    @Test
    public void theListShowsTheMembersPreferencesAndBackClosesIt() {
        server.logIn();
        StellarPreferencesActivity activity = openList();
        RecyclerView list = laidOut(activity, R.id.preferences_recycler_view);
        // The logged-in member has two preferences, with "Favorite games" first.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView label = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preference_label);
        assertEquals("Favorite games", label.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDetailEditsTheOptionsAndTheListSavesTheChoice() {
        Store.Member member = server.logIn();
        StellarPreferencesActivity listActivity = openList();
        RecyclerView list = laidOut(listActivity, R.id.preferences_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the detail for a result. The captured request supplies both the
        // intent the detail is built from and the intent handed back to the list at the end.
        ShadowActivity.IntentForResult opened = shadowOf(listActivity).getNextStartedActivityForResult();

        StellarPreferencesDetailActivity detail = Robolectric.buildActivity(StellarPreferencesDetailActivity.class,
                opened.intent).setup().get();
        RecyclerView options = laidOut(detail, R.id.domain_recycler_view);
        SearchView search = detail.findViewById(R.id.preference_search_view);
        // Passing false filters without submitting; the uppercase query still leaves exactly one
        // option.
        search.setQuery("MEGA", false);
        assertEquals(1, options.getAdapter().getItemCount());
        // The trailing space is dropped, since the store later holds "Keno". The filtered count
        // rises from 1 to 2 while the query is still set.
        detail.onAddItem("Keno ");
        Answers.until(() -> options.getAdapter().getItemCount() == 2);
        search.setQuery("", false);
        // With the query cleared, the five options plus the added one give six rows.
        assertEquals(6, options.getAdapter().getItemCount());
        Store.Preference games = server.store().preference("favorite_games");
        // own lists only the options this member added.
        assertEquals(Collections.singletonList("Keno"), games.own(member));

        // A name that already exists adds nothing and shows an AlertDialog with the already-exists
        // message.
        detail.onAddItem("Powerball");
        Answers.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(detail.getString(R.string.preference_already_exists), message.getText().toString());

        // The list changed, so it is laid out again; otherwise row 5 may have no view holder.
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        // Row 5 is the last of six. Its remove button opens a confirmation DialogFragment tagged
        // "delete", and confirming it empties the member's own options.
        click(options, 5, R.id.preference_option_remove_button);
        DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("delete");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answers.until(() -> games.own(member).isEmpty());

        // Two options are checked, and the result must name exactly those two in the order
        // asserted below.
        click(options, 3, R.id.preference_option_check_box);
        click(options, 1, R.id.preference_option_check_box);
        // Back after a change finishes with RESULT_OK, a selected_list extra and a prefs_name
        // extra naming the preference.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Arrays.asList("Pick 3", "Mega Millions"), result.getStringArrayListExtra("selected_list"));
        assertEquals("favorite_games", result.getStringExtra("prefs_name"));

        // Handing the result to the list makes it save the choice, so the store ends with two
        // selected options for the member.
        shadowOf(listActivity).receiveResult(opened.intent, Activity.RESULT_OK, result);
        Answers.until(() -> games.selected(member).size() == 2);
    }

    @Test
    public void aDetailLeftUnchangedGivesNoResult() {
        server.logIn();
        StellarPreferencesActivity listActivity = openList();
        RecyclerView list = laidOut(listActivity, R.id.preferences_recycler_view);
        // Row 1 opens the second preference.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(listActivity).getNextStartedActivityForResult().intent;
        StellarPreferencesDetailActivity detail = Robolectric.buildActivity(StellarPreferencesDetailActivity.class,
                intent).setup().get();
        RecyclerView options = laidOut(detail, R.id.domain_recycler_view);
        ((SearchView) detail.findViewById(R.id.preference_search_view)).setQuery("mail", false);
        // Only the query changed, so back gives RESULT_CANCELED and no result intent.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        assertNull(shadowOf(detail).getResultIntent());
        // The "mail" filter still holds after back, leaving three rows.
        assertEquals(3, options.getAdapter().getItemCount());
    }
}
