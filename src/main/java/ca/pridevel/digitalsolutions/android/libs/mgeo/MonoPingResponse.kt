/*
 * Holds the result of a single ping and turns it into a React Native event. createSendEvent builds
 * an outer map whose type is the MonoPingResponse name and whose data is the output of getDataMap.
 * It then emits that map under the main event name through RCTNativeAppEventEmitter. Each nested
 * class flattens itself to a WritableMap, replacing null fields with empty strings, zero or 0.0.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.RCTNativeAppEventEmitter

data class MonoPingResponse(
    val pingData: PingData? = null,
    val error: PingError? = null,
    val outOfRegion: Boolean? = null,
    val pingSuccess: PingSuccess? = null
) {

  companion object {
    val EVENT_TYPE = GeoFencingModuleEvent.MonoPingResponse
  }

  private fun getDataMap(): WritableMap {
    val writableMap = Arguments.createMap()

    val mappedModelPingData = pingData?.getDataMap()
    val mappedModelError = error?.getDataMap()
    val mappedPingSuccess = pingSuccess?.getDataMap()

    writableMap.putMap("pingData", mappedModelPingData)

    // error, pingSuccess and outOfRegion each get an explicit putNull, so these keys are present
    // with a null value rather than missing.
    if (mappedModelError != null) {
      writableMap.putMap("error", mappedModelError)
    } else {
      writableMap.putNull("error")
    }

    if (mappedPingSuccess != null) {
      writableMap.putMap("pingSuccess", mappedPingSuccess)
    } else {
      writableMap.putNull("pingSuccess")
    }

    if (outOfRegion != null) {
      writableMap.putBoolean("outOfRegion", outOfRegion)
    } else {
      writableMap.putNull("outOfRegion")
    }

    return writableMap
  }

  fun createSendEvent(context: ReactApplicationContext) {
    // Nothing is emitted when pingData or its id is null, so a response that carries only an error
    // and no pingData never reaches JavaScript.
    if (pingData?.id != null) {

      val writableMap = Arguments.createMap().apply {
        // The type field lets the single main-event channel carry different kinds of message; here
        // it is onMonoPingResponse.
        putString("type", EVENT_TYPE.toString())
        putMap("data", getDataMap())
      }

      context
          .getJSModule(RCTNativeAppEventEmitter::class.java)
          .emit(GeoFencingModuleEvent.MainEvent.toString(), writableMap)
    }
  }

  data class PingData(
    val id: Int?,
    val activity: String? = null,
  ) {
    fun getDataMap(): WritableMap {
      val writableMap = Arguments.createMap()

      // A null id becomes 0, although createSendEvent only sends when the id is set.
      writableMap.putInt("id", id ?: 0)
      writableMap.putString("activity", activity ?: "")

      return writableMap
    }
  }

  data class PingError(
    val code: String?,
    val message: String?
  ) {
    fun getDataMap(): WritableMap {
      val writableMap = Arguments.createMap()

      writableMap.putString("code", code ?: "")
      writableMap.putString("message", message ?: "")

      return writableMap
    }
  }

  data class PingSuccess(
    val validated: Boolean,
    val uniqueId: String?,
    val regionName: String?,
    val distanceToBorder: Double?,
    val millisecondsToNextPing: Long?
  ) {
    fun getDataMap(): WritableMap {

      val writableMap = Arguments.createMap()

      writableMap.putBoolean("validated", validated)
      writableMap.putString("uniqueId", uniqueId ?: "")
      writableMap.putString("regionName", regionName ?: "")
      writableMap.putDouble("distanceToBorder", distanceToBorder ?: 0.0)
      // The value is sent as a Double, so 1500L becomes 1500.0, and values above 2^53 would lose
      // precision.
      writableMap.putDouble("millisecondsToNextPing", millisecondsToNextPing?.toDouble() ?: 0.0)

      return writableMap
    }
  }
}
