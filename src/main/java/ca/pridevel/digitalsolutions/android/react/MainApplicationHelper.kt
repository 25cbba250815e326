/*
 * Sets up native library loading for React Native through one static call on the companion object.
 */
package ca.pridevel.digitalsolutions.android.react

import android.app.Application
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

class MainApplicationHelper {
    companion object {
        @JvmStatic
        fun soLoader(application: Application) {
            // SoLoader must be initialized before any React Native library loads, so call this
            // early.
            SoLoader.init(application, OpenSourceMergedSoMapping)
        }
    }
}
