/*
 * Holds the repository, viewed as a RemoteConfigSource, and a URL validator as public properties,
 * with no operation.
 */
package app.clock

import app.config.RemoteConfigRepository
import app.config.RemoteConfigSource
import app.validation.UrlValidator

class GetBaseEndpointUseCase(
    configRepository: RemoteConfigRepository,
    val urlValidator: UrlValidator,
) {
    val configRepository: RemoteConfigSource = configRepository
}
