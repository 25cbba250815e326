package com.prinevel.challenge.ui;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrotia.PlayOnKS.R;

/**
 * Words a reward won besides a challenge's own (its "amount" and "name", e.g. 50 bonus entries)
 * into a message template.
 */
public final class RewardFormatter {

    private RewardFormatter() {
    }

    /**
     * The template (one %1$s) filled with the reward: "50 bonus entries", or the name alone when
     * it has no amount. "" when the reward names nothing.
     */
    public static String formatSecondaryReward(JsonObject reward, Context context, String template) {
        String name = text(reward, "name");
        if (name.isEmpty()) {
            return "";
        }
        double amount = reward.has("amount") && !reward.get("amount").isJsonNull() ? reward.get("amount").getAsDouble() : 0;
        String won = amount <= 0 ? name : context.getString(R.string.secondary_reward_amount_format,
                amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount), name);
        return String.format(template, won);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
