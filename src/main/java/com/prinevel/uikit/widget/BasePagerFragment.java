/*
 * Builds a tabbed pager screen from a layout that holds a pager and a tab strip. A subclass
 * supplies the adapter and a name for each page, and each name is written to the debug log under
 * "Screen" when its page is shown. The adapter is created once per view, in onViewCreated, and the
 * tabs are then bound to the pager.
 */
package com.prinevel.uikit.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrotia.PlayOnKS.R;

import lib.kit.core.util.DebugLog;
import stellar.sdk.core.features.challenges.views.ChallengesView;

/**
 * Pages under tabs: subclasses give the pages and each page's screen name, which is logged as
 * the member moves between them.
 */
public abstract class BasePagerFragment extends Fragment implements ChallengesView {

    protected StellarViewPager viewPager;
    protected TabLayout tabLayout;

    protected abstract PagerAdapter createPagerAdapter();

    protected abstract String getFragmentName(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stellar_fragment_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.pager_view);
        tabLayout = view.findViewById(R.id.pager_tabs);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's pages.
        viewPager.setAdapter(createPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DebugLog.log("Screen", getFragmentName(position));
            }
        });
        // onPageSelected is not fired for the page showing at start, so that page is logged here
        // by hand.
        DebugLog.log("Screen", getFragmentName(viewPager.getCurrentItem()));
    }

    @Override
    public int getScreenNameResId() {
        return 0;
    }
}
