/*
 * Preferences list that shows the presenter's preferences with line dividers. A choice returned
 * from a selection screen arrives in onActivityResult and is saved through the presenter.
 */
package com.prinevel.kslottery.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrotia.PlayOnKS.R;
import com.prinevel.preferences.core.StellarPreferences;
import com.prinevel.preferences.ui.BasePreferencesFragment;
import com.prinevel.uikit.widget.LineDividerDecoration;

import java.util.List;

public class PreferencesFragment extends BasePreferencesFragment
{

  @Override
  public void showPreferences(List<StellarPreferences.Model.Preference> preferences)
  {
    PreferencesAdapter preferencesAdapter = new PreferencesAdapter(this, preferences);
    recyclerView.setAdapter(preferencesAdapter);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    recyclerView.addItemDecoration(new LineDividerDecoration(getActivity(), R.drawable.line_divider));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only successful results are handled here, and any other result goes to the base class. In
    // the successful case, the loading indicator is shown before any save or reload.
    if (resultCode == Activity.RESULT_OK)
    {
      showLoading();

      if (data != null && data.getExtras() != null)
      {
        String prefsName = data.getExtras().getString("prefs_name");
        boolean isMultiSelect = data.getExtras().getBoolean("is_multi_select");
        List<String> selectedList = data.getExtras().getStringArrayList("selected_list");
        // With a non-empty list, a multi-select preference saves the whole list and a
        // single-select one saves only its first entry; for example, ["weekly"] saves "weekly". An
        // empty list saves an empty string. A missing list or missing extras reloads the
        // preferences instead.
        if (selectedList != null)
        {
          if (selectedList.size() > 0)
          {
            if (isMultiSelect)
            {
              getPresenter().saveMultiSelectPreference(prefsName, selectedList);
            }
            else
            {
              getPresenter().savePreference(prefsName, selectedList.get(0));
            }
          }
          else
          {
            getPresenter().savePreference(prefsName, "");
          }
        }
        else
        {
          getPresenter().loadPreferences();
        }
      }
      else
      {
        getPresenter().loadPreferences();
      }

    }
    else
    {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
