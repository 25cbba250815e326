/*
 * Pairs a repository with a TimeUtil timestamp source, both as read-only properties.
 */
package app.timing

import app.clock.TimeUtil
import app.connection.ConnectionHashRepository
import app.connection.TimedValueStore

class RepositoryClock(repository: ConnectionHashRepository, getTimeStamp: TimeUtil) {
    /**
     * Typed as TimedValueStore, so callers reach only that interface's members.
     */
    public val storage: TimedValueStore = repository
    public val timeStampGetter: TimeUtil = getTimeStamp
}
