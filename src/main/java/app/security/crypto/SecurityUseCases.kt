/*
 * Groups the RSA encrypter, parameter store and CSRF invalidation holder so they can be passed as
 * one value.
 */
package app.security.crypto

import app.security.usecase.InvalidateCsrfDataUseCase
import app.security.SecurityParamsStore

data class SecurityUseCases(
    val encryptGeoVaultUseCase: RsaEncrypter,
    val securityParamsStore: SecurityParamsStore,
    val securityContextStorage: InvalidateCsrfDataUseCase,
)
