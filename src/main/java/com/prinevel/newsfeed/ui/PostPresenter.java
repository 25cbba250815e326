/*
 * On each attach, fetches the member's profile and shows it if a view is still attached; a failed
 * fetch is ignored. The publish methods send text and attachments either to the default feed or to
 * a named feed, and each reports the outcome to the view, if any, through a new Published
 * listener.
 */
package com.prinevel.newsfeed.ui;

import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.profile.core.StellarNewProfile;

import java.util.List;

import okhttp3.MultipartBody;
import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Posts the member's text and attachments to the newsfeed, and shows who posts. The publish
 * calls may come from any thread; the answers arrive on the main thread.
 */
public class PostPresenter<V extends PostView> extends MvpPresenter<V> {

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // Runs on every attachView, so each re-attach fetches the profile again.
        StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
            @Override
            public void success(StellarNewProfile.Model.Profile profile) {
                if (getView() != null && profile != null) {
                    getView().showProfile(profile);
                }
            }

            @Override
            public void failure(String message) {
            }
        });
    }

    public void publish(String body, List<MultipartBody.Part> attachments) {
        StellarNewsfeed.postNewFeed(new Published(), body, attachments);
    }

    public void publishToFeed(String feedName, String body, List<MultipartBody.Part> attachments) {
        StellarNewsfeed.postNewFeed(new Published(), feedName, body, attachments);
    }

    /**
     * Reads getView only when the answer arrives, so the outcome reaches whatever view is attached
     * at that time, or no view at all.
     */
    private class Published extends StellarNewsfeed.NewPostReceivedListener {
        @Override
        public void success(StellarNewsfeed.Model.NewPost post) {
            if (getView() != null) {
                getView().onPostSuccess();
            }
        }

        @Override
        public void failure(String message) {
            if (getView() != null) {
                getView().showPostError(message);
            }
        }
    }
}
