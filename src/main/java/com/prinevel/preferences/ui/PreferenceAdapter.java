/*
 * Backs a preference's option list with three of the preference's own lists, changed in place: all
 * options (domain), the member's own options (user) and the checked ones (selected). The rows
 * shown are either domain itself or a filtered copy of it, switched by filter and reset. Checking
 * a box updates selected, clearing it first in single-choice mode, and then tells the Listener.
 * Adding and removing keep all the lists in step.
 */
package com.prinevel.preferences.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.preferences.core.StellarPreferences;
import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The options of one preference, each with a check box; the member's own options can be removed.
 * A single-choice preference keeps one option checked at most. The lists are the preference's
 * own, so the screen reads the changes from them.
 */
public class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.ViewHolder> {

    public interface Listener {
        void onItemRemoveRequested(String name);

        void onItemChecked(String value);

        void onItemClicked(String value);
    }

    private final Context context;
    private final boolean multiSelect;
    /**
     * A missing list is replaced by a new empty list, which the preference itself does not hold.
     */
    private final List<String> domain;
    private final List<String> user;
    private final List<String> selected;
    private final Listener listener;
    /**
     * Either the very same list object as domain or a filtered copy; the != tests below rely on
     * that identity.
     */
    private List<String> shown;

    public PreferenceAdapter(Context context, StellarPreferences.Model.Preference preference, Listener listener) {
        this.context = context;
        this.listener = listener;
        StellarPreferences.Model.Domain lists = preference.getDomain();
        multiSelect = preference.isMultiSelect();
        domain = lists != null && lists.getList() != null ? lists.getList() : new ArrayList<>();
        user = lists != null && lists.getUser() != null ? lists.getUser() : new ArrayList<>();
        selected = lists != null && lists.getSelected() != null ? lists.getSelected() : new ArrayList<>();
        shown = domain;
    }

    /** Adds one of the member's own options at the end of the list. */
    public void addItem(String name) {
        domain.add(name);
        user.add(name);
        // When filtered, the new option is appended to the shown copy as well, whether or not it
        // matches the filter text.
        if (shown != domain) {
            shown.add(name);
        }
        notifyDataSetChanged();
    }

    public void removeItem(String name) {
        // List.remove drops only the first equal entry of each list.
        domain.remove(name);
        user.remove(name);
        selected.remove(name);
        if (shown != domain) {
            shown.remove(name);
        }
        notifyDataSetChanged();
    }

    /** Shows every option again. */
    public void reset() {
        shown = domain;
        notifyDataSetChanged();
    }

    /** Shows the options whose lower-case text contains the given lower-case text. */
    public void filter(String text) {
        shown = new ArrayList<>();
        for (String value : domain) {
            // text is not lower-cased here, so callers must pass it in lower case. Example: domain
            // [Rock, Jazz] with text ro shows [Rock]. Empty text shows every option, but as a
            // copy.
            if (value.toLowerCase(Locale.US).contains(text)) {
                shown.add(value);
            }
        }
        notifyDataSetChanged();
    }

    public Collection<String> getDomainList() {
        return domain;
    }

    public Collection<String> getUserList() {
        return user;
    }

    public Collection<String> getSelectedList() {
        return selected;
    }

    void check(String value, boolean checked) {
        // Single choice clears the other options first. Example: with selected [A], checking B
        // gives [B] in single-choice mode and [A, B] in multi-choice mode. Checking a value that
        // is already selected changes nothing.
        if (checked && !selected.contains(value)) {
            if (!multiSelect) {
                selected.clear();
            }
            selected.add(value);
        } else if (!checked) {
            selected.remove(value);
        }
        // The full refresh redraws any boxes that clear unchecked. The listener hears every
        // change, whether checked or unchecked.
        notifyDataSetChanged();
        listener.onItemChecked(value);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.stellar_item_preference_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String value = shown.get(position);
        holder.checkBox.setText(value);
        // The old listener is removed first, so that setting the state of a recycled row does not
        // call check.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected.contains(value));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> check(value, checked));
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(value));
        // Only the member's own options get a remove button.
        holder.removeButton.setVisibility(user.contains(value) ? View.VISIBLE : View.GONE);
        holder.removeButton.setOnClickListener(v -> listener.onItemRemoveRequested(value));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final ImageButton removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.preference_option_check_box);
            removeButton = itemView.findViewById(R.id.preference_option_remove_button);
        }
    }
}
