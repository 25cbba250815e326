package com.prinevel.referral.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.prinevel.uikit.widget.BasePagerFragment;
import com.talrotia.PlayOnKS.R;

import stellar.sdk.core.features.challenges.views.ChallengesView;

/**
 * Pager holding the referral code page and the submit referral code page.
 */
public class StellarReferralsPagerFragment extends BasePagerFragment implements ChallengesView {

    private final String tag = StellarReferralsPagerFragment.class.getSimpleName();

    public StellarReferralsPagerFragment() {
    }

    /**
     * Overridable hooks that let a subclass replace either page.
     */
    protected StellarReferralCodeFragment createCodeFragment(){
        return StellarReferralCodeFragment.newInstance();
    }
    protected StellarSubmitReferralCodeFragment createSubmitFragment(){
        return new StellarSubmitReferralCodeFragment();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int getScreenNameResId() { return R.string.screen_referrals_list; }
    /***
     * {@inheritDoc}
     */
    @Override
    protected PagerAdapter createPagerAdapter() {
        // The child fragment manager is used because the pages live inside this fragment.
        return new ReferralsPagerAdapter(getChildFragmentManager(), getContext());
    }

    /***
     * {@inheritDoc}
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // force setting to true - this will set the ability for the user to
        // swipe between pages
        this.viewPager.setPagingEnabled(true);
    }

    /***
     * {@inheritDoc}
     */
    @Override protected String getFragmentName(int position) {
        // The resource array needs an entry for each page position, at least two, or indexing
        // throws ArrayIndexOutOfBoundsException.
        String[] fragmentNames = getResources().getStringArray(R.array.screen_referrals_fragment);
        return fragmentNames[position];
    }

    protected class ReferralsPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public ReferralsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem's position order: 0 is the code page, 1 the submit page.
            switch (position) {
                case 0:
                    return this.context.getString(R.string.referral_copy_code);
                case 1:
                    return this.context.getString(R.string.referral_submit_code);
            }
            return "Tab Title";
        }

        @Override
        public int getCount() {
            // Must match the cases of getPageTitle and getItem; a higher count reaches their
            // fallback branches.
            return 2;
        }

        /**
         * Positions other than 0 and 1 log an error and return null.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return createCodeFragment();
                case 1:
                    return createSubmitFragment();
            }
            Log.e(tag, "ERROR! Unknown page position!");
            return null;
        }
    }
}
