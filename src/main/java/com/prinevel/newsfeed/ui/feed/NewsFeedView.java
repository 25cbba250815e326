package com.prinevel.newsfeed.ui.feed;

import com.prinevel.newsfeed.core.StellarNewsfeed;

import java.util.List;

/**
 * The feed as its presenter sees it.
 */
public interface NewsFeedView {

    /** A page of posts (the first page leads with the pinned post), and what the member may do. */
    void showFeed(List<StellarNewsfeed.Model.News> posts, int page, int pageCount, boolean allowedToPost,
                  boolean allowedToComment, List<StellarNewsfeed.Model.StellarFlags.Flag> flags);

    void updateNews(StellarNewsfeed.Model.News news);

    /** A change of the post failed: it shows again as it is. */
    void showNewsError(int postId, String message);

    void showError(String message);

    void showComments(List<StellarNewsfeed.Model.Comment> comments);
}
