package platform.core.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The pickers of a photo or a video: the gallery, with the camera offered beside it. The camera
 * writes into a new file of the app, whose path {@link #getCapturePath} gives back afterwards.
 */
public final class MediaIntents {

    private static final String PREFS = "media_intents";
    private static final String CAPTURE_PATH = "capture_path";

    private MediaIntents() {
    }

    public static Intent getPhotoIntent(Activity activity) {
        return picker(activity, "image/*", MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg");
    }

    public static Intent getVideoIntent(Activity activity) {
        return picker(activity, "video/*", MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4");
    }

    /** The file the camera of the last picker writes to; null before any picker. */
    public static String getCapturePath(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CAPTURE_PATH, null);
    }

    private static Intent picker(Activity activity, String type, String captureAction, String prefix, String suffix) {
        File dir = new File(activity.getFilesDir(), "captures");
        dir.mkdirs();
        File capture = new File(dir, prefix + System.currentTimeMillis() + suffix);
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(CAPTURE_PATH, capture.getAbsolutePath()).apply();
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", capture);
        Intent camera = new Intent(captureAction).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_PICK).setType(type);
        return Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
    }
}
