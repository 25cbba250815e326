/*
 * Reports whether the developer-options setting is nonzero, treating a missing value as zero.
 */
package device.spoofing

import android.content.Context

object DeveloperOptions {
    fun isDeveloperOptionsEnabled(context: Context) = android.provider.Settings.Secure.getInt(context.contentResolver, android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

}
