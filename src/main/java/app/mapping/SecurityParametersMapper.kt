/*
 * Turns a SecurityParametersResponse body into SecurityParameters, with an empty string for a
 * missing token or public key and 0 for a missing time-to-live. A null body yields
 * SecurityParameters().
 */
package app.mapping

import com.callaria.geolocation.collection.security.entities.SecurityParameters
import com.callaria.networking.dto.response.SecurityParametersResponse
import retrofit2.Response

class SecurityParametersMapper : Mapper<Response<*>, SecurityParameters> {

    override fun convert(from: Response<*>): SecurityParameters {
        return with(from.body() as SecurityParametersResponse?) {
            this?.let {
                SecurityParameters(
                        csrfToken.orEmpty(),
                        csrfTimeToLiveMillis ?: 0L,
                        publicKey.orEmpty()
                )
            } ?: SecurityParameters()
        }
    }
}
