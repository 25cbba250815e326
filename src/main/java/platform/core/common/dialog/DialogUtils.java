/*
 * Wraps AndroidX AlertDialog.Builder so a screen can raise a dialog in one call. Most overloads
 * resolve string resources through the activity and fill in defaults: an OK button, no title,
 * cancelable true. They then funnel into the private builder, which sets title, message and
 * cancelability before the buttons are added and the dialog is shown at once. A null listener
 * leaves a button that only closes the dialog. One overload works from a plain Context and builds
 * its own dialog, and a Snackbar helper sits beside the dialogs.
 */
package platform.core.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import android.content.Context;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

/**
 * The app's alert dialogs: a message, a message with one button, or a question with two.
 */
public final class DialogUtils {

    /**
     * No instances: every member is static.
     */
    private DialogUtils() {
    }

    public static void showMessage(Activity activity, String title, String message, boolean cancelable) {
        // The button text is the platform's OK string, and the null listener means a tap only
        // dismisses the dialog.
        show(activity, title, message, activity.getString(android.R.string.ok), null, cancelable);
    }

    public static void show(Activity activity, String title, String message, String button,
                            DialogInterface.OnClickListener listener, boolean cancelable) {
        // Every single-button String overload ends here; the dialog is built and shown in one go,
        // so it must be called on the main thread while the activity is still showing.
        builder(activity, title, message, cancelable).setPositiveButton(button, listener).show();
    }

    public static void show(Activity activity, int titleRes, int messageRes, int buttonRes,
                            DialogInterface.OnClickListener listener, boolean cancelable) {
        // All three ids are resolved before delegating; an unknown id makes getString throw
        // Resources.NotFoundException.
        show(activity, activity.getString(titleRes), activity.getString(messageRes), activity.getString(buttonRes),
                listener, cancelable);
    }

    public static void showDialog(Activity activity, String title, String message, String positive, String negative,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        // Always cancelable: back or a tap outside closes it without calling either listener, so
        // use the overload with a cancelable flag to force a choice.
        builder(activity, title, message, true).setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener).show();
    }

    /**
     * Shared start of every Activity-based dialog; a null title or message leaves that part out.
     */
    private static AlertDialog.Builder builder(Activity activity, String title, String message, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    public static void showMessage(Activity activity, String message) {
        // No title and cancelable.
        showMessage(activity, null, message, true);
    }

    public static void showMessage(Activity activity, String title, String message) {
        showMessage(activity, title, message, true);
    }

    public static void showMessage(Context context, int messageRes, boolean cancelable) {
        // Builds its own dialog instead of using builder, since it has only a Context and a
        // resource id; the OK button again comes from the platform string.
        new AlertDialog.Builder(context).setMessage(messageRes).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showMessage(Activity activity, int titleRes, int messageRes) {
        showMessage(activity, activity.getString(titleRes), activity.getString(messageRes), true);
    }

    /** A short note at the bottom of the view's screen; longDuration keeps it up longer. */
    public static void showSnackbar(View view, String message, boolean longDuration) {
        // LENGTH_LONG and LENGTH_SHORT are Snackbar's own durations; the view is used to find a
        // parent that hosts the bar.
        Snackbar.make(view, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String title, String message, String button,
                            DialogInterface.OnClickListener listener) {
        // Defaults cancelable to true.
        show(activity, title, message, button, listener, true);
    }

    /** html: the message is shown as HTML. */
    public static void show(Activity activity, String title, String message, String button,
                            DialogInterface.OnClickListener listener, boolean cancelable, boolean html) {
        // builder gets a null message so the message can be set afterwards as either the raw
        // string or the parsed Spanned; a null message stays null and never reaches Html.fromHtml,
        // and with html false this acts like the six-argument show.
        builder(activity, title, null, cancelable)
                .setMessage(html && message != null ? Html.fromHtml(message) : message)
                .setPositiveButton(button, listener).show();
    }

    public static void showMessage(Activity activity, String message, boolean cancelable) {
        // No title.
        showMessage(activity, null, message, cancelable);
    }

    public static void showMessage(Activity activity, int titleRes, int messageRes, boolean cancelable) {
        // Both ids are resolved through the activity first.
        showMessage(activity, activity.getString(titleRes), activity.getString(messageRes), cancelable);
    }

    public static void showDialog(Activity activity, String title, String message, String positive, String negative,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Like the seven-argument showDialog but with the caller choosing cancelable; with false,
        // the member has to press one of the two buttons.
        builder(activity, title, message, cancelable).setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener).show();
    }

    public static void showDialog(Activity activity, int titleRes, int messageRes, int positiveRes, int negativeRes,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        // Resolves all four ids, then takes the always-cancelable String overload.
        showDialog(activity, activity.getString(titleRes), activity.getString(messageRes), activity.getString(positiveRes),
                activity.getString(negativeRes), positiveListener, negativeListener);
    }
}
