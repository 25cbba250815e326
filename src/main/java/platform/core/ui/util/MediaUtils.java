package platform.core.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.core.ui.util.upload.AttachmentFile;

/**
 * Prepares photos and videos picked on the device for display and upload.
 */
public final class MediaUtils {

    /** The most a post's attachments may weigh together. */
    public static final long MAX_UPLOAD_BYTES = 20L * 1024 * 1024;

    private MediaUtils() {
    }

    /** The files with their media types, read from their extensions. */
    public static List<AttachmentFile> buildAttachments(Context context, File[] files) {
        List<AttachmentFile> attachments = new ArrayList<>();
        for (File file : files) {
            attachments.add(new AttachmentFile(file, mimeType(file.getName())));
        }
        return attachments;
    }

    public static boolean exceedsLimit(List<AttachmentFile> attachments) {
        long total = 0;
        for (AttachmentFile attachment : attachments) {
            total += attachment.getFile().length();
        }
        return total > MAX_UPLOAD_BYTES;
    }

    /** The image file decoded at 1/sample of its size; null when it is no image. */
    public static Bitmap decodeBitmap(String path, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap turned upright as the camera's orientation tag of the file at uri says. */
    public static Bitmap fixOrientation(Bitmap bitmap, Uri uri) throws IOException {
        if (bitmap == null) {
            return null;
        }
        int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type != null ? type : "application/octet-stream";
    }
}
