/*
 * Robolectric tests for the rewards screens against the stub server: the redeem tab, reward
 * details, redemptions, drawings, and the challenge screens. The @Before credits 1500 points, so
 * each test's balance check reflects only what its own action cost. The gift card leaves 500, the
 * drawing entry 1400, and the challenge 1450. The package-level helpers laidOut and hosting are
 * also used by OtherScreensTest to lay out lists and to host a fragment without the app's main
 * screen. details and text shorten waiting for a reward to load and reading a TextView.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.kslottery.challenge.KansasChallengeDetailsActivity;
import com.prinevel.kslottery.challenge.KansasViewContentActivity;
import com.prinevel.kslottery.drawings.ActiveDrawingsActivity;
import com.prinevel.kslottery.home.HomeFragment;
import com.prinevel.kslottery.redeem.KansasRedeemDetailsActivity;
import com.prinevel.kslottery.redeem.KansasRedemptionDetailsActivity;
import com.prinevel.kslottery.redeem.KansasShippingDetailsActivity;
import com.prinevel.kslottery.redeem.RedeemFragment;
import com.prinevel.profile.ui.views.StellarProfileEditText;
import com.prinevel.rewards.ui.redeem.RedeemDetailsActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

import stubs.server.Rewards;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** The rewards: the redeem tab, a reward, redeeming (with shipping), redemptions, drawings, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {

    /**
     * A fresh stub server for each test method, since JUnit makes a new instance for each test.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private Store.Member member;
    private Rewards rewards;

    @Before
    public void logIn() {
        member = server.logIn();
        // The same Rewards store is used to seed data and to check what the screens changed.
        rewards = server.store().rewards;
        // The starting balance of 1500 points; the null argument links the entry to no redemption.
        rewards.addPoints(member, 1500, "Welcome bonus", null);
    }

    /**
     * Waits for at least one item, then measures and lays the list out at 1080×1920. Until that
     * layout has run, findViewHolderForAdapterPosition returns null for every position. measure(0,
     * 0) passes the UNSPECIFIED measure mode.
     */
    static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        Answers.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * setup() takes the activity through create, start and resume. commitNow adds the fragment at
     * once, so its views can be found as soon as this returns. The result is cast unchecked to the
     * caller's type: every caller here asks for Activity, and asking for an unrelated subclass
     * would throw ClassCastException at the caller.
     */
    static <A extends Activity> A hosting(Fragment tab) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        @SuppressWarnings("unchecked") A activity = (A) host;
        return activity;
    }

    /** A reward's screen, once its reward has arrived. */
    private static KansasRedeemDetailsActivity details(Intent intent) {
        // The screen shows an empty reward name until the reward arrives from the server, so the
        // wait below marks that the reward has loaded.
        KansasRedeemDetailsActivity details = AppScreens.start(intent);
        Answers.until(() -> !((TextView) details.findViewById(R.id.reward_name)).getText().toString().isEmpty());
        return details;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftCardIsRedeemedFromTheRedeemTabAndShowsItsCertificate() throws Exception {
        // The redeem tab is hosted bare, and its list is found under the content view that hosting
        // filled.
        Activity host = hosting(new RedeemFragment());
        RecyclerView list = laidOut(host.findViewById(android.R.id.content), R.id.recycler_view);
        // The stub offers three rewards; position 2 is the $10 gift card.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        KansasRedeemDetailsActivity details = details(AppScreens.nextStarted(host));
        assertEquals("$10 gift card", text(details, R.id.reward_name));
        // For a gift card, the details text and the drawing timer stay hidden.
        assertEquals(View.GONE, details.findViewById(R.id.details_text_view).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.timer_container).getVisibility());

        details.findViewById(R.id.reward_action_button).performClick();
        KansasRedemptionDetailsActivity redemption = AppScreens.follow(details);
        Answers.until(() -> redemption.findViewById(R.id.certificate_view_container).getVisibility() == View.VISIBLE);
        // The certificate code the server issued for the first and only redemption.
        String code = rewards.redemptions.get(0).certificateCode;
        assertEquals(code, text(redemption, R.id.coupon_code_text_view));
        ImageView printed = redemption.findViewById(R.id.barcode_image_view);
        Answers.until(() -> printed.getDrawable() != null);
        // The barcode is read back from its bitmap. The ARGB pixels feed RGBLuminanceSource,
        // HybridBinarizer turns them to black and white, and MultiFormatReader decodes the result,
        // which must equal the certificate code.
        Bitmap barcode = ((BitmapDrawable) printed.getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        assertEquals(code, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText());
        assertEquals(View.VISIBLE, redemption.findViewById(R.id.coupon_expiration_text_view).getVisibility());
        assertTrue(text(redemption, R.id.coupon_expiration_text_view).startsWith("Expires on "));
        assertEquals("Your $10 gift card is ready.", redemption.getSupportActionBar().getTitle().toString());
        // 1500 - 500 = 1000 points, the gift card's cost.
        assertEquals(500, rewards.points(member));
    }

    @Test
    public void aDrawingCountsDownToItsDrawAndIsEntered() {
        // 90,061,000 ms is 86,400 + 3,600 + 60 + 1 seconds, which is 1 day, 1 hour, 1 minute and 1
        // second. The extra 950 ms keeps the first reading at 1 second while the screen is being
        // started.
        rewards.reward(3).drawDate = new Date(System.currentTimeMillis() + 90_061_000L + 950);
        KansasRedeemDetailsActivity details = details(new Intent(app, KansasRedeemDetailsActivity.class).putExtra("REWARD_ID", 3));
        // Each value and its label are read from separate views and joined with spaces.
        assertEquals("1 day 1 hour 1 minute 1 second", text(details, R.id.drawing_day) + " " + text(details, R.id.drawing_day_label)
                + " " + text(details, R.id.drawing_hour) + " " + text(details, R.id.drawing_hour_label) + " "
                + text(details, R.id.drawing_minute) + " " + text(details, R.id.drawing_minute_label) + " "
                + text(details, R.id.drawing_second) + " " + text(details, R.id.drawing_second_label));
        // About two seconds later the countdown passes 1d 1h 1m 0s and reaches 1d 1h 0m 59s, which
        // shows that it keeps ticking.
        Answers.until(() -> text(details, R.id.drawing_second).equals("59"));
        assertEquals(details.getString(R.string.enter), ((Button) details.findViewById(R.id.reward_action_button)).getText());

        details.findViewById(R.id.reward_action_button).performClick();
        KansasRedemptionDetailsActivity entry = AppScreens.follow(details);
        Answers.until(() -> text(entry, R.id.redemption_status).equals("Status: entered"));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.timer_container).getVisibility());
        assertEquals("1", text(entry, R.id.drawing_day));
        // Entering the drawing costs 100 of the 1500 points.
        assertEquals(1400, rewards.points(member));
        details.finish();
        entry.finish();
    }

    @Test
    public void aChallengeRewardOpensItsChallenge() {
        // Reward 5 is a challenge reward: its action button starts a game for result rather than
        // opening a redemption.
        KansasRedeemDetailsActivity details = details(new Intent(app, KansasRedeemDetailsActivity.class).putExtra("REWARD_ID", 5));
        details.findViewById(R.id.reward_action_button).performClick();
        // The game is started after the server answers, so the test polls for the started intent.
        Answers.until(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult game = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(8146, game.requestCode);
        assertEquals(app.getPackageName() + ".action.CHALLENGE_SCRATCHER", game.intent.getAction());
        // The redemption stays pending while the game is open.
        assertEquals("pending", rewards.redemptions.get(0).status);

        // The game is cancelled and the result goes back to the details screen, which re-enables
        // its button.
        shadowOf(details).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        Answers.until(() -> details.findViewById(R.id.reward_action_button).isEnabled());
        // The balance ends 50 below the 1500 start.
        assertEquals(1450, rewards.points(member));
    }

    /** A shipped reward asks for the address: the street, city, state and ZIP are required. */
    @Test
    public void aShippedRewardAsksForTheMailingAddress() {
        KansasRedeemDetailsActivity details = details(new Intent(app, KansasRedeemDetailsActivity.class).putExtra("REWARD_ID", 1));
        RadioGroup sizes = details.findViewById(R.id.options_radio_group);
        // Four size options. Child 2 is the one saved as "L" below.
        assertEquals(4, sizes.getChildCount());
        ((RadioButton) sizes.getChildAt(2)).setChecked(true);
        details.findViewById(R.id.reward_action_button).performClick();
        // The details screen asks for the address with a screen started for result under
        // REQUEST_SHIPPING.
        ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(RedeemDetailsActivity.REQUEST_SHIPPING, asked.requestCode);

        KansasShippingDetailsActivity shipping = AppScreens.start(asked.intent);
        ((EditText) shipping.findViewById(R.id.mailing_city_edit_text)).setText("Topeka");
        // Only the city is filled, so each other required field gets its own error while the city
        // has none.
        shipping.findViewById(R.id.shipping_submit_button).performClick();
        assertEquals(shipping.getString(R.string.error_redeem_streetaddress_empty), error(shipping, R.id.mailing_street_edit_text));
        assertNull(error(shipping, R.id.mailing_city_edit_text));
        assertEquals(shipping.getString(R.string.error_redeem_state_empty), error(shipping, R.id.mailing_state_edit_text));
        assertEquals(shipping.getString(R.string.error_redeem_zip_empty), error(shipping, R.id.mailing_postal_code_edit_text));
        assertTrue(shipping.findViewById(R.id.shipping_submit_button).isEnabled());
        // The invalid form keeps the screen open with its button enabled, so the member can
        // correct it.
        assertFalse(shipping.isFinishing());

        ((EditText) shipping.findViewById(R.id.first_name_edit_text)).setText("Ada");
        ((EditText) shipping.findViewById(R.id.last_name_edit_text)).setText("Lovelace");
        ((EditText) shipping.findViewById(R.id.mailing_street_edit_text)).setText("1 Main St");
        ((EditText) shipping.findViewById(R.id.mailing_state_edit_text)).setText("KS");
        ((EditText) shipping.findViewById(R.id.mailing_postal_code_edit_text)).setText("66603");
        shipping.findViewById(R.id.shipping_submit_button).performClick();
        assertNull(error(shipping, R.id.mailing_street_edit_text));
        // With every required field filled, submitting sets a result and finishes the screen.
        assertTrue(shipping.isFinishing());

        // The shipping screen's result code and data are handed back to the details screen, which
        // then creates the redemption.
        shadowOf(details).receiveResult(asked.intent, shadowOf(shipping).getResultCode(), shadowOf(shipping).getResultIntent());
        KansasRedemptionDetailsActivity redemption = AppScreens.follow(details);
        Answers.until(() -> text(redemption, R.id.redemption_status).equals("Status: processing"));
        Rewards.Redemption shipped = rewards.redemptions.get(0);
        assertEquals("L", shipped.details.get("Size"));
        assertEquals("1 Main St", shipped.details.get("mailing_street"));
        // The country is saved as "US" though no country field was filled.
        assertEquals("US", shipped.details.get("mailing_country"));
    }

    private static String error(Activity screen, int id) {
        // The error is read from the field's inputLayout. A null error means the field passed
        // validation.
        CharSequence error = ((StellarProfileEditText) screen.findViewById(id)).inputLayout.getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void theActiveDrawingsListTheContestsAndOpenOne() {
        // Active drawings are reached through the home tab's button, the same way a member would
        // open them.
        Activity host = hosting(new HomeFragment());
        host.findViewById(R.id.home_active_drawings).performClick();
        ActiveDrawingsActivity drawings = AppScreens.follow(host);
        RecyclerView list = laidOut(drawings.getWindow().getDecorView(), R.id.recycler_view);
        // laidOut only waits for a first item, so this waits for both drawings.
        Answers.until(() -> list.getAdapter().getItemCount() == 2);
        // The list is laid out again so the second item, which may have arrived after the first
        // layout, gets a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Holiday drawing", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.reward_item_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = AppScreens.nextStarted(drawings);
        // The first drawing opens the reward details screen for reward 3.
        assertEquals(KansasRedeemDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("REWARD_ID", 0));
    }

    /** The challenge actions reach the app's own challenge screens. */
    @Test
    public void theChallengeActionsOpenTheAppsOwnScreens() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first call leads to the app's own challenge details screen. It is started from the
        // recorded intent, since Robolectric only records started activities.
        ChallengeDialogs.showChallenge(caller, false, 8142, 6, true, null);
        Answers.until(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        KansasChallengeDetailsActivity details = AppScreens.start(shadowOf(caller).getNextStartedActivityForResult().intent);
        // The enter button is enabled only after the challenge has loaded.
        Answers.until(() -> details.findViewById(R.id.enter_button).isEnabled());
        details.findViewById(R.id.enter_button).performClick();
        ShadowActivity.IntentForResult respond = shadowOf(details).getNextStartedActivityForResult();

        KansasViewContentActivity content = AppScreens.start(respond.intent);
        content.findViewById(R.id.expand_button).performClick();
        // After expanding, the first back press leaves the screen open with its header visible.
        // Only the second press finishes it.
        content.onBackPressed();
        assertEquals(View.VISIBLE, content.findViewById(R.id.content_header).getVisibility());
        assertFalse(content.isFinishing());
        content.onBackPressed();
        assertTrue(content.isFinishing());

        // The second call leads to KSJavaScriptActivity, whose web view must use the
        // TEXT_AUTOSIZING layout.
        ChallengeDialogs.showChallenge(caller, false, 0, 5, false, null);
        Answers.until(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        Activity game = AppScreens.start(shadowOf(caller).getNextStartedActivityForResult().intent);
        assertTrue(game instanceof KSJavaScriptActivity);
        assertEquals(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING,
                ((WebView) game.findViewById(R.id.web_view)).getSettings().getLayoutAlgorithm());
    }
}
