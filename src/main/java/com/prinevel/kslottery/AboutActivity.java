/*
 * onCreate fills the version line from the package manager and turns on the action bar's up arrow.
 * onSupportNavigateUp answers that arrow by finishing the activity.
 */
package com.prinevel.kslottery;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * About the app: its name, version and what it is for.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version is null, which String.valueOf turns into the text "null" in
            // the version line.
            version = null;
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, String.valueOf(version)));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public int getScreenNameResId() {
        // Reports the string resource that names this screen.
        return R.string.screen_about;
    }
}
