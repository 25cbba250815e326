package app.clock

import app.config.RemoteConfigRepository
import app.config.RemoteConfigSource
import com.callaria.geolocation.publicapi.entities.PollInterval

class GetPollIntervalUseCase(
    configRepository: RemoteConfigRepository
) {
    private val configRepository: RemoteConfigSource = configRepository

    /**
     * Reads the repository's cached config, so this is null until a fetch has succeeded.
     */
    fun pollIntervals(): Set<PollInterval>? = configRepository.getPollIntervals()
}
