package sdk.app.ui.util;

import android.app.Activity;
import android.view.View;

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

    public static void setText(android.widget.TextView view, CharSequence text) {
        view.setText(text == null ? "" : text);
    }

    /** The text parsed as HTML; none for null. */
    public static void setHtmlText(android.widget.TextView view, String html) {
        view.setText(html == null ? "" : android.text.Html.fromHtml(html));
    }

    /** A value's text; its view shows once it has one. */
    public static void setValueText(android.widget.TextView view, String value) {
        setText(view, value);
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
