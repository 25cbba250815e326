/*
 * Fetches the profile and gives the landing view strings ready to show: first and last name joined
 * by a space, and street, city and "state postal" joined by commas, with blank parts dropped. Both
 * outcomes hide the loading indicator first, which requires the view to be a LoadingMvpActivity.
 * Nothing happens if the view has detached.
 */
package com.prinevel.kslottery.profile;

import android.text.TextUtils;

import com.prinevel.profile.core.StellarNewProfile;

import sdk.lib.common.mvp.base.MvpPresenter;
import stellar.sdk.ui.mvp.loading.LoadingMvpActivity;

/**
 * Loads the member's profile for the landing screen: full name, e-mail, phone, birthday and the
 * mailing address on one line.
 */
public class ProfilePresenter extends MvpPresenter<ProfileView> {

    public void loadProfile() {
        StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
            @Override
            public void success(StellarNewProfile.Model.Profile profile) {
                ProfileView view = getView();
                if (view == null) {
                    return;
                }
                ((LoadingMvpActivity<?, ?>) view).hideLoading();
                view.showProfile(join(" ", profile.getFirstName(), profile.getLastName()), profile.getAvatarUrl(),
                        profile.getEmail(),
                        profile.getMobilePhone(), profile.getBirthdate(),
                        join(", ", profile.getMailingStreet(), profile.getMailingCity(),
                                join(" ", profile.getMailingState(), profile.getMailingPostalCode())));
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    ((LoadingMvpActivity<?, ?>) getView()).hideLoading();
                    getView().showMessage(message);
                }
            }
        });
    }

    /**
     * Skips null and empty parts and puts the separator only between the parts it keeps. For
     * example, street "S", city "", state "K" and postal "P" give "S, K P", and all empty parts
     * give "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                joined.append(joined.length() > 0 ? separator : "").append(part);
            }
        }
        return joined.toString();
    }
}
