/*
 * Bundles the config-related use cases into one value so they can be passed around together.
 */
package app.clock

data class ConfigUseCases(
    val fetchRemoteConfigUseCase: FetchRemoteConfigUseCase,
    val getPollIntervalUseCase: GetPollIntervalUseCase,
    val getGeoPingServiceEndpointUseCase: GetGeoPingServiceEndpointUseCase,
    val getDefaultGeoPingServiceEndpointUseCase: PingBackoffPolicy,
    val getBaseEndpointUseCase: GetBaseEndpointUseCase,
)
