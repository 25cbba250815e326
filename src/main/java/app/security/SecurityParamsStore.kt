/*
 * Rotates the stored public key and CSRF token when the server names the current key as the old
 * one. Null or empty inputs, or no stored context, return silently without firing either callback.
 * When the stored key equals the old key, a copy of the stored parameters with the new token and
 * key is saved and then onSaveCompleted fires. Otherwise the stored context is cleared and
 * onFailure gets the ZeroTrustPubKey code and message.
 */
package app.security

import app.failure.FailureReason
import app.failure.PublicKeys
import app.di.ClearSecurityContextFunction
import app.security.usecase.GenerateSecurityContextUseCase
import app.security.usecase.GetSecurityContextUseCase

class SecurityParamsStore(
    private val getStoredSecurityContextUseCase: GetSecurityContextUseCase,
    private val storeSecurityParametersUseCase: GenerateSecurityContextUseCase,
    private val clearStoredSecurityContext: ClearSecurityContextFunction,
) {
    fun saveSecurityParameters(
        csrfToken: String?,
        publicKeys: PublicKeys?,
        onSaveCompleted: () -> Unit,
        onFailure: (String, String) -> Unit,
    ) {
        csrfToken ?: return
        publicKeys ?: return
        if (publicKeys.newKey.isEmpty() || publicKeys.oldKey.isEmpty() || csrfToken.isEmpty()) return
        val storedSecurityContext = getStoredSecurityContextUseCase() ?: return
        val storedPublicKey = storedSecurityContext.parameters.publicKey
        // For example, stored K1 with new K2 and old K1 saves K2, while stored K2 with old K1
        // clears everything.
        if (storedPublicKey == publicKeys.oldKey) {
            storeSecurityParametersUseCase(
                storedSecurityContext.parameters.copy(
                    csrfToken = csrfToken,
                    publicKey = publicKeys.newKey,
                ),
            )
            onSaveCompleted()
        } else {
            // The stored key no longer matches: drop the stored context and report the failure
            clearStoredSecurityContext()
            onFailure.invoke(
                FailureReason.ZeroTrustPubKey.code,
                FailureReason.ZeroTrustPubKey.message,
            )
        }
    }
}
