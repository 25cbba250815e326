/*
 * Opens a static file page. The launch overloads narrow down to launch(), which packs the title,
 * file path and display flags into an intent whose action comes from StellarActions.StaticFile.
 * onCreate() copies those extras into arguments for the fragment from createStaticFileFragment()
 * and puts it in the container. It also uses the toolbar as an action bar with an up arrow, which
 * behaves like back. Unlike the content-page activity, the title goes to the fragment instead of
 * the action bar, and no screen-name id is read from the intent.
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

public class StellarStaticFileActivity extends BaseActivity {

    /**
     * The shortest form opens URLs externally by default and, through launchWithoutZoom, disables
     * zoom.
     */
    public static void launchByResId(Context context, int titleResId, int pathResId) {
        launchByResId(context, titleResId, pathResId, true);
    }

    /**
     * Both ids are resolved to strings with the caller's context before launching, so the file
     * path itself comes from a string resource.
     */
    public static void launchByResId(Context context, int titleResId, int pathResId, boolean openExternal) {
        String title = context.getResources().getString(titleResId);
        String file = context.getResources().getString(pathResId);
        launchWithoutZoom(context, title, file, openExternal);
    }

    public static void launchWithoutZoom(Context context, String title, String path, boolean openExternal) {
        launch(context, title, path, openExternal, false);
    }

    /**
     * These keys use the static_file_ prefix, so they are separate from the content page keys and
     * must match the ones read in onCreate.
     */
    public static void launch(Context context, String title, String path, boolean openExternal, boolean allowZoom) {
        Intent i = new Intent();
        i.putExtra("static_file_title", title);
        i.putExtra("static_file_name", path);
        i.putExtra("static_file_open_url_externally", openExternal);
        i.putExtra("static_file_allow_zoom", allowZoom);
        i.setAction(StellarActions.StaticFile.getAction(context));
        context.startActivity(i);
    }

    protected StaticFileFragment createStaticFileFragment() {
        return new StaticFileFragment();
    }

    /**
     * Kept separately from the content-page activity's field and only ever assigned in
     * getScreenNameResId. Once read it always holds the default content-page resource.
     */
    private static int contentScreenId = 0;

    @Override
    public int getScreenNameResId() {
        if (contentScreenId == 0) {
            contentScreenId = R.string.screen_content_page;
        }
        return contentScreenId;
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stellar_activity_static_file);

        // Without a toolbar in the layout, no action bar is set and there is no up arrow.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        Fragment contentFragment = createStaticFileFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (getIntent() != null) {

            // The title is passed to the fragment as an argument. This activity never calls
            // setTitle on the action bar.
            Bundle args = new Bundle();
            String title = getIntent().getExtras().getString("static_file_title", "");
            String path = getIntent().getExtras().getString("static_file_name", "");
            boolean openUrlExternally = getIntent().getExtras().getBoolean("static_file_open_url_externally", false);
            boolean allowZoom = getIntent().getExtras().getBoolean("static_file_allow_zoom", false);
            args.putString("static_file_title", title);
            args.putString("static_file_name", path);
            args.putBoolean("static_file_open_url_externally", openUrlExternally);
            args.putBoolean("static_file_allow_zoom", allowZoom);
            contentFragment.setArguments(args);
        }

        // This runs even without an intent, in which case the fragment gets no arguments. Using
        // replace swaps out any fragment already in container_view.
        transaction.replace(R.id.container_view, contentFragment);
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate, and it is treated as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
