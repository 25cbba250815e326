/*
 * Loads the inbox in pages of the configured size and keeps in shown how many messages the list
 * holds; that count becomes the page number of the next request. The first page uses
 * refreshMessages and later pages use getMessages. loading blocks overlapping next-page loads, and
 * lastPage stops them once a page comes back short. A confirmed dismissal lowers shown by one, so
 * the next load asks again for the page that now holds the message that moved up, and drops the
 * rows already shown.
 */
package com.prinevel.messages.ui;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.messages.core.StellarMessages;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;
import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.List;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the member's messages page by page (a page shorter than the page size is the last one; a
 * dismissal moves the server's later messages up by one, so the next load starts after those shown),
 * opens a message, which the platform tracks as "opened", and dismisses one.
 */
public class MessagesPresenter extends MvpPresenter<MessagesView> implements BaseRecyclerFragment.Loader {

    /**
     * The number of messages in the list, and the offset from which the next page starts.
     */
    private int shown;
    /**
     * True while a request is open; only loadNextPage checks it, so loadItems can start while a
     * next-page load is still running.
     */
    private boolean loading;
    private boolean lastPage;

    @Override
    public void loadItems() {
        // A reload clears lastPage so that paging can start again.
        lastPage = false;
        load(0);
    }

    public void loadNextPage() {
        if (!loading && !lastPage) {
            load(shown);
        }
    }

    private void load(int from) {
        loading = true;
        Integer pageSize = StellarModule.Controller.getMaxItemsPerPage(R.integer.max_per_page_messages);
        // Pages are numbered from 1. With 10 per page, from 0 gives page 1 and from 20 gives 20 /
        // 10 + 1 = page 3; after one dismissal, from 19 gives page 2.
        int next = from == 0 ? 1 : from / pageSize + 1;
        StellarMessages.MessagesReceivedListener listener = new StellarMessages.MessagesReceivedListener() {
            @Override
            public void success(StellarMessages.Model.Messages data) {
                loading = false;
                List<StellarMessages.Model.Message> messages = data == null || data.getMessages() == null
                        ? new ArrayList<>() : data.getMessages();
                // A page shorter than the page size is the last one; with 10 per page, an answer
                // of 7 messages ends paging.
                lastPage = pageSize == null || messages.size() < pageSize;
                if (from > 0) {
                    // Drops the rows of this page that are already shown: from 19 with 10 per page
                    // skips 19 % 10 = 9 and keeps the tenth; min handles a page shorter than the
                    // skip.
                    messages = messages.subList(Math.min(from % pageSize, messages.size()), messages.size());
                }
                // The starting offset plus the rows added, e.g. 19 + 1 = 20.
                shown = from + messages.size();
                if (getView() != null) {
                    getView().showMessages(messages, from == 0);
                }
            }

            @Override
            public void failure(String message) {
                loading = false;
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        };
        if (next == 1) {
            StellarMessages.refreshMessages(next, listener);
        } else {
            StellarMessages.getMessages(next, listener);
        }
    }

    public void openMessage(StellarMessages.Model.Message message) {
        // The tracking answer is ignored either way, and the message is shown without waiting for
        // it.
        StellarMessages.trackMessage(message.getMessageId(), "opened", new StellarModule.Listener<StellarSuccessResponse>() {
            @Override
            public void success(StellarSuccessResponse response) {
            }

            @Override
            public void failure(String error) {
            }
        });
        getView().showMessage(message);
    }

    public void dismissMessage(StellarMessages.Model.Message message) {
        StellarMessages.dismissMessage(message.getMessageId(), new StellarModule.Listener<StellarSuccessResponse>() {
            @Override
            public void success(StellarSuccessResponse response) {
                // Lowered only after the server confirms, because the server's later messages have
                // then moved up by one.
                shown--;
                if (getView() != null) {
                    getView().removeMessage(message);
                }
            }

            @Override
            public void failure(String error) {
                if (getView() != null) {
                    getView().showError(error);
                }
            }
        });
    }
}
