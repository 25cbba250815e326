package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The app's ticket and reward endpoints: the rewards (a page of a kind, one reward, redeeming or
 * entering it), the member's redemptions and awards, codes entered (tickets and promo codes, for
 * points or a bonus game), the ticket checker, the member's activity, and the files the app's
 * other screens read (the contact form's settings and pages, the play slip page, the help files).
 */
final class RewardsEndpoints {

    private static final String[] SHIPPING_FIELDS = {"mailing_street", "mailing_city", "mailing_state",
            "mailing_postal_code"};
    private static final Random RANDOM = new Random();

    private RewardsEndpoints() {
    }

    static void register(LoyaltyServer server) {
        Rewards data = server.getStore().rewards;
        server.route("GET", "api/rewards", call -> CoreEndpoints.member(call, m -> list(call, data, m)));
        server.route("GET", "api/rewards/(\\d+)", call -> CoreEndpoints.member(call, m -> {
            Rewards.Reward reward = data.reward(call.pathInt(1));
            return reward == null ? notFound() : Reply.data(null, json(server, data, reward, m));
        }));
        server.route("POST", "api/rewards/(\\d+)/respond", call -> CoreEndpoints.member(call, m -> respond(server, call, data, m)));
        server.route("GET", "api/redemptions/(\\d+)", call -> CoreEndpoints.member(call, m -> {
            Rewards.Redemption redemption = data.redemption(call.pathInt(1));
            return redemption == null || redemption.memberId != m.id
                    ? Reply.error(404, 4048, "redemption_not_found", "No such redemption.")
                    : Reply.data(null, json(server, data, redemption, m));
        }));
        server.route("GET", "api/awards", call -> CoreEndpoints.member(call, m -> {
            List<Object> awards = new ArrayList<>();
            for (Rewards.Redemption redemption : data.redemptions) {
                if (redemption.memberId == m.id && "reward".equals(call.query("type"))) {
                    awards.add(json(server, data, redemption.reward, m));
                }
            }
            return Reply.data(null, Map.of("awards", awards));
        }));
        server.route("POST", "api/codes", call -> CoreEndpoints.member(call, m -> code(server, call, m)));
        server.route("POST", "api/codes/system_ticket_checker", call -> CoreEndpoints.member(call, m -> {
            String code = call.query("ticket_code");
            if (Rewards.ticketKind(code) == null) {
                return Reply.error(422, 4231, "invalid_ticket", "This is not a valid ticket code.");
            }
            String prize = data.winningTickets.get(code);
            String message = prize == null ? "This ticket is not a winner. Enter it in Play On for points!"
                    : "Congratulations! This ticket wins " + prize + ". Claim your prize at a Kansas Lottery retailer.";
            return Reply.data(message, codeData(message, null));
        }));
        server.route("GET", "api/activities", call -> CoreEndpoints.member(call, m -> {
            List<Map<String, Object>> all = data.activity(m);
            int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
            int perPage = call.query("per_page") == null ? 25 : Integer.parseInt(call.query("per_page"));
            int from = Math.min(all.size(), (page - 1) * perPage);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("activities", all.subList(from, Math.min(all.size(), from + perPage)));
            body.put("next_page", from + perPage < all.size() ? page + 1 : 0);
            return Reply.data(null, body);
        }));
        server.openRoute("GET", "feedback.json", call -> {
            String base = "http://127.0.0.1:" + server.getPort() + "/";
            return Reply.file("application/json", LoyaltyServer.GSON.toJson(Map.of("title", "Contact us",
                    "labels", "Tell us what's on your mind: we answer within two business days.",
                    "static_url", base + "feedback/contact_us.html", "success_url", base + "feedback/sent.html"))
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.openRoute("GET", "feedback/contact_us.html", call -> Reply.file("text/html; charset=utf-8",
                "<html><body><p>We read every message.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        server.openRoute("GET", "feedback/sent.html", call -> Reply.file("text/html; charset=utf-8",
                "<html><body><h1>Thank you!</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
        Messaging pages = server.getStore().messaging;
        pages.contentPages.put("play_slip", new String[]{"Play slip", "<h1>Your play slip</h1><p>Show this slip"
                + " at a retailer to play your numbers.</p>"});
        pages.staticFiles.put("faqs.html", new String[]{"FAQs", "<h1>Frequently asked questions</h1>"});
        pages.staticFiles.put("scan_tickets.html", new String[]{"How to scan tickets", "<h1>Scanning a ticket</h1>"});
        pages.staticFiles.put("enter_tickets.html", new String[]{"How to enter tickets", "<h1>Entering a ticket</h1>"});
    }

    private static Reply notFound() {
        return Reply.error(404, 4047, "reward_not_found", "No such reward.");
    }

    /** A page of rewards of the kind: "contest" the drawings, "reward" every other reward. */
    private static Reply list(Call call, Rewards data, Store.Member member) {
        int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
        int perPage = call.query("per_page") == null ? 25 : Integer.parseInt(call.query("per_page"));
        String kind = call.query("type");
        List<Rewards.Reward> matching = new ArrayList<>();
        for (Rewards.Reward reward : data.catalogue) {
            if (kind == null || kind.equals("contest") == reward.type.equals("contest")) {
                matching.add(reward);
            }
        }
        Comparator<Rewards.Reward> order = Comparator.comparingInt(r -> r.points);
        matching.sort("desc".equalsIgnoreCase(call.query("order")) ? order.reversed() : order);
        List<Object> rewards = new ArrayList<>();
        int from = Math.min((page - 1) * perPage, matching.size());
        int to = Math.min(from + perPage, matching.size());
        for (Rewards.Reward reward : matching.subList(from, to)) {
            rewards.add(json(null, data, reward, member));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rewards", rewards);
        body.put("next_offset", to < matching.size() ? to : 0);
        return Reply.data(null, body);
    }

    private static Map<String, Object> json(LoyaltyServer server, Rewards data, Rewards.Reward reward, Store.Member member) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", reward.id);
        json.put("type", reward.type);
        json.put("name", reward.name);
        json.put("details", reward.details);
        json.put("required_metric_amount", reward.points);
        json.put("draw_date", reward.drawDate == null ? null : Challenges.date(reward.drawDate));
        json.put("response_message", responseMessage(reward));
        String refusal = data.refusal(member, reward);
        json.put("respondable", refusal == null);
        json.put("respondable_info", refusal == null ? null : Map.of("message", refusal));
        json.put("shipping_required", reward.shipping);
        json.put("award_count", data.awardCount(member, reward));
        json.put("attributes", reward.sizes.isEmpty() ? List.of() : List.of(Map.of("name", "Size", "options", reward.sizes)));
        if (reward.challengeId != null && server != null) {
            Challenges challenges = server.getStore().challenges;
            json.put("embedded", ChallengesEndpoints.json(server, challenges, challenges.challenge(reward.challengeId), member));
        }
        return json;
    }

    private static Map<String, Object> json(LoyaltyServer server, Rewards data, Rewards.Redemption redemption, Store.Member member) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", redemption.id);
        json.put("status", redemption.status);
        json.put("created_at", Challenges.date(redemption.createdAt));
        json.put("reward", json(server, data, redemption.reward, member));
        json.put("certificate", redemption.certificateCode == null ? null : Map.of("code", redemption.certificateCode,
                "end_date", Challenges.date(redemption.certificateEnd)));
        json.put("shipping", redemption.details);
        return json;
    }

    /** Redeems the reward (or enters the drawing) for the member's points, with its options and shipping address. */
    private static Reply respond(LoyaltyServer server, Call call, Rewards data, Store.Member member) {
        Rewards.Reward reward = data.reward(call.pathInt(1));
        if (reward == null) {
            return notFound();
        }
        String refusal = data.refusal(member, reward);
        if (refusal != null) {
            return Reply.error(422, 4232, "not_respondable", refusal);
        }
        Map<String, String> form = call.form();
        if (!reward.sizes.isEmpty() && !reward.sizes.contains(form.get("Size"))) {
            return Reply.error(422, 4233, "invalid_attributes", "Choose a size.");
        }
        if (reward.shipping) {
            for (String field : SHIPPING_FIELDS) {
                if (form.get(field) == null || form.get(field).trim().isEmpty()) {
                    return Reply.error(422, 4234, "invalid_shipping", "Your full mailing address is needed.");
                }
            }
        }
        Rewards.Redemption redemption = data.redeem(member, reward);
        redemption.details.putAll(form);
        switch (reward.type) {
            case "contest":
                redemption.status = "entered";
                break;
            case "certificate":
                redemption.status = "issued";
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 12; i++) {
                    code.append(RANDOM.nextInt(10));
                }
                redemption.certificateCode = code.toString();
                redemption.certificateEnd = Rewards.in(Rewards.CERTIFICATE_DAYS);
                break;
            case "challenge":
                redemption.status = "pending";
                break;
            default:
                redemption.status = "processing";
        }
        data.addPoints(member, -reward.points, (reward.type.equals("contest") ? "Entered " : "Redeemed ") + reward.name,
                redemption.id);
        String next = data.refusal(member, reward);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!reward.type.equals("challenge")) {
            answer.put("embedded", json(server, data, redemption, member));
        }
        answer.put("reward_respondable", next == null);
        answer.put("respondable_info", next == null ? null : Map.of("message", next));
        answer.put("redemption_id", redemption.id);
        return Reply.data(responseMessage(reward), answer);
    }

    /** What the member is told on redeeming the reward (or entering the drawing). */
    private static String responseMessage(Rewards.Reward reward) {
        switch (reward.type) {
            case "contest":
                return "You're entered in the " + reward.name + ".";
            case "certificate":
                return "Your " + reward.name + " is ready.";
            case "challenge":
                return "Your bonus game is ready to play.";
            default:
                return "Your " + reward.name + " is on its way.";
        }
    }

    /**
     * A code entered: a ticket (code_name instant_ticket, draw_ticket, or main_code for anything
     * scanned) gives points once; a promo code gives points or a bonus game, once per member.
     */
    private static Reply code(LoyaltyServer server, Call call, Store.Member member) {
        Rewards data = server.getStore().rewards;
        String name = call.query("code_name");
        String code = call.query("code") == null ? "" : call.query("code").trim().toUpperCase();
        String kind = Rewards.ticketKind(code);
        boolean promo = data.promoCodes.containsKey(code);
        boolean accepted = "main_code".equals(name) ? kind != null || promo
                : "promo_code".equals(name) ? promo
                : ("instant_ticket".equals(name) && "instant".equals(kind)) || ("draw_ticket".equals(name) && "draw".equals(kind));
        if (!accepted) {
            return Reply.error(422, 4235, "invalid_code", "promo_code".equals(name) ? "This promo code is unknown."
                    : "This is not a valid ticket code.");
        }
        if (!data.enteredCodes.add(promo ? member.id + ":" + code : code)) {
            return Reply.error(422, 4236, "code_used", promo ? "You have already used this promo code."
                    : "This ticket was already entered.");
        }
        if (promo && data.promoCodes.get(code) < 0) {
            Challenges challenges = server.getStore().challenges;
            Challenges.Challenge challenge = challenges.challenge(-data.promoCodes.get(code));
            String message = "You got a bonus game: " + challenge.json.get("heading") + "!";
            data.addPoints(member, 0, "Promo code " + code + ": " + challenge.json.get("heading"), null);
            Object embedded = "true".equals(call.query("embed_prize"))
                    ? ChallengesEndpoints.json(server, challenges, challenge, member) : null;
            return Reply.data(message, codeData(message, embedded));
        }
        int points = promo ? data.promoCodes.get(code) : data.ticketPoints;
        data.addPoints(member, points, promo ? "Promo code " + code : "Entered " + kind + " ticket " + code, null);
        String message = (promo ? "Promo code accepted" : "Your " + kind + " ticket was entered") + ": " + points
                + " points!";
        return Reply.data(message, codeData(message, null));
    }

    private static Map<String, Object> codeData(String message, Object embedded) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("response_message", message);
        data.put("embedded", embedded);
        return data;
    }
}
