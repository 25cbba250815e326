/*
 * Shows manual ticket entry as three swipeable tabs: instant tickets, draw tickets and promo
 * codes. A FragmentPagerAdapter provides a fragment and a title for each position. TabLayout
 * builds its tabs from those titles through setupWithViewPager. A page change listener reports a
 * separate tracked screen name whenever the user lands on a tab.
 */
package com.prinevel.kslottery.submit;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrotia.PlayOnKS.R;
import com.prinevel.uikit.widget.StellarViewPager;

import sdk.loyalty.core.support.analytics.ScreenTracker;
import sdk.loyalty.ui.activity.BaseActivity;
import stellar.sdk.core.features.challenges.views.ChallengesView;

public class SubmitTicketPageActivity extends BaseActivity implements ChallengesView {

    /**
     * Positions 0, 1 and 2 map to instant, draw and promo. getItem, getPageTitle and the page
     * change listener in setupViews must keep this same order.
     */
    private static class TicketPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Needed only to resolve the localized tab titles.
         */
        private Context context;

        private TicketPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // The ViewPager only requests positions below this count, so getItem and getPageTitle
            // are asked for 0 to 2 only.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                    // fragment for that position. A new instance is therefore created once per
                    // position rather than on every swipe.
                    return new InstantTicketFragment();
                case 1:
                    return new DrawTicketFragment();
                case 2:
                    return new PromoCodeFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.instant_tab_label);
                case 1:
                    return context.getString(R.string.draw_tab_label);
                case 2:
                    return context.getString(R.string.promo_tab_label);
            }
            return "Tab Title";
        }
    }

    private StellarViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kansas_submit_ticket_page_activity);
        setupViews();
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Taken from the layout as a StellarViewPager; the page change listener below is attached
        // to it through the ViewPager API.
        pager = findViewById(R.id.enter_ticket_pager);

        TicketPagerAdapter adapter = new TicketPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs get their labels from getPageTitle, so a position with no label would show "Tab
        // Title".
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each case reports a tab-specific screen name when that page becomes the selected
                // one; any other position reports nothing.
                switch (position) {
                    case 0:
                        trackScreen(R.string.screen_submit_ticket_instant_tab);
                        break;
                    case 1:
                        trackScreen(R.string.screen_submit_ticket_draw_tab);
                        break;
                    case 2:
                        trackScreen(R.string.screen_submit_promo_code_tab);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void trackScreen(int screen) {
        // Records the screen by its string resource id, with this activity as the context.
        ScreenTracker.trackScreen(this, screen);
    }

    @Override
    public int getScreenNameResId() {
        // Supplies the string resource used as this screen's name.
        return R.string.screen_submit_ticket;
    }
}
