package stubs.server;

import stubs.server.LoyaltyServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app's start, account flow and main screen read: the member's summary, the platform's
 * web files for sign-up (the password policy) and a forgotten password, and the rewards list.
 */
final class AppEndpoints {

    private AppEndpoints() {
    }

    /** The rewards catalogue the redeem tab lists: id, type, name, details, points. */
    static final List<Object[]> REWARDS = List.of(
            new Object[]{1, "reward", "PlayOn T-shirt", "A soft cotton T-shirt with the PlayOn logo.", 500},
            new Object[]{2, "reward", "$10 gift card", "A gift card for the retailer of your choice.", 1000},
            new Object[]{3, "contest", "Monthly drawing", "Enter for a chance to win $1,000.", 100});

    static void register(LoyaltyServer server) {
        server.route("GET", "api/rewards", call -> CoreEndpoints.member(call, m -> rewards(call)));
        server.route("GET", "api/summary", call -> CoreEndpoints.member(call, m -> Reply.data(null, summary(m))));
        server.openRoute("GET", "password_policy.json", call -> Reply.file("application/json",
                ("{\"passwordHelper\":\"Your password needs at least " + CoreEndpoints.MIN_PASSWORD_LENGTH
                        + " characters.\"}").getBytes(StandardCharsets.UTF_8)));
        server.openRoute("GET", "password/forgot", call -> Reply.file("text/html; charset=utf-8",
                ("<html><body><h1>Forgot your password?</h1><p>Write to help@playonks.example from the address"
                        + " you signed up with.</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** The rewards of the type asked for, cheapest first, page by page. */
    private static Reply rewards(LoyaltyServer.Call call) {
        int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
        int perPage = call.query("per_page") == null ? 25 : Integer.parseInt(call.query("per_page"));
        List<Map<String, Object>> matching = new ArrayList<>();
        REWARDS.stream().filter(r -> call.query("type") == null || r[1].equals(call.query("type")))
                .sorted(Comparator.comparingInt(r -> (Integer) r[4])).forEach(r -> {
                    Map<String, Object> reward = new LinkedHashMap<>();
                    reward.put("id", r[0]);
                    reward.put("type", r[1]);
                    reward.put("name", r[2]);
                    reward.put("details", r[3]);
                    reward.put("required_metric_amount", r[4]);
                    reward.put("respondable", true);
                    matching.add(reward);
                });
        int from = Math.min((page - 1) * perPage, matching.size());
        int to = Math.min(from + perPage, matching.size());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rewards", matching.subList(from, to));
        body.put("next_offset", to < matching.size() ? to : 0);
        return Reply.data(null, body);
    }

    private static Map<String, Object> summary(Store.Member member) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("first_name", member.profile.get("first_name"));
        summary.put("current_tier", member.tier);
        summary.put("email_confirmation_required", member.emailConfirmationRequired);
        return Map.of("member", summary);
    }
}
