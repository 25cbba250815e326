/*
 * Profile screen contract: the loaded profile with its bio entries, or a failure message.
 */
package com.prinevel.profile.ui;

import com.prinevel.profile.core.StellarNewProfile;

import java.util.List;

public interface ProfileDisplayView {

    void showProfile(StellarNewProfile.Model.Profile profile, List<StellarNewProfile.Model.Datum> bios);

    void showError(String message);
}
