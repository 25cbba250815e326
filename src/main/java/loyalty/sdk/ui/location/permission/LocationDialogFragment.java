package loyalty.sdk.ui.location.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import platform.core.common.dialog.DialogUtils;

/**
 * A headless fragment that asks the member for the device's location: granted, the host starts
 * geofencing; refused, the host may explain why the app asks. The host activity is its Listener.
 */
public class LocationDialogFragment extends Fragment {

    public static String TAG = "LocationDialogFragment";

    private static final int REQUEST_LOCATION = 3001;
    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    public interface Listener {
        void showLocationDeniedDialog();

        void startGeofencing();
    }

    private Listener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    public boolean isLocationEnabled() {
        return ContextCompat.checkSelfPermission(requireContext(), PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permission. */
    public void start() {
        requestPermissions(new String[]{PERMISSION}, REQUEST_LOCATION);
    }

    /** Whether explaining the refusal makes sense: the device still lets the app ask again. */
    public boolean shouldShowDialog() {
        return shouldShowRequestPermissionRationale(PERMISSION);
    }

    /** Explains why the app asks; the positive button asks again. */
    public void showDialog(int titleRes, int messageRes, int positiveRes, int negativeRes) {
        DialogUtils.showDialog(requireActivity(), getString(titleRes), getString(messageRes), getString(positiveRes),
                getString(negativeRes), (dialog, which) -> start(), null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.startGeofencing();
        } else {
            listener.showLocationDeniedDialog();
        }
    }
}
