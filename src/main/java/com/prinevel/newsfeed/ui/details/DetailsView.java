package com.prinevel.newsfeed.ui.details;

import com.prinevel.newsfeed.core.StellarNewsfeed;

import java.util.List;

/**
 * A post's details screen as its presenter sees it. Comment positions count the comments from 0.
 */
public interface DetailsView {

    void showErrorMessage(String message);

    /** Flagging or unflagging the post failed: its flag shows as it was. */
    void onNewsFlagFailed(String message);

    void showCommentError(String message);

    /** Loading, or sending a comment, failed. */
    void onRefreshError(String message);

    void onCommentAdded(StellarNewsfeed.Model.Comment comment);

    /** Flagging or unflagging the selected comment failed: its flag shows as it was. */
    void onCommentFlagFailed(String message);

    /** The comments changed on the server: load them again. */
    void refreshComments();

    /** The first page: the post, its comments, the number of pages of comments and the flags. */
    void showNewsDetails(StellarNewsfeed.Model.News news, List<StellarNewsfeed.Model.Comment> comments, int pageCount,
                         List<StellarNewsfeed.Model.StellarFlags.Flag> flags);

    void showNews(StellarNewsfeed.Model.News news);

    /** A further page of comments, and the number of pages. */
    void appendComments(List<StellarNewsfeed.Model.Comment> comments, int pageCount);

    /** The post could not be loaded. */
    void clearNewsDetails(String message);

    void onNewsDeleted(StellarNewsfeed.Model.News news);

    /** The comment at position shows again as it is (a change of it failed). */
    void updateCommentAt(String message, int position);

    void showComment(StellarNewsfeed.Model.SingleComment comment);

    void onCommentRemoved(int commentPosition);
}
