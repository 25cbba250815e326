/*
 * Binds the member's preferences to rows that show each label and its selected options. A tap
 * starts the preference detail screen for that row with the preference passed as JSON. The screen
 * is started from the owning fragment, so the result returns there under REQUEST_EDIT_PREFERENCE.
 */
package com.prinevel.kslottery.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevel.preferences.core.StellarPreferences;
import com.prinevel.preferences.ui.StellarPreferencesDetailActivity;
import com.talrotia.PlayOnKS.R;

import java.util.List;

/**
 * The member's preferences, each with its chosen options; a tap opens the preference to change
 * them, and the fragment gets the result.
 */
public class PreferencesAdapter extends RecyclerView.Adapter<PreferencesAdapter.ViewHolder> {

    /**
     * Request code the detail screen is started with; the result delivered to the fragment carries
     * this value back.
     */
    static final int REQUEST_EDIT_PREFERENCE = 1301;

    private final PreferencesFragment fragment;
    private final List<StellarPreferences.Model.Preference> preferences;

    public PreferencesAdapter(PreferencesFragment fragment, List<StellarPreferences.Model.Preference> preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preference, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StellarPreferences.Model.Preference preference = preferences.get(position);
        holder.label.setText(preference.getLabel());
        // A preference without a domain counts as having nothing selected, the same as a null or
        // empty selection. For example, ["A", "B"] shows as "A, B", while null or [] shows the
        // none-selected text.
        List<String> selected = preference.getDomain() == null ? null : preference.getDomain().getSelected();
        holder.value.setText(selected == null || selected.isEmpty()
                ? fragment.getString(R.string.preference_none_selected) : TextUtils.join(", ", selected));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(fragment.getActivity(), StellarPreferencesDetailActivity.class);
            // The whole preference goes to the detail screen as a Gson JSON string under the
            // "pref" extra, not as an id.
            intent.putExtra("pref", new Gson().toJson(preference));
            fragment.startActivityForResult(intent, REQUEST_EDIT_PREFERENCE);
        });
    }

    @Override
    public int getItemCount() {
        return preferences.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.preference_label);
            value = itemView.findViewById(R.id.preference_value);
        }
    }
}
