/*
 * Turns the device's location-provider switches and granted location permissions into a
 * ServiceState, and asks for both location permissions through the current activity. The activity
 * comes from ActivityProvider on each call.
 */
package app.geolocation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callaria.geolocation.publicapi.delegates.ActivityProvider

internal class LocationPermissionChecker(
    private val activityProvider: ActivityProvider
) : StateHolder {

    companion object {
        /**
         * Passed with the permission request; the activity's permission-result callback receives
         * this code.
         */
        private const val REQUEST_CODE = 99
    }

    override fun getState(): ServiceState {
        val locationManagerService = activityProvider.getActivity().getSystemService(
            Context
                .LOCATION_SERVICE
        )

        // The as? cast gives null instead of throwing, so both provider checks fall back to false,
        // which leads to Stopped.
        val locationManager = locationManagerService as? LocationManager

        val statusEnabledGps = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ?: false
        val statusEnabledNetwork =
            locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ?: false

        // Stopped is returned when neither the GPS nor the network provider is on, before any
        // permission is checked.
        if (!statusEnabledGps && !statusEnabledNetwork) {
            return ServiceState.Stopped.INSTANCE
        } else {
            // Fine permission takes precedence: fine gives Connected, coarse alone gives
            // Connecting, and neither gives Paused.
            if (ContextCompat.checkSelfPermission(
                    activityProvider.getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return ServiceState.ActiveState.Connected.INSTANCE
            }
            if (ContextCompat.checkSelfPermission(
                    activityProvider.getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return ServiceState.ActiveState.Connecting.INSTANCE
            }
        }
        return ServiceState.ActiveState.Paused.INSTANCE
    }

    /**
     * Asks for fine and coarse location in one request. The outcome is not returned here, so
     * getState has to be called again to see any change.
     */
    override fun requestPermissions() {
        // Permission
        ActivityCompat.requestPermissions(
            activityProvider.getActivity(),
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), REQUEST_CODE
        )
    }
}
