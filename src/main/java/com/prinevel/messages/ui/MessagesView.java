package com.prinevel.messages.ui;

import com.prinevel.messages.core.StellarMessages;

import java.util.List;

/**
 * The inbox as its presenter sees it.
 */
public interface MessagesView {

    /** One page of messages; the first page replaces what is shown. */
    void showMessages(List<StellarMessages.Model.Message> messages, boolean firstPage);

    void showMessage(StellarMessages.Model.Message message);

    void removeMessage(StellarMessages.Model.Message message);

    void showError(String message);
}
