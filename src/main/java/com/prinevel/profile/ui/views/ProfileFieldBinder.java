/*
 * Turns resource ids into named form fields with bind, then fills them from one loaded profile
 * with populate. A view's id must match a JSON field, a bio name or a subscription key for the
 * view to be filled.
 */
package com.prinevel.profile.ui.views;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevel.profile.core.StellarNewProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills the profile form: text fields from the profile's field of the same JSON name, else from
 * the bio entry of that name; check boxes from the subscription of that name.
 */
public final class ProfileFieldBinder {

    private ProfileFieldBinder() {
    }

    public static List<ProfileFieldView> bind(View root, int... ids) {
        List<ProfileFieldView> fields = new ArrayList<>();
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                // For example, an id named first_name_edit_text gives the name first_name, and
                // newsletter_boolean_view gives newsletter; ids not found under root are skipped.
                String name = root.getResources().getResourceEntryName(id)
                        .replaceFirst("_(edit_text|boolean_view)$", "");
                fields.add(new ProfileFieldView(view, name));
            }
        }
        return fields;
    }

    public static void populate(StellarNewProfile.Model.Profile profile, List<StellarNewProfile.Model.Datum> bios,
                                List<ProfileFieldView> fields) {
        // Lookups use the serialized JSON names; default Gson leaves out null fields, so those
        // fall through to the bios.
        JsonObject values = new Gson().toJsonTree(profile).getAsJsonObject();
        Map<String, Boolean> subscriptions = profile.getSubscriptions();
        for (ProfileFieldView field : fields) {
            if (field.isFlag()) {
                Boolean on = subscriptions == null ? null : subscriptions.get(field.getName());
                field.setValue(String.valueOf(on != null && on));
            } else {
                field.setValue(valueOf(values.get(field.getName()), field.getName(), bios));
            }
        }
    }

    /**
     * A primitive such as 42 returns "42"; an absent, null, object or array value uses the first
     * bio of that name, else an empty string.
     */
    static String valueOf(JsonElement value, String name, List<StellarNewProfile.Model.Datum> bios) {
        if (value != null && value.isJsonPrimitive()) {
            return value.getAsString();
        }
        if (bios != null) {
            for (StellarNewProfile.Model.Datum datum : bios) {
                if (name.equals(datum.getName())) {
                    return datum.getValue();
                }
            }
        }
        return "";
    }
}
