/*
 * Fetches the newsfeed flags once and keeps them, then loads feed pages through StellarNewsfeed
 * and hands each page, with those flags, to the attached view. Likes and unlikes go to the server,
 * and after either one the post is fetched again so the view can redraw it. A failure in either
 * step is reported against that post. Every callback checks for a view first, since a response may
 * come back after the view has detached.
 */
package com.prinevel.newsfeed.ui.feed;

import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.core.StellarNewsfeed.Model;

import java.util.ArrayList;
import java.util.List;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the feed page by page (with the flags, once) and likes or unlikes its posts.
 */
public class NewsFeedPresenter<V extends NewsFeedView> extends MvpPresenter<V> {

    /**
     * Null until the first flags request succeeds. From then on every page reuses it and it is not
     * fetched again. A failed request leaves it null, so the next loadFeed asks again.
     */
    private List<Model.StellarFlags.Flag> flags;

    /** refresh: load the first page afresh, not from the cache. */
    public void loadFeed(final int page, final boolean refresh) {
        // Flags come first: the feed request waits for them. The success callback calls loadFeed
        // again with the same page and refresh, and that second pass gets past this check.
        if (flags == null) {
            StellarNewsfeed.getFlags(new StellarNewsfeed.NewsfeedFlagReceivedListener() {
                @Override
                public void success(Model.StellarFlags data) {
                    flags = data.getData();
                    loadFeed(page, refresh);
                }

                @Override
                public void failure(String message) {
                    // Without flags no page is requested at all; only the error reaches the view.
                    showError(message);
                }
            });
            return;
        }
        StellarNewsfeed.NewsfeedReceivedListener listener = new StellarNewsfeed.NewsfeedReceivedListener() {
            @Override
            public void success(Model.Newsfeed feed) {
                List<Model.News> posts = new ArrayList<>();
                // Only the first page leads with the pinned post. Example: page 1 with pinned P
                // and feed [A, B] gives [P, A, B]; page 2 with feed [C] gives [C].
                if (page == 1 && feed.getPinned() != null) {
                    posts.add(feed.getPinned());
                }
                // getFeed() goes straight into addAll, so the response must carry a feed list.
                posts.addAll(feed.getFeed());
                if (getView() != null) {
                    getView().showFeed(posts, page, feed.getTotalPages(), feed.isUserAllowedToPost(),
                            feed.isUserAllowedToComment(), flags);
                }
            }

            @Override
            public void failure(String message) {
                showError(message);
            }
        };
        if (refresh) {
            StellarNewsfeed.refreshNewsfeed(page, listener);
        } else {
            StellarNewsfeed.getNewsfeed(page, listener);
        }
    }

    /**
     * addLike picks the request: true likes the post, false unlikes it, and both share this
     * listener.
     */
    public void like(final int postId, boolean addLike) {
        StellarNewsfeed.NewsfeedLikeListener listener = new StellarNewsfeed.NewsfeedLikeListener() {
            @Override
            public void success(StellarSuccessResponse data) {
                // Once the like or unlike is stored, the post is read again from the server, so
                // its state comes from there rather than from the widget.
                StellarNewsfeed.refreshSingleNewsfeed(postId, new StellarNewsfeed.NewsReceivedListener() {
                    @Override
                    public void success(Model.News news) {
                        if (getView() != null) {
                            getView().updateNews(news);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        // Both failure paths pass the post id, so the view can restore just that
                        // post.
                        newsFailed(postId, message);
                    }
                });
            }

            @Override
            public void failure(String message) {
                newsFailed(postId, message);
            }
        };
        if (addLike) {
            StellarNewsfeed.likePost(listener, postId);
        } else {
            StellarNewsfeed.unLikePost(listener, postId);
        }
    }

    /** The first comments of the post, for the comments sheet. */
    public void loadComments(int postId) {
        // Only page 1 of the comments is requested.
        StellarNewsfeed.getComments(postId, 1, new StellarNewsfeed.CommentsReceivedListener() {
            @Override
            public void success(Model.Comments comments) {
                if (getView() != null) {
                    getView().showComments(comments.getComments());
                }
            }

            @Override
            public void failure(String message) {
                showError(message);
            }
        });
    }

    private void newsFailed(int postId, String message) {
        if (getView() != null) {
            getView().showNewsError(postId, message);
        }
    }

    private void showError(String message) {
        if (getView() != null) {
            getView().showError(message);
        }
    }
}
