/*
 * Shows the member's activity in a RecyclerView, fed page by page by a model the subclass
 * supplies. onCreate builds the list and asks for page 1. Each successful reply appends its items
 * and records the next page number, and a scroll that brings the last row into view asks for that
 * page. nextPage is the gate: 0 means no request may start, either because one is in flight or
 * because the last page has arrived.
 */
package lib.core.activity.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.List;

import app.common.navigation.intents.IntentActions;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * The member's activity list, newest first, a page more each time the list is scrolled to its
 * end; an item about a redemption opens it (the redemption detail action). The app gives the
 * model of what it shows.
 */
public abstract class ActivityListActivity extends BaseActivity {

    /**
     * Every item loaded so far, in arrival order. The adapter reads positions and its count
     * straight from it, so it grows only in load's success path, together with a matching insert
     * notice.
     */
    private final List<ActivityListModel.Item> items = new ArrayList<>();
    private ActivityListModel model;
    private TextView messageView;
    private int nextPage;

    protected abstract ActivityListModel createModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_activity_list);
        model = createModel();
        messageView = findViewById(R.id.activity_message);
        RecyclerView list = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new ItemsAdapter());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Example: page 1 brings 20 items and next_page 2, so when position 19 shows, page
                // 2 is asked for. onScrolled fires on every scroll step, and without the nextPage
                // gate the same page would be requested again and again.
                if (nextPage > 0 && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    load(nextPage);
                }
            }
        });
        load(1);
    }

    private void load(int page) {
        // Cleared before the request, so scrolls during it start no second one; after a failure it
        // stays 0 and scrolling asks for nothing more.
        nextPage = 0;
        model.loadPage(page, new ActivityListModel.PageListener() {
            @Override
            public void success(ActivityListModel.Page data) {
                // A reply that arrives after the screen is destroyed, or that has no body, changes
                // nothing.
                if (isDestroyed() || data == null) {
                    return;
                }
                // The old size is the first new row, so only the added rows are inserted.
                int start = items.size();
                items.addAll(data.getActivities());
                ((RecyclerView) findViewById(R.id.recycler_view)).getAdapter().notifyItemRangeInserted(start,
                        data.getActivities().size());
                nextPage = data.getNextPage();
                // The empty text shows only while no item has loaded at all; otherwise the view is
                // hidden, which also clears an earlier failure message.
                messageView.setText(R.string.no_activity);
                messageView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(String message) {
                if (!isDestroyed()) {
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stellar_item_activity, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ActivityListModel.Item item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.activity_description)).setText(item.getDescription());
            ((TextView) holder.itemView.findViewById(R.id.activity_details)).setText(model.describe(holder.itemView.getContext(), item));
            // Rows without a redemption get a null listener, which also clears one left on a
            // recycled holder. Other rows open the redemption detail action within this app's
            // package.
            holder.itemView.setOnClickListener(item.getRedemptionId() == null || item.getRedemptionId() == 0 ? null : v -> startActivity(
                    new Intent(IntentActions.Rewards.getRedemptionAction(v.getContext())).setPackage(getPackageName())
                            .putExtra("REDEMPTION_ID", item.getRedemptionId().intValue())));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
