/*
 * Builds a DeviceInfo from the running device's Build manufacturer, model and release version.
 */
package device

import android.os.Build
import gateway.entities.DeviceInfo

object DeviceInfoFactory {
    fun create() = DeviceInfo(
        name = "Android",
        os = Build.MANUFACTURER + " " + Build.MODEL,
        osVersion = Build.VERSION.RELEASE
    )
}
