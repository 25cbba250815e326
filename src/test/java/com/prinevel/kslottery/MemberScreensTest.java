/*
 * Checks the member's profile screens against the local server. Before each test the member is
 * logged in, and phone, birthdate and mailing address are added to the profile the server returns.
 * landing() starts the profile landing and waits for the name. The tests cover what the landing
 * shows, a refresh on resume, editing with the discard question and saving, and how a preference
 * result is saved by its kind. Where a result is sent to the server, the test waits on the store's
 * own data for it.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.kslottery.profile.PreferencesFragment;
import com.prinevel.kslottery.profile.ProfileActivity;
import com.prinevel.kslottery.profile.ProfileAvatarView;
import com.prinevel.kslottery.profile.ProfileEditActivity;
import com.prinevel.preferences.ui.StellarPreferencesActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** The member's profile: landing, edit (with the discard question), preferences and avatar, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private Store.Member member;

    @Before
    public void logIn() {
        // These profile fields feed the landing's phone, birth date and address lines.
        member = server.logIn();
        member.profile.put("mobile_phone", "785-555-0100");
        member.profile.put("birthdate", "1990-04-15");
        member.profile.put("mailing_street", "1 Main St");
        member.profile.put("mailing_city", "Topeka");
        member.profile.put("mailing_state", "KS");
        member.profile.put("mailing_postal_code", "66603");
    }

    /**
     * The landing is ready once the member's full name from the server appears.
     */
    private ProfileActivity landing() {
        ProfileActivity landing = AppScreens.start(new Intent(app, ProfileActivity.class));
        Answers.until(() -> text(landing, R.id.text_view_name).equals("Ada Lovelace"));
        return landing;
    }

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theLandingShowsTheMember() throws Exception {
        ProfileActivity landing = landing();
        assertEquals("member@example.com", text(landing, R.id.text_view_email));
        assertEquals("785-555-0100", text(landing, R.id.text_view_contact_number));
        // The expected date is formatted with the app's own DateFormatter from the same yyyy-MM-dd
        // value. The check therefore does not depend on the device's date format.
        assertEquals(lib.core.platform.util.DateFormatter.format(app, new java.text.SimpleDateFormat("yyyy-MM-dd")
                .parse("1990-04-15")), text(landing, R.id.text_view_birth_date));
        // The address is joined as "street, city, state postal code".
        assertEquals("1 Main St, Topeka, KS 66603", text(landing, R.id.text_view_address));
    }

    @Test
    public void aPhoneAddedAfterwardsShowsWhenTheLandingResumes() {
        // With no phone stored, the contact line is hidden as GONE.
        member.profile.remove("mobile_phone");
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        Answers.until(() -> text(screen.get(), R.id.text_view_name).equals("Ada Lovelace"));
        assertEquals(View.GONE, screen.get().findViewById(R.id.text_view_contact_number).getVisibility());
        member.profile.put("mobile_phone", "785-555-0100");
        // A pause and resume makes the landing load the profile again. The phone added meanwhile
        // then shows, and its line becomes visible.
        screen.pause().resume();
        Answers.until(() -> text(screen.get(), R.id.text_view_contact_number).equals("785-555-0100"));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.text_view_contact_number).getVisibility());
    }

    /** The edit form shows the member with the app's avatar view; unsaved changes ask first; Save saves. */
    @Test
    public void theProfileIsEditedAndUnsavedChangesAreDiscardedOnlyWhenConfirmed() {
        ProfileActivity landing = landing();
        landing.findViewById(R.id.view_options_profile).performClick();
        // The options view starts the edit screen, and follow starts that screen.
        ProfileEditActivity edit = AppScreens.follow(landing);
        EditText phone = edit.findViewById(R.id.mobile_phone_edit_text);
        Answers.until(() -> phone.getText().toString().equals("785-555-0100"));
        assertTrue(edit.findViewById(R.id.avatar_view) instanceof ProfileAvatarView);
        // The initials come from the first and last names: Ada Lovelace gives "AL".
        assertEquals("AL", ((TextView) edit.findViewById(R.id.avatar_initials_text_view)).getText().toString());

        // With nothing changed, Back finishes at once and asks no question.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // A new edit screen is needed because the first one has finished.
        edit = AppScreens.start(new Intent(app, ProfileEditActivity.class));
        EditText newPhone = edit.findViewById(R.id.mobile_phone_edit_text);
        Answers.until(() -> newPhone.getText().toString().equals("785-555-0100"));
        // After a change, Back shows the discard_changes question. Its negative button keeps the
        // screen open.
        newPhone.setText("785-555-0199");
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.discard_changes), TicketScreensTest.message());
        TicketScreensTest.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Answers.until(() -> true);
        assertFalse(edit.isFinishing());

        // The save menu item sends the profile, and the screen finishes once that is done.
        shadowOf(edit).clickMenuItem(R.id.action_save_profile);
        // edit is reassigned above, so it cannot be used in a lambda. This final copy is waited on
        // instead.
        ProfileEditActivity saving = edit;
        Answers.until(saving::isFinishing);
        assertEquals("785-555-0199", member.profile.get("mobile_phone"));
    }

    @Test
    public void aSingleChoiceIsSavedFromTheLandingsPreferences() {
        ProfileActivity landing = landing();
        landing.findViewById(R.id.view_options_preferences).performClick();
        StellarPreferencesActivity preferences = AppScreens.follow(landing);
        // laidOut returns the preferences list with its rows laid out, so that view holders exist.
        RecyclerView list = RewardScreensTest.laidOut(preferences.getWindow().getDecorView(), R.id.preferences_recycler_view);
        // Clicking row 1 opens the detail screen for a result; the test then answers it as a
        // single choice.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(preferences).getNextStartedActivityForResult();
        shadowOf(preferences).receiveResult(opened.intent, Activity.RESULT_OK, chosen("contact_channel", false, "Text message"));
        Store.Preference channel = server.store().preference("contact_channel");
        // The server's store holds the member's selection for contact_channel.
        Answers.until(() -> channel.selected(member).equals(List.of("Text message")));
    }

    /** A detail's result: several choices, one, none (saved empty), or no list (the list reloads). */
    @Test
    public void thePreferenceResultIsSavedByItsKind() {
        StellarPreferencesActivity preferences = AppScreens.start(new Intent(app, StellarPreferencesActivity.class));
        RewardScreensTest.laidOut(preferences.getWindow().getDecorView(), R.id.preferences_recycler_view);
        PreferencesFragment fragment = (PreferencesFragment) preferences.getSupportFragmentManager()
                .findFragmentById(R.id.activities_page_fragment);
        Store.Preference games = server.store().preference("favorite_games");
        // With multi-select on, both choices are saved.
        fragment.onActivityResult(1, Activity.RESULT_OK, chosen("favorite_games", true, "Pick 3", "Powerball"));
        Answers.until(() -> games.selected(member).equals(List.of("Pick 3", "Powerball")));
        // With multi-select off, only the first of the two is kept: "Mega Millions".
        fragment.onActivityResult(1, Activity.RESULT_OK, chosen("favorite_games", false, "Mega Millions", "Powerball"));
        Answers.until(() -> games.selected(member).size() == 1);
        assertEquals(List.of("Mega Millions"), games.selected(member));
        // An empty single choice is saved as an empty selection.
        fragment.onActivityResult(1, Activity.RESULT_OK, chosen("favorite_games", false));
        Answers.until(() -> games.selected(member).isEmpty());

        // The store is changed directly on the server. The following result has no selected_list,
        // so the fragment reloads the list, and row 0 then shows "Pick 3".
        games.selected(member).add("Pick 3");
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("prefs_name", "favorite_games"));
        RecyclerView list = preferences.findViewById(R.id.preferences_recycler_view);
        Answers.until(() -> {
            // Measures and lays the list out on every pass, so that a holder exists for row 0.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null && ((TextView) list.findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.preference_value)).getText().toString().equals("Pick 3");
        });
    }

    /**
     * Builds a detail screen's result: the preference name, whether it is multi-select, and the
     * selected options.
     */
    private static Intent chosen(String name, boolean multi, String... options) {
        return new Intent().putExtra("prefs_name", name).putExtra("is_multi_select", multi)
                .putStringArrayListExtra("selected_list", new ArrayList<>(List.of(options)));
    }
}
