/*
 * Shows and edits the values of one preference passed in as JSON under "pref", listing them in a
 * RecyclerView through PreferenceAdapter and filtering them with a SearchView. Add and remove
 * requests go through PreferencesDetailPresenter, and the adapter is changed only in the success
 * callbacks of addListener and removeListener. selectedName is shared state: it is set before each
 * request and read again when the callback arrives. A successful add or remove, or any checked
 * item, sets hasChanges, and on back the adapter's lists are returned to the caller as the
 * activity result.
 */
package com.prinevel.preferences.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.preferences.core.StellarPreferences;
import com.prinevel.uikit.widget.ItemSpacingDecoration;
import com.prinevel.uikit.widget.dialog.ConfirmDialog;

import platform.core.common.dialog.DialogUtils;
import com.talrotia.PlayOnKS.R;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import app.base.util.common.DensityUtils;
import sdk.app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

public class StellarPreferencesDetailActivity extends BasePresenterActivity<PreferencesDetailView, PreferencesDetailPresenter<PreferencesDetailView>>
        implements PreferencesDetailView, PreferenceAddDialog.Listener, PreferenceAdapter.Listener, ConfirmDialog.Listener {

    protected PreferenceAdapter adapter;
    protected RecyclerView recyclerView;
    protected StellarPreferences.Model.Preference preference;
    protected String selectedName;
    private boolean hasChanges;
    protected SearchView searchView;

    protected StellarModule.Listener<StellarSuccessResponse> addListener = new StellarModule.Listener<StellarSuccessResponse>() {
        @Override
        public void success(StellarSuccessResponse data) {
            // Adds the value stored before the request, then scrolls to the last index of the
            // domain list, e.g. 5 entries scroll to position 4.
            adapter.addItem(selectedName);
            recyclerView.scrollToPosition(preference.getDomain().getList().size() - 1);
            hasChanges = true;
        }

        @Override
        public void failure(String message) {
            // The server's duplicate-value message is replaced by the app's own wording; a null
            // message shows nothing.
            if (getString(R.string.domain_already_in_list).equals(message)) {
                message = getString(R.string.preference_already_exists);
            }
            if (message != null) {
                DialogUtils.showMessage(StellarPreferencesDetailActivity.this, "", message, true);
            }
        }
    };
    protected StellarModule.Listener<StellarSuccessResponse> removeListener = new StellarModule.Listener<StellarSuccessResponse>() {
        @Override
        public void success(StellarSuccessResponse data) {
            adapter.removeItem(selectedName);
            hasChanges = true;
        }

        // The item stays in the adapter; the server's message is shown as for an add.
        @Override
        public void failure(String message) {
            if (message != null) {
                DialogUtils.showMessage(StellarPreferencesDetailActivity.this, "", message, true);
            }
        }
    };

    @Override
    public int getScreenNameResId() {
        return R.string.screen_preference_details;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_preferences_detail;
    }

    protected PreferenceAdapter createAdapter() {
        return new PreferenceAdapter(this, preference, this);
    }

    @Override
    public void onBackPressed() {
        // reset is the same call used when the search text is cleared, so it runs before the lists
        // are read.
        adapter.reset();
        if (hasChanges) {
            String name = preference.getName();
            // The lists are copied into ArrayLists because putStringArrayListExtra accepts only
            // ArrayList.
            ArrayList<String> domainList = new ArrayList<>();
            ArrayList<String> userList = new ArrayList<>();
            ArrayList<String> selectedList = new ArrayList<>();

            domainList.addAll(adapter.getDomainList());
            userList.addAll(adapter.getUserList());
            selectedList.addAll(adapter.getSelectedList());

            Intent intent = new Intent();
            intent.putExtra("prefs_name", name);
            intent.putStringArrayListExtra("domain_string", domainList);
            intent.putStringArrayListExtra("selected_list", selectedList);
            intent.putStringArrayListExtra("user_string", userList);
            intent.putExtra("is_multi_select", preference.isMultiSelect());
            // Without changes no result is set, so the caller gets Android's default
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = ViewUtils.findView(this, R.id.domain_recycler_view);
        // getExtras returns null when the intent has no extras, so the intent must carry the
        // "pref" JSON or this line throws a NullPointerException.
        String prefJson = getIntent().getExtras().getString("pref");
        preference = new Gson().fromJson(prefJson, StellarPreferences.Model.Preference.class);
        setTitle(preference.getLabel());

        // Must follow parsing, since createAdapter passes preference to the adapter; subclasses
        // can override createAdapter to supply their own.
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(2.0F, this)));
        recyclerView.setAdapter(adapter);

        recyclerView = ViewUtils.findView(this, R.id.domain_recycler_view);

        // Set up searchview
        searchView = ViewUtils.findView(this, R.id.preference_search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercasing with Locale.US gives the filter the same casing on every device
                // locale; empty text removes the filter instead.
                newText = newText.toLowerCase(Locale.US);
                if (TextUtils.isEmpty(newText)) {
                    adapter.reset();
                } else {
                    adapter.filter(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only unbounded preferences, whose options the user may define, get the menu with the add
        // action.
        if (preference.isUnbounded()) {
            getMenuInflater().inflate(R.menu.stellar_menu_preference_edit, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.preference_add) {
            showAddPreferenceDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemRemoveRequested(String name) {
        // Trims and stores the name, e.g. " red " becomes "red", so onDeleteItem can send it once
        // the user confirms the dialog.
        selectedName = name.trim();
        ConfirmDialog.newInstance(R.string.delete_preference_dialog_title, String.format(getString(R.string.delete_preference_dialog_message), selectedName), R.string.yes, R.string.no)
                .show(getSupportFragmentManager(), "delete");
    }

    @Override
    public void onItemChecked(String value) {
        // Checking only marks the screen as changed; no request is sent here, and the selection
        // reaches the caller through the result built on back.
        hasChanges = true;
    }

    @Override
    public void onItemClicked(String value) {
    }

    @Override
    public void onAddItem(String value) {
        // The trimmed value is both sent to the server and, on success, added to the adapter by
        // addListener.
        selectedName = value.trim();
        getPresenter().addItem(preference.getName(), selectedName, addListener);
    }

    @Override
    public void onDeleteItem(String value) {
        // Sends the name stored by onItemRemoveRequested, not the value argument, so the confirmed
        // item is the one that was asked about.
        getPresenter().removeItem(preference.getName(), selectedName, removeListener);
    }

    @Override
    protected PreferencesDetailPresenter createPresenter() {
        return new PreferencesDetailPresenter<>(this);
    }

    private void showAddPreferenceDialog() {
        PreferenceAddDialog.newInstance().show(getSupportFragmentManager(), "");
    }
}
