/*
 * PagedAdapter holds the list and asks this class to create and bind item holders. Each bound row
 * reads its reward by position. A tap reports only the reward's id to the RewardClickListener
 * given at construction.
 */
package com.prinevel.kslottery.drawings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.uikit.widget.paging.PagedAdapter;
import com.talrotia.PlayOnKS.R;

import java.util.List;

/**
 * The active drawings: each contest's name and details; a tap opens it.
 */
public class DrawingsAdapter extends PagedAdapter<StellarRewards.Model.Reward, DrawingsAdapter.Holder> {

    public interface RewardClickListener {
        void onRewardClicked(int rewardId);
    }

    /**
     * The holder looks up its two text views once per inflated row, so binding only has to set
     * text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.reward_item_name);
            details = view.findViewById(R.id.reward_item_details);
        }
    }

    private final RewardClickListener listener;

    public DrawingsAdapter(List<StellarRewards.Model.Reward> rewards, RewardClickListener listener) {
        super(rewards);
        this.listener = listener;
    }

    @Override
    protected Holder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row layout's size parameters
        // and leaves adding the row to RecyclerView.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kansas_item_reward, parent, false));
    }

    @Override
    protected void bindItemViewHolder(Holder holder, int position) {
        StellarRewards.Model.Reward reward = getItem(position);
        holder.name.setText(reward.getName());
        holder.details.setText(reward.getDetails());
        // The click listener is set on every bind because holders are recycled. The lambda
        // captures this position's reward, so a tap reports the id of the reward shown.
        holder.itemView.setOnClickListener(v -> listener.onRewardClicked(reward.getId()));
    }
}
