package app.clock

import app.config2.RemoteConfigRepository
import app.config2.RemoteConfigSource
import app.validation.UrlValidator

class GetBaseEndpointUseCase(
    configRepository: RemoteConfigRepository,
    private val urlValidator: UrlValidator,
) {
    /**
     * Holds the repository only through its RemoteConfigSource interface.
     */
    private val configRepository: RemoteConfigSource = configRepository
}
