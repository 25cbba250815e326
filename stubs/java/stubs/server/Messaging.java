package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's messages, content pages, static files, feedback, referral codes and upgrade
 * check settings, in memory.
 */
public class Messaging {

    /** A message of a member's inbox; the attachment names what it is about (challenge, reward...). */
    public static final class Notification {
        public final int id;
        public final String title;
        public final String text;
        public final Date sentDate;
        public String attachmentType;
        public int attachmentId;
        public boolean dismissed;

        Notification(int id, String title, String text, Date sentDate) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.sentDate = sentDate;
        }

        Map<String, Object> toJson() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("message_id", id);
            json.put("title", title);
            json.put("description", text.length() > 40 ? text.substring(0, 40) + "…" : text);
            json.put("text", text);
            json.put("sent_date", format.format(sentDate));
            if (attachmentType != null) {
                Map<String, Object> attachment = new LinkedHashMap<>();
                attachment.put("id", attachmentId);
                attachment.put("type", attachmentType);
                json.put("attachment", attachment);
            }
            return json;
        }
    }

    private final AtomicInteger nextNotificationId = new AtomicInteger(100);
    private final Map<Integer, List<Notification>> inboxes = new ConcurrentHashMap<>();

    /** Pages by name: title and HTML. */
    public final Map<String, String[]> contentPages = new ConcurrentHashMap<>(Map.of(
            "faq", new String[]{"FAQ", "<h1>Frequently asked questions</h1>"},
            "terms", new String[]{"Terms and conditions", "<h1>Terms and conditions</h1>"},
            "privacy", new String[]{"Privacy policy", "<h1>Privacy policy</h1>"}));
    /** Files by name: title and HTML. */
    public final Map<String, String[]> staticFiles = new ConcurrentHashMap<>(Map.of(
            "official_rules.html", new String[]{"Official rules", "<h1>Official rules</h1>"},
            "how_to_play.html", new String[]{"How to play", "<h1>How to play</h1>"}));
    /** Feedback categories by key: label and recipients. */
    public final Map<String, String[]> feedbackCategories = new ConcurrentHashMap<>(Map.of(
            "app", new String[]{"The app", "app-team@playonks.example"},
            "games", new String[]{"Games and drawings", "games@playonks.example"}));
    /** The feedback received, each with its form fields. */
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    /** Each member's own referral code, and the code each member was referred with. */
    public final Map<Integer, String> referralCodes = new ConcurrentHashMap<>();
    public final Map<Integer, String> referredWith = new ConcurrentHashMap<>();
    /** The app versions the platform is configured with: below the minimum an upgrade is required, below the latest suggested. */
    public volatile String minimumVersion = "1.0";
    public volatile String latestVersion = "1.0";
    /** The rest of api/upgrade_check's answer (the download links). */
    public final Map<String, Object> upgrade = new ConcurrentHashMap<>();
    /** Client settings that api/info hands out. */
    public final Map<String, Object> clientSettings = new ConcurrentHashMap<>(Map.of(
            "referral_link", "https://playonks.example/referral?refer=",
            "referral_additional_data", "{\"referral_banner\":\"Invite friends, earn points\","
                    + "\"referral_body\":\"Join me on PlayOn: \",\"referral_facebook_link\":\"\","
                    + "\"referral_facebook_image\":\"\",\"referral_subject\":\"Join me on PlayOn\","
                    + "\"ios_package_name\":\"com.talrotia.PlayOnKS\",\"android_package_name\":\"com.talrotia.PlayOnKS\","
                    + "\"ios_appstore_id\":\"000000000\"}"));

    /** The upgrade action for an app version (dotted numbers; a missing part counts as 0). */
    public String upgradeAction(String version) {
        return compare(version, minimumVersion) < 0 ? "required_upgrade"
                : compare(version, latestVersion) < 0 ? "suggested_upgrade" : "none";
    }

    private static int compare(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Sends a message to the member; a later message is newer. */
    public Notification addNotification(Store.Member member, String title, String text) {
        int id = nextNotificationId.getAndIncrement();
        Notification notification = new Notification(id, title, text, new Date(System.currentTimeMillis() + id * 1000L));
        inbox(member).add(notification);
        return notification;
    }

    public List<Notification> inbox(Store.Member member) {
        return inboxes.computeIfAbsent(member.id, id -> new CopyOnWriteArrayList<>());
    }

    /** The member's messages that are not dismissed, newest first. */
    List<Notification> visible(Store.Member member) {
        List<Notification> visible = new ArrayList<>();
        for (Notification notification : inbox(member)) {
            if (!notification.dismissed) {
                visible.add(0, notification);
            }
        }
        return visible;
    }

    public String referralCode(Store.Member member) {
        return referralCodes.computeIfAbsent(member.id, id -> String.format(Locale.US, "KS%05d", id));
    }

    /** The member whose referral code this is, or null. */
    Integer referrer(String code) {
        for (Map.Entry<Integer, String> entry : referralCodes.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(code)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
