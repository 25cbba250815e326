/*
 * Binds one newsfeed post to the item layout, in one of two modes fixed when the holder is built.
 * Both modes fill the author, date, pinned mark, body, first attachment and social widget, and
 * route like, comment and flag taps to the ActionsListener. Only full mode shows the link preview,
 * share widget and delete control and wires avatar, name, attachment, preview, share and delete
 * taps; feed mode returns before that. showAuthor is static code shared by any author line with an
 * avatar and a date.
 */
package com.prinevel.newsfeed.ui.feed.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.widgets.StellarSocialWidget;
import com.prinevel.newsfeed.ui.widgets.StellarViewShareUrlWidget;
import com.prinevel.uikit.widget.StellarLinkPreviewView;
import com.talrotia.PlayOnKS.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import platform.core.ui.util.ImageLoader;

/**
 * A post in a list. In full (the post's own screen) every part of it answers the member; in the
 * feed only liking and commenting do, and a tap elsewhere opens the post.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Final, so a recycled holder never switches between feed and full mode.
     */
    private final boolean full;
    private final ImageView avatarView;
    private final TextView ownerView;
    private final TextView dateView;
    private final TextView pinnedView;
    private final TextView bodyView;
    private final ImageView attachmentView;
    private final StellarLinkPreviewView linkPreviewView;
    private final StellarViewShareUrlWidget shareWidget;
    private final TextView deleteView;
    public final StellarSocialWidget socialWidget;

    public NewsViewHolder(ViewGroup parent, boolean full) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.stellar_item_news, parent, false));
        this.full = full;
        avatarView = itemView.findViewById(R.id.image_view_owner_avatar);
        ownerView = itemView.findViewById(R.id.text_view_owner_name);
        dateView = itemView.findViewById(R.id.text_view_news_date);
        pinnedView = itemView.findViewById(R.id.text_view_pinned);
        bodyView = itemView.findViewById(R.id.text_view_news_body);
        attachmentView = itemView.findViewById(R.id.image_view_attachment);
        linkPreviewView = itemView.findViewById(R.id.link_preview);
        shareWidget = itemView.findViewById(R.id.share_url_widget);
        deleteView = itemView.findViewById(R.id.text_view_delete_news);
        socialWidget = itemView.findViewById(R.id.social_widget);
    }

    public void bind(final StellarNewsfeed.Model.News news, List<StellarNewsfeed.Model.StellarFlags.Flag> flags,
                     boolean allowComment, final ActionsListener listener) {
        Context context = itemView.getContext();
        // A null post hides the whole row and returns before any child view is touched.
        itemView.setVisibility(news == null ? View.GONE : View.VISIBLE);
        if (news == null) {
            return;
        }
        showAuthor(avatarView, news.getAvatar(), dateView, news.getCreatedAt());
        ownerView.setText(news.getOwnerName());
        pinnedView.setVisibility(news.isPinned() ? View.VISIBLE : View.GONE);
        bodyView.setText(news.getBody());

        // Copied into new ArrayLists because openAttachment takes ArrayList. A missing list
        // becomes empty, so the checks below need no null test.
        final ArrayList<String> urls = news.getAttachmentUrls() == null ? new ArrayList<>() : new ArrayList<>(news.getAttachmentUrls());
        final ArrayList<String> thumbs = news.getAttachmentThumbs() == null ? new ArrayList<>() : new ArrayList<>(news.getAttachmentThumbs());
        attachmentView.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        if (!urls.isEmpty()) {
            // The first thumbnail is preferred, else the first full URL. Example: urls [u1, u2]
            // with no thumbnails loads u1.
            ImageLoader.with(context).load(thumbs.isEmpty() ? urls.get(0) : thumbs.get(0)).into(attachmentView);
        }

        socialWidget.bindNews(news, flags, allowComment, full);
        // toggleLike's result is passed as addLike, so the listener gets the state after the tap,
        // together with the post id.
        socialWidget.setOnLikeClickListener(v -> listener.onLikeToggled(socialWidget.toggleLike(), news.getId()));
        socialWidget.setOnCommentClickListener(v -> listener.focusCommentInput(news));
        socialWidget.setOnFlagClickListener(v -> listener.showFlagDialog(socialWidget, news.getId()));

        // The preview is found in the body once and stored on the post, so later binds of the same
        // post reuse it. In feed mode the preview view is still bound, but with null.
        if (news.getLinkPreview() == null) {
            news.setLinkPreview(StellarLinkPreviewView.LinkPreview.find(news.getBody()));
        }
        linkPreviewView.bind(full ? news.getLinkPreview() : null);
        shareWidget.bindNews(news);
        // Share needs a target URL and delete needs the member to own the post. Both are hidden in
        // feed mode, and they are set before the early return so feed rows never show them.
        shareWidget.setVisibility(full && !TextUtils.isEmpty(news.getTargetUrl()) ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(full && news.isOwner() ? View.VISIBLE : View.GONE);
        if (!full) {
            return;
        }
        View.OnClickListener openOwner = v -> {
            // A post without an owner ignores taps on the avatar and the name.
            if (news.getOwner() != null) {
                listener.openOwnerProfile(news.getOwner());
            }
        };
        avatarView.setOnClickListener(openOwner);
        ownerView.setOnClickListener(openOwner);
        // Index 0 cannot fail here, because the attachment view is visible only when urls is not
        // empty.
        attachmentView.setOnClickListener(v -> listener.openAttachment(urls.get(0), 0, urls, thumbs));
        linkPreviewView.setOnClickListener(v -> listener.openLinkPreview(news));
        shareWidget.setOnViewClickListener(v -> {
            Uri target = Uri.parse(news.getTargetUrl());
            if (target.getHost() != null && target.getHost().endsWith("facebook.com")) {
                listener.openFacebookApp(target);
            } else {
                listener.openUri(target);
            }
        });
        // Shares the target URL as plain text through the system chooser, which has no title.
        shareWidget.setOnShareClickListener(v -> context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, news.getTargetUrl()), null)));
        deleteView.setOnClickListener(v -> listener.confirmDeleteNews(news.getId()));
    }

    /** The author's picture (or the placeholder) and the date of a post or comment. */
    public static void showAuthor(ImageView avatarView, String avatarUrl, TextView dateView, Date date) {
        // Null and empty URLs both show the placeholder. A URL that fails to load falls back to it
        // through error().
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.drawable.no_avatar);
        } else {
            ImageLoader.with(avatarView.getContext()).load(avatarUrl).circleCrop().error(R.drawable.no_avatar).into(avatarView);
        }
        // A null date clears the text. Any other date is formatted as a medium date with a short
        // time in the default locale.
        dateView.setText(date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date));
    }
}
