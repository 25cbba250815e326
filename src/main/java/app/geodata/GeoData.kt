/*
 * Groups an optional position, trust score, identities and activity with a validation result that
 * defaults to Success, so GeoData() starts empty.
 */
package app.geodata

import app.trust.TrustScore
import com.callaria.geolocation.collection.entities.Position
import com.callaria.geolocation.validation.entities.ValidationResult

data class GeoData(
    val position: Position? = null,
    val trust: TrustScore? = null,
    val validationResult: ValidationResult = ValidationResult.Success,
    val identities: Map<String, String>? = null,
    val activity: String? = null
)
