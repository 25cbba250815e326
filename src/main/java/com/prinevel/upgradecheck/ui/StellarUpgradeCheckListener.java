/*
 * Answers the activity tracker's upgrade-check hook by running the server check and showing the
 * result as a dialog on whichever activity is current. A required upgrade gets a dialog with only
 * an upgrade button, a suggested one adds a cancel button, and NO_ACTION shows nothing, while a
 * failure shows an error dialog. The upgrade button opens the server's Android link, or a Play
 * Store link from resources when that link is empty. No dialog appears when the tracker or its
 * current activity is null.
 */
package com.prinevel.upgradecheck.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prinevel.upgradecheck.core.StellarUpgradeCheck;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import stellar.kit.core.sdk.ActivityTracker;

public class StellarUpgradeCheckListener implements ActivityTracker.UpgradeCheckListener {

    /**
     * Default callback handed to each check; it looks up the current activity when the reply
     * arrives, not when the request is made, so the dialog lands on whatever screen is showing
     * then.
     */
    protected StellarUpgradeCheck.UpgradeActionListener mUpgradeActionListener = new StellarUpgradeCheck.UpgradeActionListener() {
        @Override
        public void failure(String error) {
            // With no current tracker or activity, the error is dropped and no dialog appears.
            ActivityTracker tracker = ActivityTracker.getInstance();
            if (tracker != null && tracker.getCurrentActivity() != null) {
                Activity currentActivity = tracker.getCurrentActivity();
                DialogUtils.show(currentActivity, currentActivity.getString(R.string.error), error, currentActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {                  /* Left Blank Intentionally */
                    }
                });
            }
        }

        @Override
        public void success(StellarUpgradeCheck.Action action, final StellarUpgradeCheck.Model.UpgradeAction model) {
            String title = model.getTitle();
            String message = model.getMessage();
            // Declared final so the click handlers below can still read it after this method has
            // returned.
            final String url = model.getDownloadLinkAndroid();
            ActivityTracker tracker = ActivityTracker.getInstance();

            if(tracker != null)
            {
                final Activity currentActivity = tracker.getCurrentActivity();
                if(currentActivity != null)
                {
                    // An empty or null message falls back to a generic new-version string for both
                    // upgrade kinds; titles get a per-action default below.
                    if(TextUtils.isEmpty(message)) {
                        message = currentActivity.getString(R.string.upgrade_new_version);
                    }

                    // NO_ACTION matches neither branch, so the method ends without showing a
                    // dialog.
                    if (action.equals(StellarUpgradeCheck.Action.REQUIRED_UPGRADE)) {
                        if(TextUtils.isEmpty(title)) {
                            title = currentActivity.getString(R.string.upgrade_required);
                        }
                        DialogUtils.show(currentActivity, title, message, currentActivity.getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchUpgradeLink(url, currentActivity);
                            }
                        }, false); /* No option to cancel */
                    } else
                    {
                        if (action.equals(StellarUpgradeCheck.Action.SUGGESTED_UPGRADE)) {
                            if(TextUtils.isEmpty(title)) {
                                title = currentActivity.getString(R.string.suggested_upgrade);
                            }
                            // Unlike the required case, this dialog has a cancel button; its
                            // listener is passed as null, so this code attaches no action to
                            // cancelling.
                            DialogUtils.showDialog(currentActivity, title, message, currentActivity.getString(R.string.upgrade_now), currentActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    launchUpgradeLink(url, currentActivity);
                                }
                            }, null);
                        }
                    }
                }
            }
        }
    };

    protected void launchUpgradeLink(String url, Activity currentActivity)
    {
        // A non-empty server link is opened as is; only an empty or null link falls back to the
        // store links from resources.
        if (!TextUtils.isEmpty(url))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            currentActivity.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentActivity.getString(R.string.playstore_uri_direct_link)));
                currentActivity.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(currentActivity.getString(R.string.playstore_url_link)));
                currentActivity.startActivity(intent);
            }
        }
    }

    /**
     * return our created listener
     */
    protected StellarUpgradeCheck.UpgradeActionListener getUpgradeActionListener() {
        // onUpgradeCheck reads the listener through this method, so a subclass override changes
        // which listener receives the results.
        return mUpgradeActionListener;
    }

    @Override
    public void onUpgradeCheck() {
        StellarUpgradeCheck.upgradeCheck(getUpgradeActionListener());
    }

}
