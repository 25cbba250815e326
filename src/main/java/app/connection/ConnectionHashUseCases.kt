/*
 * Bundles the two objects built over one connection hash repository.
 */
package app.connection

import app.timing.RepositoryClock
import app.timing.RepositoryClockHolder

data class ConnectionHashUseCases(
    val saveConnectionHashUseCase: RepositoryClockHolder,
    val getConnectionHashUseCase: RepositoryClock
)
