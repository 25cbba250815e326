package common.sdk.presentation.util;

import android.content.Context;

import stellar.kit.core.util.PreferencesEditor;

/**
 * Keeps the member's mobile phone and e-mail on the device, as last shown by the profile.
 */
public final class ContactInfoStore {

    public static final String FILE = "contact_info";

    private ContactInfoStore() {
    }

    public static void saveMobilePhone(Context context, String mobilePhone) {
        save(context, "mobile_phone", mobilePhone);
    }

    public static void saveEmail(Context context, String email) {
        save(context, "email", email);
    }

    private static void save(Context context, String key, String value) {
        PreferencesEditor preferences = new PreferencesEditor(context, FILE);
        preferences.put(key, value);
        preferences.save();
    }
}
