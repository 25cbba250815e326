package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The platform's challenges, one of each response type, and the members' responses to them with
 * their reviews.
 */
public final class Challenges {

    /** A challenge: its texts and reward (as the API shows them) and its response rules. */
    public static final class Challenge {
        public final int id;
        public final String type;
        public final Map<String, Object> json = new LinkedHashMap<>();
        /** The response setting the app gets; server-only rules (answers, prizes) are kept apart. */
        public final Map<String, Object> setting = new LinkedHashMap<>();
        public int maxResponses = 1;
        public boolean alert;
        final List<Integer> correctAnswers = new ArrayList<>();
        final List<Map<String, Object>> prizes = new ArrayList<>();

        Challenge(int id, String type, String heading, String category, double amount) {
            this.id = id;
            this.type = type;
            json.put("id", id);
            json.put("heading", heading);
            json.put("subheading", "Earn " + (long) amount + " entries");
            json.put("body", "<p>" + heading + ".</p>");
            json.put("details", "One response per member.");
            json.put("action", "Enter");
            json.put("category", category);
            json.put("image_url", "");
            json.put("response_type", type);
            json.put("response_message", "");
            json.put("metric_name", "entries");
            json.put("metric_display_name", "entries");
            json.put("metric_amount", amount);
            json.put("start_period", date(new Date(System.currentTimeMillis() - 86_400_000L)));
            json.put("end_period", date(new Date(System.currentTimeMillis() + 30 * 86_400_000L)));
        }
    }

    /** A member's response, with the reviewer's status and comments. */
    public static final class Response {
        public final int id;
        public final int memberId;
        public final Challenge challenge;
        public String status;
        public Map<String, String> data;
        /** A scratcher's prize won, or null. */
        public Map<?, ?> prize;
        public final Date createdAt = new Date();
        public final List<Map<String, Object>> comments = new ArrayList<>();

        Response(int id, int memberId, Challenge challenge) {
            this.id = id;
            this.memberId = memberId;
            this.challenge = challenge;
        }
    }

    public final List<Challenge> challenges = new ArrayList<>();
    public final List<Response> responses = new ArrayList<>();
    private final AtomicInteger nextResponseId = new AtomicInteger(1);
    /** The chance a scratcher card wins one of its prizes; the prize is then drawn evenly. */
    public double scratcherWinChance = 0.3;
    public Random random = new Random();

    /** Stand-ins of the social networks' servers: Twitter users (by token) and what they follow, tweet and like. */
    public final Map<String, List<String>> twitterFollows = new java.util.concurrent.ConcurrentHashMap<>();
    public final List<String> tweets = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Map<String, List<Long>> twitterLikes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Instagram: sign-in codes and tokens (each naming its user), and who follows whom. */
    public final Map<String, String> instagramCodes = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, String> instagramTokens = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, List<String>> instagramFollows = new java.util.concurrent.ConcurrentHashMap<>();

    /** An Instagram user signs in on Instagram's page: the code its redirect carries. */
    public String instagramSignIn(String username) {
        String code = java.util.UUID.randomUUID().toString();
        instagramCodes.put(code, username);
        return code;
    }

    Challenges() {
        Challenge story = add(new Challenge(1, "text", "Tell us your luckiest moment", "Fun", 25));
        story.setting.put("subtype", "text");
        Challenge profile = add(new Challenge(2, "update_profile", "Complete your profile", "Profile", 50));
        profile.setting.put("subtype", "member_attribute");
        profile.setting.put("fields", List.of(Map.of("name", "mobile_phone", "label", "Mobile phone"),
                Map.of("name", "mailing_city", "label", "City")));
        Challenge quiz = add(new Challenge(3, "multi_question", "Lottery trivia", "Fun", 30));
        quiz.setting.put("subtype", "quiz");
        quiz.setting.put("questions", List.of(
                Map.of("question", "How many numbers are drawn in Pick 3?", "answers", List.of("2", "3", "5")),
                Map.of("question", "Which game has a Mega Ball?", "answers", List.of("Powerball", "Mega Millions"))));
        quiz.correctAnswers.addAll(List.of(1, 1));
        Challenge scratcher = add(new Challenge(4, "game", "Scratch and win", "Games", 10));
        scratcher.setting.put("subtype", "scratcher");
        scratcher.maxResponses = 3;
        String[] labels = {"100 entries", "50 entries", "25 entries", "10 entries", "5 entries", "Free ticket"};
        for (int i = 0; i < labels.length; i++) {
            scratcher.prizes.add(new LinkedHashMap<>(Map.of("id", i + 1, "label", labels[i], "random_number", 11 * (i + 1))));
        }
        Challenge game = add(new Challenge(5, "game", "Beat the clock", "Games", 0));
        game.setting.put("subtype", "html_game");
        game.setting.put("url", "games/beat-the-clock.html");
        game.maxResponses = 3;
        Challenge content = add(new Challenge(6, "view_content", "Watch how to play Keno", "Learn", 15));
        content.setting.put("subtype", "video");
        content.setting.put("url", "challenge_content/how-to-play-keno");
        social(add(new Challenge(7, "social_media", "Follow us on Twitter", "Social", 20)), "twitter", "follow");
        Challenge share = social(add(new Challenge(8, "social_media", "Share PlayOn on Facebook", "Social", 20)),
                "facebook", "share");
        share.setting.put("facebook_post_title", "PlayOn KS");
        share.setting.put("facebook_post_body", "Play on with me!");
        social(add(new Challenge(9, "social_media", "Connect your Instagram", "Social", 20)), "instagram", "connect");
        Challenge welcome = add(new Challenge(10, "text", "Welcome! How did you hear about PlayOn?", "Fun", 5));
        welcome.setting.put("subtype", "text");
        welcome.alert = true;
    }

    private Challenge add(Challenge challenge) {
        challenges.add(challenge);
        return challenge;
    }

    private static Challenge social(Challenge challenge, String platform, String subtype) {
        challenge.setting.put("subtype", subtype);
        challenge.setting.put("platforms", List.of(platform));
        challenge.setting.put("account", "@PlayOnKS");
        challenge.setting.put("url", "instagram".equals(platform) ? "instagram/oauth/authorize?client_id=local-instagram-client"
                + "&redirect_uri=https://playonks.example/instagram/redirect&response_type=code" : "https://playonks.example/");
        return challenge;
    }

    public Challenge challenge(int id) {
        for (Challenge challenge : challenges) {
            if (challenge.id == id) {
                return challenge;
            }
        }
        return null;
    }

    public Response response(int id) {
        synchronized (responses) {
            for (Response response : responses) {
                if (response.id == id) {
                    return response;
                }
            }
        }
        return null;
    }

    List<Response> responses(Store.Member member) {
        List<Response> own = new ArrayList<>();
        synchronized (responses) {
            for (Response response : responses) {
                if (response.memberId == member.id) {
                    own.add(0, response);
                }
            }
        }
        return own;
    }

    Response newResponse(Store.Member member, Challenge challenge) {
        Response response = new Response(nextResponseId.getAndIncrement(), member.id, challenge);
        synchronized (responses) {
            responses.add(response);
        }
        return response;
    }

    /** True while the member has responses left and none of them is returned for another try. */
    boolean respondable(Store.Member member, Challenge challenge) {
        int count = 0;
        for (Response response : responses(member)) {
            if (response.challenge == challenge) {
                count++;
                if ("returned".equals(response.status)) {
                    return false;
                }
            }
        }
        return count < challenge.maxResponses;
    }

    /** The reviewer's verdict on a response ("approved", "returned", "rejected"), with a comment. */
    public void review(Response response, String status, String comment) {
        response.status = status;
        if (comment != null) {
            response.comments.add(new LinkedHashMap<>(Map.of("id", response.comments.size() + 1, "message", comment,
                    "updated_at", date(new Date()))));
        }
    }

    static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
