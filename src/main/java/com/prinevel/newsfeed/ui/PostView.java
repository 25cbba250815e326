package com.prinevel.newsfeed.ui;

import com.prinevel.profile.core.StellarNewProfile;

/**
 * The new-post screen as its presenter sees it.
 */
public interface PostView {

    void onPostSuccess();

    void showPostError(String message);

    /** The member who posts: name and picture. */
    void showProfile(StellarNewProfile.Model.Profile member);
}
