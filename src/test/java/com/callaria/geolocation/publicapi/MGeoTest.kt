/*
 * Drives the geolocation SDK end to end under Robolectric. setUp starts a local GatewayServer,
 * trusts its certificate and prepares an activity with fine location granted and GPS enabled. Each
 * test then builds MGeo instances through mGeo() and feeds simulated GPS positions in through the
 * shadowed LocationManager. The Host records every SDK callback as a text line, and the tests
 * match those lines by prefix. Callbacks arrive asynchronously, so await() polls while idling the
 * main looper, and awaitWatching() waits for setup plus exactly one GPS request. tearDown stops
 * every instance built through mGeo(), then the server.
 */
package com.callaria.geolocation.publicapi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import ca.pridevel.digitalsolutions.android.libs.mgeo.MGeoBuilder
import com.callaria.geolocation.publicapi.delegates.ActivityProvider
import com.callaria.geolocation.publicapi.delegates.GeoEventDelegate
import com.callaria.geolocation.publicapi.delegates.GeoSetupDelegate
import com.callaria.geolocation.publicapi.delegates.RemotePingConfigResultHandler
import com.callaria.geolocation.publicapi.entities.ConfigurationFileLoadingError
import com.callaria.geolocation.publicapi.entities.ConsumerAppParameters
import com.callaria.geolocation.publicapi.entities.MGeoDeveloperOptions
import com.callaria.geolocation.publicapi.entities.RemoteConfig
import com.callaria.geolocation.publicapi.entities.RemotePingConfigFetchParameters
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.device.AndroidKeyStoreStandIn
import stubs.device.ShadowRootBeer
import stubs.gateway.GatewayServer
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's public API as GeoFencingModule drives it, built by MGeoBuilder, against the stub gateway.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRootBeer::class], instrumentedPackages = ["com.scottyab.rootbeer"])
class MGeoTest {

    /** Host side: the activity, and every callback recorded as a line. */
    class Host(private val activity: Activity) : ActivityProvider, GeoEventDelegate, GeoSetupDelegate,
        RemotePingConfigResultHandler {
        /**
         * A copy-on-write list lets the test thread iterate with firstOrNull while callbacks
         * append from other threads, without a ConcurrentModificationException.
         */
        val events = CopyOnWriteArrayList<String>()
        override fun getActivity() = activity
        /**
         * Position updates are not recorded; the tests assert only on validation, error and setup
         * outcomes.
         */
        override fun update(latitude: Double, longitude: Double, accuracy: Double) {}
        override fun eventOutOfRegion() { events += "outOfRegion" }
        override fun onLocationSuccessfullyValidated(distanceToBorder: Double, millisecondsToNextPing: Long?,
                                                     regionName: String?, uniqueId: String) {
            // Only whether uniqueId is non-empty goes into the line, so the expected text stays
            // fixed, e.g. "validated 5000.0 60000 Kansas true".
            events += "validated $distanceToBorder $millisecondsToNextPing $regionName ${uniqueId.isNotEmpty()}"
        }
        /**
         * A null description or delay appears as the text "null" through the string template.
         */
        override fun handlePingError(errorCode: String, description: String?, millisecondsToNextPing: Long?) {
            events += "error $errorCode $description $millisecondsToNextPing"
        }
        override fun onlyHasCoarsePermissions() { events += "coarse" }
        override fun setupSucceeded() { events += "setup" }
        override fun failedToSetup() { events += "setupFailed" }
        override fun onRemoteConfigurationFileLoadingSuccess(remoteConfig: RemoteConfig) { events += "config" }
        override fun onRemoteConfigurationFileLoadingError(error: ConfigurationFileLoadingError) {
            // The error's class simple name is recorded, e.g. "configError InvalidUrl", so tests
            // can tell error kinds apart by prefix.
            events += "configError ${error::class.simpleName}"
        }
    }

    private lateinit var server: GatewayServer
    private lateinit var host: Host
    private lateinit var locations: LocationManager
    /**
     * Every instance built by mGeo() is kept here so tearDown can stop each one.
     */
    private val mGeos = mutableListOf<MGeo>()

    @Before
    fun setUp() {
        // The trust-store properties are set before the server starts and before any instance
        // connects.
        trustStubGateway()
        // The flag is reset each test so a value set elsewhere does not carry over.
        ShadowRootBeer.rooted = false
        // The server gets the same API_KEY and centre coordinates that fix() and the tests use, so
        // a position at LATITUDE, LONGITUDE is at the region's centre.
        server = GatewayServer(API_KEY, "Kansas", LATITUDE, LONGITUDE, 5_000.0).start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Fine location is granted and the GPS provider enabled so the SDK's request lands on
        // GPS_PROVIDER, the provider that gpsRequests() counts.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locations = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        host = Host(activity)
    }

    @After
    fun tearDown() {
        // Instances stop before the server so none is still requesting against a closed port.
        mGeos.forEach { it.stop() }
        server.stop()
    }

    /**
     * The defaults point the config fetch at the running server's "config" path with the valid
     * key; Host serves as every delegate.
     */
    private fun mGeo(configUrl: String = server.url() + "config", apiKey: String = API_KEY) =
        MGeoBuilder.build(
            activityProvider = host, eventsDelegate = host, setupDelegate = host,
            consumerAppParameters = ConsumerAppParameters("PlayOn KS", "3.0", "42"),
            remotePingConfigParameters = RemotePingConfigFetchParameters(configUrl, host),
            developerOptions = MGeoDeveloperOptions(), apiKey = apiKey
        ).also { mGeos += it }

    /**
     * Returns the first recorded line that starts with the prefix, or fails after await's deadline
     * with the lines recorded so far.
     */
    private fun awaitEvent(prefix: String) =
        await({ "no '$prefix' event in ${host.events}" }) { host.events.firstOrNull { it.startsWith(prefix) } }

    /**
     * The number of location requests currently registered for GPS on the shadowed manager.
     */
    private fun gpsRequests() = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size

    /** Set up, and watching the location. */
    private fun awaitWatching() {
        awaitEvent("setup")
        // takeIf yields null unless exactly one request is registered, which keeps await polling.
        await({ "no location request" }) { gpsRequests().takeIf { it == 1 } }
    }

    /**
     * Simulates a GPS position at the given latitude, always at LONGITUDE with 12 m accuracy.
     */
    private fun fix(latitude: Double, ageMillis: Long = 0) {
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = LONGITUDE
            accuracy = 12f
            // The timestamp lies ageMillis before now, so 121_000 makes the position just over two
            // minutes old.
            time = System.currentTimeMillis() - ageMillis
        })
    }

    @Test
    fun remoteConfigLoadReachesTheHandler() {
        mGeo().start()
        awaitEvent("config")
        // A path the server does not serve; the test expects the Unknown error kind.
        mGeo(server.url() + "missing").start()
        awaitEvent("configError Unknown")
        // A plain http URL to localhost; the test expects InvalidUrl rather than an attempted
        // load.
        mGeo("http://localhost/config").start()
        awaitEvent("configError InvalidUrl")
    }

    @Test
    fun gatewaySetUpWithTheApiKey() {
        // A key other than the server's API_KEY; the test expects the setupFailed callback.
        mGeo(apiKey = "not-the-key").start()
        awaitEvent("setupFailed")
        mGeo().start()
        awaitEvent("setup")
    }

    @Test
    fun startWithPingValidatesTheLocationInTheRegion() {
        mGeo().startWithPing(null, "Casino")
        awaitWatching()
        fix(LATITUDE + 0.001)
        // 111 m from the centre: 4889 m to the border, in the 4000-5000 band, which the config polls every 60 s
        assertEquals("validated 5000.0 60000 Kansas true", awaitEvent("validated"))
        // containsAll ignores order and extra requests; on failure, the message lists every
        // request the server saw.
        assertTrue(server.requests.toString(), server.requests.containsAll(
            listOf("POST /gateway/authenticate", "POST /csrftoken", "GET /geo/ping")))
    }

    @Test
    fun outsideTheRegionIsAnErrorAndOutOfRegion() {
        mGeo().startWithPing()
        awaitWatching()
        // 0.1 degree of latitude is about 11 km north, outside the region, so the test expects
        // error code 11.2 and then outOfRegion.
        fix(LATITUDE + 0.1)
        assertEquals("error 11.2 Unsuccessful due to out of region. 60000", awaitEvent("error"))
        awaitEvent("outOfRegion")
    }

    @Test
    fun monoPingPingsOnceWithoutNextDelay() {
        // A single ping: the expected line has null for the delay to the next ping.
        mGeo().ping()
        awaitWatching()
        fix(LATITUDE)
        assertEquals("validated 6000.0 null Kansas true", awaitEvent("validated"))
    }

    @Test
    fun startCollectsIntoTheVaultWithoutPinging() {
        val mGeo = mGeo()
        mGeo.start("lobby")
        awaitWatching()
        // Identities are set before the position arrives so the vault built from it includes them.
        mGeo.setIdentitiesInVault(mapOf("email" to "member@example.com"))
        fix(LATITUDE)
        // The looper is idled so the simulated position is processed before the vault is read.
        shadowOf(Looper.getMainLooper()).idle()
        val payload = vaultPayload(mGeo.getGeoVault())
        assertEquals("OK", payload["state"].asJsonObject["code"].asString)
        assertEquals(LATITUDE, payload["location"].asJsonObject["latitude"].asDouble, 0.0)
        // one sample: resolution of -95.68 (15) and a fresh fix (100), half each
        assertEquals(57, payload["location"].asJsonObject["trust"].asInt)
        assertEquals("member@example.com", payload["identities"].asJsonObject["email"].asString)
        assertEquals("lobby", payload["activity"].asString)
        // start() only collects; no request path containing "ping" may reach the server.
        assertTrue(server.requests.none { it.contains("ping") })
    }

    @Test
    fun stopEndsLocationUpdates() {
        val mGeo = mGeo()
        mGeo.start()
        awaitWatching()
        mGeo.stop()
        // After stop, no GPS request remains registered.
        assertEquals(0, gpsRequests())
    }

    @Test
    fun anExpiredPositionIsSentAsNoLocation() {
        val mGeo = mGeo()
        mGeo.startWithPing()
        awaitWatching()
        // 121_000 ms old; the test expects a no-location error with reason EXPRD, both in the
        // callback and in the vault's state.
        fix(LATITUDE, ageMillis = 121_000)
        assertEquals("error 8.4 Unsuccessful due to NOLOC state code and EXPRD reason. 60000", awaitEvent("error"))
        assertEquals("EXPRD", vaultPayload(mGeo.getGeoVault())["state"].asJsonObject["reason"].asString)
    }

    companion object {
        const val API_KEY = "acl-kansas"
        const val LATITUDE = 39.05
        const val LONGITUDE = -95.68

        /**
         * Splits the token on '.' and Base64url-decodes the second segment, as in the compact JWS
         * form header.payload.signature, then parses it as JSON; a token without a '.' throws.
         */
        fun vaultPayload(vault: String) =
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(vault.split('.')[1]))).asJsonObject

        /** Waits (running the main looper) until found() gives a value. */
        fun <T : Any> await(what: () -> String, found: () -> T?): T {
            // A 20-second deadline for any awaited condition.
            val end = System.currentTimeMillis() + 20_000
            while (System.currentTimeMillis() < end) {
                // Each pass runs work posted to the main looper, then checks; the 20 ms sleep
                // gives background threads time to progress.
                shadowOf(Looper.getMainLooper()).idle()
                found()?.let { return it }
                Thread.sleep(20)
            }
            // The failure message is built only on timeout, so it shows the state at that moment.
            throw AssertionError(what())
        }

        /** The run's settings: the stub gateway's certificate trusted, and the device key store stood in for. */
        fun trustStubGateway() {
            // Points the JVM default trust store at the server's PKCS12 store, which makes HTTPS
            // connections to it validate.
            System.setProperty("javax.net.ssl.trustStore", GatewayServer.trustStore().toString())
            System.setProperty("javax.net.ssl.trustStorePassword", GatewayServer.STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            AndroidKeyStoreStandIn.install()
        }
    }
}
