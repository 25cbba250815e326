/*
 * Tests ZeroTrustValidator's verdicts on lists of position samples. Each validator is built from
 * spoofing checks over the Robolectric application context. Flags choose whether mock locations
 * and developer options are trusted, and which SDK level the mock-location app check assumes. Root
 * state comes from ShadowRootBeer, whose static flag is reset before every test. Each test sets up
 * one condition and compares the single result it gives with the untroubled Success.
 */
package validation

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import app.geolocation.PositionSamples
import com.callaria.geolocation.collection.entities.Position
import com.callaria.geolocation.validation.entities.ValidationResult
import device.spoofing.AirplaneModeChecker
import device.spoofing.DeveloperOptionsStateCheck
import device.spoofing.MockLocationAppsDetector
import device.spoofing.RootDetector
import device.spoofing.SpoofingDetectionUseCases
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.device.ShadowRootBeer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRootBeer::class], instrumentedPackages = ["com.scottyab.rootbeer"])
class ZeroTrustValidatorTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The SDK level passed to MockLocationAppsDetector defaults to 35 rather than the device's own
     * level, so a test can pick either side of Android 11.
     */
    private fun validator(trustMock: Boolean = false, trustDeveloperOptions: Boolean = false, sdk: Int = 35) =
        ZeroTrustValidator(SpoofingDetectionUseCases(DeveloperOptionsStateCheck(context, trustDeveloperOptions),
            RootDetector(context), MockLocationAppsDetector(context, sdk), AirplaneModeChecker(trustMock)))

    /**
     * Every sample shares the same longitude, accuracy, speed and timestamp, so only the latitudes
     * set the distances between samples.
     */
    private fun samples(vararg latitudes: Double, mock: Boolean = false) = PositionSamples(latitudes.map {
        Position(latitude = it, longitude = -95.68, accuracy = 10.0, speed = 0.0, timestamp = 0, isMock = mock)
    })

    @Before
    fun notRooted() {
        // The flag is static and lives in the shadow, so without this reset a rooted device from
        // one test would carry into the next.
        ShadowRootBeer.rooted = false
    }

    @Test
    fun noSampleIsNoPosition() {
        // An empty vararg gives an empty sample list.
        assertEquals(ValidationResult.NoLocReason.PositionUnavailable, validator().validate(samples()))
    }

    @Test
    fun aMockSampleIsSpoofedUnlessMockLocationsAreTrusted() {
        assertEquals(ValidationResult.ZeroTrustReason.SpoofedMockLocation, validator().validate(samples(39.0, mock = true)))
        assertEquals(ValidationResult.Success, validator(trustMock = true).validate(samples(39.0, mock = true)))
    }

    @Test
    fun aRootedDeviceIsJailbroken() {
        ShadowRootBeer.rooted = true
        assertEquals(ValidationResult.ZeroTrustReason.RootedDevice, validator().validate(samples(39.0)))
    }

    @Test
    fun anotherAppAskingForMockLocationsCountsBelowAndroid11() {
        // Installs a package that requests the mock-location permission, which the detector looks
        // for among installed apps.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.fakegps"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.fakegps" }
            requestedPermissions = arrayOf("android.permission.ACCESS_MOCK_LOCATION")
        })
        // At SDK 29 the installed app makes the result MockLocationAppsInstalled, while at SDK 30
        // the same package is ignored.
        assertEquals(ValidationResult.ZeroTrustReason.MockLocationAppsInstalled, validator(sdk = 29).validate(samples(39.0)))
        assertEquals(ValidationResult.Success, validator(sdk = 30).validate(samples(39.0)))
    }

    @Test
    fun developerOptionsCountUnlessTrusted() {
        // the SDK reads it through Settings.Secure, which a device answers from Settings.Global; Robolectric
        // keeps the two apart, so the device's setting is put where the SDK reads it
        Settings.Secure.putInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        assertEquals(ValidationResult.ZeroTrustReason.DeveloperOptionsEnabled, validator().validate(samples(39.0)))
        assertEquals(ValidationResult.Success, validator(trustDeveloperOptions = true).validate(samples(39.0)))
    }

    @Test
    fun aSample199KilometresFromTheFirstIsABigDelta() {
        // 1.8 degrees of latitude: 200 km; 1.7: 189 km
        assertEquals(ValidationResult.ZeroTrustReason.BigDelta, validator().validate(samples(39.0, 39.5, 40.8)))
        assertEquals(ValidationResult.Success, validator().validate(samples(39.0, 40.7)))
    }
}
