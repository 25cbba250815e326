package app.base.ui.navigation.actions;

import android.content.Context;

/**
 * Intent actions of the media screens: the web view (extras "extra.url" and "extra.title") and the
 * YouTube player (extra "video_id"). The app's manifest names the activity for each.
 */
public final class MediaActions {

    private MediaActions() {
    }

    public static String getWebViewAction(Context context) {
        return context.getPackageName() + ".action.WebView";
    }

    public static String getYoutubePlayerAction(Context context) {
        return context.getPackageName() + ".action.YoutubePlayer";
    }
}
