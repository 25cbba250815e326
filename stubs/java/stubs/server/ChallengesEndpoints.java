package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The challenges: the list, one challenge, the pending alerts, a scratcher's prizes, responding
 * (checked by response type, changing the member's state) and the member's responses.
 */
final class ChallengesEndpoints {

    private ChallengesEndpoints() {
    }

    static void register(LoyaltyServer server) {
        Challenges data = server.getStore().challenges;
        server.route("GET", "api/challenges", call -> CoreEndpoints.member(call, m -> list(server, call, data, m)));
        server.route("GET", "api/challenges/(\\d+)", call -> CoreEndpoints.member(call, m -> {
            Challenges.Challenge challenge = data.challenge(call.pathInt(1));
            return challenge == null ? notFound() : Reply.data(null, json(server, data, challenge, m));
        }));
        server.route("GET", "api/challenges/alerts", call -> CoreEndpoints.member(call, m -> {
            List<Object> alerts = new ArrayList<>();
            for (Challenges.Challenge challenge : data.challenges) {
                if (challenge.alert && data.respondable(m, challenge)) {
                    alerts.add(json(server, data, challenge, m));
                }
            }
            return Reply.data(null, alerts);
        }));
        server.route("GET", "api/challenges/(\\d+)/prizes", call -> CoreEndpoints.member(call, m -> {
            Challenges.Challenge challenge = data.challenge(call.pathInt(1));
            return challenge == null || challenge.prizes.isEmpty() ? notFound() : Reply.data(null, challenge.prizes);
        }));
        server.route("POST", "api/challenges/(\\d+)/respond", call -> CoreEndpoints.member(call, m -> respond(server, call, data, m)));
        server.route("GET", "api/challenges/responses", call -> CoreEndpoints.member(call, m -> {
            String category = call.query("category_name");
            List<Object> list = new ArrayList<>();
            for (Challenges.Response response : data.responses(m)) {
                if (category == null || category.equals(response.challenge.json.get("category"))) {
                    list.add(json(server, data, response, m));
                }
            }
            return Reply.data(null, page(call, list, "responses"));
        }));
        server.route("GET", "api/challenges/responses/(\\d+)", call -> CoreEndpoints.member(call, m -> {
            Challenges.Response response = data.response(call.pathInt(1));
            return response == null || response.memberId != m.id
                    ? Reply.error(404, 4046, "response_not_found", "No such response.")
                    : Reply.data(null, json(server, data, response, m));
        }));
        SocialEndpoints.register(server);
        server.openRoute("GET", "games/([^/]+)", call -> html("<h1>Beat the clock</h1><button onclick="
                + "\"StellarGame.submitScore(String(Math.floor(Math.random()*100)))\">Stop</button>"));
        server.openRoute("GET", "challenge_content/([^/]+)", call -> html("<h1>How to play Keno</h1><p>Pick up to 10 "
                + "numbers from 1 to 80; 20 numbers are drawn.</p>"));
    }

    private static Reply notFound() {
        return Reply.error(404, 4045, "challenge_not_found", "No such challenge.");
    }

    private static Reply invalid(String message) {
        return Reply.error(422, 4226, "invalid_response", message);
    }

    private static Reply html(String body) {
        return Reply.file("text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply list(LoyaltyServer server, Call call, Challenges data, Store.Member member) {
        String category = call.query("category");
        List<Challenges.Challenge> selected = new ArrayList<>();
        for (Challenges.Challenge challenge : data.challenges) {
            if (category == null || category.equals(challenge.json.get("category"))) {
                selected.add(challenge);
            }
        }
        Comparator<Challenges.Challenge> order = "metric_amount".equals(call.query("sort_field"))
                ? Comparator.comparingDouble(c -> (Double) c.json.get("metric_amount"))
                : "heading".equals(call.query("sort_field"))
                ? Comparator.comparing(c -> (String) c.json.get("heading")) : Comparator.comparingInt(c -> c.id);
        selected.sort("desc".equalsIgnoreCase(call.query("sort_order")) ? order.reversed() : order);
        List<Object> list = new ArrayList<>();
        for (Challenges.Challenge challenge : selected) {
            list.add(json(server, data, challenge, member));
        }
        return Reply.data(null, page(call, list, "challenges"));
    }

    private static Map<String, Object> page(Call call, List<Object> all, String key) {
        int page = call.query("page") == null ? 1 : Math.max(1, Integer.parseInt(call.query("page")));
        int perPage = call.query("per_page") == null ? 15 : Integer.parseInt(call.query("per_page"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(key, all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage)));
        body.put("page", page);
        body.put("per_page", perPage);
        body.put("total_pages", (all.size() + perPage - 1) / perPage);
        body.put("total_count", all.size());
        return body;
    }

    static Map<String, Object> json(LoyaltyServer server, Challenges data, Challenges.Challenge challenge, Store.Member member) {
        Map<String, Object> json = new LinkedHashMap<>(challenge.json);
        Map<String, Object> setting = new LinkedHashMap<>(challenge.setting);
        Object url = setting.get("url");
        if (url instanceof String && !((String) url).startsWith("http")) {
            setting.put("url", "http://127.0.0.1:" + server.getPort() + "/" + url);
        }
        json.put("response_setting", setting);
        json.put("respondable", data.respondable(member, challenge));
        return json;
    }

    private static Map<String, Object> json(LoyaltyServer server, Challenges data, Challenges.Response response, Store.Member member) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", response.id);
        json.put("status", response.status);
        json.put("created_at", Challenges.date(response.createdAt));
        json.put("challenge", json(server, data, response.challenge, member));
        json.put("comments", response.comments);
        return json;
    }

    private static Reply respond(LoyaltyServer server, Call call, Challenges data, Store.Member member) {
        Challenges.Challenge challenge = data.challenge(call.pathInt(1));
        if (challenge == null) {
            return notFound();
        }
        Map<String, String> fields = call.form();
        Challenges.Response response;
        if (fields.containsKey("response_id")) {
            response = data.response(Integer.parseInt(fields.remove("response_id")));
            if (response == null || response.memberId != member.id || response.challenge != challenge
                    || !"returned".equals(response.status)) {
                return invalid("This response can't be sent again.");
            }
        } else if (!data.respondable(member, challenge)) {
            return invalid("You have already responded to this challenge.");
        } else {
            response = null;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        String error = check(data, challenge, member, fields, answer);
        if (error != null) {
            return invalid(error);
        }
        if (response == null) {
            response = data.newResponse(member, challenge);
        }
        response.data = fields;
        response.prize = (Map<?, ?>) answer.get("prize");
        response.status = "text".equals(challenge.type) ? "submitted" : "approved";
        answer.put("id", response.id);
        answer.put("status", response.status);
        answer.putIfAbsent("response_message", "");
        answer.putIfAbsent("metric_amount", "approved".equals(response.status) ? challenge.json.get("metric_amount") : 0);
        answer.put("respondable", data.respondable(member, challenge));
        return Reply.data("Your response was received.", answer);
    }

    /** Checks the response's fields by response type and does what it asks; an error message, or null. */
    private static String check(Challenges data, Challenges.Challenge challenge, Store.Member member,
                                Map<String, String> fields, Map<String, Object> answer) {
        switch (challenge.type) {
            case "text":
                String text = fields.get("response");
                if (text == null || text.trim().isEmpty()) {
                    return "Please enter your response.";
                }
                answer.put("response_message", "Thanks! Your response will be reviewed.");
                return null;
            case "update_profile":
                Map<String, String> profile = new LinkedHashMap<>();
                for (Object field : (List<?>) challenge.setting.get("fields")) {
                    String name = (String) ((Map<?, ?>) field).get("name");
                    String value = fields.get(name);
                    if (value == null || value.trim().isEmpty()) {
                        return "Please fill in every field.";
                    }
                    profile.put(name, value.trim());
                }
                member.profile.putAll(profile);
                return null;
            case "multi_question":
                int correct = 0;
                for (int i = 0; i < challenge.correctAnswers.size(); i++) {
                    String chosen = fields.get("answers[" + i + "]");
                    if (chosen == null) {
                        return "Please answer every question.";
                    }
                    correct += challenge.correctAnswers.get(i) == Integer.parseInt(chosen) ? 1 : 0;
                }
                answer.put("response_message", "You answered " + correct + " of " + challenge.correctAnswers.size()
                        + " questions correctly.");
                return null;
            case "game":
                if (!challenge.prizes.isEmpty()) {
                    if (data.random.nextDouble() < data.scratcherWinChance) {
                        answer.put("prize", challenge.prizes.get(data.random.nextInt(challenge.prizes.size())));
                    }
                    answer.put("secondary_reward", Map.of("type", "entries", "name", "bonus entries", "amount", 10));
                    return null;
                }
                String score = fields.get("score");
                if (score == null || !score.matches("\\d+")) {
                    return "The game sent no score.";
                }
                answer.put("metric_amount", Integer.parseInt(score));
                answer.put("response_message", "You scored " + score + " points!");
                return null;
            case "view_content":
                return "true".equals(fields.get("viewed")) ? null : "Please watch the content first.";
            case "social_media":
                String platform = (String) ((List<?>) challenge.setting.get("platforms")).get(0);
                if ("connect".equals(challenge.setting.get("subtype")) && !member.profile.containsKey(platform + "_token")) {
                    return "Please connect your " + platform + " account first.";
                }
                return null;
            default:
                return null;
        }
    }
}
