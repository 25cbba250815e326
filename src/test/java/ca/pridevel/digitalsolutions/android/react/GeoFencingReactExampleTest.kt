package ca.pridevel.digitalsolutions.android.react

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import ca.pridevel.digitalsolutions.android.libs.mgeo.GeoFencingModule
import com.callaria.geolocation.publicapi.MGeoTest
import com.exponea.sdk.view.AppInboxListActivity
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import com.facebook.soloader.SoLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.device.ShadowRootBeer
import stubs.gateway.GatewayServer
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The React Native example: this test is the host. It hands PblReactPackage a ReactApplicationContext with a
 * current activity, calls the modules' methods as JavaScript would, and receives their "onGeoEvent" events,
 * against the stub gateway. Run it with: mvn -B test -Dtest=GeoFencingReactExampleTest
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowRootBeer::class, ShadowArguments::class],
    instrumentedPackages = ["com.scottyab.rootbeer", "com.facebook.react.bridge"]
)
class GeoFencingReactExampleTest {

    private val server = GatewayServer(MGeoTest.API_KEY, "Kansas", MGeoTest.LATITUDE, MGeoTest.LONGITUDE, 5_000.0)
    /** What JavaScript's listener of "onGeoEvent" receives. */
    private val events = CopyOnWriteArrayList<ReadableMap>()

    /** JavaScript's side of the bridge: the event emitter module, delivering to the listener above. */
    private val emitter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RCTNativeAppEventEmitter::class.java)) {
            _, _, args -> if (args[0] == "onGeoEvent") events += args[1] as ReadableMap
    } as RCTNativeAppEventEmitter

    private fun event(type: String, count: Int = 1) = MGeoTest.await({ "no $count '$type' in $events" }) {
        events.filter { it.getString("type") == type }.takeIf { it.size >= count }?.last()
    }

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() = server.stop()

    @Test
    fun javaScriptDrivesTheModules() {
        MGeoTest.trustStubGateway()
        ShadowRootBeer.rooted = false
        server.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        // the host: a React context on the current activity, with the package's modules
        val context = object : BridgeReactContext(RuntimeEnvironment.getApplication()) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>) = emitter as T
        }
        context.onHostResume(activity)
        val modules = PblReactPackage().createNativeModules(context)
        val geo = modules.filterIsInstance<GeoFencingModule>().single()
        val exponea = modules.filterIsInstance<PblExponeaModule>().single()

        // JavaScript's calls
        geo.initialise(JavaOnlyMap.of("apiKey", MGeoTest.API_KEY, "appName", "PlayOn KS"))
        assertEquals("Missing or null required keys: [configurationUrl, buildNumber, versionNumber]",
            event("onInitialiseFailed").getString("data"))
        geo.initialise(JavaOnlyMap.of("apiKey", MGeoTest.API_KEY, "appName", "PlayOn KS",
            "configurationUrl", server.url() + "config", "buildNumber", "42", "versionNumber", "3.0"))
        event("onRemoteSuccess")
        event("onInitialiseSucceeded")
        geo.setIdentitiesInVault(JavaOnlyMap.of("email", "member@example.com", "age", 30))
        assertEquals("{\"email\":\"member@example.com\"}",
            MGeoTest.vaultPayload(geo.mGeo!!.getGeoVault())["identities"].toString())
        geo.syncCookies()

        // a mono ping from 11 km north of the centre, 6 km out of the region: one reply, with the error
        geo.monoPing(JavaOnlyMap.of("id", 7, "activity", "cashier"))
        event("onInitialiseSucceeded", 2)
        MGeoTest.await({ "not watching" }) {
            shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).takeIf { it.size == 1 }
        }
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = MGeoTest.LATITUDE + 0.1
            longitude = MGeoTest.LONGITUDE
            accuracy = 12f
            time = System.currentTimeMillis()
        })
        val reply = event("onMonoPingResponse").getMap("data")!!
        assertEquals(JavaOnlyMap.of("id", 7, "activity", "cashier"), reply.getMap("pingData"))
        assertEquals("11.2", reply.getMap("error")!!.getString("code"))
        event("onOutOfRegion")
        event("onInitialiseSucceeded", 4) // restarted after the reply (once for each of the two callbacks)
        assertEquals(1, events.count { it.getString("type") == "onMonoPingResponse" })

        geo.ping("lobby", "Casino")
        event("onInitialiseSucceeded", 5)
        geo.start("lobby")
        event("onInitialiseSucceeded", 6)
        geo.stop()
        assertEquals(0, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size)

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // a start only of a declared screen
        exponea.openInbox()
        assertEquals(AppInboxListActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // the application's native library folder, which a device's installer sets
        RuntimeEnvironment.getApplication().applicationInfo.nativeLibraryDir = tmp.newFolder("lib").path
        MainApplicationHelper.soLoader(RuntimeEnvironment.getApplication())
        assertEquals(true, SoLoader.isInitialized())
    }
}
