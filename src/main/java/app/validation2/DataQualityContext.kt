package app.validation2

import app.geodata.GeoDataHolder
import app.trust.BasicTrustCalculator
import app.trust.DetailedTrustCalculator
import validation.DataValidator
import validation.ZeroTrustValidator

class DataQualityContext(
    dataValidator: ZeroTrustValidator,
    public val geoDataStorage: GeoDataHolder,
    public val geoDataScorer: DetailedTrustCalculator,
    public val epochDataScorer: BasicTrustCalculator
) {
    /**
     * Exposed only as DataValidator, so callers cannot reach members specific to
     * ZeroTrustValidator.
     */
    public val dataValidator: DataValidator = dataValidator
}
