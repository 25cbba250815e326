/*
 * Hosts the main screen: a toolbar, a navigation drawer, a four-tab bar whose tabs swap fragments
 * in one container, and a scan button. onCreate builds the toolbar, progress dialog, drawer and
 * tabs in that order, then adds two headless fragments. One fragment prompts about location and
 * the other checks for alert challenges. onResume keeps the drawer badge in step with the
 * "badge_count" preference, and starts an alert-challenge check behind the progress dialog while
 * the application's static activityResumed flag is set. Callbacks from the location and challenge
 * fragments schedule geofencing and close the dialog.
 */
package com.prinevel.kslottery;

import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.talrotia.PlayOnKS.R;
import com.prinevel.challenge.ui.alert.AlertChallengeFragment;
import com.prinevel.challenge.ui.alert.AlertChallengeListener;
import com.prinevel.content.ui.StellarContentPageActivity;
import com.prinevel.fcm.FcmRegistrar;
import com.prinevel.kslottery.challenge.ChallengeFragment;
import com.prinevel.kslottery.home.HomeFragment;
import com.prinevel.kslottery.places.PlacesActivity;
import com.prinevel.kslottery.profile.ProfileActivity;
import com.prinevel.kslottery.redeem.RedeemFragment;
import com.prinevel.kslottery.referral.ReferralsActivity;
import com.prinevel.kslottery.submit.ScanTicketActivity;
import com.prinevel.kslottery.utils.ToggleIconHelper;
import com.prinevel.messages.ui.StellarMessagesActivity;
import com.prinevel.newsfeed.ui.feed.NewsFeedFragment;
import com.prinevel.referral.core.StellarReferralUtils;

import app.common.navigation.intents.IntentActions;
import loyalty.sdk.core.app.intents.ContactUsIntents;
import loyalty.sdk.core.app.intents.LogoutRequest;
import loyalty.sdk.ui.location.permission.LocationDialogFragment;
import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.core.support.analytics.ScreenTracker;
import sdk.loyalty.ui.activity.BaseActivity;
import stellar.kit.core.sdk.app.BaseApplication;
import stellar.sdk.core.features.challenges.views.ChallengesView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, ChallengesView,
        LocationDialogFragment.Listener,
        AlertChallengeListener {

    private final static String TAG = "MainActivity";

    /**
     * Bundle key under which onSaveInstanceState stores currentTab, so a recreated activity
     * reselects the same tab.
     */
    private static final String CURRENT_TAB_POSITION_KEY = "current_tab_position_key";
    /**
     * Tab icons in position order: home 0, earn 1, redeem 2, news 3. updateTabSelection indexes
     * this list by the same positions that onClick passes.
     */
    private List<ImageView> tabIcons = new ArrayList<>();
    private Toolbar toolbar;
    private int selectedTabColor;
    private int unselectedTabColor;
    private LocationDialogFragment locationDialogFragment;
    private TextView notificationBadge;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Position of the tab whose fragment is shown; -1 means none yet. With -1, the first
     * updateTabSelection call always differs from it and shows a fragment.
     */
    private int currentTab = -1;
    /**
     * Kept in a field so onPause unregisters the same instance that onResume registered. The field
     * also keeps a strong reference, since SharedPreferences holds its listeners weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private AlertChallengeFragment alertChallengeFragment;
    private ProgressDialog progressDialog;

    /**
     * Dismisses only while the activity is not finishing, or once it is destroyed, and the dialog
     * is showing.
     */
    private void dismissProgressDialog() {
        if (!isFinishing() || isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reuses the fragment found under its tag, such as one restored after recreation, so there is
     * never a second copy. executePendingTransactions runs every pending commit, including the one
     * from setupLocationDialogFragment, so both fragments are attached before onResume may call
     * startChecking.
     */
    private void setupAlertChallengeFragment() {
        alertChallengeFragment = (AlertChallengeFragment) getSupportFragmentManager().findFragmentByTag("AlertChallengeFragment");
        if (alertChallengeFragment == null) {
            alertChallengeFragment = new AlertChallengeFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(alertChallengeFragment, "AlertChallengeFragment");
            fragmentTransaction.commit();
        }
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_home_fragment;
    }

    private void initFcm() {
        FcmRegistrar.register(this);
    }

    /**
     * Looks up by tag first so a restored instance is reused. The commit is left pending here and
     * runs when setupAlertChallengeFragment executes pending transactions.
     */
    private void setupLocationDialogFragment() {
        locationDialogFragment = (LocationDialogFragment) getSupportFragmentManager().findFragmentByTag(LocationDialogFragment.TAG);
        if (locationDialogFragment == null) {
            locationDialogFragment = new LocationDialogFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(locationDialogFragment, LocationDialogFragment.TAG);
            fragmentTransaction.commit();
        }
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toolbar passed here comes from setupToolbar, so setupToolbar has to run first.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // With the drawer indicator off, the toolbar shows the home-as-up icon that
        // updateNotificationBadge sets, and taps go to the listener below rather than to the
        // toggle.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles: an open drawer closes, a closed one opens.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Button logoutButton = findViewById(R.id.nav_logout);
        // A null transformation method stops the button from showing its text in all caps.
        logoutButton.setTransformationMethod(null);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation with an empty title. Only the positive button logs out
                // through the application object; the negative button does nothing beyond closing
                // the dialog.
                DialogUtils.showDialog(MainActivity.this, "",
                        MainActivity.this.getString(R.string.logout_message), MainActivity.this.getString(R.string.logout),
                        MainActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseApplication) MainActivity.this.getApplication()).logout(LogoutRequest.create(MainActivity.this));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, true);
            }
        });
    }

    private void setupProgressDialog() {
        // Indeterminate and not cancelable, so the user can't dismiss it; only
        // dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
    }

    private void setupTabs() {
        View submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        View homeTab = findViewById(R.id.home_tab);
        homeTab.setOnClickListener(this);
        View earnTab = findViewById(R.id.earn_tab);
        earnTab.setOnClickListener(this);
        View redeemTab = findViewById(R.id.redeem_tab);
        redeemTab.setOnClickListener(this);
        View newsTab = findViewById(R.id.news_tab);
        newsTab.setOnClickListener(this);
        // The order of adds fixes the tab positions used everywhere else, so it has to match the
        // indexes in onClick.
        tabIcons.add(findViewById(R.id.home_tab_icon));
        tabIcons.add(findViewById(R.id.earn_tab_icon));
        tabIcons.add(findViewById(R.id.redeem_tab_icon));
        tabIcons.add(findViewById(R.id.news_tab_icon));
        // After recreation, currentTab already equals the restored position, so updateTabSelection
        // only recolors the icons. showTabFragment is skipped and the restored fragments are left
        // as they are. On a first start, -1 leads to tab 0, Home.
        if (currentTab != -1) {
            updateTabSelection(currentTab);
        } else {
            updateTabSelection(0);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // These colors are read by updateTabSelection, which setupTabs calls, so setupToolbar must
        // run before setupTabs.
        selectedTabColor = ContextCompat.getColor(this, R.color.colorPrimary);
        unselectedTabColor = ContextCompat.getColor(this, R.color.kansas_grey);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Turns on the navigation icon; the drawer listener in setupDrawer handles its taps.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateNotificationBadge() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as an empty string, which leads to the empty-badge branch.
        String badgeValue = defaultPrefs.getString("badge_count", "");
        // The badge is the action view of the notifications menu item, and it is fetched again on
        // every call. navigationView must already be set by setupDrawer.
        notificationBadge = (TextView) navigationView.getMenu().findItem(R.id.nav_notifications).getActionView();
        // A non-empty value is shown bold and red beside the menu item. An empty one clears the
        // text but still styles nothing.
        if (!badgeValue.isEmpty()) {
            notificationBadge.setGravity(Gravity.CENTER_VERTICAL);
            notificationBadge.setTypeface(null, Typeface.BOLD);
            notificationBadge.setTextColor(getResources().getColor(R.color.primary_color_red));
            notificationBadge.setText(badgeValue);
        } else {
            notificationBadge.setText("");
        }
        if (drawerToggle != null) {
            // Rebuilds the toolbar toggle icon from the same value, even when it is empty.
            // syncState then applies the new icon.
            drawerToggle.setHomeAsUpIndicator(ToggleIconHelper.createToggleIcon(this, R.drawable.ic_menu_toggle, badgeValue));
            drawerToggle.syncState();
        }
    }

    @Override
    public void showLocationDeniedDialog() {
        // Defers to the fragment on whether the denied-location prompt should appear at all.
        if (locationDialogFragment.shouldShowDialog()) {
            locationDialogFragment.showDialog(R.string.location_denied_dialog_title, R.string.location_denied_dialog_message, R.string.location_denied_dialog_positive, R.string.location_denied_dialog_negative);
        }
    }

    @Override
    public void startGeofencing() {
        scheduleGeofenceJob(this);
    }

    @Override
    public void onAlertChallengeDone() {
        Log.i(TAG, "Alert Challenge Done");
        dismissProgressDialog();
        // Clears the flag so later onResume calls skip the challenge check while it stays false.
        KansasLotteryApplication.activityResumed = false;
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LocationDialogFragment) {
            // Reassigns locationDialogFragment so the field points at the attached instance before start()
            // is called. The prompt starts only while location is off.
            setupLocationDialogFragment();
            if (!locationDialogFragment.isLocationEnabled()) {
                locationDialogFragment.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a closed drawer lets back reach the default
        // handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click records the screen and then selects its position. Clicking the tab
        // already shown records the screen again and recolors the icons, but the fragment stays
        // unchanged.
        switch (v.getId()) {
            case R.id.earn_tab:
                navigateToScreen(R.string.screen_earn_fragment);
                updateTabSelection(1);
                return;
            case R.id.home_tab:
                navigateToScreen(R.string.screen_home_fragment);
                updateTabSelection(0);
                return;
            case R.id.news_tab:
                navigateToScreen(R.string.screen_news_fragment);
                updateTabSelection(3);
                return;
            case R.id.redeem_tab:
                navigateToScreen(R.string.screen_redeem_fragment);
                updateTabSelection(2);
                return;
            case R.id.submit_button:
                // Launch system lottery scan screen
                Intent intent = new Intent(this, ScanTicketActivity.class);
                // The scan screen receives a "system_lottery" extra set to true.
                intent.putExtra("system_lottery", true);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // Defaults to -1 when the key is absent, which setupTabs treats as a first start.
            currentTab = savedInstanceState.getInt(CURRENT_TAB_POSITION_KEY, -1);
        }
        setupToolbar();
        setupProgressDialog();
        setupDrawer();
        setupTabs();
        initFcm();
        // Runs on every creation, so any stored referral code is cleared each time this screen is
        // built.
        StellarReferralUtils.removeCode(this);
        setupLocationDialogFragment();
        setupAlertChallengeFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops badge updates while the activity is not in the foreground; onResume registers the
        // listener again and refreshes the badge.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created only once per instance, so each register and unregister pair uses the same
        // object.
        if (preferenceListener == null) {
            preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if ("badge_count".equals(key)) {
                        MainActivity.this.updateNotificationBadge();
                    }
                }
            };
        }
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
        // Refreshes at once, because the preference may have changed while the listener was
        // unregistered.
        updateNotificationBadge();

        if (KansasLotteryApplication.activityResumed && alertChallengeFragment != null) {
            // isChecking stops a second check and a second dialog when a resume happens while one
            // is already running. The dialog stays up until onAlertChallengeDone or
            // onAlertChallengeError.
            if (!alertChallengeFragment.isChecking()) {
                Log.i(TAG, "Checking for alert challenges");
                progressDialog.show();
                alertChallengeFragment.startChecking(true, false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_POSITION_KEY, this.currentTab);
    }

    @Override
    public void onAlertChallengeError(String error) {
        Log.e(TAG, "Alert Challenge error: " + error);
        dismissProgressDialog();
        // Shows the error with a retry button, which reopens the progress dialog and starts the
        // same check again.
        DialogUtils.show(this, getString(R.string.error), error, getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                alertChallengeFragment.startChecking(true, false);
            }
        }, false);
    }

    private void updateTabSelection(int position) {
        // The bound 4 matches the four icons in tabIcons. Every icon is recolored on each call, so
        // exactly one keeps the selected color and selected state.
        for (int i = 0; i < 4; i++) {
            int color;
            if (i == position) {
                color = selectedTabColor;
            } else {
                color = unselectedTabColor;
            }
            ImageView iconView = tabIcons.get(i);
            iconView.setSelected(i == position);
            iconView.setColorFilter(color);

        }
        // The fragment is swapped only when the position changes. For example, going from
        // currentTab 0 to position 2 sets currentTab to 2 and shows the redeem fragment, while
        // clicking 2 again does nothing here.
        if (currentTab != position) {
            currentTab = position;
            showTabFragment(position);
        }
    }

    private void navigateToScreen(int screenId) {
        ScreenTracker.trackScreen(this, screenId);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closes the drawer on every selection, including ids not listed below.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.nav_notifications) {
            startActivity(new Intent(this, StellarMessagesActivity.class));
        } else if (id == R.id.nav_referral) {
            startActivity(new Intent(this, ReferralsActivity.class));
        } else if (id == R.id.nav_store_locator) {
            startActivity(new Intent(this, PlacesActivity.class));
        } else if (id == R.id.nav_contact_us) {
            startActivity(new Intent(ContactUsIntents.create(this)));
        } else if (id == R.id.nav_faqs) {
            // The screen id is set on the content page class before launch, so the page it opens
            // records the matching screen.
            StellarContentPageActivity.setContentScreenId(R.string.screen_rules_faqs);
            StellarContentPageActivity.launch(this, getString(R.string.nav_faq), getString(R.string.faq_file_name), false, false);
        } else if (id == R.id.nav_terms) {
            StellarContentPageActivity.setContentScreenId(R.string.screen_terms_and_condition);
            StellarContentPageActivity.launch(this, getString(R.string.nav_terms), getString(R.string.terms_file_name), false, false);
        } else if (id == R.id.nav_privacy) {
            StellarContentPageActivity.setContentScreenId(R.string.screen_privacy_policy);
            StellarContentPageActivity.launch(this, getString(R.string.nav_privacy), getString(R.string.privacy_file_name), false, false);
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        // Returning true for every item marks the tapped item as selected in the drawer.
        return true;
    }

    private void showTabFragment(int position) {
        // Hides the first visible fragment it finds. Headless fragments such as the location and
        // alert ones have no view, so they never count as visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(fragment);
                fragmentTransaction.commit();
                break;
            }
        }
        Fragment nextFragment = null;
        switch (position) {
            case 0:
                // Each tab's fragment is tagged with its class name, so returning to a tab finds
                // the existing instance and shows it instead of creating a new one. Only Home gets
                // a "tab_position" argument.
                String nextFragmentTag = HomeFragment.class.getName();
                nextFragment = getSupportFragmentManager().findFragmentByTag(nextFragmentTag);
                if (nextFragment == null) {
                    nextFragment = new HomeFragment();
                    Bundle args = new Bundle();
                    args.putInt("tab_position", 0);
                    nextFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, nextFragment, nextFragmentTag);
                    fragmentTransaction.commit();
                    break;
                }
                break;
            case 1:
                nextFragmentTag = ChallengeFragment.class.getName();
                nextFragment = getSupportFragmentManager().findFragmentByTag(nextFragmentTag);
                if (nextFragment == null) {
                    nextFragment = new ChallengeFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, nextFragment, nextFragmentTag);
                    fragmentTransaction.commit();
                    break;
                }
                break;
            case 2:
                nextFragmentTag = RedeemFragment.class.getName();
                nextFragment = getSupportFragmentManager().findFragmentByTag(nextFragmentTag);
                if (nextFragment == null) {
                    nextFragment = new RedeemFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, nextFragment, nextFragmentTag);
                    fragmentTransaction.commit();
                    break;
                }
                break;
            case 3:
                nextFragmentTag = NewsFeedFragment.class.getName();
                nextFragment = getSupportFragmentManager().findFragmentByTag(nextFragmentTag);
                if (nextFragment == null) {
                    nextFragment = NewsFeedFragment.newInstance(true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, nextFragment, nextFragmentTag);
                    fragmentTransaction.commit();
                    break;
                }
                break;
        }
        // A fragment that was just added is not hidden, so only a fragment reused from an earlier
        // visit needs an explicit show.
        if (nextFragment != null && nextFragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(nextFragment);
            fragmentTransaction.commit();
        }
        // Runs the hide, add and show commits at once, so the fragment manager's state is current
        // when the next tab switch queries it.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void scheduleGeofenceJob(Context context) {
        // Don't run geofencing if disabled in configuration
        if (!context.getResources().getBoolean(R.bool.geofencing_enabled)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job service is named by its class-name string and runs once any network is
            // available. Scheduling again with the same job id replaces the earlier job instead of
            // adding another.
            jobScheduler.schedule(new JobInfo.Builder(1000, new ComponentName(context, "com.prinevel.locations.ui.geofences.GeofenceJobService"))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
            return;
        }
        // Below Lollipop the service is started directly by its action, and setPackage limits the
        // intent to this app's own package.
        Intent intent = new Intent(IntentActions.Geofences.getAction(context));
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }
}
