package stubs.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The lottery's side of the platform: the rewards catalogue (items shipped to the member, gift
 * certificates, drawings to enter, bonus games), the members' points and redemptions, the ticket
 * and promo codes they enter, the winning tickets the ticket checker knows, and each member's
 * activity.
 */
public final class Rewards {

    private static final long DAY = 86_400_000L;

    /** A reward: type reward (shipped), certificate, contest (a drawing) or challenge (a bonus game). */
    public static final class Reward {
        public final int id;
        public final String type;
        public final String name;
        final String details;
        public int points;
        boolean shipping;
        /** The options the member chooses from (attribute "Size"), if any. */
        final List<String> sizes = new ArrayList<>();
        public Date drawDate;
        Integer challengeId;

        Reward(int id, String type, String name, String details, int points) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.details = details;
            this.points = points;
        }
    }

    /** A member's redemption of a reward (a drawing's entry among them). */
    public static final class Redemption {
        public final int id;
        final int memberId;
        public final Reward reward;
        public String status;
        public final Map<String, String> details = new LinkedHashMap<>();
        public String certificateCode;
        Date certificateEnd;
        final Date createdAt = new Date();

        Redemption(int id, int memberId, Reward reward) {
            this.id = id;
            this.memberId = memberId;
            this.reward = reward;
        }
    }

    public final List<Reward> catalogue = new CopyOnWriteArrayList<>();
    public final List<Redemption> redemptions = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> points = new ConcurrentHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> activity = new ConcurrentHashMap<>();
    /** Ticket and promo codes entered, by code: each counts once, for whoever entered it first. */
    public final Set<String> enteredCodes = ConcurrentHashMap.newKeySet();
    /** Winning tickets and their prizes, as the ticket checker tells them. */
    public final Map<String, String> winningTickets = new ConcurrentHashMap<>();
    /** Promo codes: the points each gives, or the challenge it hands out (negative: challenge id). */
    public final Map<String, Integer> promoCodes = new ConcurrentHashMap<>(Map.of("PLAYON100", 100, "BONUSGAME", -4));
    /** Points an instant or draw ticket entered gives. */
    public int ticketPoints = 25;
    private final AtomicInteger nextId = new AtomicInteger(1);

    Rewards() {
        Reward shirt = add(new Reward(1, "reward", "PlayOn T-shirt", "A soft cotton T-shirt with the PlayOn logo.", 500));
        shirt.shipping = true;
        shirt.sizes.addAll(List.of("S", "M", "L", "XL"));
        add(new Reward(2, "certificate", "$10 gift card", "A gift card for the retailer of your choice.", 1000));
        add(new Reward(3, "contest", "Monthly drawing", "Enter for a chance to win $1,000.", 100)).drawDate =
                new Date(System.currentTimeMillis() + 10 * DAY + 3 * 3_600_000L);
        add(new Reward(4, "contest", "Holiday drawing", "Enter for a chance to win a $5,000 holiday.", 200)).drawDate =
                new Date(System.currentTimeMillis() + 40 * DAY);
        add(new Reward(5, "challenge", "Bonus game: Scratch and win", "Play a bonus scratcher card.", 50)).challengeId = 4;
        winningTickets.put(withCheckDigit("123456789012345"), "$5");
        winningTickets.put(withCheckDigit("1234567890123456789"), "a free ticket");
    }

    private Reward add(Reward reward) {
        catalogue.add(reward);
        return reward;
    }

    public Reward reward(int id) {
        for (Reward reward : catalogue) {
            if (reward.id == id) {
                return reward;
            }
        }
        return null;
    }

    public Redemption redemption(int id) {
        for (Redemption redemption : redemptions) {
            if (redemption.id == id) {
                return redemption;
            }
        }
        return null;
    }

    public int points(Store.Member member) {
        return points.getOrDefault(member.id, 0);
    }

    /** Changes the member's points, and notes why in the member's activity. */
    public synchronized void addPoints(Store.Member member, int amount, String description, Integer redemptionId) {
        points.merge(member.id, amount, Integer::sum);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", nextId.getAndIncrement());
        item.put("description", description);
        item.put("points", amount);
        item.put("redemption_id", redemptionId);
        item.put("created_at", Challenges.date(new Date()));
        activity.computeIfAbsent(member.id, id -> new CopyOnWriteArrayList<>()).add(0, item);
    }

    public List<Map<String, Object>> activity(Store.Member member) {
        return activity.getOrDefault(member.id, List.of());
    }

    int awardCount(Store.Member member, Reward reward) {
        int count = 0;
        for (Redemption redemption : redemptions) {
            count += redemption.memberId == member.id && redemption.reward == reward ? 1 : 0;
        }
        return count;
    }

    /** Why the member can't redeem the reward now, or null when the member can. */
    String refusal(Store.Member member, Reward reward) {
        if (reward.drawDate != null && reward.drawDate.before(new Date())) {
            return "Entries are closed.";
        }
        int missing = reward.points - points(member);
        return missing > 0 ? "You need " + missing + " more points." : null;
    }

    public Redemption redeem(Store.Member member, Reward reward) {
        Redemption redemption = new Redemption(nextId.getAndIncrement(), member.id, reward);
        redemptions.add(redemption);
        return redemption;
    }

    /** The code with its mod-10 (Luhn) check digit appended, as printed on tickets. */
    public static String withCheckDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                digit *= 2;
                digit = digit > 9 ? digit - 9 : digit;
            }
            sum += digit;
        }
        return digits + (10 - sum % 10) % 10;
    }

    /** A ticket code: 16 digits (instant) or 20 (draw), whose last is the check digit. */
    static String ticketKind(String code) {
        if (code == null || !code.matches("\\d{16}|\\d{20}")
                || !withCheckDigit(code.substring(0, code.length() - 1)).equals(code)) {
            return null;
        }
        return code.length() == 16 ? "instant" : "draw";
    }

    static Date in(long millis) {
        return new Date(System.currentTimeMillis() + millis);
    }

    static final long CERTIFICATE_DAYS = 90 * DAY;
}
