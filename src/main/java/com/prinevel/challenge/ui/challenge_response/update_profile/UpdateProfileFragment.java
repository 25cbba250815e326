package com.prinevel.challenge.ui.challenge_response.update_profile;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevel.challenge.ui.challenge_response.ChallengeFormFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An update-profile challenge: one field per profile attribute its response setting names
 * ("fields": name and label); the response carries them by name and the platform saves them to
 * the member's profile.
 */
public class UpdateProfileFragment extends ChallengeFormFragment {

    private final Map<String, EditText> fields = new LinkedHashMap<>();

    @Override
    protected void buildForm(LinearLayout form) {
        JsonElement list = challenge.getResponseSettingJson().get("fields");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject field = element.getAsJsonObject();
            EditText input = new EditText(form.getContext());
            input.setHint(field.get("label").getAsString());
            form.addView(input);
            fields.put(field.get("name").getAsString(), input);
        }
    }

    @Override
    protected Map<String, String> collect() {
        Map<String, String> values = new LinkedHashMap<>();
        fields.forEach((name, input) -> values.put(name, input.getText().toString()));
        return values;
    }
}
