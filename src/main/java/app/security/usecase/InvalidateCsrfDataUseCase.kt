package app.security.usecase

import app.security.SecurityStateStore

/**
 * Gives access to the store, to disable CSRF or reset its data.
 */
class InvalidateCsrfDataUseCase(val store: SecurityStateStore)
