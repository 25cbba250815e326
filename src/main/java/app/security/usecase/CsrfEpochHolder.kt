/*
 * Holds the time source used to compute CSRF context expiry times.
 */
package app.security.usecase

import app.time.TimeSource

class CsrfEpochHolder(
    val timeProvider: TimeSource
)
