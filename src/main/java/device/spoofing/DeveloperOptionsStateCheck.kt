/*
 * Pairs an Android context with a flag recording whether the developer-options state is trusted.
 */
package device.spoofing

import android.content.Context

class DeveloperOptionsStateCheck(val context: Context, val isTrusted: Boolean)
