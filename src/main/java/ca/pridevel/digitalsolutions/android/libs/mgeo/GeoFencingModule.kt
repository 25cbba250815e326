/*
 * Bridges a geolocation SDK, MGeo, to React Native JavaScript. JavaScript calls initialise first.
 * It builds one MGeo through MGeoBuilder, with this module serving as the SDK's activity provider,
 * setup delegate, event delegate and remote config handler. Calls to ping, start and monoPing stop
 * the SDK and restart pinging on the main dispatcher. SDK callbacks become "MainEvent" emissions.
 * While a mono ping is pending in the shared companion state, callbacks instead send one
 * MonoPingResponse, clear the pending ping and restart a plain ping.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo

import android.app.Activity
import android.util.Log
import android.webkit.CookieManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import com.callaria.geolocation.publicapi.MGeo
import com.callaria.geolocation.publicapi.delegates.ActivityProvider
import com.callaria.geolocation.publicapi.delegates.GeoEventDelegate
import com.callaria.geolocation.publicapi.delegates.GeoSetupDelegate
import com.callaria.geolocation.publicapi.delegates.RemotePingConfigResultHandler
import com.callaria.geolocation.publicapi.entities.ConfigurationFileLoadingError
import com.callaria.geolocation.publicapi.entities.ConsumerAppParameters
import com.callaria.geolocation.publicapi.entities.MGeoDeveloperOptions
import com.callaria.geolocation.publicapi.entities.RemoteConfig
import com.callaria.geolocation.publicapi.entities.RemotePingConfigFetchParameters
import java.io.IOException
import java.security.GeneralSecurityException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * needsEagerInit makes React Native create this module when the bridge starts, instead of on first
 * use from JavaScript.
 */
@ReactModule(name = GeoFencingModule.NAME, needsEagerInit = true)
class GeoFencingModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
  GeoSetupDelegate, GeoEventDelegate, ActivityProvider, RemotePingConfigResultHandler {

  companion object {
    const val NAME = "GeoFencingModule"

    /**
     * A null value is read as false by the private isDebug() helper, so debug stays off until
     * something sets this to true.
     */
    @JvmStatic
    var isDebug: Boolean? = null

    /**
     * This is the pending mono ping, kept in the companion object. A non-null id tells the SDK
     * callbacks to answer with a MonoPingResponse instead of only a plain event.
     */
    var monoPingData: MonoPingResponse.PingData? = null

    /**
     * Keeps only entries whose value is a String. For example, {"a":"x","b":3,"c":null} becomes
     * {"a":"x"}.
     */
    fun convertToStringMap(identities: ReadableMap): Map<String, String> {
      val rawMap = identities.toHashMap()
      return rawMap
        .filterValues { it is String }
        .mapValues { it.value.toString() }
    }

    /**
     * All writes to monoPingData go through setMonoPing and resetMonoPing, which take this lock in
     * turn.
     */
    private val mutex = Mutex()

    suspend fun setMonoPing(monoPingId: Int, activity: String?) {
      mutex.withLock {
        monoPingData = MonoPingResponse.PingData(monoPingId, activity)
      }
    }

    suspend fun resetMonoPing() {
      Log.i(NAME, "resetMonoPing")
      mutex.withLock {
        monoPingData = null
      }
    }
  }

  override fun getName() = NAME

  /**
   * A missing key gives "". Any other value is stored as its toString form.
   */
  inner class EnvironmentSetup(dictionary: HashMap<String, Any?>) {
    var apiKey: String = dictionary.getOrDefault("apiKey", "").toString()
    var appName: String = dictionary.getOrDefault("appName", "").toString()
    var configurationUrl: String = dictionary.getOrDefault("configurationUrl", "").toString()
    var buildNumber: String = dictionary.getOrDefault("buildNumber", "").toString()
    var versionNumber: String = dictionary.getOrDefault("versionNumber", "").toString()
  }

  /**
   * Set after validation passes, including when the SDK already exists.
   */
  var initialized = false;

  /**
   * Stays null until initialise passes validation. Every caller uses safe calls, so a call made
   * before that does nothing.
   */
  internal var mGeo: MGeo? = null

  @ReactMethod
  @Throws(IOException::class, GeneralSecurityException::class)
  fun initialise(environmentSetup: ReadableMap) {

    Log.d(NAME, "initialise request")

    val dictionary: HashMap<String, Any> = environmentSetup.toHashMap()

    // Required keys and also check for null values
    val requiredKeys = listOf("apiKey", "appName", "configurationUrl", "buildNumber", "versionNumber")
    // A key counts as missing when it is absent or its value is null. Either case sends
    // InitialiseFailed and returns before anything is built.
    val missingKeys = requiredKeys.filter { key -> !dictionary.containsKey(key) || dictionary[key] == null }

    if (missingKeys.isNotEmpty()) {
      Log.e(NAME, "Missing or null required keys: $missingKeys")
      createEvent(GeoFencingModuleEvent.InitialiseFailed, "Missing or null required keys: $missingKeys")
      return
    }

    // Filter out null values before initializing EnvironmentSetup
    val sanitizedDictionary = dictionary.filterValues { it != null } as HashMap<String, Any?>
    val envSetup = EnvironmentSetup(sanitizedDictionary)

    // Only the first valid call builds the SDK. Later calls leave the existing instance and its
    // first parameters in place.
    if (mGeo == null) {

      val consumerAppParameters = ConsumerAppParameters(envSetup.appName, envSetup.versionNumber, envSetup.buildNumber)

      Log.d(NAME, "consumerAppParameters ${consumerAppParameters}")

      // The same debug flag is passed for both developer options.
      val options = MGeoDeveloperOptions(isDebug(), isDebug())
      val remotePingConfigParameters = RemotePingConfigFetchParameters(
        remoteConfigUrl = envSetup.configurationUrl,
        resultHandler = this)

      mGeo = MGeoBuilder.build(
        activityProvider = this,
        setupDelegate = this,
        eventsDelegate = this,
        consumerAppParameters = consumerAppParameters,
        remotePingConfigParameters = remotePingConfigParameters,
        developerOptions = options,
        apiKey = envSetup.apiKey,
      )

      // Pinging starts right away with no activity.
      mGeo?.startWithPing();
      Log.i(NAME, "initialise setup")

    } else {
      Log.i(NAME, "initialise already setup")
    }

    initialized = true

    // The cookie flush runs on the main dispatcher, and any exception it throws is ignored.
    CoroutineScope(Main).launch {
      try {
        CookieManager.getInstance().flush()
      } catch (_: Exception) { }
    }
  }

  @ReactMethod
  fun setIdentitiesInVault(identities: ReadableMap) {
    Log.i(NAME, "setIdentitiesInVault $identities")
    CoroutineScope(Main).launch {
      try {
        CookieManager.getInstance().flush()
      } catch (_: Exception) { }
    }
    // Only String-valued identities reach the vault.
    mGeo?.setIdentitiesInVault(convertToStringMap(identities))
  }

  @ReactMethod
  fun start(activity: String?) {
    Log.i(NAME, "start $activity")
    val id: Int? = monoPingData?.id
    val act: String? = monoPingData?.activity
    Log.i(NAME, "has mono ping $id for $act")

    // An explicit activity wins. Otherwise the pending mono ping's activity is reused.
    val activity = activity ?: monoPingData?.activity
    CoroutineScope(Main).launch {
      // With no activity from either source, the pending mono ping is cleared. With an activity,
      // it is kept. Example: start(null) with no mono ping clears the state, then calls
      // startWithPing(null).
      activity?.run {
        return@run
      } ?: run {
        resetMonoPing()
      }
      // Stopping first makes startWithPing a restart instead of a second run on top of the first.
      mGeo?.stop()
      mGeo?.startWithPing(activity)
    }

    CoroutineScope(Main).launch {
      try {
        CookieManager.getInstance().flush()
      } catch (_: Exception) { }
    }
  }

  @ReactMethod
  fun syncCookies() {
    try {
      CookieManager.getInstance().flush()
    } catch (_: Exception) { }
  }

  @ReactMethod
  fun ping(activity: String?, geoPingServiceName: String?) {
    Log.i(NAME, "Ping activity:$activity")
    // The restart is posted to the main dispatcher, so it runs after this method returns.
    CoroutineScope(Main).launch {
      mGeo?.stop()
      mGeo?.startWithPing(activity, geoPingServiceName)
    }
  }

  @ReactMethod
  fun monoPing(pingData: ReadableMap) {
    Log.i(NAME, "monoPing")
    val activity: String? = pingData.getString("activity")
    Log.i(NAME, "monoPing activity:$activity")
    val id: Int = pingData.getInt("id")
    CoroutineScope(Main).launch {
      // The ping is recorded before pinging restarts, within the same coroutine. The validation,
      // error and out-of-region callbacks that follow then find the id and reply with a
      // MonoPingResponse.
      setMonoPing(id, activity)
      Log.i(NAME, "monoPing starting")
      mGeo?.stop()
      mGeo?.startWithPing(activity, null)
    }
  }

  @ReactMethod
  fun stop() {
    Log.i(NAME, "Stop")
    mGeo?.stop()
  }

  /**
   * Location updates are received but not forwarded to JavaScript.
   */
  override fun update(latitude: Double, longitude: Double, accuracy: Double) {
  }

  override fun eventOutOfRegion() {
    Log.i(NAME, "eventOutOfRegion")
    createEvent(GeoFencingModuleEvent.OutOfRegion, "OutOfRegion")
    // The general OutOfRegion event is always sent. The MonoPingResponse with outOfRegion = true
    // is sent only when a mono ping id is pending.
    monoPingData?.id?.let {
      val contextRef: ReactApplicationContext = reactApplicationContext
      CoroutineScope(Main).launch {
        val data = MonoPingResponse(
          pingData = monoPingData,
          error = null,
          outOfRegion = true,
          pingSuccess = null
        )
        data.createSendEvent(contextRef)
        // Clearing before the restart means the plain ping that follows no longer triggers mono
        // ping replies.
        resetMonoPing()
        mGeo?.stop()
        mGeo?.startWithPing();
      }
    }
  }

  override fun failedToSetup() {
    Log.i(NAME, "Failed to initialize GeoFencingModule")
    createEvent(GeoFencingModuleEvent.InitialiseFailed, "Failed to initialize GeoFencingModule")
  }

  override fun setupSucceeded() {
    Log.i(NAME, "Success to initialize GeoFencingModule")
    createEvent(GeoFencingModuleEvent.InitialiseSucceeded, "Success to initialize GeoFencingModule")
  }

  override fun onlyHasCoarsePermissions() {
    Log.i(NAME, "onlyHasCoarsePermissions")
  }

  override fun handlePingError(
    errorCode: String,
    description: String?,
    millisecondsToNextPing: Long?
  ) {
    Log.i(NAME, "handlePingError errorCode $errorCode description $description")
    // Errors are only logged unless a mono ping is pending. In that case the error code and
    // description go back in the response, then the state is cleared and plain pinging resumes.
    monoPingData?.id?.let {
      val contextRef: ReactApplicationContext = reactApplicationContext
      CoroutineScope(Main).launch {
        val data = MonoPingResponse(
          pingData = monoPingData,
          outOfRegion = null,
          pingSuccess = null,
          error = MonoPingResponse.PingError(errorCode, description)
        )
        data.createSendEvent(contextRef)
        resetMonoPing()
        mGeo?.stop()
        mGeo?.startWithPing();
      }
    }
  }

  override fun onLocationSuccessfullyValidated(distanceToBorder: Double,millisecondsToNextPing: Long?, regionName: String?, uniqueId: String) {
    Log.i(NAME, "monoPing onLocationSuccessfullyValidated distanceToBorder $distanceToBorder uniqueId $uniqueId millisecondsToNextPing $millisecondsToNextPing ")
    // Success is reported only to a pending mono ping, carrying the region name, the distance to
    // the border and the delay before the next ping.
    monoPingData?.id?.let {
      val contextRef: ReactApplicationContext = reactApplicationContext
      CoroutineScope(Main).launch {
        val data = MonoPingResponse(
          pingData = monoPingData,
          outOfRegion = null,
          pingSuccess = MonoPingResponse.PingSuccess(
            validated = true,
            uniqueId = uniqueId,
            regionName = regionName,
            distanceToBorder = distanceToBorder,
            millisecondsToNextPing = millisecondsToNextPing
          ),
          error = null
        )
        Log.i(NAME, "monoPing successfully responding")
        data.createSendEvent(contextRef)
        resetMonoPing()
        mGeo?.stop()
        mGeo?.startWithPing();
      }
    }
  }

  override fun getActivity(): Activity {
    // Requires an Activity to be attached to the React context; when there is none, the non-null
    // assertion throws.
    return currentActivity!!
  }

  override fun onRemoteConfigurationFileLoadingError(error: ConfigurationFileLoadingError) {
    Log.i(NAME, "onRemoteConfigurationFileLoadingError $error")
    createEvent(GeoFencingModuleEvent.RemoteFailed, "Failed to load Remote Configuration File")
  }

  override fun onRemoteConfigurationFileLoadingSuccess(remoteConfig: RemoteConfig) {
    Log.i(NAME, "onRemoteConfigurationFileLoadingSuccess")
    createEvent(GeoFencingModuleEvent.RemoteSuccess, "Success to load Remote Configuration File")
  }

  /**
   * Every event shares the single MainEvent name and is told apart by "type". "status" is always
   * true, and "data" holds the message text.
   */
  private fun createEvent(type: GeoFencingModuleEvent, message: String) {
    val params = Arguments.createMap()
    val context = reactApplicationContext
    params.putString("type", type.toString())
    params.putBoolean("status", true)
    params.putString("data", message)
    context
      .getJSModule(RCTNativeAppEventEmitter::class.java)
      .emit(GeoFencingModuleEvent.MainEvent.toString(), params)
  }

  /**
   * Kept so that a JavaScript NativeEventEmitter can call it; it does nothing.
   */
  @ReactMethod
  fun addListener(eventName: String?) {

  }

  @ReactMethod
  fun removeListeners(count: Int?) {

  }

  /**
   * Resolves the nullable companion flag to a Boolean, with null counting as false.
   */
  private fun isDebug() = isDebug == true

}
