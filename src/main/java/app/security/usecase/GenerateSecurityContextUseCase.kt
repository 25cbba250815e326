/*
 * Turns fetched security parameters into a stored context, drawing an id from the delegating
 * source and reading the clock through the epoch holder. With the clock at 1,000 ms and a time to
 * live of 600,000 ms, the context expires at 601,000.
 */
package app.security.usecase

import app.security.SecurityStateStore
import com.callaria.geolocation.collection.security.entities.SecurityContext
import com.callaria.geolocation.collection.security.entities.SecurityParameters
import uniqueid.DelegatingIdSource
import uniqueid.IdSource

class GenerateSecurityContextUseCase(
    val securityContextRepository: SecurityStateStore,
    transactionIdGenerator: DelegatingIdSource,
    val currentTimeUseCase: CsrfEpochHolder
) {
    val keyGenerator: IdSource = transactionIdGenerator

    /**
     * Stores the parameters under a new transaction id, expiring after their time to live.
     */
    operator fun invoke(parameters: SecurityParameters) = securityContextRepository.setContext(
        SecurityContext(
            parameters,
            keyGenerator.generate(),
            currentTimeUseCase.timeProvider.currentTimeMillis() + parameters.csrfTimeToLiveMillis
        )
    )
}
