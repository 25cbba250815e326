package sdk.app.ui.util;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * View look-ups that need no cast at the call site.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text == null ? "" : text);
    }

    /** The text parsed as HTML; none for null. */
    public static void setHtmlText(TextView view, String html) {
        view.setText(html == null ? "" : Html.fromHtml(html));
    }

    /** A value's text; its view shows once it has one. */
    public static void setValueText(TextView view, String value) {
        setText(view, value);
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The text of the activity's TextView (or EditText) with that id. */
    public static CharSequence getText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    public static void setOnClickListener(Activity activity, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    /** A dialog in front of the activity has taken its window's focus. */
    public static boolean isDialogShowing(Activity activity) {
        return !activity.hasWindowFocus();
    }

    public static void setVisibility(Activity activity, int visibility, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).setVisibility(visibility);
        }
    }

    public static void setText(Activity activity, CharSequence text, int... ids) {
        for (int id : ids) {
            ((TextView) activity.findViewById(id)).setText(text);
        }
    }
}
