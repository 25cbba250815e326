/*
 * Avatar view that, on top of the base binding, makes the avatar image itself respond to the same
 * click listener. The image is skipped when the base view holds none.
 */
package com.prinevel.kslottery.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.profile.ui.views.StellarProfileAvatarView;

public class ProfileAvatarView extends StellarProfileAvatarView
{

  public ProfileAvatarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public void bindProfile(StellarNewProfile.Model.Profile profile, OnClickListener onClickListener)
  {
    super.bindProfile(profile, onClickListener);
    if (avatarImageView != null)
    {
      avatarImageView.setOnClickListener(onClickListener);
    }
  }
}
