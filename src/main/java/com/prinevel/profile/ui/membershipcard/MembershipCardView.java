/*
 * Callbacks the membership card presenter drives: the profile or a failure message, the stored
 * banner and tier label, and the pending photo URI.
 */
package com.prinevel.profile.ui.membershipcard;

import com.prinevel.profile.core.StellarNewProfile;

public interface MembershipCardView {

    void setProfile(StellarNewProfile.Model.Profile profile);

    void onProfileUnavailable(String message);

    void showBanner(String uri);

    void showTierLabel(String label);

    void setPendingPhotoUri(String uri);

    void refreshTier();

    void clearBanner();

    void showContent();
}
