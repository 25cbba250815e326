package app.clock

/**
 * Groups the config use cases so they can be passed around together.
 */
data class ConfigUseCases(
    val fetchRemoteConfig: FetchRemoteConfigUseCase,
    val getPollInterval: GetPollIntervalUseCase,
    val getGeoPingServiceEndPointUseCase: GetGeoPingServiceEndpointUseCase,
    val getDefaultGeoPingServiceEndpointUseCase: PingBackoffPolicy,
    val getBaseEndpoint: GetBaseEndpointUseCase,
)
