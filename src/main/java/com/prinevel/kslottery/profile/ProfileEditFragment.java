/*
 * Turns the profile view form into an editor by enabling a fixed set of fields. Once the profile
 * is shown it snapshots every value in the view tree, and it compares a fresh snapshot against
 * that one to report unsaved changes. Save sends the editable fields' trimmed text to the profile
 * update call; on success it snapshots again and closes the activity, and on failure it shows the
 * returned message. Save falls through to the base class until a profile has been shown.
 */
package com.prinevel.kslottery.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prinevel.corekit.models.StellarAuthentication;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.profile.ui.StellarProfileViewFragment;
import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.kit.core.util.TokenStore;
import platform.core.common.dialog.DialogUtils;

/**
 * The profile form of the edit screen: the member's own fields can be changed and saved (Save in
 * the menu, then the screen closes); it knows whether the member changed a field since the
 * profile was shown or saved.
 */
public class ProfileEditFragment extends StellarProfileViewFragment {

    /** The fields members change themselves. */
    private static final int[] EDITABLE = {R.id.first_name_edit_text, R.id.last_name_edit_text,
            R.id.about_me_edit_text, R.id.mobile_phone_edit_text, R.id.gender_edit_text,
            R.id.mailing_state_edit_text, R.id.mailing_postal_code_edit_text};

    /**
     * Snapshot of all text and checked states in the view tree, taken after the profile is shown
     * and again after a successful save; it is null until the first showProfile.
     */
    private List<String> shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        for (int id : EDITABLE) {
            view.findViewById(id).setEnabled(true);
        }
        // Without this the fragment's onCreateOptionsMenu is not called, so the Save item never
        // appears.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void showProfile(StellarNewProfile.Model.Profile profile, List<StellarNewProfile.Model.Datum> bios) {
        super.showProfile(profile, bios);
        shown = values(getView(), new ArrayList<>());
    }

    public boolean hasUnsavedChanges() {
        // Returns false before any profile has been shown. Otherwise it returns true when any
        // value in the tree differs from the snapshot, compared position by position in the same
        // traversal order.
        return shown != null && !shown.equals(values(getView(), new ArrayList<>()));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.action_save_profile, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.action_save_profile || shown == null) {
            return super.onOptionsItemSelected(item);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (int id : EDITABLE) {
            // The key is the field's resource entry name without "_edit_text", so
            // first_name_edit_text is sent as first_name. The LinkedHashMap keeps the order of
            // EDITABLE.
            fields.put(getResources().getResourceEntryName(id).replace("_edit_text", ""),
                    ((TextView) requireView().findViewById(id)).getText().toString().trim());
        }
        new StellarAuthentication.Controller().updateProfile(TokenStore.getAccessToken(), fields,
                new StellarAuthentication.UpdateProfileSuccessListener() {
                    @Override
                    public void success(StellarSuccessResponse response) {
                        if (getActivity() != null) {
                            // Snapshotting again makes hasUnsavedChanges false before the screen
                            // closes.
                            shown = values(getView(), new ArrayList<>());
                            requireActivity().finish();
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() != null) {
                            DialogUtils.showMessage(requireActivity(), message);
                        }
                    }
                });
        return true;
    }

    private static List<String> values(View view, List<String> values) {
        // CompoundButton is a subclass of TextView, so it must be tested first; otherwise
        // checkboxes and switches would be recorded by their label text instead of their checked
        // state.
        if (view instanceof CompoundButton) {
            values.add(String.valueOf(((CompoundButton) view).isChecked()));
        } else if (view instanceof TextView) {
            values.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Walks the children depth-first and appends into the one shared list, so two
            // snapshots of the same layout line up value for value.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                values(((ViewGroup) view).getChildAt(i), values);
            }
        }
        return values;
    }
}
