/*
 * Tries each barcode reader in turn on a camera frame and converts the results into React Native
 * bridge data. ZxingBarcodeReader runs first, so the ML Kit reader is used only when the first
 * reader finds nothing. Each result becomes a map holding the value, reference image size, corner
 * points, format code and scanner name.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.util.Log
import androidx.camera.core.ImageProxy
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.common.Barcode

class VisionCameraCodeScannerPlugin {

    /**
     * The readers live as long as the plugin, so any state they cache persists across frames.
     */
    private val scanners: List<BarcodeScan> = listOf(
        ZxingBarcodeReader(),
        GVisionBarcodeReader()
    )

    fun scan(
        image: ImageProxy,
        formats: ReadableArray?,
        checkInverted: Boolean,
        crop: Boolean,
        zoomCallback: ZoomSuggestionOptions.ZoomCallback?,
        maxSupportedZoomRatio: Float?
    ): WritableNativeArray {
        val results = mutableListOf<BarCodeScannerResult>()
        scanners.forEach {
            // Later readers are still iterated but skipped once any reader has returned results.
            // List order decides which reader wins.
            if (results.isEmpty()) {
                results.addAll(it.scan(image, formats, checkInverted, crop, zoomCallback, maxSupportedZoomRatio))
            }
        }
        val array = WritableNativeArray()
        if (results.isNotEmpty()) {
            Log.d(TAG, "Results  $results")
        }
        results.forEach {
            array.pushMap(convertBarcode(it))
        }
        return array
    }

    private fun convertContent(barcode: BarCodeScannerResult): WritableNativeMap {
        val content = WritableNativeMap()
        // Content is always typed as Barcode.TYPE_TEXT, whatever kind of barcode was read.
        content.putInt("type", Barcode.TYPE_TEXT)
        content.putString("data", barcode.value)
        return content
    }

    private fun convertBarcode(barcode: BarCodeScannerResult): WritableNativeMap {
        val map = WritableNativeMap()
        // displayValue and rawValue carry the same string.
        map.putString("displayValue", barcode.value)
        // Missing dimensions are sent as 0.
        map.putInt("referenceImageHeight", barcode.referenceImageHeight ?: 0)
        map.putInt("referenceImageWidth", barcode.referenceImageWidth ?: 0)
        map.putString("rawValue", barcode.value)
        map.putMap("content", convertContent(barcode))
        map.putArray("cornerPoints", convertPoints(barcode))
        map.putInt("format", barcode.type)
        map.putString("scanner", barcode.scanner)
        return map
    }

    private fun convertPoints(barcode: BarCodeScannerResult): WritableNativeArray {
        val array = WritableNativeArray()
        // A null corner list produces an empty array.
        barcode.cornerPoints?.forEach {
            val point: WritableNativeMap = WritableNativeMap()
            point.putInt("x", it.x)
            point.putInt("y", it.y)
            array.pushMap(point)
        }
        return array
    }

    companion object {
        const val TAG = "ScannerPlugin"
    }
}
