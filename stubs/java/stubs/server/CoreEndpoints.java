package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The network core's endpoints: tokens, sign-up, info, profile, password, devices,
 * confirmations and tracking.
 */
final class CoreEndpoints {

    static final int MIN_PASSWORD_LENGTH = 8;
    static final long TOKEN_LIFETIME_SECONDS = 7200;

    private CoreEndpoints() {
    }

    static void register(LoyaltyServer server) {
        Store store = server.getStore();
        server.route("POST", "oauth/token", call -> token(store, call));
        server.route("POST", "oauth/revoke", call -> revoke(store, call));
        server.route("POST", "api/sign_up", call -> signUp(store, call));
        server.route("GET", "api/info", CoreEndpoints::info);
        server.route("PUT", "api/profile", call -> member(call, m -> updateProfile(call, m)));
        server.route("PUT", "api/profile/change_password", call -> member(call, m -> changePassword(call, m)));
        server.route("PUT", "api/profile/active", call -> member(call, m -> {
            m.lastActive = System.currentTimeMillis();
            return Reply.success("Activity recorded.");
        }));
        server.route("POST", "api/devices", call -> member(call, m -> registerDevice(call, m)));
        server.route("POST", "api/confirmations", call -> confirmation(store, call));
        server.route("POST", "api/notifications/(\\d+)/track", call -> member(call, m -> {
            String action = call.query("action");
            if (action == null || action.isEmpty()) {
                return Reply.error(422, 4220, "invalid_parameters", "An action is required.");
            }
            m.trackedNotifications.add(call.path(1) + ":" + action);
            return Reply.success("Tracked.");
        }));
    }

    interface MemberHandler {
        Reply handle(Store.Member member);
    }

    /** Runs the handler for the member whose access token the call carries; else an expired-session error. */
    static Reply member(Call call, MemberHandler handler) {
        Store.Member member = call.member();
        return member == null ? Reply.invalidToken() : handler.handle(member);
    }

    private static Reply token(Store store, Call call) {
        if (!call.hasClientCredentials()) {
            return Reply.invalidClient();
        }
        String grant = call.form("grant_type");
        Store.Member member;
        if ("password".equals(grant)) {
            member = store.member(call.form("email"));
            if (member == null || !member.password.equals(call.form("password"))) {
                return Reply.error(422, 4022, "invalid_grant", "The e-mail or password is incorrect.");
            }
        } else if ("refresh_token".equals(grant)) {
            member = store.memberForRefreshToken(call.form("refresh_token"));
            if (member == null) {
                return Reply.error(401, 4005, "session_expired", "Your session has expired. Please log in again.");
            }
            store.revokeRefreshToken(call.form("refresh_token"));
        } else {
            return Reply.error(422, 4020, "unsupported_grant_type", "Unsupported grant type.");
        }
        String[] tokens = store.issueTokens(member);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("id", member.id);
        auth.put("access_token", tokens[0]);
        auth.put("refresh_token", tokens[1]);
        auth.put("token_type", "bearer");
        auth.put("expires_in", TOKEN_LIFETIME_SECONDS);
        auth.put("created_at", System.currentTimeMillis() / 1000);
        auth.put("visitor", false);
        auth.put("force_reset_password", member.resetPasswordRequired);
        auth.put("settings", Map.of("send_location_anonymously", false));
        return Reply.ok(auth);
    }

    private static Reply revoke(Store store, Call call) {
        if (call.member() == null) {
            return Reply.invalidToken();
        }
        if (!call.hasClientCredentials()) {
            return Reply.invalidClient();
        }
        store.revokeAccessToken(call.form("token"));
        return Reply.success("Token revoked.");
    }

    private static Reply signUp(Store store, Call call) {
        if (!call.hasClientCredentials()) {
            return Reply.invalidClient();
        }
        String email = call.form("email");
        String password = call.form("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(422, 4221, "invalid_email", "Please enter a valid e-mail address.");
        }
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return Reply.error(422, 4222, "invalid_password",
                    "The password must have at least " + MIN_PASSWORD_LENGTH + " characters.");
        }
        if (!password.equals(call.form("password_confirmation"))) {
            return Reply.error(422, 4223, "password_mismatch", "The passwords do not match.");
        }
        Store.Member member = store.addMember(email, password);
        if (member == null) {
            return Reply.error(422, 4224, "email_taken", "This e-mail is already registered.");
        }
        member.emailConfirmationRequired = store.newMembersConfirmEmail;
        call.form().forEach((name, value) -> {
            if (!name.startsWith("client_") && !name.startsWith("password") && !name.equals("email")) {
                member.profile.put(name, value);
            }
        });
        return Reply.success("Your account was created.");
    }

    private static Reply info(Call call) {
        Store.Member member = call.member();
        if (member == null && !call.hasClientCredentials()) {
            return call.query("access_token") != null ? Reply.invalidToken() : Reply.invalidClient();
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("client_id", call.query("client_id"));
        info.put("min_password_length", MIN_PASSWORD_LENGTH);
        info.put("server_time", System.currentTimeMillis() / 1000);
        info.putAll(call.getStore().messaging.clientSettings);
        if (member != null) {
            info.put("member_id", member.id);
            info.put("email", member.email);
        }
        return Reply.data(null, info);
    }

    private static Reply updateProfile(Call call, Store.Member member) {
        String email = call.form("email");
        if (email != null && !call.getStore().changeEmail(member, email)) {
            return Reply.error(422, 4224, "email_taken", "This e-mail is already registered.");
        }
        call.form().forEach((name, value) -> {
            if (!name.equals("email")) {
                member.profile.put(name, value);
            }
        });
        return Reply.success("Your profile was updated.");
    }

    private static Reply changePassword(Call call, Store.Member member) {
        if (!member.password.equals(call.form("current_password"))) {
            return Reply.error(422, 4225, "invalid_current_password", "The current password is incorrect.");
        }
        String password = call.form("password");
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return Reply.error(422, 4222, "invalid_password",
                    "The password must have at least " + MIN_PASSWORD_LENGTH + " characters.");
        }
        if (!password.equals(call.form("password_confirmation"))) {
            return Reply.error(422, 4223, "password_mismatch", "The passwords do not match.");
        }
        member.password = password;
        member.resetPasswordRequired = false;
        return Reply.data("Your password was changed.", new LinkedHashMap<>());
    }

    private static Reply registerDevice(Call call, Store.Member member) {
        String deviceId = call.form("device_id");
        String token = call.form("token");
        if (deviceId == null || deviceId.isEmpty() || token == null || token.isEmpty()) {
            return Reply.error(422, 4226, "invalid_device", "A device id and a push token are required.");
        }
        member.devices.put(deviceId, token);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("device_id", deviceId);
        device.put("token", token);
        return Reply.data(null, device);
    }

    private static Reply confirmation(Store store, Call call) {
        if (!call.hasClientCredentials()) {
            return Reply.invalidClient();
        }
        Store.Member member = store.member(call.form("email"));
        if (member == null) {
            return Reply.error(404, 4041, "member_not_found", "No account uses this e-mail.");
        }
        String messageName = call.form("message_name");
        store.confirmationsSent.add(member.email + ":" + messageName);
        return Reply.data(null, Map.of("message", "We sent a confirmation e-mail to " + member.email + "."));
    }
}
