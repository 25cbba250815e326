/*
 * Checks the content screens under Robolectric against the local server that ServerRule starts.
 * The two launch tests call a screen's static launch helper from a bare caller activity and take
 * the intent it recorded. They resolve the intent's action to an activity class through the
 * package manager and build that activity with the intent. They then check the URL its web view
 * loaded, which must point at the local server, and the action bar title. The list test hosts each
 * list fragment in a bare activity, clicks a row, and reads the intent the click started.
 */
package com.prinevel.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.content.ui.StellarContentPageActivity;
import com.prinevel.content.ui.StellarContentPagesFragment;
import com.prinevel.content.ui.StellarStaticFileActivity;
import com.prinevel.content.ui.StellarStaticFilesFragment;
import com.prinevel.corekit.app.StellarActions;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ContentTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private String page(String path) {
        return "http://127.0.0.1:" + server.server.getPort() + "/" + path;
    }

    /** The screen the app resolves the started intent's action to, opened with that intent. */
    private static AppCompatActivity open(Intent started) {
        // The class comes from the app's manifest match for the intent's action, so a test fails
        // here if the action does not resolve. Only the content page class is checked by name; any
        // other match is built as the static file screen.
        String screen = started.resolveActivity(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .getClassName();
        return screen.equals(StellarContentPageActivity.class.getName())
                ? Robolectric.buildActivity(StellarContentPageActivity.class, started).setup().get()
                : Robolectric.buildActivity(StellarStaticFileActivity.class, started).setup().get();
    }

    /**
     * Returns the first URL the screen's web view recorded. Answers.until is given the condition
     * that the shadow holds a loaded URL, so the URL is not read before then.
     */
    private static String loaded(AppCompatActivity screen) {
        WebView web = screen.findViewById(R.id.web_view);
        Answers.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static RecyclerView list(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so requireView has a view on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        Answers.until(() -> list.getAdapter() != null);
        // A RecyclerView creates no view holders until it is laid out, and
        // findViewHolderForAdapterPosition would return null without this.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theContentPageActionOpensThePageUnderItsTitle() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarContentPageActivity.launch(caller, "FAQ", "faq", false, false);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(StellarActions.ContentPage.getAction(caller), started.getAction());

        AppCompatActivity screen = open(started);
        assertEquals(page("content/faq"), loaded(screen));
        assertEquals("FAQ", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theStaticFileActionOpensTheFileUnderItsTitle() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarStaticFileActivity.launchWithoutZoom(caller, "Official rules", "official_rules.html", true);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(StellarActions.StaticFile.getAction(caller), started.getAction());

        AppCompatActivity screen = open(started);
        assertEquals(page("files/official_rules.html"), loaded(screen));
        assertEquals("Official rules", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theListsShowThePagesAndFilesAndOpenThem() {
        RecyclerView pages = list(new StellarContentPagesFragment());
        // The counts and row positions depend on the fixed pages and files the fragments list:
        // four pages with "faq" first, and five files with "official_rules.html" at position 3.
        assertEquals(4, pages.getAdapter().getItemCount());
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent the row click started is read from the application's shadow, not from the
        // host activity's.
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("faq", page.getStringExtra("content_page_name"));
        assertEquals("FAQ", page.getStringExtra("content_page_title"));

        RecyclerView files = list(new StellarStaticFilesFragment());
        assertEquals(5, files.getAdapter().getItemCount());
        files.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent file = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StellarActions.StaticFile.getAction(file.getPackage() == null ? org.robolectric.RuntimeEnvironment.getApplication() : org.robolectric.RuntimeEnvironment.getApplication()), file.getAction());
        assertEquals("official_rules.html", file.getStringExtra("static_file_name"));
    }
}
