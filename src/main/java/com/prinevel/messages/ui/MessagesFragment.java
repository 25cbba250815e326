/*
 * Shows the inbox list for MessagesPresenter, which calls back showMessages, showMessage,
 * removeMessage or showError, while taps in the adapter go back to the presenter. Scrolling to the
 * last row asks for the next page. A local broadcast of a posted notification reloads from the
 * first page while the view exists. Opening or dismissing a message also tells the host activity
 * when it is a MessageListener.
 */
package com.prinevel.messages.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.messages.core.StellarMessages;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;
import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.List;

import platform.core.common.dialog.DialogUtils;
import stellar.kit.ui.util.NotificationUtils;

/**
 * The member's inbox: messages page by page (the next page loads when the list reaches its end),
 * a tap opens a message, its button dismisses it. The host activity, a MessageListener, is told.
 * A push that arrives while the inbox is open reloads it.
 */
public class MessagesFragment extends BaseRecyclerFragment<MessagesView, MessagesPresenter>
        implements MessagesView, MessagesAdapter.Listener {

    public interface MessageListener {
        void onMessageOpened(Context context, int messageId);

        void onMessageDismissed(Context context, int messageId);
    }

    /**
     * Null until the first answer; each first page replaces it.
     */
    private MessagesAdapter adapter;
    /**
     * Shows both the empty-inbox text and error messages.
     */
    private TextView emptyView;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loadItems starts again from the first page, so the reload replaces the whole list.
            getPresenter().loadItems();
        }
    };

    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_messages;
    }

    @Override
    protected MessagesPresenter createPresenter() {
        return new MessagesPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.messages_empty);
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
                // Runs on every scroll step while the last row is visible, e.g. 20 rows with row
                // 19 visible; loadNextPage ignores calls while a load runs or after the last page,
                // so repeats start no extra loads.
                if (adapter != null && layout.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    getPresenter().loadNextPage();
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so a push reloads the list only while
        // the view exists.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(pushReceiver,
                new IntentFilter(NotificationUtils.ACTION_NOTIFICATION_POSTED));
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(pushReceiver);
        super.onDestroyView();
    }

    @Override
    public void showMessages(List<StellarMessages.Model.Message> messages, boolean firstPage) {
        if (adapter == null || firstPage) {
            // The copy gives the adapter its own list, which remove later changes.
            adapter = new MessagesAdapter(new ArrayList<>(messages), this);
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages are appended to the rows already shown.
            adapter.addItems(messages);
        }
        // Puts back the empty-inbox text that showError may have replaced before visibility is
        // decided.
        emptyView.setText(R.string.messages_empty);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(StellarMessages.Model.Message message) {
        DialogUtils.showMessage(requireActivity(), message.getTitle(), message.getText(), true);
        // The host is told only when it implements MessageListener.
        if (getActivity() instanceof MessageListener) {
            ((MessageListener) getActivity()).onMessageOpened(getActivity(), message.getMessageId());
        }
    }

    @Override
    public void removeMessage(StellarMessages.Model.Message message) {
        // Reached only after the server accepts the dismissal of a row shown on screen, so adapter
        // already exists.
        adapter.remove(message);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if (getActivity() instanceof MessageListener) {
            ((MessageListener) getActivity()).onMessageDismissed(getActivity(), message.getMessageId());
        }
    }

    @Override
    public void showError(String message) {
        // The error stays visible over the list until showMessages sets the visibility again.
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageClicked(StellarMessages.Model.Message message) {
        getPresenter().openMessage(message);
    }

    @Override
    public void onDismissClicked(StellarMessages.Model.Message message) {
        getPresenter().dismissMessage(message);
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_messages_list;
    }
}
