package app.clock

import app.config2.RemoteConfigRepository
import app.config2.RemoteConfigSource

class GetGeoPingServiceEndpointUseCase(
    configRepository: RemoteConfigRepository
) {
    /**
     * Holds the repository only through its RemoteConfigSource interface.
     */
    val configRepository: RemoteConfigSource = configRepository
}
