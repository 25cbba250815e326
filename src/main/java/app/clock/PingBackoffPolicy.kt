package app.clock

/**
 * Held by ConfigUseCases as the default geo ping service endpoint use case; nothing reads it.
 */
class PingBackoffPolicy
