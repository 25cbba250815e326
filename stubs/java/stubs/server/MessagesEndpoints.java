package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The member's inbox, content pages and static files (with the pages themselves), feedback,
 * referral codes and the upgrade check.
 */
final class MessagesEndpoints {

    static final int REFERRAL_REJECTED = 4230;

    private MessagesEndpoints() {
    }

    static void register(LoyaltyServer server) {
        Messaging data = server.getStore().messaging;
        server.route("GET", "api/notifications", call -> CoreEndpoints.member(call, m -> inbox(call, data, m)));
        server.route("POST", "api/notifications/(\\d+)/dismiss", call -> CoreEndpoints.member(call, m -> {
            for (Messaging.Notification notification : data.inbox(m)) {
                if (notification.id == call.pathInt(1) && !notification.dismissed) {
                    notification.dismissed = true;
                    return Reply.success("Message dismissed.");
                }
            }
            return Reply.error(404, 4043, "notification_not_found", "No such message.");
        }));
        registerPages(server, "api/content_pages", "content", data.contentPages);
        registerPages(server, "api/static_files", "files", data.staticFiles);
        server.route("GET", "api/feedbacks/categories", call -> CoreEndpoints.member(call, m -> {
            Map<String, Object> categories = new LinkedHashMap<>();
            data.feedbackCategories.forEach((key, value) -> categories.put(key, Map.of("label", value[0], "recipients", value[1])));
            return Reply.data(null, categories);
        }));
        server.route("POST", "api/feedbacks", call -> CoreEndpoints.member(call, m -> feedback(call, data, m)));
        server.route("GET", "api/referral_codes", call -> CoreEndpoints.member(call, m ->
                Reply.data(null, List.of(Map.of("code", data.referralCode(m))))));
        server.route("POST", "api/referral_codes", call -> CoreEndpoints.member(call, m -> referral(call, data, m)));
        server.route("GET", "api/upgrade_check", call -> {
            // The app's version, as its User-Agent names it ("package/1.2 (Android …)"); none found counts as 0.
            Matcher version = Pattern.compile("/(\\d+(?:\\.\\d+)*)").matcher(String.valueOf(call.header("User-Agent")));
            Map<String, Object> answer = new LinkedHashMap<>(data.upgrade);
            answer.put("upgrade_action", data.upgradeAction(version.find() ? version.group(1) : "0"));
            return Reply.data(null, answer);
        });
    }

    private static Reply inbox(Call call, Messaging data, Store.Member member) {
        int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
        int perPage = call.query("per_page") == null ? 25 : Integer.parseInt(call.query("per_page"));
        List<Messaging.Notification> visible = data.visible(member);
        List<Object> notifications = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(visible.size(), page * perPage); i++) {
            notifications.add(visible.get(i).toJson());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("notifications", notifications);
        body.put("page", page);
        body.put("per_page", perPage);
        body.put("total", visible.size());
        return Reply.data(null, body);
    }

    /** The list and each page by name under api, and each page's HTML under its own path. */
    private static void registerPages(LoyaltyServer server, String api, String path, Map<String, String[]> pages) {
        server.route("GET", api, call -> {
            List<Object> list = new ArrayList<>();
            pages.keySet().stream().sorted().forEach(name -> list.add(page(server, path, name, pages.get(name))));
            return Reply.data(null, list);
        });
        server.route("GET", api + "/([^/]+)", call -> pages.containsKey(call.path(1))
                ? Reply.data(null, page(server, path, call.path(1), pages.get(call.path(1))))
                : Reply.error(404, 4044, "page_not_found", "No such page."));
        server.route("GET", path + "/([^/]+)", call -> pages.containsKey(call.path(1))
                ? Reply.file("text/html; charset=utf-8",
                        ("<html><body>" + pages.get(call.path(1))[1] + "</body></html>").getBytes(StandardCharsets.UTF_8))
                : Reply.error(404, 4044, "page_not_found", "No such page."));
    }

    private static Map<String, Object> page(LoyaltyServer server, String path, String name, String[] page) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", name);
        json.put("title", page[0]);
        json.put("url", "http://127.0.0.1:" + server.getPort() + "/" + path + "/" + name);
        return json;
    }

    private static Reply feedback(Call call, Messaging data, Store.Member member) {
        String[] category = call.form("category") == null ? null : data.feedbackCategories.get(call.form("category"));
        if (category == null) {
            return Reply.error(422, 4227, "invalid_category", "Choose one of the feedback categories.");
        }
        if (!category[1].equals(call.form("email"))) {
            return Reply.error(422, 4228, "invalid_recipients", "The feedback must go to its category's recipients.");
        }
        if (isBlank(call.form("subject")) || isBlank(call.form("body"))) {
            return Reply.error(422, 4229, "invalid_feedback", "A subject and a message are required.");
        }
        Map<String, String> feedback = new LinkedHashMap<>(call.form());
        feedback.put("member", member.email);
        data.feedbacks.add(feedback);
        return Reply.data("Thank you for your feedback.", new LinkedHashMap<>());
    }

    private static Reply referral(Call call, Messaging data, Store.Member member) {
        if (data.referredWith.containsKey(member.id)) {
            return Reply.error(422, 4231, "referral_already_used", "You have already entered a friend's code.");
        }
        String code = call.query("code") == null ? "" : call.query("code").trim();
        Integer referrer = data.referrer(code);
        if (referrer == null || referrer == member.id) {
            return Reply.error(422, REFERRAL_REJECTED, "referral_code_rejected", "This referral code is not valid.");
        }
        data.referredWith.put(member.id, code);
        return Reply.success("Referral code accepted.");
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
