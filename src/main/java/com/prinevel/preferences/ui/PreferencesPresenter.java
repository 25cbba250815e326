/*
 * Requests the preferences through StellarPreferences.refreshPreferences and hands the list or the
 * error to the attached fragment. Saving a single value or a list of values goes to
 * updatePreferences, and on success the whole list is loaded again, so the fragment shows what the
 * server now holds.
 */
package com.prinevel.preferences.ui;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.preferences.core.StellarPreferences;

import java.util.List;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the member's preferences and saves a choice, then loads them again.
 */
public class PreferencesPresenter extends MvpPresenter<BasePreferencesFragment> {

    public void loadPreferences() {
        // Both callbacks check for a view, because the fragment may have detached while the
        // request ran.
        StellarPreferences.refreshPreferences(new StellarPreferences.PreferencesReceivedListener() {
            @Override
            public void success(List<StellarPreferences.Model.Preference> preferences) {
                if (getView() != null) {
                    getView().onPreferencesLoaded(preferences);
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

    public void savePreference(String name, String value) {
        StellarPreferences.updatePreferences(name, value, reloadWhenSaved());
    }

    public void saveMultiSelectPreference(String name, List<String> values) {
        StellarPreferences.updatePreferences(name, values, reloadWhenSaved());
    }

    /**
     * Builds a new listener for each save. A failed save only shows the error and does not reload.
     */
    private StellarModule.Listener<StellarSuccessResponse> reloadWhenSaved() {
        return new StellarModule.Listener<StellarSuccessResponse>() {
            @Override
            public void success(StellarSuccessResponse data) {
                loadPreferences();
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        };
    }
}
