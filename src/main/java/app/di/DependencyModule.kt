/*
 * Builds the app's components by hand, with no stored state, so each create call returns new
 * instances. Platform inputs such as a Context or interceptors are passed in as parameters.
 * Callers must pass shared objects on to later calls themselves, such as the interceptor list into
 * createConfigUseCases and the GeoDataHolder, time source and RepositoryClock into
 * createGeoDataUploader.
 */
package app.di

import android.content.Context
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.callaria.geolocation.publicapi.delegates.ActivityProvider
import com.callaria.geolocation.publicapi.delegates.RemotePingConfigResultHandler
import okhttp3.Interceptor
import app.annotation.ServiceFactory
import app.mapping.RemoteConfigMapper
import app.validation.HttpsUrlValidator
import app.remote.config.RemoteConfigApi
import app.config.RemoteConfigRepository
import app.clock.ConfigUseCases
import app.clock.FetchRemoteConfigUseCase
import app.clock.GetPollIntervalUseCase
import app.clock.GetGeoPingServiceEndpointUseCase
import app.clock.PingBackoffPolicy
import app.clock.GetBaseEndpointUseCase
import app.clock.TimeUtil
import app.geolocation.LocationPermissionChecker
import app.geolocation.StateHolder
import device.spoofing.DeveloperOptionsStateCheck
import device.spoofing.RootDetector
import device.spoofing.AirplaneModeChecker
import device.spoofing.MockLocationAppsDetector
import device.spoofing.SpoofingDetectionUseCases
import validation.ZeroTrustValidator
import app.trust.BasicTrustCalculator
import app.trust.DetailedTrustCalculator
import app.trust.ScoreCalculators
import app.validation.DataQualityContext
import app.geodata.GeoDataHolder
import app.time.SystemTimeSource
import app.device.AndroidDeviceInfo
import app.dispatch.CoroutineDispatchers
import app.connection.ConnectionHashUseCases
import app.connection.ConnectionHashRepository
import app.timing.RepositoryClock
import app.timing.RepositoryClockHolder
import app.upload.GeoDataUploader
import app.upload.JwtSigner
import app.security.PreferencesSecurityStorage
import app.config.SharedPreferencesGatewayStorage

object DependencyModule {

    /**
     * The same interceptor list goes both to the API service and to the repository; the handler
     * may be null and is passed only to the fetch use case.
     */
    fun createConfigUseCases(
        interceptors: List<Interceptor>,
        handler: RemotePingConfigResultHandler?
    ): ConfigUseCases {
        val urlValidator = HttpsUrlValidator()
        val mapper = RemoteConfigMapper(urlValidator)
        val api = ServiceFactory.createService(
            RemoteConfigApi::class.java,
            interceptors,
            "https://abc.com"
        )
        val repository = RemoteConfigRepository(interceptors, mapper, api)
        // Every use case that takes a repository gets this one instance, and the fetch and
        // base-endpoint use cases each get a new HttpsUrlValidator rather than the mapper's.
        return ConfigUseCases(
            FetchRemoteConfigUseCase(repository, handler, HttpsUrlValidator()),
            GetPollIntervalUseCase(repository),
            GetGeoPingServiceEndpointUseCase(repository),
            PingBackoffPolicy(),
            GetBaseEndpointUseCase(
                repository,
                HttpsUrlValidator()
            )
        )
    }

    fun createDataQualityContext(
        context: Context,
        trustDeveloperOptionsEnabled: Boolean,
        trustMockLocationsEnabled: Boolean,
        geoDataStorage: GeoDataHolder
    ): DataQualityContext {
        // trustDeveloperOptionsEnabled goes to DeveloperOptionsStateCheck and
        // trustMockLocationsEnabled goes to AirplaneModeChecker. The mock-app detector also
        // receives the device's SDK level.
        val spoofingDetectionUseCases =
            SpoofingDetectionUseCases(
                DeveloperOptionsStateCheck(context, trustDeveloperOptionsEnabled),
                RootDetector(context),
                MockLocationAppsDetector(context, Build.VERSION.SDK_INT),
                AirplaneModeChecker(trustMockLocationsEnabled)
            )
        // Each trust calculator gets its own ScoreCalculators instance, while the GeoDataHolder is
        // the caller's.
        return DataQualityContext(
            ZeroTrustValidator(spoofingDetectionUseCases),
            geoDataStorage,
            DetailedTrustCalculator(ScoreCalculators()),
            BasicTrustCalculator(ScoreCalculators())
        )
    }

    fun createGeoDataStorage(epoch: SystemTimeSource): GeoDataHolder {
        return GeoDataHolder(epoch)
    }

    /**
     * The return type is StateHolder, so callers see only that type.
     */
    fun createLocationPermissionChecker(
        activityProvider: ActivityProvider
    ): StateHolder {
        return LocationPermissionChecker(activityProvider)
    }


    fun createCoroutineDispatchProvider(): CoroutineDispatchers {
        return CoroutineDispatchers()
    }

    fun createGeoDataUploader(
        geoDataStorage: GeoDataHolder,
        epoch: SystemTimeSource,
        getConnectionHashUseCase: RepositoryClock
    ): GeoDataUploader {
        return GeoDataUploader(
            AndroidDeviceInfo(), geoDataStorage,
            epoch, getConnectionHashUseCase
        )
    }

    /**
     * Both objects share one repository and one TimeUtil instance.
     */
    fun createConnectionHashUseCases(
        context: Context
    ): ConnectionHashUseCases {
        val repo = ConnectionHashRepository(context)
        val timeUtil = TimeUtil()
        return ConnectionHashUseCases(
            RepositoryClockHolder(repo, timeUtil),
            RepositoryClock(repo, timeUtil)
        )
    }

    /**
     * Android returns the same SharedPreferences object for a given file name within a process, so
     * repeated calls share the same data.
     */
    fun createGatewayStorage(context: Context): SharedPreferencesGatewayStorage {
        return SharedPreferencesGatewayStorage(
            context.getSharedPreferences(
                "CallariaGatewayStorageSharedPrefs",
                Context.MODE_PRIVATE
            )
        )
    }

    fun createEpochProvider(): SystemTimeSource {
        return SystemTimeSource()
    }

    @JvmStatic
    fun createJwtSigner(): JwtSigner {
        return JwtSigner()
    }

    /**
     * The list holds only the Chucker interceptor, which records HTTP traffic so it can be
     * inspected in the app.
     */
    fun createInterceptors(context: Context): List<Interceptor> {
        return listOf(
            ChuckerInterceptor.Builder(context).build()
        )
    }

    /**
     * Keys are encrypted with AES256-SIV, which is deterministic, so lookups by name still work.
     * Values use AES256-GCM. Both are protected by a master key in the Android Keystore, which
     * getOrCreate makes on first use.
     */
    fun createSecurityContextStorage(context: Context): PreferencesSecurityStorage {
        return PreferencesSecurityStorage(
            EncryptedSharedPreferences.create(
                "CallariaSecurityContextStorageSharedPrefs",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        )
    }

}
