/*
 * Checks a config URL, loads the remote config for it, and reports the outcome to an optional
 * result handler. A null, blank or invalid URL is reported as InvalidUrl without any fetch. Any
 * fetch failure is reported as Unknown, and a success hands over the loaded config. When the
 * handler is null, nothing is reported in any case.
 */
package app.clock

import com.callaria.geolocation.publicapi.delegates.RemotePingConfigResultHandler
import com.callaria.geolocation.publicapi.entities.ConfigurationFileLoadingError
import app.config.RemoteConfigRepository
import app.config.RemoteConfigSource
import app.failure.Either
import app.validation.UrlValidator

class FetchRemoteConfigUseCase(
    configRepository: RemoteConfigRepository,
    private val remotePingConfigResultHandler: RemotePingConfigResultHandler?,
    private val urlValidator: UrlValidator,
) {
    /**
     * Kept only through the RemoteConfigSource interface, so just fetchRemoteConfig is used here.
     */
    private val configRepository: RemoteConfigSource = configRepository

    suspend operator fun invoke(url: String?) {
        if (url.isNullOrBlank() || !urlValidator.isValid(url)) {
            // The elvis to Unit keeps the return type Unit when the handler is absent.
            return remotePingConfigResultHandler?.onRemoteConfigurationFileLoadingError(ConfigurationFileLoadingError.InvalidUrl)
                ?: Unit
        }
        configRepository.fetchRemoteConfig(url).fold(
            {
                remotePingConfigResultHandler?.onRemoteConfigurationFileLoadingError(
                    ConfigurationFileLoadingError.Unknown
                )
            },
            {
                remotePingConfigResultHandler?.onRemoteConfigurationFileLoadingSuccess(it)
            },
        )
    }
}
