package app.security.usecase

import app.security2.SecurityStateStore
import uniqueid.DelegatingIdSource
import uniqueid.IdSource

class GenerateSecurityContextUseCase(
    private val securityContextStorageRepository: SecurityStateStore,
    transactionIdGenerator: DelegatingIdSource,
    private val calculateCSRFTokenExpirationUseCase: CsrfEpochHolder
) {
    /**
     * The field is typed as IdSource, so this class depends only on that interface.
     */
    private val transactionIdGenerator: IdSource = transactionIdGenerator
}
