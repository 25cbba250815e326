/*
 * Robolectric tests host the membership card and profile view fragments in a bare
 * AppCompatActivity once a stub member has logged in. The activity's intent carries
 * "membership_card_mode". Mode 1 shows the card: the member id, which is 100000 plus the store id,
 * and a QR code that decode reads back with ZXing. Mode 2 edits the card through a label dialog, a
 * banner delivered to onActivityResult and the save menu item. A new mode-1 card then shows the
 * saved label. The profile test checks fields the fragment loads from the store.
 */
package com.prinevel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prinevel.profile.ui.StellarProfileViewFragment;
import com.prinevel.profile.ui.membershipcard.StellarMembershipCardFragment;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ProfileScreensTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The fragment in a screen started with the card mode, as a host activity would start it. */
    private static <F extends Fragment> F host(F fragment, int mode) {
        // The mode goes in before setup, so the fragment finds it on the activity's intent.
        Intent intent = new Intent().putExtra("membership_card_mode", mode);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        // commitNow attaches the fragment at once, so getView is non-null when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String decode(Bitmap qrCode) throws Exception {
        // getPixels fills the array row by row, using the width as the stride.
        int[] pixels = new int[qrCode.getWidth() * qrCode.getHeight()];
        qrCode.getPixels(pixels, 0, qrCode.getWidth(), 0, 0, qrCode.getWidth(), qrCode.getHeight());
        // RGBLuminanceSource turns the ARGB pixels into luminance, HybridBinarizer thresholds them
        // and QRCodeReader throws a checked ZXing exception if it finds no code, hence throws
        // Exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qrCode.getWidth(), qrCode.getHeight(), pixels)))).getText();
    }

    @Test
    public void theCardShowsTheMemberIdAsAQrCodeWithTheTier() throws Exception {
        Store.Member member = server.logIn();
        StellarMembershipCardFragment card = host(new StellarMembershipCardFragment(), 1);
        // For a store id of 7 this is "100007".
        String memberId = String.valueOf(100000 + member.id);
        // endsWith allows text placed before the id in the view.
        Answers.until(() -> text(card, R.id.membership_card_member_id).endsWith(memberId));
        ImageView qrCode = card.getView().findViewById(R.id.membership_card_qr_code);
        // The QR image appears separately from the id text, so the test waits for it on its own.
        Answers.until(() -> qrCode.getDrawable() != null);

        assertEquals(memberId, decode(((BitmapDrawable) qrCode.getDrawable()).getBitmap()));
        // In card mode the tier line joins the default label "Tier" with the tier name.
        assertEquals("Tier: Bronze", text(card, R.id.membership_card_tier));
    }

    @Test
    public void editingTheCardSavesTheTierLabelAndBanner() {
        server.logIn();
        StellarMembershipCardFragment card = host(new StellarMembershipCardFragment(), 2);
        // Tapping the tier area opens a DialogFragment in the activity's manager, tagged with the
        // edit-label dialog title.
        card.getView().findViewById(R.id.membership_card_tier_container).performClick();
        Answers.until(() -> true);
        DialogFragment input = (DialogFragment) card.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(card.getString(R.string.membership_card_edit_label_dialog_title));
        // The dialog's EditText is the first child of the AlertDialog's custom-view container.
        AlertDialog dialog = (AlertDialog) input.getDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Level");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answers.until(() -> true);
        assertEquals("Level", text(card, R.id.membership_card_tier));

        // Request code 195 with a content URI delivers a banner image, and the banner control
        // switches to its remove label.
        card.onActivityResult(195, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/banner/7")));
        assertEquals(card.getString(R.string.membership_card_remove_banner_label),
                text(card, R.id.membership_card_banner_label));
        card.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Saving finishes the host activity.
        assertTrue(card.requireActivity().isFinishing());

        // A new fragment in a new activity sees the saved label, so the edit was stored rather
        // than kept in the first fragment.
        StellarMembershipCardFragment shown = host(new StellarMembershipCardFragment(), 1);
        Answers.until(() -> text(shown, R.id.membership_card_tier).equals("Level: Bronze"));
    }

    @Test
    public void theProfileViewShowsTheMembersFieldsAndInitials() {
        Store.Member member = server.logIn();
        // An extra profile field is put into the store before the fragment loads; nothing below
        // checks it.
        member.profile.put("mailing_city", "Topeka");
        StellarProfileViewFragment profile = host(new StellarProfileViewFragment(), 1);
        Answers.until(() -> text(profile, R.id.first_name_edit_text).equals("Ada"));

        assertEquals("member@example.com", text(profile, R.id.email_edit_text));
        assertEquals(String.valueOf(100000 + member.id), text(profile, R.id.member_id_edit_text));
        // The avatar shows two initials built from the member's name.
        assertEquals("AL", text(profile, R.id.avatar_initials_text_view));
        assertTrue(((CheckBox) profile.getView().findViewById(R.id.email_boolean_view)).isChecked());
        // The SMS switch exists whatever its value; only the email one is checked.
        assertNotNull(profile.getView().findViewById(R.id.sms_boolean_view));
    }
}
