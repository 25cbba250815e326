/*
 * Plays each challenge job through its real screen under Robolectric, against the local server
 * held by ServerRule. logIn() signs a member in before every test and keeps the server's member
 * and challenge store. Tests use that store to seed challenge settings and to read back responses,
 * profile fields and social sign-ins. Screens open through open(), which fetches the challenge
 * over the network, builds the intent the app uses and checks that the intent resolves to the
 * expected activity. Asynchronous results are awaited with Answers.until and main-looper idling.
 * dialog() finds the showing alert, and closeWithResult() confirms it, checks that the screen
 * finished with RESULT_OK and returns its "respondable" flag.
 */
package com.prinevel.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.StellarChallengesPagerFragment;
import com.prinevel.challenge.ui.alert.AlertChallengeFragment;
import com.prinevel.challenge.ui.alert.AlertChallengeListener;
import com.prinevel.challenge.ui.challenge_response.StellarChallengeResponseActivity;
import com.prinevel.challenge.ui.challenge_response.content.ViewContentActivity;
import com.prinevel.challenge.ui.challenge_response.games.JavaScriptGameActivity;
import com.prinevel.challenge.ui.challenge_response.games.StellarScratcherActivity;
import com.prinevel.challenge.ui.challenge_response.multi_question.StellarMultiQuestionResponseActivity;
import com.prinevel.challenge.ui.challenge_response.social_media.facebook.StellarFacebookResponseActivity;
import com.prinevel.challenge.ui.challenge_response.social_media.instagram.StellarInstagramResponseActivity;
import com.prinevel.challenge.ui.challenge_response.social_media.twitter.StellarTwitterResponseActivity;
import com.prinevel.challenge.ui.challenge_response.update_profile.StellarUpdateProfileResponseActivity;
import com.prinevel.challenge.ui.details.ChallengeDetailsActivity;
import com.prinevel.challenge.ui.list.ChallengeListFragment;
import com.prinevel.challenge.ui.responses.ChallengeResponsesFragment;
import com.prinevel.challenge.ui.responses.StellarResponseDetailsActivity;
import com.prinevel.kslottery.KSJavaScriptActivity;
import com.prinevel.kslottery.challenge.KansasChallengeDetailsActivity;
import com.prinevel.kslottery.challenge.KansasViewContentActivity;
import com.talrotia.PlayOnKS.R;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.Challenges;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

/** Each challenge job as the app runs it, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChallengeScreensTest {

    /**
     * A fresh local server for each test.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * The signed-in member, whose profile map the update-profile and Instagram tests read back.
     */
    private Store.Member member;
    /**
     * The server's challenge store, for seeding settings and inspecting stored responses.
     */
    private Challenges challenges;

    @Before
    public void logIn() {
        member = server.logIn();
        challenges = server.store().challenges;
    }

    /**
     * Fetches a challenge through the app's client. The callback may run on another thread, so the
     * result passes through an AtomicReference. A failure throws inside the callback instead of
     * returning null.
     */
    static StellarChallenges.Model.Challenge challenge(int id) {
        AtomicReference<StellarChallenges.Model.Challenge> found = new AtomicReference<>();
        StellarChallenges.getChallenge(id, new StellarChallenges.ChallengeReceivedListener() {
            @Override
            public void success(StellarChallenges.Model.Challenge data) {
                found.set(data);
            }

            @Override
            public void failure(String message) {
                throw new AssertionError(message);
            }
        });
        Answers.until(() -> found.get() != null);
        return found.get();
    }

    /** The challenge's response screen, opened with the intent ChallengeDialogs starts it by. */
    static <T extends Activity> T open(Class<T> screen, int challengeId, int responseId) {
        // The intent is built as the app builds it; a response id of -1 means a new response.
        Intent intent = ChallengeDialogs.responseIntent(RuntimeEnvironment.getApplication(), challenge(challengeId),
                responseId, false);
        // Resolving through the package manager proves the manifest maps the intent's action to
        // this screen; with no match, resolveActivity returns null and the test ends with an
        // exception.
        assertEquals(screen.getName(), intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager())
                .getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Work that the screen posts while starting runs before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AlertDialog dialog() {
        // Waits until the latest dialog is an AlertDialog and is showing. A dismissed or different
        // kind of dialog keeps the wait going.
        Answers.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        // android.R.id.message is the framework id of an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The result dialog's OK closes the screen with RESULT_OK and "respondable". */
    static boolean closeWithResult(Activity screen) {
        // Pressing OK and idling lets the dismissal and the screen's finish run before the checks.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A missing extra reads as true, because true is the default passed here.
        return shadowOf(screen).getResultIntent().getBooleanExtra("respondable", true);
    }

    private Challenges.Response lastResponse() {
        // The newest stored response; this throws when nothing has been stored.
        return challenges.responses.get(challenges.responses.size() - 1);
    }

    private static void respond(int challengeId, Map<String, String> fields) {
        AtomicReference<Object> done = new AtomicReference<>();
        // The fields are copied into a HashMap, the form handed to respond().
        StellarChallenges.respond(challengeId, new HashMap<>(fields), new StellarChallenges.ChallengeResponseListener() {
            @Override
            public void success(StellarChallenges.Model.ChallengeResponse data) {
                done.set(data);
            }

            @Override
            public void failure(String message) {
                throw new AssertionError(message);
            }
        });
        // Waits for the success callback; a failure has already thrown.
        Answers.until(() -> done.get() != null);
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        // The adapter is set once the fragment's data arrives.
        Answers.until(() -> list.getAdapter() != null);
        // Laying the list out at 1080×1920 creates and binds its rows; without this,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String line(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sub_heading_text_view))
                .getText().toString();
    }

    @Test
    public void thePagerListsTheCategorysChallengesAndTheMembersResponses() {
        // One response to challenge 5 is stored first, so the responses tab has exactly one row.
        respond(5, Map.of("score", "12"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarChallengesPagerFragment pager = new StellarChallengesPagerFragment();
        Bundle args = new Bundle();
        args.putString("category_filter", "Games");
        pager.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        // The pager is measured and laid out at 1080×1920 before its child fragments are read.
        pager.requireView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.requireView().layout(0, 0, 1080, 1920);

        // The child fragments are read by position: 0 is cast to the challenge list and 1 to the
        // responses list.
        ChallengeListFragment listTab = (ChallengeListFragment) pager.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = list(listTab);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("10 entries", line(list, 0));
        RecyclerView responses = list((ChallengeResponsesFragment) pager.getChildFragmentManager().getFragments().get(1));
        assertEquals(1, responses.getAdapter().getItemCount());
        assertEquals("Status: approved", line(responses, 0));

        // Clicking the first row must start the details screen subclass with CHALLENGE_ID 4.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(KansasChallengeDetailsActivity.class.getName(),
                details.resolveActivity(host.getPackageManager()).getClassName());
        assertEquals(4, details.getIntExtra("CHALLENGE_ID", 0));
    }

    @Test
    public void openingAChallengeStartsTheScreenOfItsTypeAndGetsRespondableBack() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only an id is given here, so the challenge is fetched first. Then its multi-question
        // screen starts for result with code 8146, the challenge as JSON under "Challenge",
        // ResponseId -1 and show_as_alert true.
        ChallengeDialogs.showChallenge(caller, true, 8146, 3, false, null);
        Answers.until(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(8146, started.requestCode);
        assertEquals(StellarMultiQuestionResponseActivity.class.getName(),
                started.intent.resolveActivity(caller.getPackageManager()).getClassName());
        assertEquals(3, new com.google.gson.Gson().fromJson(started.intent.getStringExtra("Challenge"),
                StellarChallenges.Model.Challenge.class).getId());
        assertEquals(-1, started.intent.getIntExtra("ResponseId", 0));
        assertTrue(started.intent.getBooleanExtra("show_as_alert", false));

        // With a challenge object passed, the next start is a plain start of
        // ChallengeDetailsActivity instead of a start for result.
        ChallengeDialogs.showChallenge(caller, false, 8142, 1, true, challenge(1));
        Intent detailsIntent = shadowOf(caller).getNextStartedActivity();
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class, detailsIntent).setup().get();
        // The enter button is enabled once the details have loaded.
        Answers.until(() -> details.findViewById(R.id.enter_button).isEnabled());
        assertEquals("Tell us your luckiest moment", details.getTitle().toString());
        details.findViewById(R.id.enter_button).performClick();
        ShadowActivity.IntentForResult response = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(ChallengeDetailsActivity.REQUEST_RESPOND, response.requestCode);
        assertEquals(StellarChallengeResponseActivity.class.getName(),
                response.intent.resolveActivity(caller.getPackageManager()).getClassName());
        // A result with respondable false must disable the enter button.
        shadowOf(details).receiveResult(response.intent, Activity.RESULT_OK, new Intent().putExtra("respondable", false));
        assertFalse(details.findViewById(R.id.enter_button).isEnabled());
    }

    @Test
    public void theGenericResponseIsSentAndItsResultShown() {
        StellarChallengeResponseActivity screen = open(StellarChallengeResponseActivity.class, 1, -1);
        assertEquals("Text Challenge", screen.getTitle().toString());
        ((EditText) screen.findViewById(R.id.response_edit_text)).setText("Won on my birthday");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Thanks! Your response will be reviewed.", message(dialog()));
        // false means this text challenge cannot be answered again afterwards.
        assertFalse(closeWithResult(screen));
        assertEquals("submitted", lastResponse().status);
        assertEquals("Won on my birthday", lastResponse().data.get("response"));
    }

    @Test
    public void theUpdateProfileChallengeSavesTheFieldsToTheProfile() {
        StellarUpdateProfileResponseActivity screen = open(StellarUpdateProfileResponseActivity.class, 2, -1);
        assertEquals(screen.getString(R.string.update_profile), screen.getTitle().toString());
        // The form's first two fields map to mobile_phone and mailing_city, as the asserts below
        // check.
        LinearLayout form = screen.findViewById(R.id.form_container);
        ((EditText) form.getChildAt(0)).setText("785-555-0100");
        ((EditText) form.getChildAt(1)).setText("Topeka");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Thanks! Your response was received.", message(dialog()));
        assertFalse(closeWithResult(screen));
        assertEquals("785-555-0100", member.profile.get("mobile_phone"));
        assertEquals("Topeka", member.profile.get("mailing_city"));
    }

    @Test
    public void theUpdateProfileFormIsShownOnceAfterARotation() {
        Intent intent = ChallengeDialogs.responseIntent(RuntimeEnvironment.getApplication(), challenge(2), -1, false);
        // setup() followed by recreate() mimics a rotation; the placeholder must then hold one
        // form, not two.
        StellarUpdateProfileResponseActivity screen = Robolectric.buildActivity(StellarUpdateProfileResponseActivity.class,
                intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(R.id.placeholder_view)).getChildCount());
    }

    @Test
    public void theMultipleQuestionsAreAnsweredAndScored() {
        StellarMultiQuestionResponseActivity screen = open(StellarMultiQuestionResponseActivity.class, 3, -1);
        assertEquals("Multiquestion Challenge", screen.getTitle().toString());
        LinearLayout form = screen.findViewById(R.id.form_container);
        ((RadioButton) ((RadioGroup) form.getChildAt(1)).getChildAt(1)).setChecked(true);
        ((RadioButton) ((RadioGroup) form.getChildAt(3)).getChildAt(0)).setChecked(true);
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("You answered 1 of 2 questions correctly.", message(dialog()));
        assertFalse(closeWithResult(screen));
    }

    @Test
    public void theScratcherIsPlayedAndAWonCardShowsItsPrize() {
        // Set to 1 so the test can expect a winning card.
        challenges.scratcherWinChance = 1;
        StellarScratcherActivity screen = open(StellarScratcherActivity.class, 4, -1);
        RecyclerView prizes = screen.findViewById(R.id.prizes_recycler_view);
        Answers.until(() -> prizes.getAdapter() != null);
        // Six prizes are expected in the list.
        assertEquals(6, prizes.getAdapter().getItemCount());
        screen.findViewById(R.id.start_button).performClick();
        View card = screen.findViewById(R.id.scratch_view);
        Answers.until(() -> card.getVisibility() == View.VISIBLE);
        ChallengeRulesTest.scratch(card, 1f);
        // Three seconds of looper time let the delayed result appear after the card is scratched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Map<?, ?> won = lastResponse().prize;
        String prize = (String) won.get("label");
        // The expected message is built from the prize label the server stored with the response.
        assertEquals("Congratulations, you won " + prize + "! You also won 10 bonus entries!", message(dialog()));
        assertEquals(((TextView) screen.findViewById(R.id.winning_number_text_view)).getText().toString(),
                String.valueOf(won.get("random_number")));
        // A won scratcher stays respondable.
        assertTrue(closeWithResult(screen));
    }

    private static StellarScratcherActivity playScratcher() {
        StellarScratcherActivity screen = open(StellarScratcherActivity.class, 4, -1);
        Answers.until(() -> ((RecyclerView) screen.findViewById(R.id.prizes_recycler_view)).getAdapter() != null);
        screen.findViewById(R.id.start_button).performClick();
        return screen;
    }

    @Test
    public void theScratcherPastItsLimitShowsTheServersReason() {
        // Three responses are stored first; playing again must show the server's refusal text.
        for (int i = 0; i < 3; i++) {
            respond(4, Map.of());
        }
        playScratcher();
        assertEquals("You have already responded to this challenge.", message(dialog()));
    }

    @Test
    public void theResponsesListAndTheScratchersSearchGoPastTheFirstPage() {
        respond(4, Map.of());
        Challenges.Response returned = lastResponse();
        // The scratcher response is marked returned, and challenge 1 is raised to 17 responses,
        // giving 18 responses in all.
        challenges.review(returned, "returned", null);
        challenges.challenge(1).maxResponses = 17;
        for (int i = 0; i < 17; i++) {
            respond(1, Map.of("response", "Story " + i));
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChallengeResponsesFragment fragment = new ChallengeResponsesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView responses = list(fragment);
        // A large scroll reaches the end of the list, and the wait for 18 rows requires later
        // pages to load.
        responses.scrollBy(0, 100_000);
        Answers.until(() -> responses.getAdapter().getItemCount() == 18);

        playScratcher();
        // Playing the scratcher again must mark the earlier returned response approved, and that
        // response is older than the 17 others.
        Answers.until(() -> "approved".equals(returned.status));
    }

    @Test
    public void theJavaScriptGameSendsItsScore() {
        // Challenge 5 opens the KSJavaScriptActivity subclass, typed here as its
        // JavaScriptGameActivity base.
        JavaScriptGameActivity screen = open(KSJavaScriptActivity.class, 5, -1);
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:" + server.server.getPort() + "/games/beat-the-clock.html",
                shadowOf(web).getLastLoadedUrl());
        ((JavaScriptGameActivity.GameBridge) shadowOf(web).getJavascriptInterface("StellarGame")).submitScore("42");
        // The score is submitted through the bridge registered as "StellarGame", as the page's
        // script would call it; idling shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You scored 42 points!", message(dialog()));
        assertTrue(closeWithResult(screen));
    }

    @Test
    public void theContentIsShownExpandedAndMarkedAsSeen() {
        ViewContentActivity screen = open(KansasViewContentActivity.class, 6, -1);
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:" + server.server.getPort() + "/challenge_content/how-to-play-keno",
                shadowOf(web).getLastLoadedUrl());
        screen.findViewById(R.id.expand_button).performClick();
        // Expanding the content hides the header.
        assertEquals(View.GONE, screen.findViewById(R.id.content_header).getVisibility());
        screen.findViewById(R.id.done_button).performClick();
        assertEquals("Thanks! Your response was received.", message(dialog()));
        assertFalse(closeWithResult(screen));
        // Content challenges are stored as approved at once, not as submitted.
        assertEquals("approved", lastResponse().status);
    }

    @Test
    public void theTwitterChallengeSignsInAndFollowsTheAccount() {
        // The Twitter API base is pointed at the local server, and the active session is cleared
        // so the screen must start a sign-in.
        System.setProperty("twitter.api_url", "http://127.0.0.1:" + server.server.getPort() + "/");
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        StellarTwitterResponseActivity screen = open(StellarTwitterResponseActivity.class, 7, -1);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // The sign-in is started against the Twitter app's package.
        assertEquals("com.twitter.android", signIn.intent.getComponent().getPackageName());
        // the Twitter app's answer
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("tk", "member-token")
                .putExtra("ts", "member-secret").putExtra("screen_name", "ada").putExtra("user_id", 7L));
        assertEquals("Thanks! Your response was received.", message(dialog()));
        // The follow is recorded under the token from the sign-in result.
        assertEquals(java.util.List.of("PlayOnKS"), challenges.twitterFollows.get("member-token"));
        assertFalse(closeWithResult(screen));
    }

    @Test
    public void aFollowTwitterRefusesIsShownAndClosesTheScreen() {
        // Same setup as the sign-in test, but with an empty token and secret.
        System.setProperty("twitter.api_url", "http://127.0.0.1:" + server.server.getPort() + "/");
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        StellarTwitterResponseActivity screen = open(StellarTwitterResponseActivity.class, 7, -1);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // a sign-in whose token Twitter no longer takes
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("tk", "")
                .putExtra("ts", "").putExtra("screen_name", "ada").putExtra("user_id", 7L));
        assertEquals(screen.getString(R.string.twitter_challenge_error_message), message(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Closing the error dialog finishes the screen with no response stored.
        assertTrue(challenges.responses.isEmpty());
    }

    @Test
    public void theFacebookChallengeLogsInAndSharesTheLink() {
        // a device grants the app's normal permissions at install; the SDK starts with the app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        StellarFacebookResponseActivity screen = open(StellarFacebookResponseActivity.class, 8, -1);
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        // FacebookAnswers builds the login result that the started login intent expects.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, FacebookAnswers.login(login.intent, "email"));
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("https://playonks.example/", FacebookAnswers.sharedLink(share.intent));
        // The share dialog's result carries a post id, after which the response is sent.
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK, FacebookAnswers.shared(share.intent, "1_2"));
        assertEquals("Thanks! Your response was received.", message(dialog()));
        assertFalse(closeWithResult(screen));
        assertEquals("facebook", lastResponse().data.get("platform"));
    }

    @Test
    public void theInstagramChallengeSignsInAndConnectsTheAccount() {
        StellarInstagramResponseActivity screen = open(StellarInstagramResponseActivity.class, 9, -1);
        WebView web = screen.findViewById(R.id.web_view);
        // The WebView loads the OAuth authorize page served by the local server.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.server.getPort()
                + "/instagram/oauth/authorize?"));
        // the member signs in on Instagram's page, which sends the browser to the app's redirect
        Uri redirect = Uri.parse(screen.getString(R.string.instagram_redirect_uri) + "?code="
                + challenges.instagramSignIn("member_gram"));
        // true means the client handled the redirect itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(redirect)));
        assertEquals("Thanks! Your response was received.", message(dialog()));
        assertFalse(closeWithResult(screen));
        // The token saved to the profile must map, on the server, to the account that signed in.
        assertEquals("member_gram", challenges.instagramTokens.get(member.profile.get("instagram_token")));
    }

    /** Challenge 9 as a follow of @member_gram; the member signs in on Instagram as ada_gram, following these. */
    private StellarInstagramResponseActivity followOnInstagram(String... follows) {
        // Challenge 9 is turned into a follow challenge before the screen fetches it.
        challenges.challenge(9).setting.put("subtype", "follow");
        challenges.challenge(9).setting.put("account", "@member_gram");
        // The accounts ada_gram follows when the screen checks.
        challenges.instagramFollows.put("ada_gram", List.of(follows));
        StellarInstagramResponseActivity screen = open(StellarInstagramResponseActivity.class, 9, -1);
        WebView web = screen.findViewById(R.id.web_view);
        Uri redirect = Uri.parse(screen.getString(R.string.instagram_redirect_uri) + "?code="
                + challenges.instagramSignIn("ada_gram"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(redirect)));
        return screen;
    }

    @Test
    public void theInstagramFollowIsOfTheChallengesAccount() {
        // ada_gram already follows member_gram, so the challenge completes directly.
        StellarInstagramResponseActivity screen = followOnInstagram("member_gram");
        assertEquals("Thanks! Your response was received.", message(dialog()));
        assertFalse(closeWithResult(screen));
    }

    @Test
    public void anInstagramFollowMadeOnTheAccountsPageCompletesTheChallenge() {
        // ada_gram does not follow member_gram yet, so the screen opens that account's page and
        // stores nothing.
        StellarInstagramResponseActivity screen = followOnInstagram("playonks");
        WebView web = screen.findViewById(R.id.web_view);
        Answers.until(() -> "https://www.instagram.com/member_gram".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(challenges.responses.isEmpty());
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        // The complete action is offered while the follow is pending.
        assertTrue(bar.getMenu().findItem(R.id.complete_action_item).isVisible());
        // Adding the follow before pressing complete lets the check succeed.
        challenges.instagramFollows.put("ada_gram", List.of("playonks", "member_gram"));
        shadowOf(screen).clickMenuItem(R.id.complete_action_item);
        assertEquals("Thanks! Your response was received.", message(dialog()));
        assertFalse(closeWithResult(screen));
    }

    static WebResourceRequest request(Uri url) {
        // A minimal main-frame GET request, marked as a redirect, with no gesture and no headers,
        // carrying the given URL.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void aReturnedResponseShowsItsReviewAndIsEnteredAgain() {
        respond(1, Map.of("response", "A short story"));
        Challenges.Response returned = lastResponse();
        // The response is returned with a reviewer comment, which the details screen must show.
        challenges.review(returned, "returned", "Please tell us more.");
        StellarResponseDetailsActivity details = Robolectric.buildActivity(StellarResponseDetailsActivity.class,
                new Intent().putExtra("RESPONSE_ID", returned.id)).setup().get();
        Answers.until(() -> details.findViewById(R.id.enter_button).isEnabled());
        // A returned response offers re-entry under the re-enter label.
        assertEquals(details.getString(R.string.challenge_re_enter_label),
                ((TextView) details.findViewById(R.id.enter_button)).getText().toString());
        RecyclerView comments = details.findViewById(R.id.response_comment_recycler_view);
        // Layout binds the comment rows so the first can be read.
        comments.layout(0, 0, 1080, 1920);
        assertEquals("Please tell us more.", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comment_text_view)).getText().toString());

        details.findViewById(R.id.enter_button).performClick();
        ShadowActivity.IntentForResult again = shadowOf(details).getNextStartedActivityForResult();
        // Re-entry reuses the returned response's id.
        assertEquals(returned.id, again.intent.getIntExtra("ResponseId", 0));
        StellarChallengeResponseActivity screen = Robolectric.buildActivity(StellarChallengeResponseActivity.class,
                new Intent(again.intent)).setup().get();
        ((EditText) screen.findViewById(R.id.response_edit_text)).setText("A longer story");
        screen.findViewById(R.id.submit_button).performClick();
        boolean respondable = closeWithResult(screen);
        // The same response object is updated in place: its status goes back to submitted and it
        // holds the new text.
        assertEquals("submitted", returned.status);
        assertEquals("A longer story", returned.data.get("response"));
        shadowOf(details).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putExtra("respondable", respondable));
        // A result with respondable false disables re-entry.
        assertFalse(details.findViewById(R.id.enter_button).isEnabled());
    }

    /** The main screen's host: it hears when the alert challenges are done. */
    public static class Host extends AppCompatActivity implements AlertChallengeListener {
        /**
         * Set when the fragment reports the alert challenges finished.
         */
        boolean done;

        @Override
        public void onAlertChallengeDone() {
            done = true;
        }

        @Override
        public void onAlertChallengeError(String error) {
            // Any alert error fails the test.
            throw new AssertionError(error);
        }
    }

    @Test
    public void aPendingAlertChallengeIsShownUntilAnswered() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AlertChallengeFragment alerts = new AlertChallengeFragment();
        // The fragment is added by tag with no container view.
        host.getSupportFragmentManager().beginTransaction().add(alerts, "AlertChallengeFragment").commitNow();
        alerts.startChecking(true, false);
        assertTrue(alerts.isChecking());
        // A pending alert challenge is started for result and flagged show_as_alert.
        Answers.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult shown = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(shown.intent.getBooleanExtra("show_as_alert", false));
        StellarChallengeResponseActivity screen = Robolectric.buildActivity(StellarChallengeResponseActivity.class,
                new Intent(shown.intent)).setup().get();
        screen.onBackPressed();
        // Back does not close an alert challenge; it must be answered.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.response_edit_text)).setText("From a friend");
        screen.findViewById(R.id.submit_button).performClick();
        boolean respondable = closeWithResult(screen);
        // The answered alert challenge is challenge 10.
        assertEquals(10, lastResponse().challenge.id);
        shadowOf(host).receiveResult(shown.intent, Activity.RESULT_OK, new Intent().putExtra("respondable", respondable));
        Answers.until(() -> host.done);
        assertFalse(alerts.isChecking());
        // After the result, checking stops and no further challenge is started.
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());
    }
}
