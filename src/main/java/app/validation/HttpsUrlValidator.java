/*
 * Accepts a URL only if it is non-null, valid according to URLUtil, and HTTPS.
 */
package app.validation;

import android.webkit.URLUtil;

public final class HttpsUrlValidator implements UrlValidator {
    @Override
    public final boolean isValid(String url) {
        return (url != null) && URLUtil.isValidUrl(url) && URLUtil.isHttpsUrl(url);
    }
}
