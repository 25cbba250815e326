package app.security.usecase

import app.security.SecurityStateStore

/**
 * Reads the stored security context.
 */
class GetSecurityContextUseCase(val securityContextRepository: SecurityStateStore) {
    operator fun invoke() = securityContextRepository.context
}
