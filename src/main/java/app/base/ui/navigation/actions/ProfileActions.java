package app.base.ui.navigation.actions;

import android.content.Context;

/**
 * Intent action of another member's public profile (extras "member_name" and "member_id").
 */
public final class ProfileActions {

    private ProfileActions() {
    }

    public static String getProfileAction(Context context) {
        return context.getPackageName() + ".action.Profile";
    }
}
