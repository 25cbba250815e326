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
}
