package com.prinevel.kslottery;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.talrotia.PlayOnKS.R;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import testsupport.Answers;
import testsupport.ServerRule;

/**
 * The README's start command (mvn -q test -Dtest=AppRun): the local server, then the app as Android
 * starts it (its application, then the launcher screen), followed screen by screen the way a new
 * member goes: sign-up from the login screen, then the main screen. Each screen reached is printed
 * and drawn to target/app-run/NN-Screen.png. Not part of the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TicketScreensTest.DeviceCamera.class)
public class AppRun {

    @Rule
    public final ServerRule server = new ServerRule();

    private final File folder = new File("target/app-run");
    private int shots;
    private Activity main;

    @Test
    public void run() throws Exception {
        folder.mkdirs();
        System.out.println("Local server on port " + server.server.getPort() + "; the app starts from its launcher");
        Activity splash = reached(AppScreens.launch(), "");
        AppScreens.wait(2500);
        Activity login = follow(splash, "logged out");

        login.findViewById(R.id.sign_up_button).performClick();
        Activity ageGate = follow(login, "sign-up: name and birthday");
        AccountFlowTest.fillAgeGate(ageGate);
        shot(ageGate, "filled in");
        ageGate.findViewById(R.id.confirm_age_button).performClick();
        AccountFlowTest.answer(DialogInterface.BUTTON_POSITIVE);

        Activity register = follow(ageGate, "sign-up: the account");
        AccountFlowTest.fillRegister(register);
        shot(register, "filled in");
        register.findViewById(R.id.sign_up_button).performClick();

        main = follow(register, "signed up and logged in");

        Intent alert = AppScreens.nextStarted(main);
        AppScreens.cover(main);
        Activity challenge = reached(AppScreens.start(alert), "the pending alert challenge, opened on resume");
        shadowOf(main).receiveResult(alert, Activity.RESULT_CANCELED, null);
        back(challenge, main);

        int[] tabs = {R.id.earn_tab, R.id.redeem_tab, R.id.news_tab, R.id.home_tab};
        String[] names = {"earn tab", "redeem tab", "news tab", "home tab"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            reached(main, names[i]);
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        reached(main, "drawer");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        back(follow(main, "from the drawer"), main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        Activity profile = follow(main, "from the drawer");
        profile.findViewById(R.id.view_options_profile).performClick();
        back(follow(profile, "edit"), profile);
        back(profile, main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        back(follow(main, "contact us"), main);

        // tickets: the camera sees a ticket, then the ticket is entered by hand
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.submit_button).performClick();
        Activity scanner = follow(main, "scan");
        TicketScreensTest.show(stubs.server.Rewards.withCheckDigit("555000111222333"), BarcodeFormat.ITF);
        TicketScreensTest.dialog();
        reached(scanner, "a ticket scanned");
        TicketScreensTest.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(scanner).clickMenuItem(R.id.action_enter_ticket);
        back(follow(scanner, "enter by hand"), scanner);
        back(scanner, main);
        // the home tab's screens
        for (int link : new int[]{R.id.home_active_drawings, R.id.home_play_slip, R.id.home_activity, R.id.home_rules}) {
            main.findViewById(link).performClick();
            Activity screen = follow(main, "from home");
            if (link == R.id.home_active_drawings) {
                ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
                back(follow(screen, "a drawing"), screen);
            }
            back(screen, main);
        }

        main.findViewById(R.id.nav_logout).performClick();
        AccountFlowTest.answer(DialogInterface.BUTTON_POSITIVE);
        follow(main, "logged out");
    }

    /** The screen that the given one starts next, which covers it (Android pauses and stops it). */
    private Activity follow(Activity from, String note) throws IOException {
        Intent next = AppScreens.nextStarted(from);
        AppScreens.cover(from);
        return reached(AppScreens.start(next), note);
    }

    /**
     * Closes the screen on top, and the one below it comes back. Back on the main screen, its check
     * on resume opens the pending alert challenge again, and the member leaves it for later again.
     */
    private void back(Activity top, Activity below) {
        top.finish();
        AppScreens.cover(top);
        AppScreens.uncover(below);
        if (below == main) {
            Intent alert = AppScreens.nextStarted(main);
            shadowOf(main).receiveResult(alert, Activity.RESULT_CANCELED, null);
        }
    }

    private Activity reached(Activity screen, String note) throws IOException {
        settle();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (note.isEmpty() ? "" : " (" + note + ")"));
        shot(screen, note);
        return screen;
    }

    /** Gives the screen a moment for the server's answers and its layout. */
    private static void settle() {
        long end = System.currentTimeMillis() + 700;
        Answers.until(() -> System.currentTimeMillis() > end);
    }

    private void shot(Activity screen, String note) throws IOException {
        settle();
        View root = screen.getWindow().getDecorView();
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(folder, String.format("%02d-%s%s.png", ++shots, screen.getClass().getSimpleName(),
                note.isEmpty() ? "" : "-" + note.replaceAll("[^A-Za-z0-9]+", "-")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }
}
