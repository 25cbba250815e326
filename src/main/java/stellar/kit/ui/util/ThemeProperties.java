package stellar.kit.ui.util;

import android.content.Context;

/**
 * Applies the app's theme, named by its style, to a context (the application's, so that what
 * the SDK builds from it takes the app's colours).
 */
public final class ThemeProperties {

    private ThemeProperties() {
    }

    public static void load(Context context, String styleName) {
        int style = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        if (style != 0) {
            context.setTheme(style);
        }
    }
}
