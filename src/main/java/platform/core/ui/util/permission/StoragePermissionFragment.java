package platform.core.ui.util.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talrotia.PlayOnKS.R;

/**
 * A headless fragment that gets its screen the right to read the device's photos and videos, then
 * tells the screen to start its picker. When the member has refused it before, the screen explains
 * why it is needed first.
 */
public class StoragePermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 4301;

    /** Implemented by the screen that adds the fragment. */
    public interface StoragePermissionCallback {
        void showPermissionRationale();

        void startPicker();
    }

    public void requestStoragePermission() {
        String[] permissions = permissions();
        boolean granted = true;
        boolean explain = false;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
            explain |= shouldShowRequestPermissionRationale(permission);
        }
        if (granted) {
            callback().startPicker();
            return;
        }
        if (explain) {
            callback().showPermissionRationale();
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = results.length > 0;
        for (int result : results) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback().startPicker();
        } else {
            callback().showPermissionRationale();
        }
    }

    public String getRationale() {
        return getString(R.string.storage_permission_rationale);
    }

    private StoragePermissionCallback callback() {
        return (StoragePermissionCallback) requireActivity();
    }

    private static String[] permissions() {
        return Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
