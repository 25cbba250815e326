/*
 * Opens a single content page. launch() packs the title, page path and display flags into an
 * intent whose action comes from StellarActions.ContentPage. onCreate() turns those extras into
 * arguments for the fragment from createContentFragment() and puts that fragment in the container.
 * It also uses the toolbar as an action bar with an up arrow, sets the bar's title, and records
 * the screen-name id from the intent in a static field that all instances share. The up arrow
 * behaves like the back button.
 */
package com.prinevel.content.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevel.corekit.app.StellarActions;
import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

public class StellarContentPageActivity extends BaseActivity {
    /**
     * The extra keys must match the ones onCreate reads. The append-string, wrap-content and
     * screen-name extras are not set here, so onCreate falls back to "", false and 0 for them. The
     * intent names no component, so whichever activity answers the resolved action is started.
     */
    public static void launch(Context context, String title, String path, boolean openExternal, boolean allowZoom) {
        Intent i = new Intent();
        i.putExtra("content_page_title", title);
        i.putExtra("content_page_name", path);
        i.putExtra("content_page_open_url_externally", openExternal);
        i.putExtra("content_page_allow_zoom", allowZoom);
        i.setAction(StellarActions.ContentPage.getAction(context));
        context.startActivity(i);
    }

    /**
     * Subclasses override this to supply their own fragment. onCreate calls it once and gives it
     * the arguments bundle.
     */
    protected ContentPageFragment createContentFragment() {
        return new ContentPageFragment();
    }

    /**
     * Static, so every instance shares it. Zero means unset; getScreenNameResId then falls back
     * to the default content-page string resource.
     */
    private static int contentScreenId = 0;

    public static void setContentScreenId(int id) {
        contentScreenId = id;
    }

    @Override
    public int getScreenNameResId() {
        if (contentScreenId == 0) {
            contentScreenId = R.string.screen_content_page;
        }
        return contentScreenId;
    }

    /**
     * Asset lookups go through the activity's Resources object rather than the default path.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stellar_activity_content_page);

        // The layout may lack a toolbar. In that case no support action bar is installed here and
        // the up arrow is not enabled.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        Fragment contentFragment = createContentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (getIntent() != null) {

            // Each value falls back to a default when its key is absent. For example, an intent
            // sent by launch() has no append-string extra, so the fragment receives "".
            Bundle args = new Bundle();
            String pageName = getIntent().getExtras().getString("content_page_name", "");
            String append = getIntent().getExtras().getString("content_page_append_string_to_url", "");
            boolean openUrlExternally = getIntent().getExtras().getBoolean("content_page_open_url_externally", false);
            boolean allowZoom = getIntent().getExtras().getBoolean("content_page_allow_zoom", false);
            boolean wrapContent = getIntent().getExtras().getBoolean("content_page_wrap_content", false);
            args.putString("content_page_name", pageName);
            args.putString("content_page_append_string_to_url", append);
            args.putBoolean("content_page_open_url_externally", openUrlExternally);
            args.putBoolean("content_page_allow_zoom", allowZoom);
            args.putBoolean("content_page_wrap_content", wrapContent);
            contentFragment.setArguments(args);


            String title = getIntent().getStringExtra("content_page_title");
            // A missing title extra shows an empty title rather than passing null to the action
            // bar.
            if (title == null) title = "";
            getSupportActionBar().setTitle(title);

            // This overwrites the shared static value for every later instance. A missing extra
            // resets it to 0, so getScreenNameResId returns the default again.
            contentScreenId = getIntent().getExtras().getInt("content_screen_name", 0);
        }

        // The transaction runs even when there is no intent, and the fragment then has no
        // arguments. Using replace means a fragment already in container_view is swapped out
        // rather than stacked.
        transaction.replace(R.id.container_view, contentFragment);
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate, and it is handled the same as a back
            // press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
