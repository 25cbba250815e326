package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;
import stubs.server.NewsfeedStore.Comment;
import stubs.server.NewsfeedStore.Post;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * The newsfeed: the feeds and their posts page by page, a post with its comments, new posts with
 * a photo or video (multipart), comments, likes, flags and deleting one's own posts and comments.
 * Attached files are served under media/ (videos under media/vimeo/, as the platform puts members'
 * videos on its video host), without the API key, as images and videos load in apps.
 */
final class NewsfeedEndpoints {

    static final int MAX_BODY = 1000;
    static final int DEFAULT_PER_PAGE = 10;
    /** The platform lets apps keep its lists and posts this long; the app drops them to refresh. */
    static final int CACHE_SECONDS = 300;
    private static final String POST = "api/news_feed2/(\\d+)";
    private static final String COMMENT = POST + "/comments/(\\d+)";

    private NewsfeedEndpoints() {
    }

    interface PostHandler {
        Reply handle(Store.Member member, Post post);
    }

    interface CommentHandler {
        Reply handle(Store.Member member, Post post, Comment comment);
    }

    static void register(LoyaltyServer server) {
        NewsfeedStore news = server.getStore().newsfeed;
        server.route("GET", "api/news_feed2", call -> CoreEndpoints.member(call, m -> feed(news, call, m).cacheFor(CACHE_SECONDS)));
        server.route("POST", "api/news_feed2", call -> CoreEndpoints.member(call, m -> newPost(server, news, call, m)));
        server.route("GET", "api/news_feeds", call -> CoreEndpoints.member(call, m -> {
            Map<String, Object> feed = new LinkedHashMap<>();
            feed.put("id", 1);
            feed.put("name", NewsfeedStore.DEFAULT_FEED);
            feed.put("display_name", "News");
            feed.put("allowed_to_post", String.valueOf(news.allowedToPost));
            feed.put("allowed_to_comment", String.valueOf(news.allowedToComment));
            feed.put("show_to_public", true);
            return Reply.data(null, page(call, List.of(feed), "news_feeds", Function.identity())).cacheFor(CACHE_SECONDS);
        }));
        server.route("GET", "api/news_feed2/flags", call -> CoreEndpoints.member(call, m -> {
            List<Object> flags = new ArrayList<>();
            news.flags.forEach(flag -> flags.add(Map.of("key", flag.key, "label", flag.label)));
            return Reply.ok(Map.of("success", true, "data", flags)).cacheFor(CACHE_SECONDS);
        }));
        server.route("GET", POST, call -> post(news, call, (m, p) -> Reply.data(null, toJson(p, m)).cacheFor(CACHE_SECONDS)));
        server.route("DELETE", POST, call -> post(news, call, (m, p) -> {
            if (p.owner != m) {
                return Reply.error(403, 4031, "not_owner", "You can only delete your own posts.");
            }
            news.remove(p);
            return Reply.data("Your post was deleted.", toJson(p, m));
        }));
        server.route("POST", POST + "/flag", call -> post(news, call, (m, p) -> flag(news, call, m, p.flags)));
        server.route("DELETE", POST + "/unflag", call -> post(news, call, (m, p) -> unflag(m, p.flags)));
        server.route("POST", POST + "/like", call -> post(news, call, (m, p) -> like(m, p.likes, true)));
        server.route("PUT", POST + "/unlike", call -> post(news, call, (m, p) -> like(m, p.likes, false)));
        server.route("GET", POST + "/comments", call -> post(news, call, (m, p) ->
                Reply.data(null, page(call, p.comments, "comments", c -> toJson(c, m))).cacheFor(CACHE_SECONDS)));
        server.route("POST", POST + "/comment", call -> post(news, call, (m, p) -> {
            String message = call.form("message") == null ? "" : call.form("message").trim();
            if (!news.allowedToComment) {
                return Reply.error(403, 4032, "not_allowed", "Commenting is closed.");
            }
            if (message.isEmpty()) {
                return Reply.error(422, 4221, "invalid_comment", "A comment needs some text.");
            }
            return Reply.data("Your comment was added.", Map.of("comment", toJson(news.addComment(p, m, message), m)));
        }));
        server.route("GET", COMMENT, call -> comment(news, call, (m, p, c) ->
                Reply.data(null, Map.of("comment", toJson(c, m))).cacheFor(CACHE_SECONDS)));
        server.route("DELETE", COMMENT, call -> comment(news, call, (m, p, c) -> {
            if (c.commenter != m) {
                return Reply.error(403, 4033, "not_commenter", "You can only delete your own comments.");
            }
            p.comments.remove(c);
            return Reply.success("Your comment was deleted.");
        }));
        server.route("POST", COMMENT + "/flag", call -> comment(news, call, (m, p, c) -> flag(news, call, m, c.flags)));
        server.route("DELETE", COMMENT + "/flag", call -> comment(news, call, (m, p, c) -> unflag(m, c.flags)));
        server.route("PUT", COMMENT + "/like", call -> comment(news, call, (m, p, c) -> like(m, c.likes, true)));
        server.route("DELETE", COMMENT + "/unlike", call -> comment(news, call, (m, p, c) -> like(m, c.likes, false)));
        server.openRoute("GET", "media/.+", call -> {
            NewsfeedStore.Media file = news.media.get(call.path(0));
            return file == null ? Reply.error(404, 4044, "not_found", "No such file.") : Reply.file(file.contentType, file.data);
        });
    }

    private static Reply post(NewsfeedStore news, Call call, PostHandler handler) {
        return CoreEndpoints.member(call, m -> {
            Post post = news.post(call.pathInt(1));
            return post == null ? Reply.error(404, 4041, "post_not_found", "This post is no longer there.") : handler.handle(m, post);
        });
    }

    private static Reply comment(NewsfeedStore news, Call call, CommentHandler handler) {
        return post(news, call, (m, p) -> {
            Comment comment = p.comment(call.pathInt(2));
            return comment == null ? Reply.error(404, 4045, "comment_not_found", "This comment is no longer there.")
                    : handler.handle(m, p, comment);
        });
    }

    private static Reply flag(NewsfeedStore news, Call call, Store.Member member, Map<Integer, String> flags) {
        String key = call.form("flag");
        if (!news.isFlag(key)) {
            return Reply.error(422, 4222, "invalid_flag", "Choose one of the flags offered.");
        }
        flags.put(member.id, key);
        return Reply.success("Thank you, we will look into it.");
    }

    private static Reply unflag(Store.Member member, Map<Integer, String> flags) {
        flags.remove(member.id);
        return Reply.success("Your flag was taken back.");
    }

    private static Reply like(Store.Member member, java.util.Set<Integer> likes, boolean like) {
        if (like) {
            likes.add(member.id);
        } else {
            likes.remove(member.id);
        }
        return Reply.success(like ? "Liked." : "Unliked.");
    }

    private static Reply feed(NewsfeedStore news, Call call, Store.Member member) {
        String feedName = call.query("feed_name") == null ? NewsfeedStore.DEFAULT_FEED : call.query("feed_name");
        List<Post> posts = news.feed(feedName);
        Post pinned = posts.stream().filter(p -> p.pinned).findFirst().orElse(null);
        posts.remove(pinned);
        Map<String, Object> data = page(call, posts, "feed", p -> toJson(p, member));
        data.put("allowed_to_post", news.allowedToPost);
        data.put("allowed_to_comment", news.allowedToComment);
        data.put("pinned", pinned == null ? null : toJson(pinned, member));
        return Reply.data(null, data);
    }

    /** The page the query asks for (page, per_page) of the items, under the key, with the paging fields. */
    private static <T> Map<String, Object> page(Call call, List<T> items, String key, Function<T, Object> toJson) {
        int page = Math.max(1, parse(call.query("page"), 1));
        int perPage = Math.max(1, parse(call.query("per_page"), DEFAULT_PER_PAGE));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            list.add(toJson.apply(items.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, list);
        data.put("page", page);
        data.put("per_page", perPage);
        data.put("total_pages", (items.size() + perPage - 1) / perPage);
        data.put("total_count", items.size());
        return data;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Reply newPost(LoyaltyServer server, NewsfeedStore news, Call call, Store.Member member) {
        if (!news.allowedToPost) {
            return Reply.error(403, 4034, "not_allowed", "Posting is closed.");
        }
        List<Part> parts = Part.parse(call.rawBody());
        String body = "";
        List<Part> files = new ArrayList<>();
        for (Part part : parts) {
            if ("body".equals(part.name)) {
                body = new String(part.data, StandardCharsets.UTF_8).trim();
            } else if ("attachments[]".equals(part.name) && part.fileName != null) {
                files.add(part);
            }
        }
        if (body.isEmpty() && files.isEmpty()) {
            return Reply.error(422, 4223, "empty_post", "A post needs some text or an attachment.");
        }
        if (body.length() > MAX_BODY) {
            return Reply.error(422, 4224, "post_too_long", "A post may have at most " + MAX_BODY + " characters.");
        }
        String feedName = call.query("feed_name") == null ? NewsfeedStore.DEFAULT_FEED : call.query("feed_name");
        Post post = news.addPost(feedName, member, body);
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        int n = 0;
        for (Part file : files) {
            boolean video = file.contentType.startsWith("video/");
            String dir = "media/" + (video ? "vimeo/" : "") + post.id + "-" + n++ + "/";
            news.media.put(dir + file.fileName, new NewsfeedStore.Media(file.contentType, file.data));
            post.attachments.add(base + dir + file.fileName);
            if (video) {
                news.media.put(dir + "thumb.png", new NewsfeedStore.Media("image/png", thumbnail()));
                post.thumbs.add(base + dir + "thumb.png");
            } else {
                post.thumbs.add(base + dir + file.fileName);
            }
        }
        Map<String, Object> wallPost = new LinkedHashMap<>();
        wallPost.put("attachment_thumbs", post.thumbs);
        wallPost.put("attachment_urls", post.attachments);
        wallPost.put("body", post.body);
        wallPost.put("id", post.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", post.id);
        data.put("attachment_thumbs", post.thumbs);
        data.put("attachments", post.attachments);
        data.put("wallPost", wallPost);
        return Reply.data("Your post was published.", data);
    }

    /** A video's poster: a plain dark frame. */
    private static byte[] thumbnail() {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.DARK_GRAY);
        graphics.fillRect(0, 0, 64, 36);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String name(Store.Member member) {
        return (member.profile.getOrDefault("first_name", "") + " " + member.profile.getOrDefault("last_name", "")).trim();
    }

    static Map<String, Object> toJson(Post post, Store.Member viewer) {
        String avatar = post.owner.profile.getOrDefault("avatar_url", "");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", post.id);
        json.put("owner_avatar", avatar);
        json.put("body", post.body);
        json.put("comment_count", post.comments.size());
        json.put("created_at", date(post.created));
        json.put("flagged", post.flags.getOrDefault(viewer.id, ""));
        json.put("internal_url", "");
        json.put("like_count", post.likes.size());
        json.put("liked", post.likes.contains(viewer.id));
        json.put("metric_award_amount", 0);
        json.put("owner_id", post.owner.id);
        json.put("owner_name", name(post.owner));
        json.put("owner_type", "Member");
        json.put("target_url", post.targetUrl);
        json.put("visible", true);
        json.put("owner", Map.of("owner_avatar", avatar, "owner_id", String.valueOf(post.owner.id), "owner_name", name(post.owner)));
        json.put("is_owner", post.owner == viewer);
        json.put("is_pinned", post.pinned);
        json.put("attachment_urls", post.attachments);
        json.put("attachment_thumbs", post.thumbs);
        return json;
    }

    static Map<String, Object> toJson(Comment comment, Store.Member viewer) {
        String avatar = comment.commenter.profile.getOrDefault("avatar_url", "");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", comment.id);
        json.put("commenter", Map.of("commenter_avatar", avatar, "commenter_id", String.valueOf(comment.commenter.id),
                "commenter_name", name(comment.commenter)));
        json.put("commenter_avatar", avatar);
        json.put("commenter_name", name(comment.commenter));
        json.put("visible", true);
        json.put("is_commenter", comment.commenter == viewer);
        json.put("created_at", date(comment.created));
        json.put("updated_at", date(comment.created));
        json.put("message", comment.message);
        json.put("liked", comment.likes.contains(viewer.id));
        json.put("likes", comment.likes.size());
        json.put("flagged", comment.flags.getOrDefault(viewer.id, ""));
        return json;
    }

    /** One part of a multipart/form-data body: its field name, file name and type, and bytes. */
    static final class Part {
        String name;
        String fileName;
        String contentType = "text/plain";
        byte[] data;

        static List<Part> parse(byte[] body) {
            List<Part> parts = new ArrayList<>();
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (lineEnd < 0) {
                return parts;
            }
            byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = lineEnd + 2;
            while (at < body.length) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int next = indexOf(body, delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                Part part = new Part();
                for (String header : new String(body, at, headersEnd - at, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = header.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(header, "name");
                        part.fileName = attribute(header, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = header.substring(header.indexOf(':') + 1).trim();
                    }
                }
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next);
                parts.add(part);
                at = next + delimiter.length + 2;
            }
            return parts;
        }

        private static String attribute(String header, String name) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                int j = 0;
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return i;
                }
            }
            return -1;
        }
    }
}
