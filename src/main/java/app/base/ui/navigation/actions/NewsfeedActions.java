package app.base.ui.navigation.actions;

import android.content.Context;

/**
 * Intent actions of the newsfeed: the attachments viewer, and the result a post's details hand
 * back to the feed.
 */
public final class NewsfeedActions {

    private NewsfeedActions() {
    }

    public static String getAttachmentsAction(Context context) {
        return context.getPackageName() + ".action.NewsfeedAttachments";
    }

    public static String getNewsResultAction(Context context) {
        return context.getPackageName() + ".action.NewsResult";
    }
}
