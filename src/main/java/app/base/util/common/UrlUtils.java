package app.base.util.common;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the links members share: YouTube video ids, and Spotify links turned into their web player's
 * embed form.
 */
public final class UrlUtils {

    private static final Pattern YOUTUBE = Pattern.compile(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/)|youtu\\.be/)([\\w-]{11})");

    private UrlUtils() {
    }

    /** The id of the YouTube video the URL shows, or null when it is not a YouTube video link. */
    public static String getYoutubeId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE.matcher(url.trim());
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * "spotify:track:ID" and "https://open.spotify.com/track/ID" both become
     * "https://open.spotify.com/embed/track/ID"; any other URL is returned as it is.
     */
    public static String convertSpotifyUrl(String url) {
        String path;
        if (url.startsWith("spotify:")) {
            path = url.substring("spotify:".length()).replace(':', '/');
        } else {
            Uri uri = Uri.parse(url);
            if (!"open.spotify.com".equals(uri.getHost()) || uri.getPath() == null) {
                return url;
            }
            path = uri.getPath().replaceFirst("^/(embed/)?", "");
        }
        return "https://open.spotify.com/embed/" + path;
    }
}
