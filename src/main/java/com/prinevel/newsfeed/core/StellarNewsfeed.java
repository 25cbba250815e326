package com.prinevel.newsfeed.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;
import com.prinevel.corekit.models.data.StellarFavoritesData;
import com.prinevel.corekit.models.data.StellarPaginatedListData;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.uikit.widget.StellarLinkPreviewView;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;
import com.talrotia.PlayOnKS.R;

import okhttp3.MultipartBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Performs various actions upon the newsfeed and manages responses from the server.
 *
 */
public class StellarNewsfeed {

  /**
   * No leading slash. Retrofit resolves a relative path against the base URL, and a leading "/"
   * would drop any path the base URL carries. The other constants start with "/" so that
   * concatenation gives, for example, "api/news_feed2/{post_id}".
   */
  public static final String ENDPOINT = "api/news_feed2";
  public static final String COMMENTS_ID_ENDPOINT = "/{post_id}/comments/{comment_id}";
  public static final String POST_ID_ENDPOINT = "/{post_id}";
  /**
   * A separate root from ENDPOINT. getFeeds requests it, and the feeds cache key is built from it
   * as well.
   */
  public static final String FEEDS_ENDPOINT = "api/news_feeds";

  /**
   * Model is a non-static inner class of StellarNewsfeed, and its data classes are inner classes
   * of Model. Creating any of them with new therefore needs an enclosing instance.
   */
  public final class Model<D extends StellarData> extends StellarModel<D> {

    /**
     * Represents a single comment data's response model.
     *
     */
    public class Comment extends StellarFavoritesData {

      /**
       * Both the nested commenter object and the flat commenter_avatar and commenter_name keys are
       * mapped. getAvatar and getCommenterName read the flat fields, not the nested Commenter.
       */
      @SerializedName("commenter")
      @Expose
      private Commenter commenter;
      @SerializedName("commenter_avatar")
      @Expose
      private String commenterAvatarURL;
      @SerializedName("commenter_name")
      @Expose
      private String commenterName;
      private boolean isDeleted;
      @Expose
      private boolean visible;
      @SerializedName("is_commenter")
      @Expose
      private boolean isCommenter;
      @SerializedName("updated_at")
      @Expose
      private Date updatedAt;
      @SerializedName("created_at")
      @Expose
      private Date createdAt;
      @Expose
      private String message;
      @Expose
      private boolean liked;
      @Expose
      private int likes;
      @Expose
      private String flagged;

      /**
       * Sets only the message; every other field keeps its default until set. As an inner class of
       * Model it needs an enclosing Model instance.
       */
      public Comment(String message) {
        this.message = message;
      }

      public String getAvatar() {
        return commenterAvatarURL;
      }

      public Commenter getCommenter() {
        return commenter;
      }

      public String getCommenterName() {
        return commenterName;
      }

      public Date getCreatedAt() {
        return createdAt;
      }

      public String getFlagged() {
        return flagged;
      }

      public int getLikes() {
        return likes;
      }

      public String getMessage() {
        return message;
      }

      public Date getUpdatedAt() {
        return updatedAt;
      }

      public boolean isCommenter() {
        return isCommenter;
      }

      public boolean isDeleted() {
        return isDeleted;
      }

      public boolean isLiked() {
        return liked;
      }

      public boolean isVisible() {
        return visible;
      }

      public void setCommenter(Commenter commenter) {
        this.commenter = commenter;
      }

      public void setCommenterAvatarURL(String commenterAvatarURL) {
        this.commenterAvatarURL = commenterAvatarURL;
      }

      public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
      }

      public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
      }

      public void setFlagged(String flagged) {
        this.flagged = flagged;
      }

      public void setIsCommenter(boolean isCommenter) {
        this.isCommenter = isCommenter;
      }

      public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
      }

      public void setLiked(boolean liked) {
        this.liked = liked;
      }

      public void setLikes(int likes) {
        this.likes = likes;
      }

      public void setMessage(String message) {
        this.message = message;
      }

      public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
      }

      public void setVisible(boolean visible) {
        this.visible = visible;
      }

    }

    /**
     * Includes all of the {@link Comment}s.
     *
     */
    public class Comments extends StellarPaginatedListData {

      @Expose
      private List<Comment> comments = new ArrayList<>();

      public List<Comment> getComments() {
        return comments;
      }

      public void setComments(List<Comment> comments) {
        this.comments = comments;
      }

    }

    /**
     * Contains a single {@link News} in relation to a feed.
     *
     */
    public class News extends StellarFavoritesData {

      @SerializedName("owner_avatar")
      @Expose
      private String avatar;
      @Expose
      private String body;
      @Expose
      @SerializedName("comment_count")
      private int commentCount;
      @Expose
      @SerializedName("created_at")
      private Date createdAt;
      @Expose
      private String flagged;
      @Expose
      @SerializedName("internal_url")
      private String internalUrl;
      @Expose
      @SerializedName("like_count")
      private int likeCount;
      @Expose
      private boolean liked;
      @Expose
      @SerializedName("metric_award_amount")
      private int metricAwardAmount;
      /**
       * Read as int here, while Owner reads the same key owner_id as a String. Gson cannot parse a
       * non-numeric value into this int field, so both types must suit what the server sends.
       */
      @Expose
      @SerializedName("owner_id")
      private int ownerId;
      @Expose
      @SerializedName("owner_name")
      private String ownerName;
      @Expose
      @SerializedName("owner_type")
      private String ownerType;
      @Expose
      @SerializedName("target_url")
      private String targetUrl;
      @Expose
      private boolean visible;
      @Expose
      @SerializedName("owner")
      private Owner owner;
      @Expose
      @SerializedName("is_owner")
      private boolean isOwner;
      @Expose
      @SerializedName("is_pinned")
      private boolean isPinned;
      /**
       * attachment_urls and attachment_thumbs are separate lists; nothing in this class ties their
       * lengths or order together.
       */
      @Expose
      @SerializedName("attachment_urls")
      private List<String> attachmentUrls = new ArrayList<>();
      @Expose
      @SerializedName("attachment_thumbs")
      private List<String> attachmentThumbs = new ArrayList<>();
      private boolean isDeleted;
      private StellarLinkPreviewView.LinkPreview linkPreview;

      public List<String> getAttachmentThumbs() {
        return attachmentThumbs;
      }

      public List<String> getAttachmentUrls() {
        return attachmentUrls;
      }

      public String getAvatar() {
        return avatar;
      }

      public String getBody() {
        return body;
      }

      public int getCommentCount() {
        return commentCount;
      }

      public Date getCreatedAt() {
        return createdAt;
      }

      public String getFlagged() {
        return flagged;
      }

      public String getInternalUrl() {
        return internalUrl;
      }

      public int getLikeCount() {
        return likeCount;
      }

      public StellarLinkPreviewView.LinkPreview getLinkPreview() {
        return linkPreview;
      }

      public int getMetricAwardAmount() {
        return metricAwardAmount;
      }

      public Owner getOwner() {
        return owner;
      }

      public int getOwnerId() {
        return ownerId;
      }

      public String getOwnerName() {
        return ownerName;
      }

      public String getOwnerType() {
        return ownerType;
      }

      public String getTargetUrl() {
        return targetUrl;
      }

      public boolean isDeleted() {
        return isDeleted;
      }

      public boolean isLiked() {
        return liked;
      }

      public boolean isOwner() {
        return isOwner;
      }

      public boolean isPinned() {
        return isPinned;
      }

      public boolean isVisible() {
        return visible;
      }

      public void setAttachmentThumbs(List<String> attachmentThumbs) {
        this.attachmentThumbs = attachmentThumbs;
      }

      public void setAttachmentUrls(List<String> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
      }

      public void setAvatar(String avatar) {
        this.avatar = avatar;
      }

      public void setBody(String body) {
        this.body = body;
      }

      public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
      }

      public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
      }

      public void setFlagged(String flagged) {
        this.flagged = flagged;
      }

      public void setInternalUrl(String internalUrl) {
        this.internalUrl = internalUrl;
      }

      public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
      }

      public void setIsOwner(boolean owner) {
        isOwner = owner;
      }

      public void setIsPinned(boolean pinned) {
        isPinned = pinned;
      }

      public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
      }

      public void setLiked(boolean liked) {
        this.liked = liked;
      }

      public void setLinkPreview(StellarLinkPreviewView.LinkPreview linkPreview) {
        this.linkPreview = linkPreview;
      }

      public void setMetricAwardAmount(int metricAwardAmount) {
        this.metricAwardAmount = metricAwardAmount;
      }

      public void setOwner(Owner owner) {
        this.owner = owner;
      }

      public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
      }

      public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
      }

      public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
      }

      public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
      }

      public void setVisible(boolean visible) {
        this.visible = visible;
      }

    }

    /**
     * Contains the entire newsfeed.
     *
     */
    public class Newsfeed extends StellarPaginatedListData {

      @Expose
      private List<News> feed = new ArrayList<>();
      /**
       * Same key as Feed's allowed_to_post, but read here as a boolean while Feed reads it as a
       * String; the two belong to different response objects.
       */
      @Expose
      @SerializedName("allowed_to_post")
      private boolean isUserAllowedToPost = true;
      @Expose
      @SerializedName("allowed_to_comment")
      private boolean isUserAllowedToComment = true;
      /**
       * The pinned item is a separate field and is not part of the feed list.
       */
      @Expose
      private News pinned;

      public List<News> getFeed() {
        return feed;
      }

      public News getPinned() {
        return pinned;
      }

      public boolean isUserAllowedToComment() {
        return isUserAllowedToComment;
      }

      public boolean isUserAllowedToPost() {
        return isUserAllowedToPost;
      }

      public void setFeed(List<News> feed) {
        this.feed = feed;
      }

      public void setIsUserAllowedToComment(boolean isUserAllowedToComment) {
        this.isUserAllowedToComment = isUserAllowedToComment;
      }

      public void setIsUserAllowedToPost(boolean isUserAllowedToPost) {
        this.isUserAllowedToPost = isUserAllowedToPost;
      }

      public void setPinned(News pinned) {
        this.pinned = pinned;
      }

    }

    public class NewPost extends StellarData {

      @SerializedName("attachment_thumbs")
      @Expose
      private List<String> attachmentThumbnails;
      @Expose
      private List<String> attachments;
      @Expose
      private WallPost wallPost;

      public List<String> getAttachmentThumbnails() {
        return attachmentThumbnails;
      }

      public List<String> getAttachments() {
        return attachments;
      }

      public WallPost getWallPost() {
        return wallPost;
      }

      public void setAttachmentThumbnails(List<String> attachmentThumbnails) {
        this.attachmentThumbnails = attachmentThumbnails;
      }

      public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
      }

      public void setWallPost(WallPost wallPost) {
        this.wallPost = wallPost;
      }

      public class WallPost {

        @SerializedName("attachment_thumbs")
        @Expose
        private List<String> attachmentThumbnails;
        @SerializedName("attachment_urls")
        @Expose
        private List<String> attachmentUrls;
        @Expose
        private String body;
        @Expose
        private int id;

        public List<String> getAttachmentThumbnails() {
          return attachmentThumbnails;
        }

        public List<String> getAttachmentUrls() {
          return attachmentUrls;
        }

        public String getBody() {
          return body;
        }

        public int getId() {
          return id;
        }

        public void setAttachmentThumbnails(List<String> attachmentThumbnails) {
          this.attachmentThumbnails = attachmentThumbnails;
        }

        public void setAttachmentUrls(List<String> attachmentUrls) {
          this.attachmentUrls = attachmentUrls;
        }

        public void setBody(String body) {
          this.body = body;
        }

        public void setId(int id) {
          this.id = id;
        }

      }

    }

    /**
     * Does not extend StellarData. It carries its own success flag and data list, matching the
     * unwrapped getFlags response.
     */
    public class StellarFlags {

      /**
       * No initializer, so data stays null when the key is absent; getFlagStatusLabel throws on a
       * null list.
       */
      @Expose
      private List<Flag> data;
      @Expose
      private boolean success;

      public List<Flag> getData() {
        return data;
      }

      public boolean isSuccess() {
        return success;
      }

      public void setData(List<Flag> data) {
        this.data = data;
      }

      public void setSuccess(boolean success) {
        this.success = success;
      }

      public class Flag {

        @Expose
        private String key;
        @Expose
        private String label;

        public String getKey() {
          return key;
        }

        public String getLabel() {
          return label;
        }

        public void setKey(String key) {
          this.key = key;
        }

        public void setLabel(String label) {
          this.label = label;
        }

      }

    }

    /**
     * Wraps one Comment under the key "comment". It serves both fetching a single comment and the
     * reply to posting a comment.
     */
    public class SingleComment extends StellarData {

      @Expose
      private Comment comment;

      public Comment getComment() {
        return comment;
      }

      public void setComment(Comment comment) {
        this.comment = comment;
      }

    }

    /**
     * Contains single {@link Comment}'s owner data.
     *
     */
    public class Commenter implements Serializable {

      @SerializedName("commenter_avatar")
      @Expose
      private String commenterAvatar;
      @SerializedName("commenter_id")
      @Expose
      private String commenterId;
      @SerializedName("commenter_name")
      @Expose
      private String commenterName;

      public String getCommenterAvatar() {
        return commenterAvatar;
      }

      public String getCommenterId() {
        return commenterId;
      }

      public String getCommenterName() {
        return commenterName;
      }

      public void setCommenterAvatar(String commenterAvatar) {
        this.commenterAvatar = commenterAvatar;
      }

      public void setCommenterId(String commenterId) {
        this.commenterId = commenterId;
      }

      public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
      }

    }

    /**
     * Contains a single {@link News}'s owner data.
     *
     */
    public class Owner {

      @SerializedName("owner_avatar")
      @Expose
      private String ownerAvatar;
      @SerializedName("owner_id")
      @Expose
      private String ownerId;
      @SerializedName("owner_name")
      @Expose
      private String ownerName;

      public String getOwnerAvatar() {
        return ownerAvatar;
      }

      public String getOwnerId() {
        return ownerId;
      }

      public String getOwnerName() {
        return ownerName;
      }

      public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
      }

      public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
      }

      public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
      }

    }

    /**
     * Contains a paginated list of {@link Feed}s.
     *
     */
    public class Feeds extends StellarPaginatedListData {

      /**
       * Public as well as exposed through accessors. With no initializer it stays null when
       * news_feeds is absent.
       */
      @SerializedName("news_feeds")
      @Expose
      public List<Feed> newsFeeds;

      public List<Feed> getNewsFeeds() {
        return newsFeeds;
      }

      public void setNewsFeeds(List<Feed> newsFeeds) {
        this.newsFeeds = newsFeeds;
      }

    }

    public class Feed extends StellarData {

      /**
       * Permission and visibility fields here are Strings, unlike the boolean allowed_to_comment
       * and allowed_to_post on Newsfeed.
       */
      @SerializedName("allow_to_comment_members")
      @Expose
      private String allowedToCommentMembers;
      @SerializedName("allowed_to_comment")
      @Expose
      private String allowedToComment;
      @SerializedName("allowed_to_post_members")
      @Expose
      private String allowedToPostToMembers;
      @SerializedName("allowed_to_post")
      @Expose
      private String allowedToPost;
      @SerializedName("comment_visibility")
      @Expose
      private String commentVisibility;
      @Expose
      private String description;
      @SerializedName("display_name")
      @Expose
      private String displayName;
      @SerializedName("image_url")
      @Expose
      private String imageUrl;
      @Expose
      private String name;
      @SerializedName("post_visibility")
      @Expose
      private String postVisibility;
      @SerializedName("show_to_public")
      @Expose
      private boolean showToPublic;
      @Expose
      private String tag;

      public String getAllowedToComment() {
        return allowedToComment;
      }

      public String getAllowedToCommentMembers() {
        return allowedToCommentMembers;
      }

      public String getAllowedToPost() {
        return allowedToPost;
      }

      public String getAllowedToPostToMembers() {
        return allowedToPostToMembers;
      }

      public String getCommentVisibility() {
        return commentVisibility;
      }

      public String getDescription() {
        return description;
      }

      public String getDisplayName() {
        return displayName;
      }

      public String getImageUrl() {
        return imageUrl;
      }

      public String getName() {
        return name;
      }

      public String getPostVisibility() {
        return postVisibility;
      }

      public String getTag() {
        return tag;
      }

      public boolean isShowToPublic() {
        return showToPublic;
      }

      public void setAllowedToComment(String allowedToComment) {
        this.allowedToComment = allowedToComment;
      }

      public void setAllowedToCommentMembers(String allowedToCommentMembers) {
        this.allowedToCommentMembers = allowedToCommentMembers;
      }

      public void setAllowedToPost(String allowedToPost) {
        this.allowedToPost = allowedToPost;
      }

      public void setAllowedToPostToMembers(String allowedToPostToMembers) {
        this.allowedToPostToMembers = allowedToPostToMembers;
      }

      public void setCommentVisibility(String commentVisibility) {
        this.commentVisibility = commentVisibility;
      }

      public void setDescription(String description) {
        this.description = description;
      }

      public void setDisplayName(String displayName) {
        this.displayName = displayName;
      }

      public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setPostVisibility(String postVisibility) {
        this.postVisibility = postVisibility;
      }

      public void setShowToPublic(boolean showToPublic) {
        this.showToPublic = showToPublic;
      }

      public void setTag(String tag) {
        this.tag = tag;
      }

    }

  }

  /**
   * An extension of the {@link StellarModule.Listener} referencing {@link Controller#deleteSingleComment(String, Integer, Integer,
   * CommentDeleteListener)}.
   *
   */
  public static abstract class CommentDeleteListener extends StellarModule.Listener<StellarSuccessResponse> {
  }

  /**
   * An extension of the {@link StellarModule.Listener} referencing {@link Controller#likeComment(String, Integer, Integer,
   * CommentLikeListener)}.
   *
   */
  public static abstract class CommentLikeListener extends StellarModule.Listener<StellarSuccessResponse> {
  }

  /**
   * An extension of the {@link StellarModule.ListenerModel} referencing {@link Controller#getSingleComment(String, Integer, Integer,
   * CommentReceivedListener)}.
   *
   */
  public static abstract class CommentReceivedListener extends StellarModule.ListenerModel<Model<Model.SingleComment>, Model.SingleComment> {

  }

  /**
   * An extension of the {@link StellarModule.ListenerModel} referencing {@link Controller#getComments(String, Integer, Integer,
   * CommentsReceivedListener)}.
   *
   */
  public static abstract class CommentsReceivedListener extends StellarModule.ListenerModel<Model<Model.Comments>, Model.Comments> {

  }

  /**
   * An extension of the {@link StellarModule.Listener} referencing
   * {@link Controller#flagComment(String, Integer, Integer, String, CommentFlagListener)}
   *
   */
  public static abstract class CommentFlagListener extends StellarModule.Listener<StellarSuccessResponse> {

  }

  /**
   * An extension of the {@link StellarModule.Listener} referencing
   * {@link Controller#flagSingleFeed(String, Integer, String, NewsfeedFlagListener)}
   *
   */
  public static abstract class NewsfeedFlagListener extends StellarModule.Listener<StellarSuccessResponse> {

  }

  public static class Controller extends StellarModule.Controller {

    /**
     * Field initializers run after the StellarModule.Controller constructor, so mRestAdapter must
     * already be set by then. Each new Controller gets its own interface instance.
     */
    public StellarNewsFeedInterface mStellarNewsfeedInterface = mRestAdapter.create(StellarNewsFeedInterface.class);

    /**
     * Controller methods only build the call and enqueue it with the given listener. Results
     * arrive through the listener, never as a return value.
     */
    public void deleteSingleComment(String accessToken, Integer postId, Integer commentId, CommentDeleteListener stellarCallback) {
      mStellarNewsfeedInterface.deleteComment(postId, commentId, accessToken).enqueue(stellarCallback);
    }

    public void deleteSingleFeed(String accessToken, Integer postId, NewsReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.deleteNews(postId, accessToken).enqueue(stellarCallback);
    }

    public void flagComment(String accessToken, Integer postId, Integer commentId, String flag, CommentFlagListener stellarCallback) {
      mStellarNewsfeedInterface.flagComment(postId, commentId, accessToken, flag).enqueue(stellarCallback);
    }

    public void flagSingleFeed(String accessToken, Integer postId, String flag, NewsfeedFlagListener stellarCallback) {
      mStellarNewsfeedInterface.flagSingleFeed(postId, accessToken, flag).enqueue(stellarCallback);
    }

    public void getComments(String accessToken, Integer postId, Integer page, CommentsReceivedListener stellarCallback) {
      // per_page is not a caller argument. It comes from getMaxItemsPerPage with the comments
      // limit, while getFeeds and getNewsfeed pass their own limits.
      mStellarNewsfeedInterface.getComments(postId, accessToken, page, getMaxItemsPerPage(R.integer.max_per_page_comments)).enqueue(stellarCallback);
    }

    public void getFeeds(String accessToken, String category, Integer page, FeedsReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.getFeeds(accessToken, category, page, getMaxItemsPerPage(R.integer.max_per_page_feed)).enqueue(stellarCallback);
    }

    public void getFlags(String accessToken, NewsfeedFlagReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.getFlags(accessToken).enqueue(stellarCallback);
    }

    public void getNewsfeed(String accessToken, Integer page, String feedName, NewsfeedReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.getNewsfeed(accessToken, page, getMaxItemsPerPage(R.integer.max_per_page_newsfeed), feedName).enqueue(stellarCallback);
    }

    public void getSingleComment(String accessToken, Integer postId, Integer commentId, CommentReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.getSingleComment(postId, commentId, accessToken).enqueue(stellarCallback);
    }

    public void getSingleFeed(String accessToken, Integer postId, NewsReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.getNews(postId, accessToken).enqueue(stellarCallback);
    }

    public void likePost(String accessToken, Integer postId, NewsfeedLikeListener stellarCallback) {
      mStellarNewsfeedInterface.like(postId, accessToken, "").enqueue(stellarCallback);
    }

    public void likeComment(String accessToken, Integer postId, Integer commentId, CommentLikeListener stellarCallback) {
      mStellarNewsfeedInterface.likeComment(postId, commentId, accessToken, "").enqueue(stellarCallback);
    }

    public void postComment(String accessToken, String message, Integer postId, CommentReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.postComment(postId, accessToken, message).enqueue(stellarCallback);
    }

    /**
     * A null feedName leaves feed_name out of the request; the static postNewFeed without a feed
     * name relies on this.
     */
    public void postNewFeed(String accessToken, String feedName, MultipartBody body, NewPostReceivedListener stellarCallback) {
      mStellarNewsfeedInterface.newPost(accessToken, feedName, body).enqueue(stellarCallback);
    }

    public void unLikePost(String accessToken, Integer postId, NewsfeedLikeListener stellarCallback) {
      mStellarNewsfeedInterface.unLike(postId, accessToken, "").enqueue(stellarCallback);
    }

    public void unflagComment(String accessToken, Integer postId, Integer commentId, CommentFlagListener stellarCallback) {
      mStellarNewsfeedInterface.unflagComment(postId, commentId, accessToken).enqueue(stellarCallback);
    }

    public void unflagSingleFeed(String accessToken, Integer postId, NewsfeedFlagListener stellarCallback) {
      mStellarNewsfeedInterface.unflagSingleFeed(postId, accessToken).enqueue(stellarCallback);
    }

    public void unlikeComment(String accessToken, Integer postId, Integer commentId, CommentLikeListener stellarCallback) {
      mStellarNewsfeedInterface.unlikeComment(postId, commentId, accessToken).enqueue(stellarCallback);
    }

    private interface StellarNewsFeedInterface {

      @DELETE(ENDPOINT + COMMENTS_ID_ENDPOINT)
      Call<StellarSuccessResponse> deleteComment(@Path("post_id") Integer postId, @Path("comment_id") Integer commentId, @Query("access_token") String accessToken);

      /**
       * Deleting answers with a News model, so the same NewsReceivedListener serves both deleting
       * and fetching a single post.
       */
      @DELETE(ENDPOINT + POST_ID_ENDPOINT)
      Call<Model<Model.News>> deleteNews(@Path("post_id") Integer postId, @Query("access_token") String accessToken);

      @FormUrlEncoded
      @POST(ENDPOINT + COMMENTS_ID_ENDPOINT + "/flag")
      Call<StellarSuccessResponse> flagComment(@Path("post_id") Integer postId, @Path("comment_id") Integer commentId, @Query("access_token") String accessToken, @Field("flag") String flag);

      @FormUrlEncoded
      @POST(ENDPOINT + POST_ID_ENDPOINT + "/flag")
      Call<StellarSuccessResponse> flagSingleFeed(@Path("post_id") Integer postId, @Query("access_token") String accessToken, @Field("flag") String flag);

      @GET(ENDPOINT + POST_ID_ENDPOINT + "/comments")
      Call<Model<Model.Comments>> getComments(@Path("post_id") Integer postId, @Query("access_token") String accessToken, @Query("page") Integer page, @Query("per_page") Integer perPage);

      @GET(FEEDS_ENDPOINT)
      Call<Model<Model.Feeds>> getFeeds(@Query("access_token") String accessToken, @Query("category") String category, @Query("page") Integer page, @Query("per_page") Integer perPage);

      /**
       * Returns StellarFlags directly rather than a Model wrapper, which is why
       * NewsfeedFlagReceivedListener is a plain Listener of StellarFlags.
       */
      @GET(ENDPOINT + "/flags")
      Call<Model.StellarFlags> getFlags(@Query("access_token") String accessToken);

      @GET(ENDPOINT + POST_ID_ENDPOINT)
      Call<Model<Model.News>> getNews(@Path("post_id") Integer postId, @Query("access_token") String accessToken);

      /**
       * feed_name is optional and is omitted when null.
       */
      @GET(ENDPOINT)
      Call<Model<Model.Newsfeed>> getNewsfeed(@Query("access_token") String accessToken, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("feed_name") String feedName);

      @GET(ENDPOINT + COMMENTS_ID_ENDPOINT)
      Call<Model<Model.SingleComment>> getSingleComment(@Path("post_id") Integer postId, @Path("comment_id") Integer commentId, @Query("access_token") String accessToken);

      @POST(ENDPOINT + POST_ID_ENDPOINT + "/like")
      Call<StellarSuccessResponse> like(@Path("post_id") Integer postId, @Query("access_token") String accessToken, @Body String body);

      @PUT(ENDPOINT + COMMENTS_ID_ENDPOINT + "/like")
      Call<StellarSuccessResponse> likeComment(@Path("post_id") Integer postId, @Path("comment_id") Integer commentId, @Query("access_token") String accessToken, @Body String body);

      @POST(ENDPOINT)
      Call<Model<Model.NewPost>> newPost(@Query("access_token") String accessToken, @Query("feed_name") String feedName, @Body MultipartBody body);

      /**
       * Form-encoded like the flag calls; the comment text goes in the "message" field, and a null
       * message is left out of the form.
       */
      @FormUrlEncoded
      @POST(ENDPOINT + POST_ID_ENDPOINT + "/comment")
      Call<Model<Model.SingleComment>> postComment(@Path("post_id") Integer postId, @Query("access_token") String accessToken, @Field("message") String message);

      @PUT(ENDPOINT + POST_ID_ENDPOINT + "/unlike")
      Call<StellarSuccessResponse> unLike(@Path("post_id") Integer postId, @Query("access_token") String accessToken, @Body String body);

      @DELETE(ENDPOINT + COMMENTS_ID_ENDPOINT + "/flag")
      Call<StellarSuccessResponse> unflagComment(@Path("post_id") Integer postId, @Path("comment_id") Integer commentId, @Query("access_token") String accessToken);

      /**
       * Unflagging a post uses DELETE on ".../unflag". unflagComment instead sends DELETE to the
       * same ".../flag" path that flagComment uses, so the two must not be aligned without
       * matching server paths.
       */
      @DELETE(ENDPOINT + POST_ID_ENDPOINT + "/unflag")
      Call<StellarSuccessResponse> unflagSingleFeed(@Path("post_id") Integer postId, @Query("access_token") String accessToken);

      /**
       * Unlike likeComment, this carries no body and uses DELETE on its own ".../unlike" path.
       */
      @DELETE(ENDPOINT + COMMENTS_ID_ENDPOINT + "/unlike")
      Call<StellarSuccessResponse> unlikeComment(@Path("post_id") Integer postId, @Path("comment_id") Integer commentId, @Query("access_token") String accessToken);

    }

  }

  /**
   * An extension of the {@link StellarModule.ListenerModel} referencing
   * {@link Controller#getFeeds(String, String, Integer, FeedsReceivedListener)}.
   *
   */
  public static abstract class FeedsReceivedListener extends StellarModule.ListenerModel<Model<Model.Feeds>, Model.Feeds> {

  }

  /**
   * An extension of the {@link StellarModule.Listener} referencing {@link Controller#getFlags(String, NewsfeedFlagReceivedListener)}
   *
   */
  public static abstract class NewsfeedFlagReceivedListener extends StellarModule.Listener<Model.StellarFlags> {

  }

  /**
   * An extension of the {@link StellarModule.Listener} referencing {@link Controller#likePost(String, Integer, NewsfeedLikeListener)}
   *
   */
  public static abstract class NewsfeedLikeListener extends StellarModule.Listener<StellarSuccessResponse> {

  }

  /**
   * An extension of the {@link StellarModule.ListenerModel} referencing
   * {@link Controller#postNewFeed(String, String, MultipartBody, NewPostReceivedListener)}.
   *
   */
  public static abstract class NewPostReceivedListener extends StellarModule.ListenerModel<Model<Model.NewPost>, Model.NewPost> {

  }

  /**
   * An extension of the {@link StellarModule.ListenerModel} referencing
   * {@link Controller#deleteSingleFeed(String, Integer, NewsReceivedListener)},
   * {@link Controller#getSingleFeed(String, Integer, NewsReceivedListener)}.
   *
   */
  public static abstract class NewsReceivedListener extends StellarModule.ListenerModel<Model<Model.News>, Model.News> {
  }

  /**
   * An extension of the {@link StellarModule.ListenerModel} referencing
   * {@link Controller#getNewsfeed(String, Integer, String, NewsfeedReceivedListener)}.
   *
   */
  public static abstract class NewsfeedReceivedListener extends StellarModule.ListenerModel<Model<Model.Newsfeed>, Model.Newsfeed> {
  }

  /**
   * Every public method below assigns a fresh Controller here and uses it right away. The field
   * therefore holds only the controller of the latest call.
   */
  private static Controller mNewsfeedController;

  /**
   * Adds the specified comment to the specified newsfeed.
   *
   * @param message The content of the comment to be posted.
   * @param newsfeedId The ID of the news to be commented on.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void addComment(String message, int newsfeedId, CommentReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.postComment(TokenStore.getAccessToken(), message, newsfeedId, stellarCallback);
  }

  /**
   * Deletes the specified comment on the specified newsfeed.
   *
   * @param newsfeedId The ID of the news the comment belongs to.
   * @param commentId The ID of the comment to be deleted.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void deleteComment(int newsfeedId, int commentId, CommentDeleteListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.deleteSingleComment(TokenStore.getAccessToken(), newsfeedId, commentId, stellarCallback);
  }

  /**
   * Deletes the specified newsfeed.
   *
   * @param newsfeedId The ID of the news to be deleted.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void deleteSingleNewsfeed(int newsfeedId, NewsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.deleteSingleFeed(TokenStore.getAccessToken(), newsfeedId, stellarCallback);
  }

  /**
   * Flags the specified comment from the specified newsfeed.
   *
   * @param newsfeedId The ID of the news the comment belongs to.
   * @param commentId The ID of the comment to be flagged.
   * @param type The type to flag a comment.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void flagComment(int newsfeedId, int commentId, String type, CommentFlagListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.flagComment(TokenStore.getAccessToken(), newsfeedId, commentId, type, stellarCallback);
  }

  /**
   * Flags the specified newsfeed.
   *
   * @param newsfeedId The ID of the news to be flagged.
   * @param type The type to flag a newsfeed event.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void flagSingleFeed(int newsfeedId, String type, NewsfeedFlagListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.flagSingleFeed(TokenStore.getAccessToken(), newsfeedId, type, stellarCallback);
  }

  /**
   * Gets comments from the specified newsfeed ID.
   *
   * @param newsfeedId The ID of the news the comments belong to.
   * @param page The page of the comments.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void getComments(int newsfeedId, int page, CommentsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // Only pages after the first pass the comments path to removeResponsesFromCache before the
    // request; page 1, and also 0 or a negative page, go straight to the request. The key is built
    // by hand to match the request path. For newsfeedId 42 it is "api/news_feed2/42/comments",
    // which is ENDPOINT + POST_ID_ENDPOINT + "/comments" with post_id filled in and no query
    // string. If those constants change, this string must change with them.
    if (page > 1) {
      mNewsfeedController.removeResponsesFromCache(ENDPOINT + "/" + newsfeedId + "/comments");
    }
    mNewsfeedController.getComments(TokenStore.getAccessToken(), newsfeedId, page, stellarCallback);
  }

  /**
   * Retrieves the feeds in a paged format.
   *
   * @param category The specific category set on the feed.
   * @param page The page of the feeds.
   * @param stellarCallback Sends the result of this operation through a callback.
   *
   */
  public static void getFeeds(String category, int page, FeedsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // The key is FEEDS_ENDPOINT alone, without category or page, so every category shares the same
    // key.
    if (page > 1) {
      mNewsfeedController.removeResponsesFromCache(FEEDS_ENDPOINT);
    }
    mNewsfeedController.getFeeds(TokenStore.getAccessToken(), category, page, stellarCallback);
  }

  /**
   * Finds the label of the flag whose key matches the given key, ignoring case.
   *
   * @param flags The flags to search.
   * @param key The key of the flag.
   *
   * @return The label of the matching flag, or null if none matches.
   */
  public static String getFlagStatusLabel(List<Model.StellarFlags.Flag> flags, String key) {
    // A null flags list throws NullPointerException. A null key throws only when the list has at
    // least one entry, since key is the receiver of the comparison. A flag whose own key is null
    // never matches, because equalsIgnoreCase returns false for null. Matching ignores case, so
    // "spam" matches a flag keyed "SPAM". When keys repeat, the first match in list order wins.
    for (Model.StellarFlags.Flag flag : flags) {
      if (key.equalsIgnoreCase(flag.getKey())) {
        return flag.getLabel();
      }
    }

    // Reached when nothing matches, including for an empty list, so callers must handle null.
    return null;
  }

  /**
   * Gets the current flags for the newsfeed.
   *
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void getFlags(NewsfeedFlagReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.getFlags(TokenStore.getAccessToken(), stellarCallback);
  }

  /**
   * Gets the newsfeed in a paged format.
   *
   * @param page The page of the newsfeed.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void getNewsfeed(int page, NewsfeedReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // The key is the bare ENDPOINT with no page, per_page or feed_name. It is therefore the same
    // here, in the feedName overload and in both refreshNewsfeed overloads.
    if (page > 1) {
      mNewsfeedController.removeResponsesFromCache(ENDPOINT);
    }
    // Passing null for feedName leaves feed_name out of the query, because Retrofit skips @Query
    // parameters whose value is null.
    mNewsfeedController.getNewsfeed(TokenStore.getAccessToken(), page, null, stellarCallback);
  }

  /**
   * Gets the specified newsfeed in a paged format.
   *
   * @param page The page of the newsfeed.
   * @param feedName The name of the feed to be viewed.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void getNewsfeed(String feedName, int page, NewsfeedReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // Same bare ENDPOINT key as the overload without a feed name; feedName plays no part in it.
    if (page > 1) {
      mNewsfeedController.removeResponsesFromCache(ENDPOINT);
    }
    mNewsfeedController.getNewsfeed(TokenStore.getAccessToken(), page, feedName, stellarCallback);
  }

  /**
   * Gets the specified comment on the specified newsfeed.
   *
   * @param newsfeedId The ID of the news the comment belongs to.
   * @param commentId The ID of the comment to be retrieved.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void getSingleComment(int newsfeedId, int commentId, CommentReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // Unlike getComments, this passes its key on every call, not only for later pages. The key
    // mirrors ENDPOINT + COMMENTS_ID_ENDPOINT: newsfeedId 7 and commentId 3 give
    // "api/news_feed2/7/comments/3".
    mNewsfeedController.removeResponsesFromCache(ENDPOINT + "/" + newsfeedId + "/comments/" + commentId);
    mNewsfeedController.getSingleComment(TokenStore.getAccessToken(), newsfeedId, commentId, stellarCallback);
  }

  /**
   * Gets the specified newsfeed.
   *
   * @param newsfeedId The ID of the news to be retrieved.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void getSingleNewsfeed(int newsfeedId, NewsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // The key mirrors ENDPOINT + POST_ID_ENDPOINT, so newsfeedId 42 gives "api/news_feed2/42".
    // This method and refreshSingleNewsfeed run the same steps.
    mNewsfeedController.removeResponsesFromCache(ENDPOINT + "/" + newsfeedId);
    mNewsfeedController.getSingleFeed(TokenStore.getAccessToken(), newsfeedId, stellarCallback);
  }

  /**
   * Likes the specified comment on the specified newsfeed.
   *
   * @param newsfeedId The ID of the news the comment belongs to.
   * @param commentId The ID of the comment to be liked.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void likeComment(int newsfeedId, int commentId, CommentLikeListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.likeComment(TokenStore.getAccessToken(), newsfeedId, commentId, stellarCallback);
  }

  /**
   * Likes the newsfeed.
   *
   * @param stellarCallback Sends the result of this operation through a callback.
   * @param newsfeedId The ID of the news to be liked.
   *
   */
  public static void likePost(NewsfeedLikeListener stellarCallback, int newsfeedId) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.likePost(TokenStore.getAccessToken(), newsfeedId, stellarCallback);
  }

  /**
   * Makes a new post to the newsfeed.
   *
   * @param stellarCallback Sends the result of this operation through a callback.
   * @param body The contents of the post.
   * @param parts Any attachment parts to be posted to the newsfeed.
   *
   */
  public static void postNewFeed(NewPostReceivedListener stellarCallback, String body, List<MultipartBody.Part> parts) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
    multipartBuilder.setType(MultipartBody.FORM);
    // The post text always goes in under the name "body", ahead of any caller parts, so it comes
    // first in the builder.
    multipartBuilder.addPart(MultipartBody.Part.createFormData("body", body));
    // A null parts list is skipped and gives the same request as an empty list. Entries of a
    // non-null list are handed to the builder one by one in list order.
    if (parts != null) {
      for (MultipartBody.Part part : parts) {
        multipartBuilder.addPart(part);
      }
    }

    MultipartBody requestBody = multipartBuilder.build();
    // feedName is null here, so Retrofit leaves the feed_name query parameter out and the request
    // goes to ENDPOINT with the access token only.
    mNewsfeedController.postNewFeed(TokenStore.getAccessToken(), null, requestBody, stellarCallback);
  }

  /**
   * Makes a new post to the newsfeed.
   *
   * @param stellarCallback Sends the result of this operation through a callback.
   * @param feedName The name of the feed to be posted to.
   * @param body The contents of the post.
   * @param parts Any attachment parts to be posted to the newsfeed.
   *
   */
  public static void postNewFeed(NewPostReceivedListener stellarCallback, String feedName, String body, List<MultipartBody.Part> parts) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
    multipartBuilder.setType(MultipartBody.FORM);
    // Same order as the overload without a feed name: text under "body" first, then the caller
    // parts.
    multipartBuilder.addPart(MultipartBody.Part.createFormData("body", body));
    if (parts != null) {
      for (MultipartBody.Part part : parts) {
        multipartBuilder.addPart(part);
      }
    }

    MultipartBody requestBody = multipartBuilder.build();
    mNewsfeedController.postNewFeed(TokenStore.getAccessToken(), feedName, requestBody, stellarCallback);
  }

  /**
   * Refreshes the comments for the specified newsfeed ID.
   *
   * @param newsfeedId The ID of the news the comments belong to.
   * @param page The page of the comments.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void refreshComments(int newsfeedId, int page, CommentsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // Unlike getComments, this passes the comments key for every page, including page 1. The key
    // has the same shape as there, e.g. "api/news_feed2/42/comments".
    mNewsfeedController.removeResponsesFromCache(ENDPOINT + "/" + newsfeedId + "/comments");
    mNewsfeedController.getComments(TokenStore.getAccessToken(), newsfeedId, page, stellarCallback);
  }

  /**
   * Retrieves an updated list of {@link Model.Feeds} feeds.
   *
   * @param category The specific category set on the feed.
   * @param page The page of the feeds.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void refreshFeeds(String category, int page, FeedsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // Passed before every page, not only later ones as in getFeeds, and shared by all categories.
    mNewsfeedController.removeResponsesFromCache(FEEDS_ENDPOINT);
    mNewsfeedController.getFeeds(TokenStore.getAccessToken(), category, page, stellarCallback);
  }

  /**
   * Refreshes the newsfeed flags.
   *
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void refreshFlags(NewsfeedFlagReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // The key matches the getFlags request path, ENDPOINT + "/flags", i.e. "api/news_feed2/flags".
    mNewsfeedController.removeResponsesFromCache(ENDPOINT + "/flags");
    mNewsfeedController.getFlags(TokenStore.getAccessToken(), stellarCallback);
  }

  /**
   * Refreshes the newsfeed in a paged format.
   *
   * @param page The page of the newsfeed.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void refreshNewsfeed(int page, NewsfeedReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    // Passed before every page, unlike getNewsfeed, which passes it only for pages after the
    // first.
    mNewsfeedController.removeResponsesFromCache(ENDPOINT);
    mNewsfeedController.getNewsfeed(TokenStore.getAccessToken(), page, null, stellarCallback);
  }

  /**
   * Refreshes the newsfeed in a paged format.
   *
   * @param page The page of the newsfeed.
   * @param feedName The name of the feed to be viewed.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void refreshNewsfeed(String feedName, int page, NewsfeedReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.removeResponsesFromCache(ENDPOINT);
    mNewsfeedController.getNewsfeed(TokenStore.getAccessToken(), page, feedName, stellarCallback);
  }

  /**
   * Refreshes the specified newsfeed.
   *
   * @param newsfeedId The ID of the news to be refreshed.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void refreshSingleNewsfeed(int newsfeedId, NewsReceivedListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.removeResponsesFromCache(ENDPOINT + "/" + newsfeedId);
    mNewsfeedController.getSingleFeed(TokenStore.getAccessToken(), newsfeedId, stellarCallback);
  }

  /**
   * Unlikes the newsfeed.
   *
   * @param stellarCallback Sends the result of this operation through a callback.
   * @param newsfeedId The ID of the news to be unliked.
   *
   */
  public static void unLikePost(NewsfeedLikeListener stellarCallback, int newsfeedId) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.unLikePost(TokenStore.getAccessToken(), newsfeedId, stellarCallback);
  }

  /**
   * Unflags the specified comment from the newsfeed.
   *
   * @param newsfeedId The ID of the news the comment belongs to.
   * @param commentId The ID of the comment to be unflagged.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void unflagComment(int newsfeedId, int commentId, CommentFlagListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.unflagComment(TokenStore.getAccessToken(), newsfeedId, commentId, stellarCallback);
  }

  /**
   * Unflags the specified newsfeed.
   *
   * @param newsfeedId The ID of the news to be unflagged.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void unflagSingleFeed(int newsfeedId, NewsfeedFlagListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.unflagSingleFeed(TokenStore.getAccessToken(), newsfeedId, stellarCallback);
  }

  /**
   * Unlikes the specified comment from the newsfeed.
   *
   * @param newsfeedId The ID of the news the comment belongs to.
   * @param commentId The ID of the comment to be unliked.
   * @param stellarCallback Sends the result of this operation through a callback.
   */
  public static void unlikeComment(int newsfeedId, int commentId, CommentLikeListener stellarCallback) {
    DebugLog.trace();
    mNewsfeedController = new Controller();
    mNewsfeedController.unlikeComment(TokenStore.getAccessToken(), newsfeedId, commentId, stellarCallback);
  }

}
