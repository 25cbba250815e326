/*
 * Shows the rewards list as a RewardsView driven by a RewardsPresenter. The view attaches and asks
 * for the first page when it is created, and detaches when it is destroyed. A first page replaces
 * the adapter and later pages are appended to it. Errors and messages share one text line, which
 * also appears for an empty list, and tapping a reward opens the redeem details screen with its
 * id.
 */
package com.prinevel.kslottery.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.kslottery.drawings.DrawingsAdapter;
import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.rewards.ui.list.RewardsPresenter;
import com.prinevel.rewards.ui.list.RewardsView;
import com.talrotia.PlayOnKS.R;

import java.util.List;

/**
 * The main screen's redeem tab: the rewards the member can spend points on; a tap opens one.
 */
public class RedeemFragment extends Fragment implements RewardsView {

    private final RewardsPresenter<RewardsView> presenter = new RewardsPresenter<>("reward", true, 25, false);
    private RecyclerView list;
    private TextView message;
    private DrawingsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kansas_fragment_redeem, container, false);
        list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        message = view.findViewById(R.id.redeem_message);
        // The view is attached before the first page is requested so the presenter has somewhere
        // to deliver the page.
        presenter.attachView(this);
        presenter.loadPage(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching keeps late answers from reaching views that no longer exist.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showRewards(List<StellarRewards.Model.Reward> rewards, int nextOffset) {
        adapter = new DrawingsAdapter(rewards, rewardId -> startActivity(
                new Intent(getContext(), KansasRedeemDetailsActivity.class).putExtra("REWARD_ID", rewardId)));
        list.setAdapter(adapter);
        // The text line shows only when the page is null or empty; its text is whatever the layout
        // or an earlier showError set.
        message.setVisibility(rewards == null || rewards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendRewards(List<StellarRewards.Model.Reward> rewards, int nextOffset) {
        adapter.addItems(rewards);
    }

    @Override
    public void showCategories(List<StellarRewards.Model.Category> categories) {
    }

    @Override
    public void showError(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String text) {
        showError(text);
    }
}
