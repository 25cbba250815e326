/*
 * Sets up the list, shows the progress view and asks its PreferencesPresenter to load. The
 * presenter answers through onPreferencesLoaded or showError. The loaded list goes to the
 * subclass's showPreferences, and an empty list also brings up the empty message and tells the
 * host activity.
 */
package com.prinevel.preferences.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.preferences.core.StellarPreferences;
import com.talrotia.PlayOnKS.R;

import java.util.List;

import lib.platform.ui.fragment.base.BaseMvpFragment;

/**
 * The member's preferences in a list, loaded from the server; subclasses show them. The host
 * activity, a Listener, is told when the member has none.
 */
public abstract class BasePreferencesFragment extends BaseMvpFragment<BasePreferencesFragment, PreferencesPresenter> {

    public interface Listener {
        void onEmptyState();
    }

    /**
     * Protected so subclasses can set their adapter on it; its layout manager is already set here.
     */
    protected RecyclerView recyclerView;
    private View progressView;
    private TextView messageView;

    public abstract void showPreferences(List<StellarPreferences.Model.Preference> preferences);

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_preferences;
    }

    @Override
    protected PreferencesPresenter createPresenter() {
        return new PreferencesPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.preferences_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressView = view.findViewById(R.id.preferences_progress);
        messageView = view.findViewById(R.id.preferences_message);
        // Progress shows before the request starts, and both callbacks hide it.
        showLoading();
        getPresenter().loadPreferences();
    }

    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    void onPreferencesLoaded(List<StellarPreferences.Model.Preference> preferences) {
        progressView.setVisibility(View.GONE);
        // The subclass gets the list even when it is empty, and the message is then shown as well.
        // The list must not be null, since isEmpty is called on it.
        showPreferences(preferences);
        if (preferences.isEmpty()) {
            messageView.setText(R.string.preferences_empty);
            messageView.setVisibility(View.VISIBLE);
            // instanceof is false for a null activity, so this skips a detached fragment as well
            // as a host that is not a Listener.
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onEmptyState();
            }
        }
    }

    void showError(String message) {
        progressView.setVisibility(View.GONE);
        // Errors use the same message view, so an error replaces any empty-state text.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * The list has nothing of its own to close, so back is left to the screen.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
