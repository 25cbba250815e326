/*
 * Serves imitation Twitter v1.1 and Instagram legacy routes from the shared Challenges data.
 * twitterUser and instagram turn the caller's token into a user before each handler runs, and an
 * Instagram token comes from a code that authorize makes and access_token uses up once.
 */
package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-ins of the third-party servers the challenges talk to: Twitter's REST API (v1.1 follow,
 * tweet, like; the user is the one of the OAuth token) and Instagram's legacy API (sign-in page,
 * code exchange, user search, relationships).
 */
final class SocialEndpoints {

    static final String INSTAGRAM_CLIENT_ID = "local-instagram-client";
    static final String INSTAGRAM_CLIENT_SECRET = "local-instagram-secret";
    static final List<String> INSTAGRAM_USERS = List.of("playonks", "member_gram");

    private SocialEndpoints() {
    }

    static void register(LoyaltyServer server) {
        Challenges data = server.getStore().challenges;
        server.openRoute("POST", "1.1/friendships/create.json", call -> twitterUser(call, user -> {
            String account = call.form("screen_name");
            List<String> follows = data.twitterFollows.computeIfAbsent(user, u -> new ArrayList<>());
            if (!follows.contains(account)) {
                follows.add(account);
            }
            return Reply.ok(Map.of("id", Math.abs(account.hashCode()), "screen_name", account));
        }));
        server.openRoute("POST", "1.1/statuses/update.json", call -> twitterUser(call, user -> {
            String status = call.form("status");
            if (status == null || status.isEmpty() || status.length() > 280) {
                return twitterError(403, 186, "Status is over 280 characters or empty.");
            }
            data.tweets.add(status);
            return Reply.ok(Map.of("id", data.tweets.size(), "text", status));
        }));
        server.openRoute("POST", "1.1/favorites/create.json", call -> twitterUser(call, user -> {
            long id = Long.parseLong(call.form("id"));
            data.twitterLikes.computeIfAbsent(user, u -> new ArrayList<>()).add(id);
            return Reply.ok(Map.of("id", id, "text", "Liked"));
        }));
        server.openRoute("GET", "instagram/oauth/authorize", call -> {
            // Always signs in member_gram and returns a page with a link, checking neither
            // client_id nor redirect_uri; Instagram has the user log in and then redirects itself.
            String code = data.instagramSignIn("member_gram");
            String back = call.query("redirect_uri") + "?code=" + code;
            return Reply.file("text/html; charset=utf-8", ("<html><body><a href=\"" + back
                    + "\">Authorize PlayOn KS</a></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        server.openRoute("POST", "instagram/oauth/access_token", call -> {
            String user = call.form("code") == null ? null : data.instagramCodes.remove(call.form("code"));
            if (!INSTAGRAM_CLIENT_ID.equals(call.form("client_id")) || !INSTAGRAM_CLIENT_SECRET.equals(call.form("client_secret"))
                    || !"authorization_code".equals(call.form("grant_type")) || user == null) {
                return new Reply(400, Map.of("error_type", "OAuthException", "code", 400,
                        "error_message", "Matching code was not found or was already used"));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            data.instagramTokens.put(token, user);
            return Reply.ok(Map.of("access_token", token, "user", instagramUser(user)));
        });
        server.openRoute("GET", "instagram/v1/users/search", call -> instagram(data, call, user -> {
            List<Object> found = new ArrayList<>();
            for (String name : INSTAGRAM_USERS) {
                if (name.contains(String.valueOf(call.query("q")))) {
                    found.add(instagramUser(name));
                }
            }
            return found;
        }));
        server.openRoute("GET", "instagram/v1/users/([^/]+)/relationship", call -> instagram(data, call, user -> {
            String target = INSTAGRAM_USERS.get(Integer.parseInt(call.path(1)) - 1);
            boolean follows = data.instagramFollows.getOrDefault(user, List.of()).contains(target);
            return Map.of("outgoing_status", follows ? "follows" : "none", "incoming_status", "none",
                    "target_user_is_private", false);
        }));
    }

    interface UserHandler {
        Reply handle(String user);
    }

    interface InstagramHandler {
        Object handle(String user);
    }

    private static Reply twitterUser(Call call, UserHandler handler) {
        String authorization = call.header("Authorization");
        // Only oauth_token is pulled from the header, and it serves as the user itself; Twitter
        // also checks the OAuth signature and maps the token to its account.
        String token = authorization == null ? "" : authorization.replaceAll(".*oauth_token=\"([^\"]*)\".*", "$1");
        return token.isEmpty() || token.equals(authorization) ? twitterError(401, 89, "Invalid or expired token.")
                : handler.handle(token);
    }

    private static Reply twitterError(int status, int code, String message) {
        return new Reply(status, Map.of("errors", List.of(Map.of("code", code, "message", message))));
    }

    private static Reply instagram(Challenges data, Call call, InstagramHandler handler) {
        String user = call.query("access_token") == null ? null : data.instagramTokens.get(call.query("access_token"));
        Map<String, Object> body = new LinkedHashMap<>();
        if (user == null) {
            body.put("meta", Map.of("code", 400, "error_type", "OAuthAccessTokenException",
                    "error_message", "The access_token provided is invalid."));
            return new Reply(400, body);
        }
        body.put("meta", Map.of("code", 200));
        body.put("data", handler.handle(user));
        return Reply.ok(body);
    }

    private static Map<String, Object> instagramUser(String name) {
        return Map.of("id", String.valueOf(INSTAGRAM_USERS.indexOf(name) + 1), "username", name, "full_name", name,
                "profile_picture", "");
    }
}
