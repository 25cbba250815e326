/*
 * Scans a camera frame for barcodes with ML Kit, optionally over a color-inverted copy and a
 * cropped bitmap as well. It turns each hit into a BarCodeScannerResult tagged with the scanner
 * name. scan first gets a client from createBarcodeInstance, which keeps it in barcodeScanner and
 * builds a new one only when the format bitmap changes or no client exists yet. ML Kit tasks are
 * awaited one after another, so scan blocks the calling thread until detection finishes. Barcodes
 * without a non-empty raw value are dropped.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.util.Log
import androidx.camera.core.ImageProxy
import com.facebook.react.bridge.ReadableArray
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class GVisionBarcodeReader(
    private var barcodeScanner: BarcodeScanner? = null,
) : BarcodeScan {

    /**
     * Written into the scanner field of every result this class returns.
     */
    private val scanner  =  "android-vision"
    /**
     * Format bitmap of the cached client; -1 marks that no client has been built yet.
     */
    private var barcodeScannerFormatsBitmap = -1

    override fun scan(
        frame: ImageProxy,
        rawFormats: ReadableArray?,
        checkInverted: Boolean,
        crop: Boolean,
        zoomCallback: ZoomSuggestionOptions.ZoomCallback?,
        maxSupportedZoomRatio: Float?
    ): List<BarCodeScannerResult> {
        Log.d(TAG, "Started Scan...")
        // This runs before the null-image check, so the cached client is refreshed even for frames
        // that are then skipped.
        barcodeScanner = createBarcodeInstance(rawFormats, zoomCallback, maxSupportedZoomRatio)
        if (frame.image != null) {
            try {
                val scanner = barcodeScanner ?: return emptyList()
                val tasks = ArrayList<Task<List<Barcode>>>()
                val bitmap = frame.toBitmap()
                val croppedBitmap = if (crop) {
                    resizeBitmap(frame.toBitmap())
                } else {
                    bitmap
                }

                val image =
                    InputImage.fromBitmap(croppedBitmap, frame.imageInfo.rotationDegrees)

                // The inverted image is queued first, so its barcodes come first in the output. If
                // building it throws, the whole scan returns an empty list instead of falling back
                // to the plain image.
                if (checkInverted) {
                    try {
                        val invertedImage = InputImage.fromBitmap(
                            if (crop) {
                                resizeBitmap(invert(bitmap))
                            } else {
                                invert(bitmap)
                            },
                            frame.imageInfo.rotationDegrees
                        )
                        tasks.add(scanner.process(invertedImage))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return emptyList()
                    }
                }
                tasks.add(scanner.process(image))

                val barcodes = ArrayList<Barcode>()
                // Tasks.await blocks until each task completes and rethrows a task failure. The
                // outer catch turns that failure into an empty result.
                for (task in tasks) {
                    barcodes.addAll(Tasks.await(task))
                }
                // Every result carries the non-inverted image's width and height, including
                // results found in the inverted image.
                return barcodes.mapNotNull {
                    convertBarcode(it, image.width, image.height)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return emptyList()
    }

    /**
     * Returns null for a null or empty raw value, which mapNotNull in scan discards. A null
     * cornerPoints list gives an empty bounds list. Height is passed before width.
     */
    private fun convertBarcode(barcode: Barcode, width: Int?, height: Int?): BarCodeScannerResult? {
        val value = barcode.rawValue ?: return null
        if (value.isEmpty()) return null
        val bounds = mutableListOf<BarCodePoint>()
        barcode.cornerPoints?.forEach {
            bounds.add(BarCodePoint(it.x, it.y))
        }
        return BarCodeScannerResult(barcode.format, value, bounds, height, width, scanner, barcode.boundingBox)
    }

    private fun createBarcodeInstance(
        formats: ReadableArray?,
        zoomCallback: ZoomSuggestionOptions.ZoomCallback?,
        maxSupportedZoomRatio: Float?
    ): BarcodeScanner? {
        // formatsBitMap is the key used to decide whether the cached client still matches the
        // request.
        val (barcodeFormats, formatsBitMap) = getBarcodeFormats(formats)

        // A single wildcard entry makes the client detect all formats and ignore the other
        // requested formats.
        val hasWildcard = barcodeFormats.any { it == Barcode.FORMAT_UNKNOWN || it == Barcode.FORMAT_ALL_FORMATS }

        // Reuse the current scanner while the requested formats are unchanged
        if (barcodeScanner != null && formatsBitMap == barcodeScannerFormatsBitmap) {
            return barcodeScanner
        }
        val optionsBuilder = if (hasWildcard) {
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
        } else {
            // setBarcodeFormats takes one format plus varargs, so the array is split into head and
            // tail. For example, [A, B, C] becomes A followed by B and C.
            BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormats[0], *barcodeFormats.copyOfRange(1, barcodeFormats.size))
        }

        // Zoom suggestions need both the callback and the maximum ratio. If either is missing,
        // enableAllPotentialBarcodes is set instead.
        if (zoomCallback != null && maxSupportedZoomRatio != null) {
            val suggestionOptions  = ZoomSuggestionOptions.Builder(zoomCallback).setMaxSupportedZoomRatio(maxSupportedZoomRatio).build()
            optionsBuilder.setZoomSuggestionOptions(suggestionOptions)
        } else {
            optionsBuilder.enableAllPotentialBarcodes()
        }

        val client = BarcodeScanning.getClient(optionsBuilder.build())
        // The replaced client is closed, so its detector is released.
        barcodeScanner?.close()
        // The bitmap is recorded only after the new client exists, so the reuse check compares
        // against the client that scan stores next.
        barcodeScannerFormatsBitmap = formatsBitMap
        return client
    }

    companion object {
        const val TAG = "GVisionBarcodeReader"
    }
}
