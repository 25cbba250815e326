/*
 * Binds each post in posts to a NewsViewHolder together with the shared flags and comment
 * permission, which the owning screen sets directly before sending change notices itself. Taps go
 * to Listener: the row opens the post without going to its comments, and the comment label opens
 * the comments.
 */
package com.prinevel.newsfeed.ui.feed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.feed.common.ActionsListener;
import com.prinevel.newsfeed.ui.feed.common.NewsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's posts; a tap on a post opens it, a tap on its comment count shows its comments.
 */
class FeedAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    /**
     * Adds the two taps this adapter handles to the actions that NewsViewHolder reports.
     */
    interface Listener extends ActionsListener {
        void openPost(StellarNewsfeed.Model.News news, boolean goComments);

        void openComments(StellarNewsfeed.Model.News news);
    }

    /**
     * Written directly by the screen, which also sends the matching notifications.
     */
    final List<StellarNewsfeed.Model.News> posts = new ArrayList<>();
    List<StellarNewsfeed.Model.StellarFlags.Flag> flags = new ArrayList<>();
    boolean allowComment;
    private final Listener listener;

    FeedAdapter(Listener listener) {
        this.listener = listener;
    }

    /** The position of the post with that id; -1 when it is not shown. */
    int positionOf(int postId) {
        // Linear search by id; the first match wins.
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId() == postId) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Feed rows pass false; the details screen's post row passes true.
        return new NewsViewHolder(parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        final StellarNewsfeed.Model.News news = posts.get(position);
        holder.bind(news, flags, allowComment, listener);
        // Listeners are set on every bind so a recycled holder acts on the post it now shows.
        holder.itemView.setOnClickListener(v -> listener.openPost(news, false));
        holder.socialWidget.commentLabelView.setOnClickListener(v -> listener.openComments(news));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
