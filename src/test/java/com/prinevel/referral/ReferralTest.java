/*
 * Robolectric tests cover the referral screens and StellarReferralUtils against the stub server.
 * The Firebase app is reset before each test. ShortLinkShadow replaces the dynamic-link builder's
 * short-link request so sharing finishes offline and records the long link for checks. The tests
 * cover the pager's pages and the share intent, a link result that comes after its fragment is
 * removed, and accepted, duplicate and unknown friend codes. They also cover storing a referrer
 * code from a launch link and skipping the launches that must not store one.
 */
package com.prinevel.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.prinevel.referral.core.StellarReferralUtils;
import com.prinevel.referral.ui.StellarReferralCodeFragment;
import com.prinevel.referral.ui.StellarReferralsPagerFragment;
import com.prinevel.referral.ui.StellarSubmitReferralCodeFragment;
import com.talrotia.PlayOnKS.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.List;

import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ReferralTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * FirebaseApp.initializeApp throws IllegalStateException if a default app already exists, so
     * any started app is deleted first.
     */
    @Before
    public void startFirebase() {
        Context app = RuntimeEnvironment.getApplication();
        for (FirebaseApp started : FirebaseApp.getApps(app)) {
            started.delete();
        }
        FirebaseApp.initializeApp(app);
    }

    /**
     * Hosts the fragment in a bare activity; commitNow makes requireView usable as soon as this
     * returns.
     */
    private static <F extends Fragment> F host(F fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Types a code, submits it and returns the message of the resulting dialog.
     */
    private static String submit(StellarSubmitReferralCodeFragment form, String code, String tag) {
        ((EditText) form.requireView().findViewById(R.id.referral_code_edit_text)).setText(code);
        form.requireView().findViewById(R.id.submit_code_button).performClick();
        // the outcome that the form acts on is its own dialog
        FragmentManager fragments = tag.isEmpty() ? form.requireActivity().getSupportFragmentManager()
                : form.getChildFragmentManager();
        Answers.until(() -> fragments.findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        // The DialogFragment is found before its Dialog is created, so the test waits for both.
        Answers.until(() -> dialog.getDialog() != null);
        String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        // The dialog is dismissed so that a later submit with the same tag cannot find this one.
        dialog.dismiss();
        Answers.until(() -> true);
        return message;
    }

    /**
     * The device's answer to a short-link request, which Google Play services give on a device
     * and which Robolectric has no part for: a short link on the link domain for the long link the
     * served package built.
     */
    @Implements(DynamicLink.Builder.class)
    public static class ShortLinkShadow {
        /**
         * Static, so it is shared across tests and keeps the last long link until the next
         * short-link request replaces it.
         */
        static Uri lastLongLink;

        /**
         * The real builder, whose fields the app set, so buildDynamicLink builds the same long
         * link the app would send.
         */
        @RealObject
        private DynamicLink.Builder builder;

        static Uri shortLink() {
            return Uri.parse("https://playonks.page.link/" + Integer.toHexString(lastLongLink.toString().hashCode()));
        }

        @Implementation
        protected Task<ShortDynamicLink> buildShortDynamicLink() {
            // Records the long link first, since shortLink derives from it.
            lastLongLink = builder.buildDynamicLink().getUri();
            Uri shortLink = shortLink();
            // Tasks.forResult returns a task that has already succeeded, so the app's listeners
            // get the short link without any network.
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    // The preview link is the short link plus d=1.
                    return shortLink.buildUpon().appendQueryParameter("d", "1").build();
                }

                @Override
                public List<? extends Warning> getWarnings() {
                    return Collections.emptyList();
                }
            });
        }
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to a class from that library package.
     */
    @Test
    @Config(shadows = ShortLinkShadow.class, instrumentedPackages = "com.google.firebase.dynamiclinks")
    public void thePagerShowsMyCodeAndSharesItsLink() {
        Store.Member member = server.logIn();
        StellarReferralsPagerFragment pager = host(new StellarReferralsPagerFragment());
        ViewPager pages = pager.requireView().findViewById(R.id.pager_view);
        // Exact specs give the ViewPager a real size, which it needs to create its page fragments.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        assertEquals("My code", pages.getAdapter().getPageTitle(0));
        assertEquals("Enter a code", pages.getAdapter().getPageTitle(1));
        // The first fragment in the pager's child manager is the "My code" page.
        StellarReferralCodeFragment code = (StellarReferralCodeFragment) pager.getChildFragmentManager().getFragments().get(0);
        // The stub derives the member's code, and the page must show the same value.
        String myCode = server.store().messaging.referralCode(member);
        Answers.until(() -> text(code, R.id.referral_code_text_view).equals(myCode));
        assertEquals("Invite friends, earn points", text(code, R.id.referral_message));

        // one app that shares text
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "ShareActivity";
        // Registers one app that handles a text/plain ACTION_SEND, so the share has a target to
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        code.requireView().findViewById(R.id.copy_code_button).performClick();
        // The start waits on the link task, so the test waits for it.
        Answers.until(() -> shadowOf(code.requireActivity()).peekNextStartedActivity() != null);

        // The started activity carries the share intent in EXTRA_INTENT, aimed at the registered
        // app's package.
        Intent share = shadowOf(code.requireActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messenger", share.getPackage());
        // The share text appends the shadow's short link, so the app used the task's result.
        assertEquals("Join me on PlayOn: " + ShortLinkShadow.shortLink(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me on PlayOn", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri longLink = ShortLinkShadow.lastLongLink;
        // The long link wraps the referral URL with the member's code in its "link" parameter,
        // names the app package in "apn" and sits on the link domain.
        assertEquals("https://playonks.example/referral?refer=" + myCode, longLink.getQueryParameter("link"));
        assertEquals("com.talrotia.PlayOnKS", longLink.getQueryParameter("apn"));
        assertEquals("playonks.page.link", longLink.getHost());
    }

    @Test
    @Config(shadows = ShortLinkShadow.class, instrumentedPackages = "com.google.firebase.dynamiclinks")
    public void aLinkThatArrivesAfterTheScreenIsGoneIsDropped() {
        Store.Member member = server.logIn();
        StellarReferralCodeFragment code = host(new StellarReferralCodeFragment());
        Answers.until(() -> text(code, R.id.referral_code_text_view).equals(server.store().messaging.referralCode(member)));
        AppCompatActivity activity = (AppCompatActivity) code.requireActivity();
        code.requireView().findViewById(R.id.copy_code_button).performClick();
        // The click and the removal both happen before the test waits, so whatever the click
        // queued runs with the fragment already gone.
        activity.getSupportFragmentManager().beginTransaction().remove(code).commitNow();
        Answers.until(() -> true);
        // No share activity is started for a fragment that is no longer attached.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFriendsCodeIsAcceptedOnceAndAnUnknownOneRejected() {
        // A second member whose code the logged-in member will enter.
        Store.Member friend = server.store().addMember("friend@example.com", "secret-pass");
        String friendsCode = server.store().messaging.referralCode(friend);
        server.logIn();
        StellarSubmitReferralCodeFragment form = host(new StellarSubmitReferralCodeFragment());
        // With the code field empty, the submit button starts disabled.
        assertTrue(!form.requireView().findViewById(R.id.submit_code_button).isEnabled());

        // An unknown code gets the rejected message, from a dialog in the activity's manager.
        assertEquals(form.getString(R.string.referral_dialog_message_rejected), submit(form, "NOPE1", ""));
        // A friend's code gets the submitted message, from a dialog tagged "submit_success" in the
        // form's child manager.
        assertEquals(form.getString(R.string.referral_dialog_message_submitted), submit(form, friendsCode, "submit_success"));
        // After that dialog is dismissed, a rating prompt follows as the newest dialog.
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.rating_message),
                ((TextView) rating.findViewById(android.R.id.message)).getText().toString());
        rating.dismiss();
        // Entering the same code again is refused with the already-entered message.
        assertEquals("You have already entered a friend's code.", submit(form, friendsCode, ""));
    }

    @Test
    public void aLaunchLinkStoresItsReferrerCode() {
        Context app = RuntimeEnvironment.getApplication();
        // A VIEW intent whose URL has a referrer parameter stores that code.
        StellarReferralUtils.checkCode(app, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://playonks.example/join?referrer=KS00042")));
        assertEquals("KS00042", StellarReferralUtils.getCode(app));

        // A launch from history carries an old intent, so its referrer must not replace the stored
        // code.
        StellarReferralUtils.checkCode(app, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://playonks.example/join?referrer=KS00099")).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        // A referrer that is itself a URL is not stored either, so the first code stays.
        StellarReferralUtils.checkCode(app, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://playonks.example/join?referrer=https://apps.facebook.com/x")));
        assertEquals("KS00042", StellarReferralUtils.getCode(app));

        StellarReferralUtils.removeCode(app);
        // After removeCode, getCode returns an empty string rather than null.
        assertEquals("", StellarReferralUtils.getCode(app));
    }
}
