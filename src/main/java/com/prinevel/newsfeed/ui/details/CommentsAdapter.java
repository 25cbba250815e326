/*
 * Lists a post and its comments in a RecyclerView and turns taps on them into calls on
 * CommentListener and ActionsListener. The post, when present, sits at items[0], and offset()
 * turns a comment position into an adapter position. The mutating methods each change items and
 * then send the matching RecyclerView notice, so the list and the view stay in step. Comment rows
 * set their click listeners only when both listeners were given.
 */
package com.prinevel.newsfeed.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.corekit.models.data.StellarFavoritesData;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.feed.common.ActionsListener;
import com.prinevel.newsfeed.ui.feed.common.NewsViewHolder;
import com.prinevel.newsfeed.ui.widgets.StellarSocialWidget;
import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A post and its comments: the post (when the list has one) first, then the comments in order.
 * Comment positions count the comments from 0. Without listeners the list only shows.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType: TYPE_NEWS only for adapter position 0 when the list starts
     * with the post, TYPE_COMMENT for every other row.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_COMMENT = 1;

    /**
     * Callbacks for a comment row take comment positions, so the first comment is 0 even when the
     * post sits above it.
     */
    public interface CommentListener {
        void setSelection(StellarSocialWidget socialWidget, int position);

        void openCommenterProfile(StellarNewsfeed.Model.Commenter commenter);

        /** vote: the member likes the comment now (false: no longer). */
        void onCommentVote(boolean vote, int commentPosition);

        void confirmDeleteComment(int commentId);
    }

    /**
     * The adapter's own list: the constructor adds the given rows into this new ArrayList, so
     * later changes go through clear, addItems, updateNews, updateComment and removeCommentAt.
     */
    private final List<StellarFavoritesData> items = new ArrayList<>();
    private final ActionsListener actionsListener;
    private final CommentListener commentListener;
    /**
     * Flags handed to the post's holder and to each comment's social widget; null in the
     * comments-only form.
     */
    private final List<StellarNewsfeed.Model.StellarFlags.Flag> flags;
    private final boolean allowComment;
    private final boolean flaggingEnabled;
    /**
     * True when items[0] is the post; drives offset() and the view type of position 0.
     */
    private final boolean hasNews;

    public CommentsAdapter(List<StellarFavoritesData> items, Context context, ActionsListener actionsListener,
                           CommentListener commentListener, FragmentManager fragmentManager,
                           List<StellarNewsfeed.Model.StellarFlags.Flag> flags, boolean allowComment, boolean allowPost) {
        // Post-and-comments form: flagging is on and the first row is taken to be the post.
        this(items, actionsListener, commentListener, flags, allowComment, true, true);
    }

    /** Comments only; flaggingEnabled shows the flag control when there are flags. */
    public CommentsAdapter(List<? extends StellarFavoritesData> comments, Context context, ActionsListener actionsListener,
                           CommentListener commentListener, FragmentManager fragmentManager, boolean flaggingEnabled) {
        // No post and no flags, and commenting on the post is off; with hasNews false, offset() is
        // 0.
        this(comments, actionsListener, commentListener, null, false, flaggingEnabled, false);
    }

    private CommentsAdapter(List<? extends StellarFavoritesData> items, ActionsListener actionsListener,
                            CommentListener commentListener, List<StellarNewsfeed.Model.StellarFlags.Flag> flags,
                            boolean allowComment, boolean flaggingEnabled, boolean hasNews) {
        this.items.addAll(items);
        this.actionsListener = actionsListener;
        this.commentListener = commentListener;
        this.flags = flags;
        this.allowComment = allowComment;
        this.flaggingEnabled = flaggingEnabled;
        this.hasNews = hasNews;
    }

    /**
     * Gap between a comment position and its adapter position: with the post on top, comment 2 is
     * row 3; without it they are equal.
     */
    private int offset() {
        return hasNews ? 1 : 0;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and notifies only the new range: with 5 rows and 3 added,
     * rows 5 to 7 are inserted.
     */
    public void addItems(List<StellarFavoritesData> added) {
        int start = items.size();
        items.addAll(added);
        notifyItemRangeInserted(start, added.size());
    }

    /** Shows the post anew; null leaves its place empty. */
    public void updateNews(StellarNewsfeed.Model.News news) {
        // Replaces only an existing first row; with no post row or an empty list nothing changes
        // and nothing is notified.
        if (hasNews && !items.isEmpty()) {
            items.set(0, news);
            notifyItemChanged(0);
        }
    }

    public void refreshCommentAt(int position) {
        notifyItemChanged(position + offset());
    }

    /** Shows the comment anew in place of the one with its id. */
    public void updateComment(StellarNewsfeed.Model.Comment comment) {
        // Starts after the post row, skips null rows and compares ids; the loop does not stop at a
        // match, so every row with that id is replaced and redrawn.
        for (int i = offset(); i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getId() == comment.getId()) {
                items.set(i, comment);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Takes a comment position; the same shifted index is removed and then notified.
     */
    public void removeCommentAt(int position) {
        items.remove(position + offset());
        notifyItemRemoved(position + offset());
    }

    @Override
    public int getItemViewType(int position) {
        return hasNews && position == 0 ? TYPE_NEWS : TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_NEWS ? new NewsViewHolder(parent, true) : new CommentHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;
            // The post row always reads items[0], which may be null after updateNews(null); the
            // flag listener is set only for a non-null post.
            final StellarNewsfeed.Model.News news = (StellarNewsfeed.Model.News) items.get(0);
            newsHolder.bind(news, flags, allowComment, actionsListener);
            if (news != null) {
                // flagging the post: no comment is selected
                newsHolder.socialWidget.setOnFlagClickListener(v -> {
                    commentListener.setSelection(null, -1);
                    actionsListener.showFlagDialog(newsHolder.socialWidget, news.getId());
                });
            }
        } else {
            ((CommentHolder) holder).bind((StellarNewsfeed.Model.Comment) items.get(position), position - offset());
        }
    }

    /**
     * Row for one comment; bind fills its text on every bind and adds the like, delete, profile
     * and flag handlers only when the list is interactive.
     */
    private class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView dateView;
        final TextView messageView;
        final TextView deleteView;
        final StellarSocialWidget socialWidget;

        CommentHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.stellar_item_comment, parent, false));
            avatarView = itemView.findViewById(R.id.image_view_commenter_avatar);
            nameView = itemView.findViewById(R.id.text_view_commenter_name);
            dateView = itemView.findViewById(R.id.text_view_comment_date);
            messageView = itemView.findViewById(R.id.text_view_comment_message);
            deleteView = itemView.findViewById(R.id.text_view_delete_comment);
            socialWidget = itemView.findViewById(R.id.social_widget);
        }

        void bind(final StellarNewsfeed.Model.Comment comment, final int position) {
            NewsViewHolder.showAuthor(avatarView, comment.getAvatar(), dateView, comment.getCreatedAt());
            nameView.setText(comment.getCommenterName());
            messageView.setText(comment.getMessage());
            // The flag control is offered only when flagging is enabled and a CommentListener
            // exists to record the selection.
            socialWidget.bindComment(comment, flags, flaggingEnabled && commentListener != null);
            // Both listeners are needed: likes, profiles and deletes go to CommentListener, while
            // the flag dialog goes through ActionsListener.
            boolean interactive = commentListener != null && actionsListener != null;
            socialWidget.likeTextView.setVisibility(interactive ? View.VISIBLE : View.GONE);
            // Delete shows only on comments for which isCommenter is true.
            deleteView.setVisibility(interactive && comment.isCommenter() ? View.VISIBLE : View.GONE);
            if (!interactive) {
                return;
            }
            View.OnClickListener openCommenter = v -> {
                // A comment without commenter data opens nothing.
                if (comment.getCommenter() != null) {
                    commentListener.openCommenterProfile(comment.getCommenter());
                }
            };
            avatarView.setOnClickListener(openCommenter);
            nameView.setOnClickListener(openCommenter);
            // toggleLike flips the widget first and its result is sent as the new vote, with the
            // comment position captured when the row was bound.
            socialWidget.setOnLikeClickListener(v -> commentListener.onCommentVote(socialWidget.toggleLike(), position));
            socialWidget.setOnFlagClickListener(v -> {
                // Selects this widget and comment position before the dialog opens; the post row
                // instead clears the selection with null and -1.
                commentListener.setSelection(socialWidget, position);
                actionsListener.showFlagDialog(socialWidget, comment.getId());
            });
            // Only the comment id is passed, to be confirmed before deletion.
            deleteView.setOnClickListener(v -> commentListener.confirmDeleteComment(comment.getId()));
        }
    }
}
