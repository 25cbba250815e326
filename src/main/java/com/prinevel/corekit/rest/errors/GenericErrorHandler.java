package com.prinevel.corekit.rest.errors;

import android.content.Context;
import android.text.TextUtils;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarErrorResponse;

import java.io.IOException;

/**
 * Tells the callback the server's message; without one, the generic message (followed by the
 * error code in brackets when there is one). A call that could not reach the server gets the
 * "internet unavailable" message.
 */
public class GenericErrorHandler implements ErrorHandler {

    private final StellarModule.IStellarCallback<?> callback;
    private final int genericMessage;
    private final int noInternetMessage;

    public GenericErrorHandler(StellarModule.IStellarCallback<?> callback, int genericMessage, int noInternetMessage) {
        this.callback = callback;
        this.genericMessage = genericMessage;
        this.noInternetMessage = noInternetMessage;
    }

    @Override
    public void handleError(StellarErrorResponse error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            callback.failure(error.getMessage());
        } else if (error != null && error.getCode() != 0) {
            callback.failure(getString(genericMessage) + " (" + error.getCode() + ")");
        } else {
            callback.failure(getString(genericMessage));
        }
    }

    @Override
    public void handleError(Throwable t) {
        callback.failure(getString(t instanceof IOException ? noInternetMessage : genericMessage));
    }

    private static String getString(int resId) {
        Context context = StellarModule.Controller.getContext();
        return context == null ? null : context.getString(resId);
    }
}
