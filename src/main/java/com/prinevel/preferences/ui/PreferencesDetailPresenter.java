/*
 * Forwards adding and removing a member's own option of the named preference to
 * StellarPreferences. The caller's listener receives the server's answer directly. The presenter
 * keeps no state and does not call its view.
 */
package com.prinevel.preferences.ui;

import android.content.Context;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.preferences.core.StellarPreferences;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Adds and removes the member's own options of a preference on the server.
 */
public class PreferencesDetailPresenter<V extends PreferencesDetailView> extends MvpPresenter<V> {

    public PreferencesDetailPresenter(Context context) {
    }

    public void addItem(String preferenceName, String value, StellarModule.Listener<StellarSuccessResponse> listener) {
        StellarPreferences.addPreference(preferenceName, value, listener);
    }

    public void removeItem(String preferenceName, String value, StellarModule.Listener<StellarSuccessResponse> listener) {
        StellarPreferences.removePreference(preferenceName, value, listener);
    }
}
