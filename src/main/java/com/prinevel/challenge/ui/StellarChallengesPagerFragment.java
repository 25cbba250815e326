/*
 * Builds a two-page swipeable pager: page 0 holds a ChallengeListFragment and page 1 a
 * ChallengeResponsesFragment, both made through overridable factory methods. The inner adapter
 * creates each page on demand. It copies any non-empty "category_filter" argument of this fragment
 * into the new page, under "category_filter" for the list and under "category_name" for the
 * responses. Tab titles come from string resources, and analytics page names come from a string
 * array indexed by page position.
 */
package com.prinevel.challenge.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.prinevel.challenge.ui.list.ChallengeListFragment;
import com.prinevel.challenge.ui.responses.ChallengeResponsesFragment;
import com.prinevel.uikit.widget.BasePagerFragment;

import com.talrotia.PlayOnKS.R;
import stellar.sdk.core.features.challenges.views.ChallengesView;

/**
 * Shows a pager of 2 tabs - one that lists all the challenges, and another that lists all the challenge responses.
 *
 */
public class StellarChallengesPagerFragment extends BasePagerFragment implements ChallengesView {

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenges_list;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {

        // Using the child fragment manager keeps the page fragments tied to this fragment's
        // lifecycle rather than to the hosting activity's.
        return new ChallengesPagerAdapter(getChildFragmentManager(), getContext());
    }

    /**
     * Factory hook for page 0; a subclass can override it to supply its own list fragment, and
     * still gets the argument copying done in getItem.
     */
    protected ChallengeListFragment createListFragment(){
        return new ChallengeListFragment();
    }

    /**
     * Factory hook for page 1, used by getItem in the same way as createListFragment.
     */
    protected ChallengeResponsesFragment createResponsesFragment(){
        return new ChallengeResponsesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class's setup runs first, and swiping between the two pages is turned on after
        // it.
        super.onViewCreated(view, savedInstanceState);
        viewPager.setPagingEnabled(true);
    }

    @Override
    protected String getFragmentName(int position) {
        // Indexes a string array by page position, so the array needs at least two entries; a
        // shorter array throws ArrayIndexOutOfBoundsException here.
        return getResources().getStringArray(R.array.screen_challenges_fragment)[position];
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already held by the
     * fragment manager, so the filter is read once, when that page is first built.
     */
    protected class ChallengesPagerAdapter  extends FragmentPagerAdapter {
        public ChallengesPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return context.getString(R.string.challenges_activity_first_tab_title);
                case 1:
                    return context.getString(R.string.challenges_activity_second_tab_title);
                default:
                    // Reached only for positions outside the two counted by getCount.
                    return "Tab Title";
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = createListFragment();
                    // getArguments() here reads the outer pager fragment's arguments. When they
                    // exist, the page always gets a new Bundle, which stays empty if the filter is
                    // null or empty; for example "category_filter" = "sports" becomes
                    // "category_filter" = "sports" on the list page.
                    if (getArguments() != null) {
                        Bundle bundle = new Bundle();
                        String categoryFilter = getArguments().getString("category_filter");
                        if (!TextUtils.isEmpty(categoryFilter)) {
                            bundle.putString("category_filter", categoryFilter);
                        }
                        fragment.setArguments(bundle);
                    }
                    return fragment;
                case 1:
                    fragment = createResponsesFragment();
                    if (getArguments() != null) {
                        Bundle bundle = new Bundle();
                        String categoryFilter = getArguments().getString("category_filter");
                        if (!TextUtils.isEmpty(categoryFilter)) {
                            // The same filter value goes to the responses page under a different
                            // key, "category_name".
                            bundle.putString("category_name", categoryFilter);
                        }
                        fragment.setArguments(bundle);
                    }
                    return fragment;
                default:
                    Log.e("ChallengesTabAdapter", "ERROR! Unknown page position!");
                    // Returns null for an unknown position; with getCount fixed at two, the pager
                    // does not request such a position.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle and with the length of
            // the page-name array.
            return 2;
        }

        /**
         * Context captured at construction and used only to resolve the tab titles.
         */
        Context context;



    }



}
