package loyalty.sdk.core.app.intents;

import android.content.Context;

/**
 * The action of the screen where a member writes to the programme; the app's manifest names it.
 */
public final class ContactUsIntents {

    private ContactUsIntents() {
    }

    public static String create(Context context) {
        return context.getPackageName() + ".action.ContactUs";
    }
}
