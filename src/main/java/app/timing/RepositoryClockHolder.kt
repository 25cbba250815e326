/*
 * Holds a repository and a TimeUtil timestamp source in read-only properties.
 */
package app.timing

import app.clock.TimeUtil
import app.connection.ConnectionHashRepository
import app.connection.TimedValueStore

class RepositoryClockHolder(
    repository: ConnectionHashRepository,
    getTimeStamp: TimeUtil
) {
    /**
     * The ConnectionHashRepository argument is exposed under the narrower TimedValueStore type.
     */
    public val repository: TimedValueStore = repository
    public val timeStampGetter: TimeUtil = getTimeStamp
}
