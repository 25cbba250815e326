/*
 * Bundles the security state store with a time source for shared use.
 */
package app.security.usecase

import app.security.SecurityStateStore
import app.time.TimeSource

class SecurityContextUseCases(
    val securityContextRepository: SecurityStateStore,
    val timeProvider: TimeSource
)
