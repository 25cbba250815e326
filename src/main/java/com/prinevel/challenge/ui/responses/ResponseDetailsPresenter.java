package com.prinevel.challenge.ui.responses;

import android.content.Context;

import com.prinevel.challenge.core.StellarChallenges;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads one of the member's responses as soon as its screen attaches, and again on reload().
 */
public class ResponseDetailsPresenter<V extends ResponseDetailsView> extends MvpPresenter<V> {

    private final Context context;
    private final int responseId;
    /** True when the screen shows the response inside a list rather than on its own. */
    protected final boolean embedded;

    public ResponseDetailsPresenter(Context context, int responseId, boolean embedded) {
        this.context = context;
        this.responseId = responseId;
        this.embedded = embedded;
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        reload();
    }

    public void reload() {
        StellarChallenges.getResponse(responseId, new StellarChallenges.ResponseReceivedListener() {
            @Override
            public void success(StellarChallenges.Model.Response response) {
                if (getView() != null) {
                    getView().showResponse(response);
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().onMessage(message);
                }
            }
        });
    }
}
