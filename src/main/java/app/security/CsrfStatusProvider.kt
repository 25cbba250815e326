/*
 * A fetch happens only when CSRF is enabled and no unexpired context is stored. Success stores a
 * new context with a generated key and an expiry of now plus the TTL. PKI_DISABLED turns CSRF off,
 * clears the store and returns CsrfDisabled, while API_ERROR returns ApiError. Every other path
 * reports from the stored context.
 */
package app.security

import com.callaria.geolocation.collection.security.entities.CsrfStatus
import com.callaria.geolocation.collection.security.entities.SecurityContext
import app.error.ErrorKind
import app.failure.Either
import app.log.MessageValidator.log
import app.security.usecase.FetchSecurityParametersUseCase
import app.security.usecase.GenerateSecurityContextUseCase
import app.security.usecase.GetSecurityContextUseCase
import app.security.usecase.InvalidateCsrfDataUseCase
import app.security.usecase.SecurityContextUseCases

/**
 * Works out the CSRF status for a client, refreshing the stored security context when it is
 * missing or expired.
 */
class CsrfStatusProvider(private val shouldFetchSecurityParametersUseCase: SecurityContextUseCases,
                         private val fetchSecurityParametersUseCase: FetchSecurityParametersUseCase,
                         private val invalidateCSRFDataUseCase: InvalidateCsrfDataUseCase,
                         private val storeSecurityParametersUseCase: GenerateSecurityContextUseCase,
                         private val getStoredSecurityContextUseCase: GetSecurityContextUseCase) {

    /**
     * The only early return is for a failed fetch. A skipped or successful fetch both fall through
     * to read the stored context.
     */
    suspend fun fetchCsrfStatus(clientId: String): CsrfStatus {

        // Fetch only while CSRF is enabled and the stored context is missing or expired
        val shouldFetchSecurityParameters = with(shouldFetchSecurityParametersUseCase) {
            securityContextRepository.isEnabled &&
                    securityContextRepository.context.let { context ->
                        context == null || context.expirationTime < timeProvider.currentTimeMillis()
                    }
        }

        if (shouldFetchSecurityParameters) {

            when (val result = fetchSecurityParametersUseCase.fetchSecurityParameters(clientId)) {

                is Either.Success -> {
                    with(storeSecurityParametersUseCase) {
                        val securityParameters = result.value
                        securityContextRepository.setContext(
                                SecurityContext(
                                        securityParameters,
                                        keyGenerator.generate(),
                                        currentTimeUseCase.timeProvider.currentTimeMillis() + securityParameters.csrfTimeToLiveMillis
                                )
                        )
                    }
                }

                is Either.Failure -> {
                    log("Fetching Security Parameter Error was: ${result.error.description}")

                    return when (result.error) {
                        ErrorKind.PKI_DISABLED -> {
                            with(invalidateCSRFDataUseCase) {
                                // With the flag off, the isEnabled check above stops later calls
                                // from fetching again.
                                store.setEnabled(false)
                                store.clear()
                            }
                            CsrfStatus.CsrfDisabled
                        }
                        ErrorKind.API_ERROR -> CsrfStatus.ApiError
                    }
                }
            }
        }

        // Any stored context yields CsrfEnabled, whatever the enabled flag, and a null context
        // yields CsrfDisabled.
        return getStoredSecurityContextUseCase.securityContextRepository.context
                ?.let { CsrfStatus.CsrfEnabled(it) } ?: CsrfStatus.CsrfDisabled
    }
}
