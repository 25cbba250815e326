package validation

import app.geolocation.PositionSamples
import com.callaria.geolocation.validation.entities.ValidationResult

/**
 * Checks a sample pack and tells Success, a no-location reason or a zero-trust reason.
 */
interface DataValidator {
    fun validate(samplePack: PositionSamples): ValidationResult
}
