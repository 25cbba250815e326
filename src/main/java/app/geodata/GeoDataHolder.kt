/*
 * Pairs a time source with a mutable GeoData that starts out empty.
 */
package app.geodata

import app.time.SystemTimeSource
import app.time.TimeSource

class GeoDataHolder(epoch: SystemTimeSource) {
    val epoch: TimeSource = epoch
    var geoData: GeoData = GeoData()
}
