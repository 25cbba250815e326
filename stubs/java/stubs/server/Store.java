package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's data, in memory: the client it serves, its members and their tokens.
 */
public class Store {

    /** A member: the sign-up fields and the profile fields, by their API names. */
    public static final class Member {
        public final int id;
        public String email;
        public String password;
        public boolean resetPasswordRequired;
        public boolean emailConfirmationRequired;
        public long lastActive;
        public final java.time.LocalDate memberSince = java.time.LocalDate.now();
        public String tier = "Bronze";
        public final Map<String, Boolean> subscriptions = new LinkedHashMap<>(Map.of("email", true, "sms", false));
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final Map<String, String> devices = new LinkedHashMap<>();
        public final List<String> trackedNotifications = new ArrayList<>();

        Member(int id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    private final String clientId;
    private final String clientSecret;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Member> membersByEmail = new ConcurrentHashMap<>();
    private final Map<String, Member> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Member> refreshTokens = new ConcurrentHashMap<>();
    public final List<String> confirmationsSent = new ArrayList<>();
    /** Whether members who sign up must confirm their e-mail address before they use the app. */
    public volatile boolean newMembersConfirmEmail;
    public final NewsfeedStore newsfeed = new NewsfeedStore();
    public final List<Preference> preferences = new ArrayList<>(List.of(
            new Preference("favorite_games", "Favorite games", "The games you like to play.", true, true,
                    "Powerball", "Mega Millions", "Lucky for Life", "Pick 3", "Scratch tickets"),
            new Preference("contact_channel", "How we contact you", "Where news reaches you.", false, false,
                    "E-mail", "Text message", "Mail")));

    /**
     * A preference the platform asks members for: offered options, plus, when it is unbounded, each
     * member's own options, and each member's choice.
     */
    public static final class Preference {
        public final String name;
        final String label;
        final String description;
        final boolean multiSelect;
        final boolean unbounded;
        final List<String> options;
        private final Map<Integer, List<String>> own = new ConcurrentHashMap<>();
        private final Map<Integer, List<String>> selected = new ConcurrentHashMap<>();

        Preference(String name, String label, String description, boolean multiSelect, boolean unbounded,
                   String... options) {
            this.name = name;
            this.label = label;
            this.description = description;
            this.multiSelect = multiSelect;
            this.unbounded = unbounded;
            this.options = List.of(options);
        }

        public List<String> own(Member member) {
            return own.computeIfAbsent(member.id, id -> new ArrayList<>());
        }

        public List<String> selected(Member member) {
            return selected.computeIfAbsent(member.id, id -> new ArrayList<>());
        }

        /** The offered options followed by the member's own. */
        public List<String> options(Member member) {
            List<String> all = new ArrayList<>(options);
            all.addAll(own(member));
            return all;
        }

        /** Stores the member's choice; an error message when it doesn't fit the preference. */
        String select(Member member, List<String> values) {
            if (!multiSelect && values.size() > 1) {
                return "Choose one option only.";
            }
            if (!options(member).containsAll(values)) {
                return "Choose among the options offered.";
            }
            List<String> chosen = selected(member);
            chosen.clear();
            chosen.addAll(values);
            return null;
        }

        Map<String, Object> toJson(Member member) {
            Map<String, Object> domain = new LinkedHashMap<>();
            domain.put("list", options(member));
            domain.put("list_with_details", new ArrayList<>());
            domain.put("selected", selected(member));
            domain.put("user", own(member));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("name", name);
            json.put("label", label);
            json.put("description", description);
            json.put("is_multi_select", multiSelect);
            json.put("is_unbounded", unbounded);
            json.put("ui_hint", multiSelect ? "checkbox" : "radio");
            json.put("domain", domain);
            return json;
        }
    }

    public Preference preference(String name) {
        for (Preference preference : preferences) {
            if (preference.name.equals(name)) {
                return preference;
            }
        }
        return null;
    }

    Store(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public boolean isClient(String id, String secret) {
        return clientId.equals(id) && clientSecret.equals(secret);
    }

    public String getClientId() {
        return clientId;
    }

    public Member member(String email) {
        return email == null ? null : membersByEmail.get(email.trim().toLowerCase());
    }

    /** Creates a member; null when the e-mail is taken. */
    public synchronized Member addMember(String email, String password) {
        String key = email.trim().toLowerCase();
        if (membersByEmail.containsKey(key)) {
            return null;
        }
        Member member = new Member(nextId.getAndIncrement(), key, password);
        membersByEmail.put(key, member);
        return member;
    }

    /** Moves the member to another e-mail; false when another member has it. */
    public synchronized boolean changeEmail(Member member, String email) {
        String key = email.trim().toLowerCase();
        Member owner = membersByEmail.get(key);
        if (owner != null && owner != member) {
            return false;
        }
        membersByEmail.remove(member.email);
        member.email = key;
        membersByEmail.put(key, member);
        return true;
    }

    public Member memberForAccessToken(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    public Member memberForRefreshToken(String token) {
        return token == null ? null : refreshTokens.get(token);
    }

    /** A new access and refresh token for the member: {access, refresh}. */
    public String[] issueTokens(Member member) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, member);
        refreshTokens.put(refresh, member);
        return new String[]{access, refresh};
    }

    public void revokeAccessToken(String token) {
        accessTokens.remove(token);
    }

    public void revokeRefreshToken(String token) {
        refreshTokens.remove(token);
    }

    /** Revokes every access token of the member. */
    public void revokeAccessTokens(Member member) {
        accessTokens.values().removeIf(m -> m == member);
    }

    /** The places, their client events and the offers. */
    public final PlacesEndpoints.Catalogue places = new PlacesEndpoints.Catalogue();

    /** Messages, content, feedback, referral codes and the upgrade check's settings. */
    public final Messaging messaging = new Messaging();

    /** The challenges and the members' responses. */
    public final Challenges challenges = new Challenges();

    /** The rewards, the members' points and redemptions, and the codes entered. */
    public final Rewards rewards = new Rewards();
}
