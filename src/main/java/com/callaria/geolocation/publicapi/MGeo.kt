/*
 * Coordinates location collection, sample validation, trust scoring and the signed GeoVault
 * payload. The public start calls go through startCollection, which launches a coroutine on the IO
 * scope to fetch remote config and check any named ping service. It then records the mode and runs
 * beginCollection, which resolves a gateway environment and, on success, builds the
 * LocationWatcher and PingResultHandler in onValidEnvironment. Samples come back through the
 * SampleListener callbacks into processCollection, which writes the shared geoDataStorage and
 * then, depending on collectionMode, sends a ping built from getGeoVault. A ping is skipped until
 * setup has succeeded, because pingDirector is null until then.
 */
package com.callaria.geolocation.publicapi

import app.auth.AuthError
import collection.CollectionMode
import app.polling.SampleListener
import com.google.gson.Gson
import com.callaria.geolocation.collection.entities.Position
import com.callaria.geolocation.collection.entities.extensions.toLocation
import com.callaria.geolocation.device.entities.Device
import com.callaria.geolocation.payload.entities.Location
import com.callaria.geolocation.payload.entities.Payload
import com.callaria.geolocation.payload.entities.State
import com.callaria.geolocation.publicapi.delegates.ActivityProvider
import com.callaria.geolocation.publicapi.delegates.GeoEventDelegate
import com.callaria.geolocation.publicapi.delegates.GeoSetupDelegate
import com.callaria.geolocation.publicapi.entities.ConsumerAppParameters
import com.callaria.geolocation.publicapi.entities.GatewayEnvironment
import com.callaria.geolocation.publicapi.entities.MGeoDeveloperOptions
import com.callaria.geolocation.publicapi.entities.RemotePingConfigFetchParameters
import com.callaria.geolocation.validation.entities.ValidationResult
import com.callaria.geolocation.validation.entities.extensions.toState
import app.config.GatewayAuthentication
import app.config.TrustConfig
import app.security.crypto.RsaEncrypter
import app.security.crypto.SecurityUseCases
import app.security.CsrfStatusProvider
import device.DeviceInfoFactory
import app.di.ClearSecurityContextFunction
import app.di.DependencyModule
import app.dispatch.CoroutineDispatchProvider
import app.gateway.GatewayEnvironmentValidator
import app.failure.Either
import gateway.AppStateSigner
import gateway.entities.AppInfo
import gateway.entities.AppState
import app.geodata.GeoDataHolder
import app.geolocation.LocationWatcher
import app.geolocation.PingResultHandler
import app.geolocation.PositionSamples
import app.geolocation.ServiceState
import app.geolocation.StateHolder
import app.geolocation.haversineDistance
import app.network.headers.GeoVaultHeadersBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.log.MessageValidator
import app.mapping.SecurityParametersMapper
import app.mapping.PingDataMapper
import okhttp3.Interceptor
import app.ping.PingService
import app.validation.HttpsUrlValidator
import app.validation.DataQualityContext
import app.remote.CollectionApi
import app.remote.GatewayApi
import app.remote.GatewayClient
import app.clock.ConfigUseCases
import app.clock.TimeUtil
import gateway.resolution.GatewayEnvironmentFetcher
import app.security.usecase.CsrfEpochHolder
import app.security.usecase.FetchSecurityParametersUseCase
import app.security.usecase.GenerateSecurityContextUseCase
import app.security.usecase.GetSecurityContextUseCase
import app.security.usecase.InvalidateCsrfDataUseCase
import app.security.usecase.SecurityContextUseCases
import app.annotation.ServiceFactory
import app.security.SecurityStateStore
import app.time.SystemTimeSource
import app.trust.TrustScore
import uniqueid.DelegatingIdSource
import uniqueid.UuidIdGenerator
import app.upload.GeoDataUploader
import app.upload.JwtSigner
import app.security.SecurityParamsStore
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Geolocation API
 * 1.  start collecting data with [start], [startWithPing] or [ping]
 * 2.  get the GeoVault string with [getGeoVault]
 */
class MGeo @Throws(IOException::class, GeneralSecurityException::class) constructor(
    private val activityProvider: ActivityProvider,
    private val geoEventDelegate: GeoEventDelegate,
    private val geoSetupDelegate: GeoSetupDelegate,
    private val consumerAppParameters: ConsumerAppParameters,
    private val remotePingConfigFetchParameters: RemotePingConfigFetchParameters?,
    developerOptions: MGeoDeveloperOptions,
    gatewayAcl: String,
) : SampleListener {

    // object used for time, such as timestamps and time within location
    private val epoch: SystemTimeSource = DependencyModule.createEpochProvider()

    // for raw data
    private val geoDataStorage: GeoDataHolder =
        DependencyModule.createGeoDataStorage(epoch)

    /**
     * Built from the application context; its get use case goes into payloadBuilder for the vault,
     * and its save use case goes to PingResultHandler.
     */
    private val connectionHashUseCases = DependencyModule.createConnectionHashUseCases(
        activityProvider.getActivity().applicationContext
    )

    /**
     * Receives the same storage and time source that processCollection writes, so getGeoVault
     * reads from payloadBuilder what the validation step stored.
     */
    private val payloadBuilder: GeoDataUploader = DependencyModule.createGeoDataUploader(
        geoDataStorage,
        epoch,
        connectionHashUseCases.getConnectionHashUseCase
    )

    /**
     * Holds the validator and both trust calculators, configured with the developer-option flags;
     * processCollection writes its results through processor.geoDataStorage.
     */
    private val processor: DataQualityContext = DependencyModule.createDataQualityContext(
        activityProvider.getActivity().applicationContext,
        developerOptions.trustDeveloperOptionsEnabled,
        developerOptions.trustMockLocationsEnabled,
        geoDataStorage
    )
    /**
     * One interceptor list is shared by the config use cases, the GatewayApi service and the
     * GatewayClient built in beginCollection.
     */
    private val interceptors: List<Interceptor> =
        DependencyModule.createInterceptors(activityProvider.getActivity().applicationContext)
    /**
     * The result handler comes from the optional remote ping parameters and is null when those
     * parameters are absent.
     */
    private val configUseCases: ConfigUseCases = DependencyModule.createConfigUseCases(
        interceptors,
        remotePingConfigFetchParameters?.resultHandler
    )

    /**
     * Signs the JSON payload in getGeoVault with the secret key held by gatewayStorageRepository.
     */
    private val payloadEncoder: JwtSigner = DependencyModule.createJwtSigner()

    /**
     * Stays null until the first successful onValidEnvironment and is reused on every later setup.
     */
    private var locationCollector: LocationWatcher? = null
    /**
     * Its state decides whether onValidEnvironment starts watching, asks for permissions or
     * reports coarse-only permissions.
     */
    private val locationHandler: StateHolder =
        DependencyModule.createLocationPermissionChecker(activityProvider)

    // Thread Dispatch //
    private val coroutineDispatchProvider: CoroutineDispatchProvider =
        DependencyModule.createCoroutineDispatchProvider()

    /**
     * Stores the gateway authentication and supplies the clientId used for pings and the secretKey
     * used for signing.
     */
    private val gatewayStorageRepository: TrustConfig =
        DependencyModule.createGatewayStorage(activityProvider.getActivity().applicationContext)

    /**
     * Every security use case built in onValidEnvironment works on this one store.
     */
    private val securityContextStorageRepository: SecurityStateStore =
        DependencyModule.createSecurityContextStorage(activityProvider.getActivity().applicationContext)
    /**
     * Replaced on each successful setup; while it is null, validateWithPing does nothing.
     */
    private var pingDirector: PingResultHandler? = null

    /**
     * startCollection launches on this scope, and PingResultHandler receives the same scope for
     * its ping coroutines.
     */
    private val scope: CoroutineScope = CoroutineScope(coroutineDispatchProvider.ioDispatcher)

    /**
     * newSample handles only the first batch after each startCollection, whereas pollingFinished
     * processes every batch regardless of this flag.
     */
    private var isFirstSample = true // to prevent multiple calls to sample

    /**
     * Read after every processed batch to choose between storing only, pinging, or pinging once
     * and stopping.
     */
    private var collectionMode: CollectionMode = CollectionMode.COLLECTION_ONLY // Default

    /**
     * A non-blank value makes beginCollection resolve the environment through the fetcher, and it
     * takes precedence over any stored environment.
     */
    private var gatewayAcl: String? = gatewayAcl
    private var gatewayEnvironment: GatewayEnvironment? = null
    /**
     * Set by startCollection only after the name is found among the configured endpoints, then
     * passed to every ping.
     */
    private var geoPingServiceName: String? = null

    // --- secondary constructor taking an already known gateway environment ---
    @Throws(IOException::class, GeneralSecurityException::class)
    constructor(
        activityProvider: ActivityProvider,
        geoEventDelegate: GeoEventDelegate,
        geoSetupDelegate: GeoSetupDelegate,
        consumerAppParameters: ConsumerAppParameters,
        remotePingConfigFetchParameters: RemotePingConfigFetchParameters?,
        developerOptions: MGeoDeveloperOptions,
        gatewayEnvironment: GatewayEnvironment,
    ) : this(
        activityProvider,
        geoEventDelegate,
        geoSetupDelegate,
        consumerAppParameters,
        remotePingConfigFetchParameters,
        developerOptions,
        gatewayAcl = ""
    ) {
        // The primary constructor has already stored an empty acl, so clearing it to null sends
        // beginCollection to the direct-environment branch.
        gatewayAcl = null
        this.gatewayEnvironment = gatewayEnvironment
    }

    /**
     * Picks a base endpoint, builds the gateway client stack on it, resolves the environment and
     * then hands off to the success or error path.
     */
    private suspend fun beginCollection() {
        // the environment's url if it is valid, else the configured base endpoint
        val getBaseEndpointUseCase = configUseCases.getBaseEndpointUseCase
        // When the environment's url fails the validator, or there is no environment, the
        // configured endpoint is used, and an empty string is used if that is null too.
        val environmentUrl = this.gatewayEnvironment?.url
        val baseEndpoint = if (getBaseEndpointUseCase.urlValidator.isValid(environmentUrl)) {
            environmentUrl ?: ""
        } else {
            getBaseEndpointUseCase.configRepository.getBaseEndpoint() ?: ""
        }
        // Signed app state built from the consumer's name, version and build number together with
        // device info.
        val appState = AppState(
            AppInfo(
                consumerAppParameters.appName,
                consumerAppParameters.versionNumber,
                consumerAppParameters.buildNumber
            ),
            DeviceInfoFactory.create(),
            "callaria"
        )
        val appStateSigner = AppStateSigner(appState)
        val pingDataMapper = PingDataMapper()

        val securityParametersMapper = SecurityParametersMapper()
        val geoVaultHeadersBuilder = GeoVaultHeadersBuilder()

        // Retrofit-style service bound to the chosen base endpoint and the shared interceptors;
        // GatewayClient wraps it.
        val gatewayService: GatewayApi = ServiceFactory.createService(
            GatewayApi::class.java,
            interceptors,
            baseEndpoint
        )
        val gatewayRepository: CollectionApi = GatewayClient(
            interceptors,
            baseEndpoint,
            appStateSigner,
            pingDataMapper,
            securityParametersMapper,
            gatewayStorageRepository,
            geoVaultHeadersBuilder,
            gatewayService
        )

        // Given the same storage and client, so a resolved environment can be persisted and
        // fetched through the chosen endpoint.
        val gatewayEnvironmentFetcher = GatewayEnvironmentFetcher(
            GatewayEnvironmentValidator(HttpsUrlValidator()),
            gatewayStorageRepository,
            gatewayRepository,
            configUseCases,
        )

        // Local copies let Kotlin smart-cast the mutable properties inside the branches below.
        val acl = gatewayAcl
        val environment = gatewayEnvironment
        // Three cases: a non-blank acl is resolved remotely; otherwise a present environment that
        // the validator accepts has its clientId and timestamp saved and succeeds; anything else
        // fails with INVALID_PARAMETERS.
        val gatewayResult = when {
            !acl.isNullOrBlank() ->
                gatewayEnvironmentFetcher.resolveEnvironment(acl, environment)
            environment != null
                    && gatewayEnvironmentFetcher.environmentValidator.accepts(environment) -> {
                gatewayEnvironmentFetcher.storageRepository.save(
                    GatewayAuthentication(
                        environment.clientId,
                        environment.clientIdTimestamp
                    )
                )
                Either.Success(environment)
            }
            else -> {
                Either.Failure(AuthError.INVALID_PARAMETERS)
            }
        }
        // A failure goes to onValidEnvironmentError and a success to onValidEnvironment, together
        // with the client built above.
        gatewayResult.fold(
            ::onValidEnvironmentError
        ) {
            onValidEnvironment(it, gatewayRepository)
        }
    }

    /**
     * Creates or reuses the location watcher, assembles the security and ping objects, reports
     * success, and then acts on the current location state.
     */
    private fun onValidEnvironment(
        validEnvironment: GatewayEnvironment,
        gatewayRepository: CollectionApi
    ) {
        // MGeo passes itself as the sample listener, so batches return through newSample and
        // pollingFinished.
        val locationCollector = this.locationCollector
            ?: LocationWatcher(
                activityProvider,
                geoEventDelegate,
                this,
                geoDataStorage
            )
        this.locationCollector = locationCollector

        val clientId = validEnvironment.clientId
        val saveConnectionHashUseCase =
            connectionHashUseCases.saveConnectionHashUseCase
        // These instances feed the CSRF status provider; SecurityUseCases below builds its own
        // separate instances over the same storage.
        val getSecurityContextUseCase = GetSecurityContextUseCase(
            securityContextStorageRepository
        )
        val securityContextUseCases = SecurityContextUseCases(
            securityContextStorageRepository,
            epoch
        )
        val fetchSecurityParametersUseCase = FetchSecurityParametersUseCase(gatewayRepository)
        val generateSecurityContextUseCase = GenerateSecurityContextUseCase(
            securityContextStorageRepository,
            DelegatingIdSource(UuidIdGenerator()),
            CsrfEpochHolder(epoch)
        )
        val invalidateCsrfDataUseCase = InvalidateCsrfDataUseCase(
            securityContextStorageRepository
        )
        val csrfStatusProvider = CsrfStatusProvider(
            securityContextUseCases,
            fetchSecurityParametersUseCase,
            invalidateCsrfDataUseCase,
            generateSecurityContextUseCase,
            getSecurityContextUseCase
        )
        val securityUseCases = SecurityUseCases(
            RsaEncrypter,
            SecurityParamsStore(
                GetSecurityContextUseCase(
                    securityContextStorageRepository
                ),
                GenerateSecurityContextUseCase(
                    securityContextStorageRepository,
                    DelegatingIdSource(UuidIdGenerator()),
                    CsrfEpochHolder(epoch)
                ),
                ClearSecurityContextFunction(
                    securityContextStorageRepository
                )
            ),
            InvalidateCsrfDataUseCase(
                securityContextStorageRepository
            )
        )
        // Uses the clientId of the resolved environment for the PingService, and also receives the
        // scope in which validateWithPing later launches sendPing.
        pingDirector = PingResultHandler(
            geoEventDelegate,
            locationCollector,
            PingService(clientId, gatewayRepository),
            configUseCases,
            saveConnectionHashUseCase,
            csrfStatusProvider,
            securityUseCases,
            scope
        )

        // Reported before location watching starts, so the delegate hears of success even if
        // permissions are still missing.
        geoSetupDelegate.setupSucceeded()

        // react to the current location state
        when (locationHandler.state) {
            // Stopped or Connected starts watching, Paused requests permissions, Connecting
            // reports coarse-only permissions, and any other state leaves collection idle.
            ServiceState.Stopped.INSTANCE,
            ServiceState.ActiveState.Connected.INSTANCE ->
                this.locationCollector?.startWatching()
            ServiceState.ActiveState.Paused.INSTANCE ->
                locationHandler.requestPermissions()
            ServiceState.ActiveState.Connecting.INSTANCE ->
                geoEventDelegate.onlyHasCoarsePermissions()
            else -> {
                // no op
            }
        }
    }

    /**
     * Logs the error and reports failure; the existing collector and ping director are left
     * unchanged.
     */
    private fun onValidEnvironmentError(error: AuthError) {
        MessageValidator.log("error was: ${error.message}")
        geoSetupDelegate.failedToSetup()
    }

    /**
     * Validates the samples, stores the result and hands off according to the collection mode.
     */
    private fun processCollection(rawSamples: List<Position>) {

        // collect data
        val samplePack = PositionSamples(rawSamples)
        // The result class decides below what is stored in geoData.
        val result = processor.validator.validate(samplePack)
        MessageValidator.log(
            "Result of post processing is stateCode=" + result.stateCode.code + ", reasonCode=" +
                    result.reasonCode
        )
        if (result is ValidationResult.Success) {
            // One sample, or none, uses the single-sample calculator; two or more use the
            // multi-sample one, both evaluated at epoch.laggedTime.
            val trustScore = (if (samplePack.samples.size <= 1) {
                processor.singleSampleTrustCalculator
            } else {
                processor.multiSampleTrustCalculator
            }).calculate(samplePack, epoch.laggedTime)
            MessageValidator.log("TrustScore = ${trustScore.score}")
            val storage = processor.geoDataStorage
            // The last sample in the batch supplies the reported coordinates, accuracy, timestamp
            // and mock flag.
            val lastPosition = samplePack.samples[samplePack.samples.size - 1]
            val latitude = lastPosition.latitude
            val longitude = lastPosition.longitude
            val accuracy = lastPosition.accuracy
            // speed between the first and the last sample, in metres per second
            val speed = if (samplePack.samples.size <= 1) {
                0.0
            } else {
                val firstSample = samplePack.samples[0]
                val lastSample = samplePack.samples[samplePack.samples.size - 1]
                val lastTimestamp = lastSample.timestamp
                val firstTimestamp = firstSample.timestamp
                // Only the coordinates matter for the distance, and swapping first and last does
                // not change it.
                val from = Position(
                    latitude = lastSample.latitude,
                    longitude = lastSample.longitude,
                    accuracy = 0.0,
                    speed = 0.0,
                    timestamp = 0L,
                    isMock = lastSample.isMock
                )
                val to = Position(
                    latitude = firstSample.latitude,
                    longitude = firstSample.longitude,
                    accuracy = 0.0,
                    speed = 0.0,
                    timestamp = 0L,
                    isMock = firstSample.isMock
                )
                val distance = haversineDistance(from, to) * 1000
                // Integer division: samples 5,000 ms apart that are 100 m apart give 5 seconds and
                // 20 m/s, while 1,999 ms truncates to 1 second.
                val seconds = (lastTimestamp - firstTimestamp) / 1000
                // A gap under 1,000 ms truncates to zero seconds, and that case yields 0.0 instead
                // of dividing by zero.
                if (seconds != 0L && distance != 0.0) distance / seconds else 0.0
            }
            val processedPosition = Position(
                latitude = latitude,
                longitude = longitude,
                accuracy = accuracy,
                speed = speed,
                timestamp = lastPosition.timestamp,
                isMock = lastPosition.isMock
            )
            // Trust is stored with an empty reason list, and the validation result is stored next
            // to the new position.
            storage.geoData = storage.geoData.copy(
                position = processedPosition,
                trust = TrustScore(trustScore.score, emptyList()),
                validationResult = result
            )
        } else if (result is ValidationResult.NoLocReason || result is ValidationResult.ZeroTrustReason) {
            // Trust is cleared but the previous position is kept; any other result kind leaves
            // storage untouched before the handoff.
            val storage = processor.geoDataStorage
            storage.geoData = storage.geoData.copy(trust = null, validationResult = result)
        }

        // handoff
        postProcessingForCollectionMode(collectionMode)
    }

    /**
     * The vault, clientId and service name are read before launching, so the ping sends the values
     * current at this moment.
     */
    private fun validateWithPing(isMonoPing: Boolean) {
        pingDirector?.let { director ->
            val geoVault = getGeoVault()
            val clientId = gatewayStorageRepository.clientId
            val serviceName = geoPingServiceName
            director.scope.launch {
                director.sendPing(clientId, geoVault, serviceName, isMonoPing)
            }
        }
    }

    /**
     * Creates the encoded GeoVault string.
     */
    fun getGeoVault(activity: String? = null): String {
        // A non-null activity overwrites the stored one, and null keeps what startCollection set.
        if (activity != null) {
            geoDataStorage.geoData = geoDataStorage.geoData.copy(activity = activity)
        }
        val storage = payloadBuilder.geoDataStorage
        val storedPosition = storage.geoData.position
        if (storedPosition != null) {
            val timestamp = storedPosition.timestamp
            val now = storage.epoch.currentTimeMillis()
            // a position older than two minutes, or from the future, has expired
            if (now - timestamp >= 120000L || timestamp > now) {
                storage.geoData = storage.geoData.copy(
                    validationResult = ValidationResult.NoLocReason.PositionExpired
                )
            }
        }
        val geoData = storage.geoData
        val position = geoData.position
        // When there is no trust score, the location is built with a score of 0.
        val location: Location? = position?.toLocation(geoData.trust?.score ?: 0)
        val gson = Gson()
        val screenRatio = payloadBuilder.deviceInfoProvider.getDisplayInfo().screenRatio
        payloadBuilder.deviceInfoProvider.getOrientation()
        val device = Device(screenRatio, 0, "Android")
        val state: State = geoData.validationResult.toState()
        val identities = geoData.identities
        // Issued-at is in whole seconds, so 12,345 ms becomes 12.
        val timestampSeconds = payloadBuilder.epoch.currentTimeMillis() / 1000
        val vaultActivity = geoData.activity
        val (connectionHash, savedAt) = payloadBuilder.getConnectionHashUseCase.storage.get()
        // the connection hash is only sent while it is younger than three minutes
        val recentConnectionHash = if (TimeUtil.nowMillis() - savedAt < 180000L) connectionHash else null
        val payload = gson.toJson(
            Payload(
                device = device,
                location = location,
                state = state,
                identities = identities,
                iat = timestampSeconds,
                activity = vaultActivity,
                connectionHash = recentConnectionHash
            )
        )
        MessageValidator.log("Payload is : $payload")
        // Returns the signed string; the key comes from gateway storage, which beginCollection
        // fills.
        return payloadEncoder.sign(payload, gatewayStorageRepository.secretKey)
    }

    /**
     * @param identities Identities to be added to the vault.
     */
    fun setIdentitiesInVault(identities: Map<String, String>) {
        // Replaces the whole identities map, and the next getGeoVault includes it.
        geoDataStorage.geoData = geoDataStorage.geoData.copy(identities = identities)
    }

    /**
     * Stops data collection. Also called automatically after a mono ping.
     */
    fun stop() {
        // Resetting the mode keeps any later polled batches from triggering pings.
        collectionMode = CollectionMode.COLLECTION_ONLY
        locationCollector?.run {
            pollingTimer?.cancel()
            updateCallback?.run {
                fusedClientLazy.value?.removeLocationUpdates(this)
            }
        }
    }

    /**
     * Called at the end of every processCollection, whatever the validation result.
     */
    private fun postProcessingForCollectionMode(collectionMode: CollectionMode) {
        when (collectionMode) {
            CollectionMode.COLLECTION_ONLY -> {
                // nothing to do
            }
            CollectionMode.WITH_PING -> {
                validateWithPing(isMonoPing = false)
            }
            CollectionMode.MONO_PING -> {
                // The ping runs in a coroutine, so stop can run before the ping is actually sent.
                validateWithPing(isMonoPing = true)
                // a mono ping stops collection once sent
                stop()
            }
        }
    }

    /**
     * All state changes happen inside the coroutine after the remote config fetch, so a call
     * returns before the mode or activity changes.
     */
    private fun startCollection(
        newCollectionMode: CollectionMode,
        activity: String? = null,
        newGeoPingServiceName: String?
    ) {
        scope.launch {
            // Fetching first means the endpoint lookup below sees the freshly fetched service
            // list.
            configUseCases.fetchRemoteConfigUseCase(remotePingConfigFetchParameters?.remoteConfigUrl)

            // An unknown service name reports failure and returns before the mode, activity, flag
            // or name change.
            if (newGeoPingServiceName != null) {
                val endpoint = configUseCases.getGeoPingServiceEndpointUseCase.configRepository
                    .getGeoPingServiceEndpoints()
                    ?.firstOrNull { it.name == newGeoPingServiceName }
                // A null endpoint list is treated the same as a missing name.
                if (endpoint == null) {
                    this@MGeo.geoSetupDelegate.failedToSetup()
                    return@launch
                }
            }
            // Overwrites the stored activity even with null, which clears an activity left by an
            // earlier call.
            geoDataStorage.geoData = geoDataStorage.geoData.copy(activity = activity)
            collectionMode = newCollectionMode
            // Lets newSample process the next first batch for this mode.
            isFirstSample = true // allows for one sample per use of the collection mode
            geoPingServiceName = newGeoPingServiceName
            // Runs setup again on every start call, so the environment is resolved anew each time.
            beginCollection()
        }
    }

    /**
     * Later batches are ignored until startCollection resets the flag.
     */
    override fun newSample(rawSamples: List<Position>) {
        if (isFirstSample) {
            processCollection(rawSamples)
            isFirstSample = false
        }
    }

    /**
     * Collects a location and pings it once.
     */
    fun ping(activity: String? = null, geoPingServiceName: String? = null) {
        // Mono ping: processes one batch, pings it, then stops collection.
        startCollection(CollectionMode.MONO_PING, activity, geoPingServiceName)
    }

    /**
     * Every finished polling batch is processed and handed off according to the current mode.
     */
    override fun pollingFinished(rawSamples: List<Position>) {
        processCollection(rawSamples)
    }

    /**
     * Will start data collection until manually stopped by stop().
     */
    fun start(activity: String? = null) {
        // Passing a null service name skips the endpoint check.
        startCollection(CollectionMode.COLLECTION_ONLY, activity, newGeoPingServiceName = null)
    }

    /**
     * Collects data and pings after each processing until stopped manually
     */
    fun startWithPing(activity: String? = null, geoPingServiceName: String? = null) {
        // Pings after each processed batch until stop resets the mode.
        startCollection(CollectionMode.WITH_PING, activity, geoPingServiceName)
    }
}
