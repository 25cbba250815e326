/*
 * Presenter fetches one page of responses at a time from StellarChallenges, filtered by the
 * "category_name" argument. showResponses either builds a new adapter for page 1 or appends later
 * pages to the existing one, reporting each page through pageLoaded. onResume reloads through
 * loadItems once an adapter exists. A tap starts StellarResponseDetailsActivity with the response
 * id and the challenge's image URL as extras.
 */
package com.prinevel.challenge.ui.responses;

import android.content.Intent;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.list.ChallengeItemAdapter;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;
import com.talrotia.PlayOnKS.R;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * The member's responses (to challenges of the category in argument "category_name", or all),
 * newest first, page by page (the next page loads when the list reaches its end), each with its
 * review status; a tap opens its details.
 */
public class ChallengeResponsesFragment extends BaseRecyclerFragment<ChallengeResponsesFragment, ChallengeResponsesFragment.Presenter> {

    public static class Presenter extends MvpPresenter<ChallengeResponsesFragment> implements PageLoader {
        @Override
        public void loadPage(int page) {
            // With no view attached, nothing is requested.
            ChallengeResponsesFragment view = getView();
            if (view == null) {
                return;
            }
            // A null category results when arguments or "category_name" are missing.
            String category = view.getArguments() == null ? null : view.getArguments().getString("category_name");
            StellarChallenges.getResponses(page, category, new StellarChallenges.ResponsesReceivedListener() {
                @Override
                public void success(StellarChallenges.Model.Responses data) {
                    // Guards against the fragment having been removed before the asynchronous
                    // answer arrived.
                    if (getView() != null && getView().isAdded()) {
                        getView().showResponses(data);
                    }
                }

                // Failures are ignored; no message is shown and no page is recorded.
                @Override
                public void failure(String message) {
                }
            });
        }
    }

    /**
     * Created with page 1; pages after it are appended here.
     */
    private ChallengeItemAdapter<StellarChallenges.Model.Response> adapter;

    protected void showResponses(StellarChallenges.Model.Responses data) {
        pageLoaded(data.getPage(), data.getTotalPages());
        // Page numbers above 1 append, e.g. page 2 of 4; page 1 starts a fresh adapter and so
        // discards what was shown before a reload.
        if (data.getPage() > 1) {
            adapter.addItems(data.getResponses());
            return;
        }
        // Title is the response's challenge heading and subtitle its status through
        // response_status_format. The image extra is read by the details screen under
        // "shared_element_challenge_image".
        recyclerView.setAdapter(adapter = new ChallengeItemAdapter<>(data.getResponses(), response -> response.getChallenge().getHeading(),
                response -> getString(R.string.response_status_format, response.getStatus()),
                response -> startActivity(new Intent(requireContext(), StellarResponseDetailsActivity.class)
                        .putExtra("RESPONSE_ID", response.getId())
                        .putExtra("shared_element_challenge_image", response.getChallenge().getImageUrl()))));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reloads after a first page has set the adapter.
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
}
