package lib.shared.common.session;

/**
 * Whether the app is busy starting up (shown by the start screen while it decides where to go).
 */
public final class LoadingIndicator {

    private static volatile boolean visible;

    private LoadingIndicator() {
    }

    public static void setVisible(boolean visible) {
        LoadingIndicator.visible = visible;
    }
}
