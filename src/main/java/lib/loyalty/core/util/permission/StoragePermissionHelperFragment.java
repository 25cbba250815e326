package lib.loyalty.core.util.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talrotia.PlayOnKS.R;

/**
 * Headless: gets the permission to read the device's pictures, then lets the host activity (a
 * Callback) go on with what it was doing; a refusal is the host's to show.
 */
public class StoragePermissionHelperFragment extends Fragment {

    private static final int REQUEST_STORAGE = 8150;

    /** The host activity. */
    public interface Callback {
        void performPendingAction();

        void showPermissionDeniedDialog();
    }

    private static String permission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), permission()) == PackageManager.PERMISSION_GRANTED) {
            ((Callback) requireActivity()).performPendingAction();
        } else {
            requestPermissions(new String[]{permission()}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE || getActivity() == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((Callback) getActivity()).performPendingAction();
        } else {
            ((Callback) getActivity()).showPermissionDeniedDialog();
        }
    }

    public String getPermissionDeniedMessage() {
        return getString(R.string.storage_permission_denied);
    }
}
