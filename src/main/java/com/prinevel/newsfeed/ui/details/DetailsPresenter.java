/*
 * Drives the details screen, keeping DetailsModel in the same order as the view's comments so view
 * positions index model.comments directly. A first-page load chains three requests, the post then
 * the flags then comments page 1, and the view gets showNewsDetails only after all three succeed;
 * any failure ends the chain with onRefreshError. Later pages append comments to the model and the
 * view. Likes, flags and deletes each send one request and on success reload the changed post or
 * comment, or tell the view to refresh or drop a row.
 */
package com.prinevel.newsfeed.ui.details;

import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.core.StellarNewsfeed.Model;
import com.prinevel.uikit.widget.list.BaseListActivity;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads a post with its comments and the flags, and carries out what the member does on them.
 * The first page brings the post, the flags and the first comments afresh; further pages bring
 * more comments.
 */
public class DetailsPresenter<V extends DetailsView> extends MvpPresenter<V> implements BaseListActivity.ListPresenter {

    /**
     * Post id used by loading, flagging and the comment flag, fetch and delete requests; methods
     * with their own postId parameter send that one instead.
     */
    private final int postId;
    /**
     * Holds state between the chained callbacks: the post, the flags used to map dialog replies to
     * keys, and the loaded comments.
     */
    private final DetailsModel model = new DetailsModel();

    public DetailsPresenter(int postId) {
        this.postId = postId;
    }

    @Override
    public void loadPage(final int page) {
        // Pages after the first only add comments; the post and flags stay as they were loaded
        // with page 1.
        if (page > 1) {
            StellarNewsfeed.getComments(postId, page, new StellarNewsfeed.CommentsReceivedListener() {
                @Override
                public void success(Model.Comments comments) {
                    // The model grows in the same order as the view's list, keeping comment
                    // positions aligned.
                    model.comments.addAll(comments.getComments());
                    // The view may have detached by the time the reply arrives; the model is
                    // updated either way.
                    if (getView() != null) {
                        getView().appendComments(comments.getComments(), comments.getTotalPages());
                    }
                }

                @Override
                public void failure(String message) {
                    refreshFailed(message);
                }
            });
            return;
        }
        StellarNewsfeed.refreshSingleNewsfeed(postId, new StellarNewsfeed.NewsReceivedListener() {
            @Override
            public void success(final Model.News news) {
                model.news = news;
                // Flags are requested only after the post arrives, and comments only after the
                // flags, so showNewsDetails receives all three at once.
                StellarNewsfeed.getFlags(new StellarNewsfeed.NewsfeedFlagReceivedListener() {
                    @Override
                    public void success(Model.StellarFlags flags) {
                        model.flags = flags.getData();
                        loadFirstComments();
                    }

                    @Override
                    public void failure(String message) {
                        refreshFailed(message);
                    }
                });
            }

            @Override
            public void failure(String message) {
                // A post that cannot be loaded clears the screen before the common refresh error
                // is shown.
                if (getView() != null) {
                    getView().clearNewsDetails(message);
                }
                refreshFailed(message);
            }
        });
    }

    private void loadFirstComments() {
        // Page 1 comments replace the model's list, so a pull to refresh does not keep comments
        // from earlier pages.
        StellarNewsfeed.refreshComments(postId, 1, new StellarNewsfeed.CommentsReceivedListener() {
            @Override
            public void success(Model.Comments comments) {
                model.comments.clear();
                model.comments.addAll(comments.getComments());
                if (getView() != null) {
                    getView().showNewsDetails(model.news, comments.getComments(), comments.getTotalPages(), model.flags);
                }
            }

            @Override
            public void failure(String message) {
                refreshFailed(message);
            }
        });
    }

    /**
     * Every load failure ends here; nothing is shown when the view has detached.
     */
    private void refreshFailed(String message) {
        if (getView() != null) {
            getView().onRefreshError(message);
        }
    }

    /** Loads the post again and shows it; also after a failed change, to show it as it is. */
    private void reloadNews() {
        StellarNewsfeed.refreshSingleNewsfeed(postId, new StellarNewsfeed.NewsReceivedListener() {
            @Override
            public void success(Model.News news) {
                model.news = news;
                if (getView() != null) {
                    getView().showNews(news);
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    public void addComment(int postId, String message) {
        // The new comment is handed to the view; a failed send is reported as a refresh error, the
        // same way as a failed load.
        StellarNewsfeed.addComment(message, postId, new StellarNewsfeed.CommentReceivedListener() {
            @Override
            public void success(Model.SingleComment comment) {
                if (getView() != null) {
                    getView().onCommentAdded(comment.getComment());
                }
            }

            @Override
            public void failure(String message) {
                refreshFailed(message);
            }
        });
    }

    public void likeNews(int postId) {
        // Like and unlike share NewsLikeListener: success reloads the post so the view shows the
        // server's counts, failure shows the last loaded copy again.
        StellarNewsfeed.likePost(new NewsLikeListener(), postId);
    }

    public void unlikeNews(int postId) {
        StellarNewsfeed.unLikePost(new NewsLikeListener(), postId);
    }

    private class NewsLikeListener extends StellarNewsfeed.NewsfeedLikeListener {
        @Override
        public void success(StellarSuccessResponse data) {
            reloadNews();
        }

        @Override
        public void failure(String message) {
            if (getView() != null) {
                getView().showErrorMessage(message);
                // Redraws the post from the last loaded copy so the screen shows its state from
                // before the attempt.
                getView().showNews(model.news);
            }
        }
    }

    /** reply: a flag's label, or any other text (the dialog's "Unflag") to take the flag back. */
    public void flagNews(String reply) {
        StellarNewsfeed.NewsfeedFlagListener listener = new StellarNewsfeed.NewsfeedFlagListener() {
            @Override
            public void success(StellarSuccessResponse data) {
                reloadNews();
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showErrorMessage(message);
                    getView().onNewsFlagFailed(message);
                }
            }
        };
        // A reply equal to a flag's label gives that flag's key; any other reply gives null and
        // unflags. Example: with one flag labelled L with key k, reply L flags with k, reply
        // Unflag unflags.
        String key = model.flagKey(reply);
        if (key == null) {
            StellarNewsfeed.unflagSingleFeed(postId, listener);
        } else {
            StellarNewsfeed.flagSingleFeed(postId, key, listener);
        }
    }

    public void flagComment(int position, String reply) {
        // The id is read when the call is made, so position must index the loaded comments; one
        // out of range throws from get before any request is sent.
        int commentId = model.comments.get(position).getId();
        StellarNewsfeed.CommentFlagListener listener = new StellarNewsfeed.CommentFlagListener() {
            @Override
            public void success(StellarSuccessResponse data) {
                // Success asks the view to reload its comments rather than patching one row.
                if (getView() != null) {
                    getView().refreshComments();
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showCommentError(message);
                    getView().onCommentFlagFailed(message);
                }
            }
        };
        String key = model.flagKey(reply);
        if (key == null) {
            StellarNewsfeed.unflagComment(postId, commentId, listener);
        } else {
            StellarNewsfeed.flagComment(postId, commentId, key, listener);
        }
    }

    public void likeComment(int postId, int position) {
        // The position is turned into an id now and also kept in the listener for the reply.
        StellarNewsfeed.likeComment(postId, model.comments.get(position).getId(), new CommentLikeListener(position));
    }

    public void unlikeComment(int postId, int position) {
        StellarNewsfeed.unlikeComment(postId, model.comments.get(position).getId(), new CommentLikeListener(position));
    }

    /**
     * After a like or unlike succeeds, fetches the comment afresh so the view can show its new
     * state.
     */
    private class CommentLikeListener extends StellarNewsfeed.CommentLikeListener {
        private final int position;

        CommentLikeListener(int position) {
            this.position = position;
        }

        @Override
        public void success(StellarSuccessResponse data) {
            // The id is read again from the stored position when the reply arrives.
            final int commentId = model.comments.get(position).getId();
            StellarNewsfeed.getSingleComment(postId, commentId, new StellarNewsfeed.CommentReceivedListener() {
                @Override
                public void success(Model.SingleComment comment) {
                    // Looked up by id because deleteComment can remove entries while the fetch
                    // runs; a comment no longer loaded leaves the model alone, but the view still
                    // receives it.
                    int at = model.positionOf(commentId);
                    if (at >= 0) {
                        model.comments.set(at, comment.getComment());
                    }
                    if (getView() != null) {
                        getView().showComment(comment);
                    }
                }

                @Override
                public void failure(String message) {
                    // A failed fetch is handled like a failed like: error shown and the row
                    // redrawn.
                    CommentLikeListener.this.failure(message);
                }
            });
        }

        @Override
        public void failure(String message) {
            if (getView() != null) {
                getView().showCommentError(message);
                // Redraws the row at the stored position as it is, dropping the like the widget
                // toggled on tap.
                getView().updateCommentAt(message, position);
            }
        }
    }

    public void deleteComment(final int commentId) {
        StellarNewsfeed.deleteComment(postId, commentId, new StellarNewsfeed.CommentDeleteListener() {
            @Override
            public void success(StellarSuccessResponse data) {
                // The position is found by id when the reply arrives; a comment that is not loaded
                // is not reported to the view.
                int position = model.positionOf(commentId);
                if (position >= 0) {
                    model.comments.remove(position);
                    if (getView() != null) {
                        getView().onCommentRemoved(position);
                    }
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showCommentError(message);
                }
            }
        });
    }

    public void deleteNews(int postId) {
        StellarNewsfeed.deleteSingleNewsfeed(postId, new StellarNewsfeed.NewsReceivedListener() {
            @Override
            public void success(Model.News news) {
                if (getView() != null) {
                    // The post returned by the delete call is passed on to the view.
                    getView().onNewsDeleted(news);
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showErrorMessage(message);
                }
            }
        });
    }
}
