/*
 * Hosts the preferences list fragment declared in the layout, sets up the toolbar with an up
 * arrow, and lets the fragment handle back and up presses first, closing the activity only when
 * the fragment does not consume them.
 */
package com.prinevel.preferences.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import stellar.sdk.core.features.challenges.views.ChallengesView;
import com.talrotia.PlayOnKS.R;
import sdk.loyalty.ui.activity.BaseActivity;

public class StellarPreferencesActivity extends BaseActivity implements ChallengesView, BasePreferencesFragment.Listener {
    protected BasePreferencesFragment fragment;

    @Override
    public int getScreenNameResId() {
        return R.string.screen_preferences_list;
    }

    @Override
    public void onBackPressed() {
        // The fragment returning false means it did not consume the press, so the activity closes;
        // fragment is assigned in onCreate.
        if (!fragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onEmptyState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stellar_activity_preferences_list);
        // The cast requires the fragment in activities_page_fragment to be a
        // BasePreferencesFragment, or a ClassCastException is thrown here.
        fragment = (BasePreferencesFragment) getSupportFragmentManager().findFragmentById(R.id.activities_page_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves like back; true is returned on both paths so the superclass never handles
        // home.
        if (id == android.R.id.home) {
            if (!fragment.handleBackPressed()) {
                finish();
                return true;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
