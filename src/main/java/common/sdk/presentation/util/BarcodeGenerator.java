package common.sdk.presentation.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws a barcode of a value off the main thread (zxing) and hands the bitmap to the callback on
 * the main thread. A value that can't be encoded gives no callback.
 */
public final class BarcodeGenerator {

    public interface Callback {
        void onEncoded(Bitmap bitmap);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BarcodeGenerator() {
    }

    public static void encode(String value, BarcodeFormat format, int width, int height, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                Bitmap bitmap = toBitmap(new MultiFormatWriter().encode(value, format, width, height));
                main.post(() -> callback.onEncoded(bitmap));
            } catch (WriterException | IllegalArgumentException e) {
                Log.w("BarcodeGenerator", "Can't encode " + format + ": " + e.getMessage());
            }
        });
    }

    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The same, the format named as ZXing names it (e.g. "ITF"). */
    public static void encode(String value, String formatName, int width, int height, Callback callback) {
        encode(value, BarcodeFormat.valueOf(formatName), width, height, callback);
    }
}
