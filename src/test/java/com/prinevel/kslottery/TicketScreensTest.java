/*
 * Robolectric tests for ticket scanning, the ticket checker and entering codes by hand, run
 * against the stub server. The DeviceCamera shadow records the camera the scan screen opens, so
 * show() can draw a barcode into a synthetic NV21 preview frame and pass it to the screen's
 * preview callback. The @Before declares a camera and grants its permission before any screen
 * starts. dialog() and message() wait for the latest AlertDialog the screen shows. Between scans,
 * a test dismisses the dialog with its positive button and waits 1500 before showing the next
 * code.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prinevel.codes.core.StellarCodes;
import com.prinevel.kslottery.submit.ScanTicketActivity;
import com.prinevel.kslottery.submit.SubmitTicketPageActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Rewards;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** Tickets: scanning (play on and the ticket checker) and entering codes by hand, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TicketScreensTest.DeviceCamera.class)
public class TicketScreensTest {

    /** The device's camera: Robolectric's, whose opened instance the test shows tickets to. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Set each time the camera is opened; it stays null until a screen opens one, and show()
         * uses the most recent.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Robolectric's own open() still does the work; its result is only recorded.
            opened = ShadowCamera.open();
            return opened;
        }
    }

    @Rule
    public final ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private Store.Member member;

    @Before
    public void logIn() {
        member = server.logIn();
        // The camera feature and permission are set before the scan screen starts;
        // withoutACameraTheTicketIsEnteredByHand turns the feature back off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    static AlertDialog dialog() {
        // Polls until the latest dialog is a showing AlertDialog, so a dialog shown after a server
        // answer is not missed.
        Answers.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The scan screen as the main screen's submit button opens it. */
    private ScanTicketActivity openScanner() {
        // The extra "system_lottery" set to true matches the intent the main screen's submit
        // button uses.
        return AppScreens.start(new Intent(app, ScanTicketActivity.class).putExtra("system_lottery", true));
    }

    /** The camera sees the code printed as the barcode: one preview frame (NV21) of it. */
    static void show(String code, BarcodeFormat format) throws Exception {
        Camera.Size size = DeviceCamera.opened.getParameters().getPreviewSize();
        // The barcode is encoded at four fifths of the preview width and half its height.
        BitMatrix printed = new MultiFormatWriter().encode(code, format, size.width * 4 / 5, size.height / 2);
        // NV21 holds a full-resolution Y plane followed by interleaved V and U planes at a quarter
        // of that size, which is 1.5 bytes per pixel. A 640×480 preview gives 460,800 bytes, of
        // which the first 307,200 are the Y plane.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts as light gray. The barcode loop writes only Y-plane bytes, so the
        // chroma bytes keep this value.
        java.util.Arrays.fill(frame, (byte) 200);
        // left and top center the barcode. For a 640-wide preview and a 512-wide matrix, left is
        // (640 - 512) / 2 = 64.
        int left = (size.width - printed.getWidth()) / 2;
        int top = (size.height - printed.getHeight()) / 2;
        for (int y = 0; y < printed.getHeight(); y++) {
            for (int x = 0; x < printed.getWidth(); x++) {
                // Row-major indexing into the Y plane: dark (20) where the matrix is set, light
                // (200) elsewhere.
                frame[(top + y) * size.width + left + x] = printed.get(x, y) ? (byte) 20 : (byte) 200;
            }
        }
        // Passes the frame to the preview callback the scan screen registered on the recorded
        // camera.
        shadowOf(DeviceCamera.opened).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedTicketIsEnteredAndAScannedPromoCodeGivesItsBonusGame() throws Exception {
        ScanTicketActivity scanner = openScanner();
        String ticket = Rewards.withCheckDigit("555000111222333");
        // The ticket code, passed through Rewards.withCheckDigit, is shown as an ITF barcode.
        show(ticket, BarcodeFormat.ITF);
        assertEquals("Your instant ticket was entered: 25 points!", message());
        // The first scan of the ticket credits 25 points to a balance that started at 0.
        assertEquals(25, server.store().rewards.points(member));

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each following scan comes after the dialog is dismissed and a 1500 wait.
        AppScreens.wait(1500);
        // The same ticket scanned again is rejected as a duplicate.
        show(ticket, BarcodeFormat.ITF);
        assertEquals("This ticket was already entered.", message());

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.wait(1500);
        // A QR promo code gives a bonus game. Accepting it starts the scratcher challenge for
        // result.
        show("BONUSGAME", BarcodeFormat.QR_CODE);
        assertEquals("You got a bonus game: Scratch and win!", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answers.until(() -> shadowOf(scanner).peekNextStartedActivityForResult() != null);
        Intent game = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(app.getPackageName() + ".action.CHALLENGE_SCRATCHER", game.getAction());
    }

    @Test
    public void theTicketCheckerTellsWinnersFromOtherTickets() throws Exception {
        ScanTicketActivity scanner = openScanner();
        scanner.findViewById(R.id.ticket_checker_text_view).performClick();
        // In ticket checker mode, the menu item for entering a ticket by hand is hidden.
        assertFalse(shadowOf(scanner).getOptionsMenu().findItem(R.id.action_enter_ticket).isVisible());
        String winner = Rewards.withCheckDigit("123456789012345");
        show(winner, BarcodeFormat.ITF);
        assertEquals("Congratulations! This ticket wins $5. Claim your prize at a Kansas Lottery retailer.", message());
        // Checking a ticket credits no points.
        assertEquals(0, server.store().rewards.points(member));

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.wait(1500);
        show(Rewards.withCheckDigit("9876543210987654321"), BarcodeFormat.ITF);
        assertEquals("This ticket is not a winner. Enter it in Play On for points!", message());
    }

    @Test
    public void ticketsAndPromoCodesAreEnteredByHand() {
        ScanTicketActivity scanner = openScanner();
        shadowOf(scanner).clickMenuItem(R.id.action_enter_ticket);
        SubmitTicketPageActivity entry = AppScreens.follow(scanner);
        ViewPager pager = entry.findViewById(R.id.enter_ticket_pager);
        // The pager has three pages; the calls below use page 1 for tickets and page 2 for promo
        // codes.
        assertEquals(3, pager.getAdapter().getCount());

        // A 20-digit code that was not passed through withCheckDigit is refused.
        enter(entry, 1, "12345678901234567890");
        assertEquals("This is not a valid ticket code.", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enter(entry, 1, Rewards.withCheckDigit("1111222233334444555"));
        assertEquals("Your draw ticket was entered: 25 points!", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enter(entry, 2, "playon100");
        assertEquals("Promo code accepted: 100 points!", message());
        // 25 for the draw ticket plus 100 for the promo code.
        assertEquals(125, server.store().rewards.points(member));
    }

    private static void enter(SubmitTicketPageActivity entry, int tab, String code) {
        ViewPager pager = entry.findViewById(R.id.enter_ticket_pager);
        // Jumps straight to the page, with no smooth scroll.
        pager.setCurrentItem(tab, false);
        Answers.until(() -> true);
        Fragment page = null;
        // The page is the last fragment that is both resumed and marked visible to the user; the
        // pager adapter marks only its current page visible. If no fragment matches, page stays
        // null and requireView() throws.
        for (Fragment fragment : entry.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                page = fragment;
            }
        }
        ((EditText) page.requireView().findViewById(R.id.ticket_code_edit_text)).setText(code);
        page.requireView().findViewById(R.id.ticket_submit_button).performClick();
    }

    /** The scan screen's answers: a message, a bonus game to play now or later, one that can't be played, a failure. */
    @Test
    public void theScanScreenHandlesEachKindOfAnswer() {
        ScanTicketActivity scanner = openScanner();
        // A top-level message with an empty response_message is shown as the message, with a
        // scan-again button.
        scanner.onCodeResponse(answer("{\"message\":\"Checked.\",\"data\":{\"response_message\":\"\"}}"));
        assertEquals("Checked.", message());
        assertEquals(scanner.getString(R.string.scan_again), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // A respondable game embedded in the answer shows response_message and offers play later
        // on the negative button.
        scanner.onCodeResponse(answer("{\"data\":{\"response_message\":\"Play?\",\"embedded\":{\"id\":4,"
                + "\"respondable\":true,\"response_type\":\"game\",\"response_setting\":{\"subtype\":\"scratcher\"}}}}"));
        assertEquals("Play?", message());
        assertEquals(scanner.getString(R.string.play_later), dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        // With respondable false the message is still shown, but nothing is started.
        scanner.onCodeResponse(answer("{\"data\":{\"response_message\":\"Done\",\"embedded\":{\"id\":4,"
                + "\"respondable\":false,\"response_type\":\"game\",\"response_setting\":{\"subtype\":\"scratcher\"}}}}"));
        assertEquals("Done", message());
        assertEquals(scanner.getString(R.string.scan_again), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertNull(shadowOf(scanner).getNextStartedActivityForResult());

        // A failure shows its text, and the dialog's negative button closes the scan screen.
        scanner.onScanFailed("No connection.");
        assertEquals("No connection.", message());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Answers.until(scanner::isFinishing);
    }

    @SuppressWarnings("unchecked")
    private static StellarCodes.Model<StellarCodes.Model.CodeData> answer(String json) {
        // The anonymous TypeToken subclass carries the full generic type, so Gson fills the nested
        // CodeData model.
        return new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<StellarCodes.Model<StellarCodes.Model.CodeData>>() {
        }.getType());
    }

    @Test
    public void withoutACameraTheTicketIsEnteredByHand() {
        // Overrides the camera feature set in the @Before, so the scan screen opens with no
        // camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        ScanTicketActivity scanner = openScanner();
        assertEquals(scanner.getString(R.string.scanning_not_available_message), message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the message opens hand entry and finishes the scan screen.
        assertEquals(SubmitTicketPageActivity.class.getName(), AppScreens.nextStarted(scanner).getComponent().getClassName());
        assertTrue(scanner.isFinishing());
    }
}
