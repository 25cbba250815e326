package app.clock

/**
 * Held by ConfigUseCases; nothing reads it.
 */
class GetDefaultGeoPingServiceEndpointUseCase
