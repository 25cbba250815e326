/*
 * Presenter behind the membership card: loadProfile fetches the member through StellarNewProfile
 * and passes the profile or the failure message to the view, while loadBanner and saveCard read
 * and write the banner URI and tier label in the FILE preferences. requestBannerPhoto clears the
 * view's pending photo URI, then starts the picker, whose result goes to the fragment. Each
 * preferences access opens a new PreferencesEditor on the module context.
 */
package com.prinevel.profile.ui.membershipcard;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.profile.core.StellarNewProfile;

import sdk.lib.common.mvp.base.MvpPresenter;
import stellar.kit.core.util.PreferencesEditor;

/**
 * Loads the member for the card, and keeps the card's banner photo and tier label on the device.
 */
public class MembershipCardPresenter<V extends MembershipCardView> extends MvpPresenter<V> {

    /**
     * Preference file name and the two keys under which saveCard stores the card's values and
     * loadBanner reads them.
     */
    static final String FILE = "membership_card";
    static final String BANNER_URI = "banner_uri";
    static final String TIER_LABEL = "tier_label";

    public void loadProfile() {
        StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
            @Override
            public void success(StellarNewProfile.Model.Profile profile) {
                if (getView() != null) {
                    getView().setProfile(profile);
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().onProfileUnavailable(message);
                }
            }
        });
    }

    public void loadBanner() {
        PreferencesEditor preferences = preferences();
        // With null as the default, a key that was never saved reaches the view as null.
        getView().showTierLabel(preferences.getString(TIER_LABEL, null));
        getView().showBanner(preferences.getString(BANNER_URI, null));
    }

    public void saveCard(String bannerUri, String tierLabel) {
        PreferencesEditor preferences = preferences();
        preferences.put(BANNER_URI, bannerUri);
        preferences.put(TIER_LABEL, tierLabel);
        preferences.save();
    }

    /**
     * Opens the picker of an image for the banner; the fragment gets it in onActivityResult.
     */
    public void requestBannerPhoto(Fragment fragment, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        getView().setPendingPhotoUri(null);
        fragment.startActivityForResult(pick, requestCode);
    }

    private static PreferencesEditor preferences() {
        return new PreferencesEditor(StellarModule.Controller.getContext(), FILE);
    }
}
