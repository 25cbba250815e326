/*
 * Shows the feed through FeedAdapter and forwards loads and likes to NewsFeedPresenter, which
 * answers through the NewsFeedView methods. page, pageCount and loading track paging: load sets
 * loading, and showFeed or showError clear it, so the scroll listener asks for at most one next
 * page at a time. Comments open in a bottom sheet that showComments fills. Opening a post or
 * starting a new one launches an activity whose result updates, removes or reloads rows, and
 * openedPostId ties a details result back to its row.
 */
package com.prinevel.newsfeed.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.StellarNewsfeedPostActivity;
import com.prinevel.newsfeed.ui.details.StellarNewsfeedDetailsActivity;
import com.prinevel.newsfeed.ui.widgets.StellarCommentSheet;
import com.talrotia.PlayOnKS.R;

import java.util.List;

import lib.platform.ui.fragment.base.BaseMvpFragment;
import platform.core.common.dialog.DialogUtils;

/**
 * The newsfeed (the main screen's news tab): the posts page by page, newest first after the pinned
 * one. Pull to refresh; like or unlike a post; tap a post to open it, its comment count to see its
 * comments; and, when the member may post and the screen offers it, start a new post.
 */
public class NewsFeedFragment extends BaseMvpFragment<NewsFeedView, NewsFeedPresenter<NewsFeedView>>
        implements NewsFeedView, FeedAdapter.Listener {

    /**
     * Read in showFeed; the new-post bar needs both this argument and the presenter's
     * allowedToPost.
     */
    static final String ARG_SHOW_NEW_POST = "show_new_post";
    /**
     * Request codes told apart in onActivityResult.
     */
    static final int REQUEST_DETAILS = 701;
    static final int REQUEST_POST = 702;

    private SwipeRefreshLayout refreshLayout;
    private View newPostLayout;
    private View emptyView;
    private StellarCommentSheet commentSheet;
    private BottomSheetBehavior<StellarCommentSheet> sheetBehavior;
    private FeedAdapter adapter;
    /**
     * Last page shown and the page count reported with it; a next page is loaded only while page <
     * pageCount.
     */
    private int page;
    private int pageCount;
    /**
     * True from load until showFeed or showError, so repeated scroll events do not request the
     * same page twice.
     */
    private boolean loading;
    /**
     * Id of the post last opened; a deletion result carries no post, so this finds the row to
     * remove.
     */
    private int openedPostId;

    /** showNewPost: offer starting a new post above the feed. */
    public static NewsFeedFragment newInstance(boolean showNewPost) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_NEW_POST, showNewPost);
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_news_feed;
    }

    @Override
    protected NewsFeedPresenter<NewsFeedView> createPresenter() {
        return new NewsFeedPresenter<>();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_newsfeed;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        newPostLayout = view.findViewById(R.id.layout_new_post);
        emptyView = view.findViewById(R.id.text_view_empty_feed);
        commentSheet = view.findViewById(R.id.comment_sheet);
        sheetBehavior = BottomSheetBehavior.from(commentSheet);
        // The sheet starts hidden and is expanded only by openComments.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        commentSheet.setBottomSheetBehavior(sheetBehavior);

        adapter = new FeedAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Example: page 2 of 3 with 40 rows; once row 39 is visible and no load is
                // running, page 3 is requested. When page equals pageCount, scrolling loads
                // nothing.
                if (!loading && page < pageCount && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(page + 1, false);
                }
            }
        });
        // Pull to refresh reloads page 1 as a refresh; the first load below is not a refresh but
        // still shows the spinner.
        refreshLayout.setOnRefreshListener(() -> load(1, true));
        view.findViewById(R.id.text_view_new_post).setOnClickListener(v -> startPost(null));
        // The picker name is sent as a boolean extra set to true; a plain post passes null and
        // adds no extra.
        view.findViewById(R.id.text_view_new_photo).setOnClickListener(v -> startPost("select_photo"));
        view.findViewById(R.id.text_view_new_video).setOnClickListener(v -> startPost("select_video"));
        // Hidden until showFeed learns whether the member may post.
        newPostLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        load(1, false);
    }

    private void load(int page, boolean refresh) {
        loading = true;
        getPresenter().loadFeed(page, refresh);
    }

    @Override
    public void showFeed(List<StellarNewsfeed.Model.News> posts, int page, int pageCount, boolean allowedToPost,
                         boolean allowedToComment, List<StellarNewsfeed.Model.StellarFlags.Flag> flags) {
        this.page = page;
        this.pageCount = pageCount;
        loading = false;
        refreshLayout.setRefreshing(false);
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            adapter.posts.clear();
        }
        adapter.posts.addAll(posts);
        adapter.flags = flags;
        adapter.allowComment = allowedToComment;
        // Flags and the comment permission apply to every row, so all rows are rebound.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.posts.isEmpty() ? View.VISIBLE : View.GONE);
        newPostLayout.setVisibility(allowedToPost && requireArguments().getBoolean(ARG_SHOW_NEW_POST) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateNews(StellarNewsfeed.Model.News news) {
        // A post that is not in the list is ignored.
        int position = adapter.positionOf(news.getId());
        if (position >= 0) {
            adapter.posts.set(position, news);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showNewsError(int postId, String message) {
        showError(message);
        // Redraws the row from the stored post, so it shows the state from before the failed
        // request.
        adapter.notifyItemChanged(adapter.positionOf(postId));
    }

    @Override
    public void showError(String message) {
        // Clears the loading flag and the spinner so the page can be requested again by scrolling
        // or pulling.
        loading = false;
        refreshLayout.setRefreshing(false);
        DialogUtils.showSnackbar(requireView(), message, true);
    }

    @Override
    public void openComments(StellarNewsfeed.Model.News news) {
        // The sheet shows its spinner until showComments fills it.
        commentSheet.loadingView.setVisibility(View.VISIBLE);
        commentSheet.recyclerView.setVisibility(View.GONE);
        commentSheet.emptyView.setVisibility(View.GONE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        getPresenter().loadComments(news.getId());
    }

    @Override
    public void showComments(List<StellarNewsfeed.Model.Comment> comments) {
        commentSheet.setComments(comments);
    }

    @Override
    public void onLikeToggled(boolean addLike, int postId) {
        getPresenter().like(postId, addLike);
    }

    @Override
    public void onNewsChanged(StellarNewsfeed.Model.News news) {
        updateNews(news);
    }

    @Override
    public void focusCommentInput(StellarNewsfeed.Model.News news) {
        // Opens the details screen and asks it to go to the comments.
        openPost(news, true);
    }

    @Override
    public void openPost(StellarNewsfeed.Model.News news, boolean goComments) {
        // Remembered so a deletion result can find this row.
        openedPostId = news.getId();
        // The post travels as JSON; permission to post is read from the new-post bar, which
        // showFeed made visible only when posting is both allowed and offered.
        Intent intent = new Intent(getContext(), StellarNewsfeedDetailsActivity.class)
                .putExtra("KEY_POST", new Gson().toJson(news))
                .putExtra("KEY_POST_ID", news.getId())
                .putExtra("KEY_USER_ALLOW_COMMENT", adapter.allowComment)
                .putExtra("KEY_USER_ALLOW_POST", newPostLayout.getVisibility() == View.VISIBLE)
                .putExtra("go_comments", goComments);
        startActivityForResult(intent, REQUEST_DETAILS);
    }

    private void startPost(String picker) {
        Intent intent = new Intent(getContext(), StellarNewsfeedPostActivity.class);
        if (picker != null) {
            intent.putExtra(picker, true);
        }
        startActivityForResult(intent, REQUEST_POST);
    }

    /**
     * The post's details hand back the post as it is now (RESULT_OK), or tell it was deleted
     * (RESULT_FIRST_USER); a new post (RESULT_OK) reloads the feed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deletion: the remembered post is removed if it is still listed.
        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_FIRST_USER) {
            int position = adapter.positionOf(openedPostId);
            if (position >= 0) {
                adapter.posts.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } else if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("KEY_POST") != null) {
            // The returned JSON replaces the row with the same id through updateNews.
            StellarNewsfeed.Model.News news = new Gson().fromJson(data.getStringExtra("KEY_POST"), StellarNewsfeed.Model.News.class);
            if (news != null) {
                onNewsChanged(news);
            }
        } else if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
            // A new post reloads the first page as a refresh, showing the spinner.
            refreshLayout.setRefreshing(true);
            load(1, true);
        }
    }
}
