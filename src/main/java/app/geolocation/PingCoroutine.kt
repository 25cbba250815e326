/*
 * Sends one geo ping for a client. It fetches the client's CSRF status, may encrypt part of the
 * vault token with the server's public key, and resolves the ping path. It then calls the API
 * service with callbacks that send every outcome back to the PingResultHandler. The CSRF status
 * selects one of three branches. Enabled pings with the security context and stores the CSRF token
 * and public keys that come back before it passes the result on. Disabled pings without a context,
 * and an API error skips the ping. The isMono flag is only passed through to every handler call.
 */
package app.geolocation

import app.endpoints.PingEndpoints
import app.failure.ApiError
import app.security.crypto.RsaEncrypter
import com.callaria.geolocation.collection.security.entities.CsrfStatus
import java.security.spec.InvalidKeySpecException

/**
 * Holds one ping's inputs. The endpoint is a configured endpoint name, not a path, and null means
 * the default path.
 */
internal class PingCoroutine(
    private val owner: PingResultHandler,
    private val clientId: String,
    private val geoVaultToken: String,
    private val endpoint: String?,
    private val isMono: Boolean
) {

    suspend fun run() {
        // Fetched once per run; it decides both whether the token is encrypted and which ping
        // branch runs below.
        val csrfStatus = owner.securityContextSynchronizationManager.fetchCsrfStatus(
            clientId
        )

        // The last of the three dot-separated token parts is encrypted with the public key
        val geoVaultToSend = if (csrfStatus is CsrfStatus.CsrfEnabled) {
            // If securityContext, parameters or publicKey is missing, the elvis fallback below
            // leaves the token unchanged.
            csrfStatus.securityContext?.parameters?.publicKey?.let { pKey ->
                val parts = geoVaultToken.split('.')
                // A token that does not split into exactly three parts, for example "a.b" or
                // "a.b.c.d", is sent unchanged.
                if (parts.size != 3) {
                    geoVaultToken
                } else {
                    // For "h.p.s" the result is "h.p." followed by the encryption of "s"; the
                    // first two parts stay as they were.
                    try {
                        parts[0] + "." + parts[1] + "." + RsaEncrypter.encrypt(pKey, parts[2])
                    } catch (e: InvalidKeySpecException) {
                        null
                    }
                }
            } ?: geoVaultToken
        } else geoVaultToken


        // A named endpoint is looked up in configuration; without a name, the else branch uses the
        // default path directly.
        if (endpoint != null) {
            // The first configured entry whose name matches is used. A null list or no match
            // leaves endpointPath null.
            val endpointPath = owner.configUseCases
                .getGeoPingServiceEndpointUseCase
                .configRepository
                .getGeoPingServiceEndpoints()
                ?.firstOrNull { it.name == endpoint }
                ?.endpoint
            // An unknown name therefore ends up on the same default path as a null endpoint.
            val pingPath = endpointPath ?: PingEndpoints.DEFAULT.endpoint

            when (csrfStatus) {
                is CsrfStatus.CsrfEnabled -> {
                    // Only this branch sends the security context. The CSRF token and public keys
                    // in the response are stored before the ping data is handled, and a failed
                    // save reports the store's code and message instead.
                    owner.apiService.ping(
                        geoVaultToken = geoVaultToSend,
                        path = pingPath,
                        securityContext = csrfStatus.securityContext,
                        onReceived = { pingData ->
                            val securityUseCases = owner.securityUseCases
                            val securityParamsStore = securityUseCases.securityParamsStore

                            securityParamsStore.saveSecurityParameters(
                                csrfToken = pingData.csrfToken,
                                publicKeys = pingData.publicKeys,
                                onSaveCompleted = {
                                    owner.handlePingData(pingData, isMono)
                                },
                                onFailure = { code, message ->
                                    owner.reportPingError(code, message, isMono)
                                }
                            )
                        },
                        onFailed = { failure ->

                            //Retry
                            if (owner.isRetryableError(failure)) {
                                // A retryable failure re-enables the stored security context and
                                // then clears it, before the failure is handed on.
                                owner.securityUseCases.let { securityUseCases ->
                                    val spParam = securityUseCases.securityContextStorage.store
                                    spParam.setEnabled(true)
                                    spParam.clear()
                                }
                                owner.handleResult(failure, isMono)
                            } else {
                                // A non-retryable GeolocsError carries fresh CSRF data, which is
                                // stored first; any other failure goes straight to handleResult.
                                when (failure) {
                                    is ApiError.GeolocsError -> {
                                        val securityParamsStore = owner.securityUseCases
                                            .securityParamsStore

                                        // handleResult runs only after the save completes. A
                                        // failed save calls reportPingError instead, so
                                        // handleResult is skipped.
                                        securityParamsStore.saveSecurityParameters(
                                            csrfToken = failure.csrfToken,
                                            publicKeys = failure.publicKeys,
                                            onSaveCompleted = {
                                                owner.handleResult(failure, isMono)
                                            },
                                            onFailure = { code, message ->
                                                owner.reportPingError(code, message, isMono)
                                            }
                                        )

                                    }
                                    else -> {
                                        owner.handleResult(failure, isMono)
                                    }
                                }
                            }
                        }
                    )
                }
                // Without CSRF, ping data goes straight to handlePingData, and nothing is saved.
                CsrfStatus.CsrfDisabled -> {
                    owner.apiService.ping(
                        geoVaultToken = geoVaultToSend,
                        path = pingPath,
                        securityContext = null,
                        onReceived = { pingData ->
                            owner.handlePingData(pingData, isMono)
                        },
                        onFailed = { failure ->
                            if (owner.isRetryableError(failure)) {
                                // Unlike the enabled branch, handleResult below runs for every
                                // failure, retryable or not, and a GeolocsError's CSRF data is not
                                // stored.
                                owner.securityUseCases.let { securityUseCases ->
                                    val spParam = securityUseCases.securityContextStorage.store
                                    spParam.setEnabled(true)
                                    spParam.clear()
                                }
                            }
                            owner.handleResult(failure, isMono)
                        }
                    )
                }
                // No request is made: the error is reported with an empty code and message, and
                // then the out-of-region event fires.
                CsrfStatus.ApiError -> {
                    owner.reportPingError("", "", isMono)
                    owner.locationEvent.eventOutOfRegion()
                }
            }
        } else {
            // The same three-way logic as the named branch, always on the default path.
            val defEndpointPath = PingEndpoints.DEFAULT.endpoint
            when (csrfStatus) {
                is CsrfStatus.CsrfEnabled -> {
                    // Matches the named enabled branch step for step, including storing the CSRF
                    // data before the data or failure is handled.
                    owner.apiService.ping(
                        geoVaultToken = geoVaultToSend,
                        path = defEndpointPath,
                        securityContext = csrfStatus.securityContext,
                        onReceived = { pingData ->
                            val securityUseCases = owner.securityUseCases
                            val securityParamsStore = securityUseCases.securityParamsStore

                            securityParamsStore.saveSecurityParameters(
                                csrfToken = pingData.csrfToken,
                                publicKeys = pingData.publicKeys,
                                onSaveCompleted = {
                                    owner.handlePingData(pingData, isMono)
                                },
                                onFailure = { code, message ->
                                    owner.reportPingError(code, message, isMono)
                                }
                            )
                        },
                        onFailed = { failure ->

                            //Retry
                            if (owner.isRetryableError(failure)) {
                                // The same reset as above: enable, then clear, then handleResult.
                                owner.securityUseCases.let { securityUseCases ->
                                    val spParam = securityUseCases.securityContextStorage.store
                                    spParam.setEnabled(true)
                                    spParam.clear()
                                }
                                owner.handleResult(failure, isMono)
                            } else {
                                when (failure) {
                                    is ApiError.GeolocsError -> {
                                        val securityParamsStore = owner.securityUseCases
                                            .securityParamsStore

                                        // As above, handleResult waits for the save, and a failed
                                        // save reports instead.
                                        securityParamsStore.saveSecurityParameters(
                                            csrfToken = failure.csrfToken,
                                            publicKeys = failure.publicKeys,
                                            onSaveCompleted = {
                                                owner.handleResult(failure, isMono)
                                            },
                                            onFailure = { code, message ->
                                                owner.reportPingError(code, message, isMono)
                                            }
                                        )

                                    }
                                    else -> {
                                        owner.handleResult(failure, isMono)
                                    }
                                }
                            }
                        }
                    )
                }
                CsrfStatus.CsrfDisabled -> {
                    // The raw token is equivalent here, because geoVaultToSend equals
                    // geoVaultToken whenever CSRF is not enabled.
                    owner.apiService.ping(
                        geoVaultToken = geoVaultToken,
                        path = defEndpointPath,
                        securityContext = null,
                        onReceived = { pingData ->
                            owner.handlePingData(pingData, isMono)
                        },
                        onFailed = { failure ->
                            if (owner.isRetryableError(failure)) {
                                // The retry reset runs here too, and handleResult still follows
                                // for every failure.
                                owner.securityUseCases.let { securityUseCases ->
                                    val spParam = securityUseCases.securityContextStorage.store
                                    spParam.setEnabled(true)
                                    spParam.clear()
                                }
                            }
                            owner.handleResult(failure, isMono)
                        }
                    )
                }
                // As in the named branch: report with empty values, then signal out of region.
                CsrfStatus.ApiError -> {
                    owner.reportPingError("", "", isMono)
                    owner.locationEvent.eventOutOfRegion()
                }
            }
        }
    }
}
