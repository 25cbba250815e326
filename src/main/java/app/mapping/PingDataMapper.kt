/*
 * Builds a PingData from the headers of a Retrofit response. Person id, distance to border and
 * gateway status go through getResponseHeader. Region, connection hash and CSRF token are taken
 * raw from headers().get. The public-key header is passed to parsePair.
 */
package app.mapping

import com.callaria.geolocation.collection.entities.PingData
import retrofit2.Response
import app.util.PairParser.parsePair
import app.util.getResponseHeader

class PingDataMapper : Mapper<Response<*>, PingData> {

    override fun convert(from: Response<*>): PingData {
        // with(from) makes headers() and the getResponseHeader extension resolve against this
        // response.
        return with(from) {
            PingData(
                    personId = getResponseHeader("x-gateway-person-id"),
                    region = headers().get("x-gateway-geo-region"),
                    distanceToBorder = getResponseHeader("x-gateway-geo-dtb"),
                    gatewayStatus = getResponseHeader("x-gateway-status"),
                    connectionHash = headers().get("x-connection-hash"),
                    csrfToken = headers().get("x-gateway-geo-csrf-token"),
                    publicKeys = parsePair(headers().get("x-gateway-geo-public-key"))
            )
        }
    }
}
