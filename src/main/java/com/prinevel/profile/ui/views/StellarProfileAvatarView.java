/*
 * Inflates its own layout into the frame and keeps the image and initials views. bindProfile shows
 * either the avatar loaded from its URL or the initials, and makes the whole frame clickable.
 */
package com.prinevel.profile.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevel.profile.core.StellarNewProfile;
import com.talrotia.PlayOnKS.R;

import platform.core.ui.util.ImageLoader;

/**
 * The member's avatar, or the member's initials while there is none.
 */
public class StellarProfileAvatarView extends FrameLayout {

    protected ImageView avatarImageView;
    protected TextView initialsTextView;

    public StellarProfileAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.stellar_view_profile_avatar, this);
        avatarImageView = findViewById(R.id.avatar_image_view);
        initialsTextView = findViewById(R.id.avatar_initials_text_view);
    }

    public void bindProfile(StellarNewProfile.Model.Profile profile, View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        // Initials come from the first letters, upper-cased: first name "ada" and last name
        // "lovelace" give "AL"; a null or empty name adds nothing, so two missing names give an
        // empty label.
        initialsTextView.setText(initial(profile.getFirstName()) + initial(profile.getLastName()));
        String avatarUrl = profile.getAvatarUrl();
        // A null or empty URL counts as no avatar, which leaves the initials visible.
        boolean hasAvatar = avatarUrl != null && !avatarUrl.isEmpty();
        initialsTextView.setVisibility(hasAvatar ? GONE : VISIBLE);
        if (hasAvatar) {
            ImageLoader.with(getContext()).load(avatarUrl).into(avatarImageView);
        }
    }

    private static String initial(String name) {
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }
}
