package com.prinevel.kslottery.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.profile.ui.StellarProfileViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile form of the edit screen; it knows whether the member changed a field since the
 * profile was shown.
 */
public class ProfileEditFragment extends StellarProfileViewFragment {

    private List<String> shown;

    @Override
    public void showProfile(StellarNewProfile.Model.Profile profile, List<StellarNewProfile.Model.Datum> bios) {
        super.showProfile(profile, bios);
        shown = values(getView(), new ArrayList<>());
    }

    public boolean hasUnsavedChanges() {
        return shown != null && !shown.equals(values(getView(), new ArrayList<>()));
    }

    private static List<String> values(View view, List<String> values) {
        if (view instanceof CompoundButton) {
            values.add(String.valueOf(((CompoundButton) view).isChecked()));
        } else if (view instanceof TextView) {
            values.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                values(((ViewGroup) view).getChildAt(i), values);
            }
        }
        return values;
    }
}
