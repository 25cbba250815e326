package app.security.usecase

import app.security2.SecurityStateStore

/**
 * Keeps the store privately and declares no members.
 */
class GetSecurityContextUseCase(private val securityContextStorageRepository: SecurityStateStore)
