/*
 * Presenter fetches one page of challenges at a time from StellarChallenges, passing the category
 * argument and the two sort settings read from string resources. Its answer goes back through
 * showChallenges. Page 1 builds a new adapter, and any later page is appended to the existing one.
 * Each page is reported to the base fragment through pageLoaded. onResume reloads the list through
 * loadItems, but only once a first page has put an adapter in place.
 */
package com.prinevel.challenge.ui.list;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.details.ChallengeDetailsActivity;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;
import com.talrotia.PlayOnKS.R;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * The member's challenges (of the category in argument "category_filter", or all), sorted as the
 * settings challenge_sort_type and challenge_sort_dir say, page by page (the next page loads when the
 * list reaches its end): each with its reward, or that it is done. A tap opens its details; the list
 * is read again when the screen comes back.
 */
public class ChallengeListFragment extends BaseRecyclerFragment<ChallengeListFragment, ChallengeListFragment.Presenter> {

    public static class Presenter extends MvpPresenter<ChallengeListFragment> implements PageLoader {
        @Override
        public void loadPage(int page) {
            // getView() is null once the view has detached, and the request is then not sent at
            // all.
            ChallengeListFragment view = getView();
            if (view == null) {
                return;
            }
            // Missing arguments, or a missing "category_filter", give a null category, which is
            // passed on unchanged.
            String category = view.getArguments() == null ? null : view.getArguments().getString("category_filter");
            StellarChallenges.getChallenges(page, category, view.getString(R.string.challenge_sort_type),
                    view.getString(R.string.challenge_sort_dir), new StellarChallenges.ChallengesReceivedListener() {
                        @Override
                        public void success(StellarChallenges.Model.Challenges data) {
                            // The answer arrives later, so the fragment may have been removed
                            // meanwhile; isAdded keeps it from touching views or resources it no
                            // longer has.
                            if (getView() != null && getView().isAdded()) {
                                getView().showChallenges(data);
                            }
                        }

                        // A failure is dropped: nothing is shown and pageLoaded is not called for
                        // that page.
                        @Override
                        public void failure(String message) {
                        }
                    });
        }
    }

    /**
     * Created when page 1 arrives; every later page appends to it, so those pages rely on page 1
     * having been shown first.
     */
    private ChallengeItemAdapter<StellarChallenges.Model.Challenge> adapter;

    protected void showChallenges(StellarChallenges.Model.Challenges data) {
        // The page number and total reach the base fragment before the items change, e.g. page 2
        // of 5.
        pageLoaded(data.getPage(), data.getTotalPages());
        // For page 3, say, the items are appended. Page 1 (or any number up to 1) replaces the
        // adapter, which also drops earlier pages when the list is reloaded.
        if (data.getPage() > 1) {
            adapter.addItems(data.getChallenges());
            return;
        }
        // Each row shows the heading as its title. A respondable challenge shows its metric amount
        // rounded half up (12.5 gives 13) with its display name; otherwise it shows the done text.
        // A tap opens the challenge dialog with REQUEST_RESPOND.
        recyclerView.setAdapter(adapter = new ChallengeItemAdapter<>(data.getChallenges(), StellarChallenges.Model.Challenge::getHeading,
                challenge -> challenge.isRespondable() ? getString(R.string.challenge_metric_format,
                        Math.round(challenge.getMetricAmount()), challenge.getMetricDisplayName())
                        : getString(R.string.challenge_done),
                challenge -> ChallengeDialogs.showChallenge(requireActivity(), false,
                        ChallengeDetailsActivity.REQUEST_RESPOND, challenge.getId(), true, challenge)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is only set after a first page is shown, so returning to the screen reloads
        // only a list already loaded.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            getPresenter().loadItems();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_challenges;
    }

    @Override
    protected Presenter createPresenter() {
        return new Presenter();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenges_list;
    }
}
