/*
 * Builds a two-button rating prompt and, on Rate, opens the app's store listing with a fallback
 * link.
 */
package lib.loyalty.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.talrotia.PlayOnKS.R;

/**
 * Asks the member to rate the app; "Rate" opens the app's store page (the web page when no store
 * app is there).
 */
public final class RatingDialog {

    private RatingDialog() {
    }

    public static void show(Activity activity, DialogInterface.OnDismissListener onDismiss) {
        // The dismiss listener runs however the dialog closes, whether by Rate, Later or a cancel,
        // so the caller hears of each.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, (dialog, which) -> openStore(activity))
                .setNegativeButton(R.string.rating_later, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    private static void openStore(Activity activity) {
        try {
            // The direct store link is tried first. When no installed app handles it,
            // startActivity throws ActivityNotFoundException and the web link from resources is
            // opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.playstore_uri_direct_link))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.playstore_url_link))));
        }
    }
}
