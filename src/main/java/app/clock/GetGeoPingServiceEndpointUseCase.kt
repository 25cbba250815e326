/*
 * Only exposes the repository through its RemoteConfigSource interface, with no methods.
 */
package app.clock

import app.config.RemoteConfigRepository
import app.config.RemoteConfigSource

class GetGeoPingServiceEndpointUseCase(
    configRepository: RemoteConfigRepository
) {
    val configRepository: RemoteConfigSource = configRepository
}
