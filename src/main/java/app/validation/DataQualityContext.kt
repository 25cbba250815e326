/*
 * Groups a data validator, a geodata holder and two trust calculators, one detailed and one basic,
 * as read-only properties.
 */
package app.validation

import app.geodata.GeoDataHolder
import app.trust.BasicTrustCalculator
import app.trust.DetailedTrustCalculator
import validation.DataValidator

class DataQualityContext(
    dataValidator: DataValidator,
    public val geoDataStorage: GeoDataHolder,
    public val multiSampleTrustCalculator: DetailedTrustCalculator,
    public val singleSampleTrustCalculator: BasicTrustCalculator
) {
    /**
     * The data validator is the only plain constructor parameter and is exposed here under the
     * name validator.
     */
    public val validator: DataValidator = dataValidator
}
