/*
 * Robolectric tests that open the referrals, places, contact-us, play slip, activity list, and
 * rules and FAQs screens against a stub server held by ServerRule. Each test starts from a
 * logged-in member and first seeds data in server.store(). It then opens a screen through
 * AppScreens, or by clicking a HomeFragment button in a host built by RewardScreensTest.hosting.
 * Answers.until polls until the screen shows the seeded data. The url helper builds addresses on
 * the rule's port, so a WebView's loaded address can be compared exactly, and web waits until such
 * a page has loaded.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinevel.kslottery.activity.KansasActivityList;
import com.prinevel.kslottery.feedback.KansasFeedbackActivity;
import com.prinevel.kslottery.home.HomeFragment;
import com.prinevel.kslottery.places.PlacesActivity;
import com.prinevel.kslottery.playslip.PlaySlipActivity;
import com.prinevel.kslottery.redeem.KansasRedemptionDetailsActivity;
import com.prinevel.kslottery.referral.ReferralsActivity;
import com.prinevel.kslottery.referral.ReferralsFragment;
import com.prinevel.kslottery.rulesFaqs.RulesAndFaqsActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loyalty.sdk.core.app.intents.ContactUsIntents;
import stubs.server.Rewards;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** Referrals, places, contact us, play slip, activity list, rules and FAQs, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Robolectric's application for the running test, used to build intents and to reach shadowed
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Store.Member member;

    @Before
    public void logIn() {
        // The member is kept so tests can derive the values they expect, such as the referral code
        // and the member_id in the play slip address.
        member = server.logIn();
        // Called after logIn has returned, so it runs with the member already signed in.
        AppScreens.startProviders();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.server.getPort() + "/" + path;
    }

    /** The screen's web view once it has loaded a page (a fragment may add it after a server's answer). */
    private static WebView web(Activity screen, int id) {
        // Both checks are needed: the view can be absent until a fragment adds it, and the last
        // loaded URL is null until a page is requested. The && means the cast runs only once the
        // view exists.
        Answers.until(() -> screen.findViewById(id) != null && shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl() != null);
        return screen.findViewById(id);
    }

    @Test
    public void theReferralsScreenShowsTheMembersCode() {
        // The screen hosts its content in a fragment, so its support fragment manager is searched
        // for ReferralsFragment instances.
        ReferralsActivity referrals = AppScreens.start(new Intent(app, ReferralsActivity.class));
        int hosted = 0;
        for (Fragment fragment : referrals.getSupportFragmentManager().getFragments()) {
            hosted += fragment instanceof ReferralsFragment ? 1 : 0;
        }
        // Exactly one is required, so a second copy of the fragment added to the screen would fail
        // here.
        assertEquals(1, hosted);
        // The code the stub server holds for this member; the screen must show this same string.
        String code = server.store().messaging.referralCode(member);
        // Polled because the code arrives from the server after the screen starts; the null check
        // covers a view not yet inflated.
        Answers.until(() -> {
            TextView shown = referrals.findViewById(R.id.referral_code_text_view);
            return shown != null && shown.getText().toString().equals(code);
        });
    }

    @Test
    public void thePlacesScreenSearchesAndListsTheNearbyRetailers() {
        // The store is 0.01 degrees north and west of the location simulated below, close enough
        // to be listed as nearby.
        server.store().places.addPlace("Corner Store", "1 Main St, Topeka", 39.05, -95.68);
        // Granted before the screen starts, so the screen can get the location when it asks for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlacesActivity places = AppScreens.start(new Intent(app, PlacesActivity.class));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.04);
        here.setLongitude(-95.67);
        here.setTime(System.currentTimeMillis());
        // Delivers the fix through the shadow LocationManager to whatever the screen registered
        // for updates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // The autocomplete fragment's root view is itself the search EditText, as the cast on the
        // next line requires.
        View search = places.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).requireView();
        assertEquals("Find a retailer", ((EditText) search).getHint().toString());
        ViewPager pages = places.findViewById(R.id.places_view_pager);
        // Page 0 is the list and page 1 the map.
        assertEquals(places.getString(R.string.nearby_places_list_label), pages.getAdapter().getPageTitle(0));
        assertEquals(places.getString(R.string.nearby_places_map_label), pages.getAdapter().getPageTitle(1));
        RecyclerView list = places.findViewById(R.id.places_recycler_view);
        // Waits for an adapter and at least one laid-out row, because getChildAt(0) is null until
        // a row is attached.
        Answers.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("Corner Store", ((TextView) list.getChildAt(0).findViewById(R.id.place_label)).getText());
    }

    @Test
    public void contactUsIsSetUpFromItsSettingsFileAndShowsThePageOnceSent() {
        // ContactUsIntents.create builds the intent, and it is copied into a new Intent; the
        // screen it resolves to is expected to be KansasFeedbackActivity.
        KansasFeedbackActivity contact = AppScreens.start(new Intent(ContactUsIntents.create(app)));
        // The title is filled in after the screen starts, so the test polls for it.
        Answers.until(() -> ((TextView) contact.findViewById(R.id.feedback_title)).getText().toString().equals("Contact us"));
        assertEquals("Tell us what's on your mind: we answer within two business days.",
                ((TextView) contact.findViewById(R.id.feedback_labels)).getText().toString());
        WebView page = web(contact, R.id.feedback_web_view);
        assertEquals(url("feedback/contact_us.html"), shadowOf(page).getLastLoadedUrl());

        Spinner categories = contact.findViewById(R.id.feedback_category);
        // The form is filled only once the categories spinner has its adapter, so the submit runs
        // against a complete form.
        Answers.until(() -> categories.getAdapter() != null);
        ((EditText) contact.findViewById(R.id.feedback_subject)).setText("Scanning");
        ((EditText) contact.findViewById(R.id.feedback_body)).setText("My ticket won't scan.");
        // Once the form is sent, the web view loads the sent page, the form is hidden, and the
        // store records the feedback.
        contact.findViewById(R.id.feedback_submit).performClick();
        Answers.until(() -> url("feedback/sent.html").equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.GONE, contact.findViewById(R.id.feedback_form).getVisibility());
        // feedbacks holds one map per submission, so entry 0 is this test's submission.
        assertEquals("Scanning", server.store().messaging.feedbacks.get(0).get("subject"));
    }

    @Test
    public void thePlaySlipOpensForTheMember() {
        // HomeFragment runs inside a plain AppCompatActivity, so its buttons can be clicked
        // without the app's main screen.
        Activity host = RewardScreensTest.hosting(new HomeFragment());
        host.findViewById(R.id.home_play_slip).performClick();
        // AppScreens.follow takes the screen that the host's click started.
        PlaySlipActivity slip = AppScreens.follow(host);
        assertEquals("Play slip", slip.getSupportActionBar().getTitle().toString());
        WebView page = web(slip, R.id.web_view);
        // The member id is offset by 100000; for example, id 7 gives
        // "…/content/play_slip?member_id=100007".
        assertEquals(url("content/play_slip") + "?member_id=" + (100000 + member.id), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theActivityListShowsWhatTheMemberDidAndOpensARedemption() {
        Rewards rewards = server.store().rewards;
        // The balance starts at 300 points with a plain bonus entry, and its null last argument
        // links it to no redemption.
        rewards.addPoints(member, 300, "Welcome bonus", null);
        // Reward 3 is redeemed and its redemption is marked entered, so the details screen can
        // show "Status: entered".
        Rewards.Redemption entry = rewards.redeem(member, rewards.reward(3));
        entry.status = "entered";
        // The -100 entry carries entry.id, which is what lets its row open the redemption.
        rewards.addPoints(member, -100, "Entered Monthly drawing", entry.id);

        Activity host = RewardScreensTest.hosting(new HomeFragment());
        host.findViewById(R.id.home_activity).performClick();
        KansasActivityList activity = AppScreens.follow(host);
        RecyclerView list = RewardScreensTest.laidOut(activity.getWindow().getDecorView(), R.id.recycler_view);
        // Two rows, one for each addPoints call. The newest, the drawing entry, comes first at
        // position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Entered Monthly drawing", ((TextView) first.findViewById(R.id.activity_description)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.activity_details)).getText().toString().endsWith("-100 points"));
        // The bonus row has no redemption, so clicking it starts nothing.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        first.performClick();
        KansasRedemptionDetailsActivity redemption = AppScreens.follow(activity);
        Answers.until(() -> ((TextView) redemption.findViewById(R.id.redemption_status)).getText().toString()
                .equals("Status: entered"));
        redemption.finish();
    }

    @Test
    public void theRulesAndFaqsOpenTheirHelpFiles() {
        Activity host = RewardScreensTest.hosting(new HomeFragment());
        host.findViewById(R.id.home_rules).performClick();
        RulesAndFaqsActivity rules = AppScreens.follow(host);
        // The click handlers are called directly, with null passed for the view argument.
        rules.onFAQSClicked(null);
        // The FAQ intent is kept so it can be started after the other two are checked.
        Intent faqs = AppScreens.nextStarted(rules);
        assertEquals("faqs.html", faqs.getStringExtra("static_file_name"));
        rules.onOfficialRulesClicked(null);
        assertEquals("official_rules.html", AppScreens.nextStarted(rules).getStringExtra("static_file_name"));
        rules.onScanTicketsClicked(null);
        assertEquals("scan_tickets.html", AppScreens.nextStarted(rules).getStringExtra("static_file_name"));
        // Starting the kept intent shows that static_file_name selects the file under "files/" on
        // the server.
        Activity page = AppScreens.start(faqs);
        WebView file = web(page, R.id.web_view);
        assertEquals(url("files/faqs.html"), shadowOf(file).getLastLoadedUrl());
    }
}
