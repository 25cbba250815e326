package com.prinevel.newsfeed.ui.feed.common;

import android.net.Uri;

import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.widgets.StellarSocialWidget;

import java.util.ArrayList;

/**
 * What the member does with a post shown in a list: the screen showing it answers. A post in the
 * feed only answers liking and commenting (a tap elsewhere opens it), so the rest do nothing
 * unless the screen says otherwise.
 */
public interface ActionsListener {

    default void openOwnerProfile(StellarNewsfeed.Model.Owner owner) {
    }

    default void openUri(Uri uri) {
    }

    /** The attachment at index of the post's attachments (their thumbnails run parallel). */
    default void openAttachment(String url, int index, ArrayList<String> urls, ArrayList<String> thumbnailUrls) {
    }

    default void showFlagDialog(StellarSocialWidget socialWidget, int postId) {
    }

    default void confirmDeleteNews(int postId) {
    }

    default void openFacebookApp(Uri uri) {
    }

    /** addLike: the member likes the post now (false: no longer). */
    void onLikeToggled(boolean addLike, int postId);

    void onNewsChanged(StellarNewsfeed.Model.News news);

    void focusCommentInput(StellarNewsfeed.Model.News news);

    default void openLinkPreview(StellarNewsfeed.Model.News news) {
    }

    default void onNewsLoaded(StellarNewsfeed.Model.News news) {
    }
}
