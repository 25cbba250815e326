package stubs.server;

import stubs.server.LoyaltyServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the app's start, account flow and main screen read: the member's summary, the platform's
 * web files for sign-up (the password policy) and a forgotten password.
 */
final class AppEndpoints {

    private AppEndpoints() {
    }

    static void register(LoyaltyServer server) {
        server.route("GET", "api/summary", call -> CoreEndpoints.member(call, m -> Reply.data(null, summary(m))));
        server.openRoute("GET", "password_policy.json", call -> Reply.file("application/json",
                ("{\"passwordHelper\":\"Your password needs at least " + CoreEndpoints.MIN_PASSWORD_LENGTH
                        + " characters.\"}").getBytes(StandardCharsets.UTF_8)));
        server.openRoute("GET", "password/forgot", call -> Reply.file("text/html; charset=utf-8",
                ("<html><body><h1>Forgot your password?</h1><p>Write to help@playonks.example from the address"
                        + " you signed up with.</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> summary(Store.Member member) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("first_name", member.profile.get("first_name"));
        summary.put("current_tier", member.tier);
        summary.put("email_confirmation_required", member.emailConfirmationRequired);
        return Map.of("member", summary);
    }
}
