/*
 * Profile edit screen that hosts a single edit fragment and asks for confirmation before back
 * discards unsaved changes.
 */
package com.prinevel.kslottery.profile;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.PlayOnKS.R;
import com.prinevel.profile.ui.BaseProfileEditActivity;

import platform.core.common.dialog.DialogUtils;
import stellar.sdk.core.features.challenges.views.ChallengesView;

public class ProfileEditActivity extends BaseProfileEditActivity implements ChallengesView
{

  private ProfileEditFragment profileFragment;

  @Override
  protected void attachFragment()
  {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Reuses a fragment already registered under FRAGMENT_TAG, as after the activity is recreated,
    // and only creates and adds a new one when none exists. setRetainInstance keeps that instance
    // across configuration changes.
    profileFragment = (ProfileEditFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

    if (profileFragment == null)
    {
      profileFragment = new ProfileEditFragment();
      profileFragment.setRetainInstance(true);

      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.fragment_container, profileFragment, FRAGMENT_TAG);
      transaction.commit();
    }
  }

  @Override
  public void onBackPressed()
  {
    // With unsaved changes, back asks for confirmation. Discard finishes the activity, while
    // cancel has no listener and leaves the screen open.
    if (profileFragment != null && profileFragment.hasUnsavedChanges())
    {
      DialogUtils.showDialog(this, R.string.empty, R.string.discard_changes,
              R.string.discard, R.string.cancel, new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  finish();
                }
              }, null);

    }
    else
    {
      super.onBackPressed();
    }
  }

  @Override
  public int getScreenNameResId()
  {
    return R.string.screen_profile_edit;
  }
}
