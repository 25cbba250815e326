package app.clock

import app.config2.RemoteConfigRepository
import app.config2.RemoteConfigSource
import app.validation.UrlValidator

class GetBaseEndpointUseCase(
    configRepository: RemoteConfigRepository,
    val urlValidator: UrlValidator,
) {
    /**
     * Holds the repository only through its RemoteConfigSource interface.
     */
    val configRepository: RemoteConfigSource = configRepository
}
