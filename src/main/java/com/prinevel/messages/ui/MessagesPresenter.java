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
 * Loads the member's messages page by page (a page shorter than the page size is the last one),
 * opens a message, which the platform tracks as "opened", and dismisses one.
 */
public class MessagesPresenter extends MvpPresenter<MessagesView> implements BaseRecyclerFragment.Loader {

    private int page;
    private boolean loading;
    private boolean lastPage;

    @Override
    public void loadItems() {
        lastPage = false;
        load(1);
    }

    public void loadNextPage() {
        if (!loading && !lastPage) {
            load(page + 1);
        }
    }

    private void load(int next) {
        loading = true;
        StellarMessages.MessagesReceivedListener listener = new StellarMessages.MessagesReceivedListener() {
            @Override
            public void success(StellarMessages.Model.Messages data) {
                loading = false;
                page = next;
                List<StellarMessages.Model.Message> messages = data == null || data.getMessages() == null
                        ? new ArrayList<>() : data.getMessages();
                Integer pageSize = StellarModule.Controller.getMaxItemsPerPage(R.integer.max_per_page_messages);
                lastPage = pageSize == null || messages.size() < pageSize;
                if (getView() != null) {
                    getView().showMessages(messages, next == 1);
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
