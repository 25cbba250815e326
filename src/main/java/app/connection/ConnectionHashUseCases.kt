package app.connection

import app.timing.GetConnectionHashUseCase
import app.timing.SaveConnectionHashUseCase

/**
 * The save side and the get side are held separately so callers can be given just one.
 */
data class ConnectionHashUseCases(
    val saveConnectionHashUseCase: SaveConnectionHashUseCase,
    val getConnectionHashUseCase: GetConnectionHashUseCase
)
