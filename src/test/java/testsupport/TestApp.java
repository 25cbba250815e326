package testsupport;

import stellar.kit.core.sdk.app.BaseApplication;

/**
 * The application base as the app extends it, recording the session errors it is told of.
 */
public class TestApp extends BaseApplication {

    public volatile int handledErrorCode;

    @Override
    public void handleErrorCode(int errorCode) {
        handledErrorCode = errorCode;
    }
}
