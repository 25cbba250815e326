package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The newsfeed's data: the posts of each feed with their comments, likes and flags, the flags
 * members can give, and the files attached to posts.
 */
public class NewsfeedStore {

    public static final String DEFAULT_FEED = "news_feed";

    /** A flag a member can give a post or comment: the key the app sends and the label it shows. */
    public static final class Flag {
        public final String key;
        public final String label;

        Flag(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    public static final class Comment {
        public final int id;
        public final Store.Member commenter;
        public final String message;
        public final long created;
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** Member id to the key of the flag that member gave. */
        public final Map<Integer, String> flags = new LinkedHashMap<>();

        Comment(int id, Store.Member commenter, String message, long created) {
            this.id = id;
            this.commenter = commenter;
            this.message = message;
            this.created = created;
        }
    }

    public static final class Post {
        public final int id;
        public final String feed;
        public final Store.Member owner;
        public final String body;
        public final long created;
        public String targetUrl = "";
        public boolean pinned;
        public final List<String> attachments = new ArrayList<>();
        public final List<String> thumbs = new ArrayList<>();
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final Map<Integer, String> flags = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();

        Post(int id, String feed, Store.Member owner, String body, long created) {
            this.id = id;
            this.feed = feed;
            this.owner = owner;
            this.body = body;
            this.created = created;
        }

        public Comment comment(int commentId) {
            for (Comment comment : comments) {
                if (comment.id == commentId) {
                    return comment;
                }
            }
            return null;
        }
    }

    /** A file attached to a post, served at its path. */
    public static final class Media {
        public final String contentType;
        public final byte[] data;

        public Media(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final List<Flag> flags = List.of(new Flag("inappropriate", "Inappropriate"), new Flag("spam", "Spam"),
            new Flag("offensive", "Offensive"));
    /** Whether members may post and comment (the feed tells the app). */
    public volatile boolean allowedToPost = true;
    public volatile boolean allowedToComment = true;
    private final Map<Integer, Post> posts = new ConcurrentHashMap<>();
    public final Map<String, Media> media = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final long start = System.currentTimeMillis();

    /** A new post of the member in the default feed. */
    public Post addPost(Store.Member owner, String body) {
        return addPost(DEFAULT_FEED, owner, body);
    }

    public synchronized Post addPost(String feed, Store.Member owner, String body) {
        int id = nextId.getAndIncrement();
        Post post = new Post(id, feed, owner, body, start + id * 1000L);
        posts.put(id, post);
        return post;
    }

    public synchronized Comment addComment(Post post, Store.Member commenter, String message) {
        int id = nextId.getAndIncrement();
        Comment comment = new Comment(id, commenter, message, start + id * 1000L);
        post.comments.add(comment);
        return comment;
    }

    public Post post(int id) {
        return posts.get(id);
    }

    public void remove(Post post) {
        posts.remove(post.id);
    }

    /** The posts of the feed, newest first. */
    public List<Post> feed(String feed) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.feed.equals(feed)) {
                list.add(post);
            }
        }
        list.sort((a, b) -> Integer.compare(b.id, a.id));
        return list;
    }

    public boolean isFlag(String key) {
        for (Flag flag : flags) {
            if (flag.key.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
