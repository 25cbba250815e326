/*
 * Reports whether another installed app requests the mock-location permission, scanning packages
 * only on SDK levels below 30.
 */
package device.spoofing

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log

class MockLocationAppsDetector(context: Context, val sdkVersion: Int) {

    val context: Context

    init {
        this.context = context
    }

    operator fun invoke(): Boolean {
        val mockLocationIsEnabled = false

        // From SDK 30 upward the scan is skipped and the result is always false.
        if (sdkVersion < 30) {
            val packages: List<ApplicationInfo> =
                context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            val packageNames: MutableList<String> = ArrayList()
            for (info in packages) {
                packageNames.add(info.packageName)
            }

            if (packageNames.isNotEmpty()) {
                for (packageName in packageNames) {
                    try {
                        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(
                            packageName,
                            PackageManager.GET_PERMISSIONS
                        )
                        val permissions: Array<String> =
                            packageInfo.requestedPermissions ?: emptyArray()
                        // Stops at the first package, other than this app itself, whose requested
                        // permissions include ACCESS_MOCK_LOCATION; a package with no requested
                        // permissions contributes an empty array and is passed over.
                        for (permission in permissions) {
                            if (permission == "android.permission.ACCESS_MOCK_LOCATION" && packageName != context.packageName) {
                                return true
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        // A package that can no longer be looked up is logged and skipped, so the
                        // scan carries on with the next one.
                        Log.e("Exception ", e.message ?: "")
                    }
                }
            }
        } else {
            return mockLocationIsEnabled
        }
        // Reached when no other package requests the permission, including when the installed list
        // is empty.
        return mockLocationIsEnabled
    }
}
