/*
 * Presenter that requests the member's profile each time a view attaches and passes the result to
 * ProfileDisplayView, with the bios taken from the profile itself.
 */
package com.prinevel.profile.ui;

import com.prinevel.profile.core.StellarNewProfile;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the member's profile for the profile screen as soon as the screen attaches.
 */
public class ProfileViewPresenter<V extends ProfileDisplayView> extends MvpPresenter<V> {

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // The reply comes back asynchronously, so each callback checks getView() again; a view
        // that detached in the meantime gets nothing.
        StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
            @Override
            public void success(StellarNewProfile.Model.Profile profile) {
                if (getView() != null) {
                    getView().showProfile(profile, profile.getBios());
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        });
    }
}
