/*
 * Fetches the member's profile asynchronously and hands its member number to the attached view's
 * showPlaySlip, which opens the play slip page for it. Nothing reaches the view if the view has
 * detached, if the profile is null or if the fetch fails.
 */
package com.prinevel.kslottery.playslip;

import com.prinevel.profile.core.StellarNewProfile;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Finds the member's number, which the play slip page is opened with.
 */
public class PlaySlipPresenter extends MvpPresenter<PlaySlipView> {

    public void loadMemberId() {
        StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
            @Override
            public void success(StellarNewProfile.Model.Profile profile) {
                if (getView() != null && profile != null) {
                    getView().showPlaySlip(profile.getMemberId());
                }
            }

            @Override
            public void failure(String message) {
            }
        });
    }
}
