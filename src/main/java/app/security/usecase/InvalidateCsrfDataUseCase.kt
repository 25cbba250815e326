package app.security.usecase

import app.security2.SecurityStateStore

/**
 * Keeps the store privately and declares no members.
 */
class InvalidateCsrfDataUseCase(private val securityContextStorageRepository: SecurityStateStore)
