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
        public long lastActive;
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
}
