/*
 * Builds an HS256 JSON Web Token from a Base64 header and payload joined by a dot, then appends an
 * HMAC-SHA256 signature of that string, made with the secret key, as the third part.
 */
package app.upload

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class JwtSigner {
    fun sign(payload: String, secretKey: String): String {
        // Header and payload
        val header =
            Base64.getEncoder().encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".toByteArray())
        // Kotlin's toByteArray uses UTF-8, so the payload text is encoded as UTF-8 before Base64.
        val encodedPayload = Base64.getEncoder().encodeToString(payload.toByteArray())
            .replace("+", "-").replace("/", "_").replace("=", "") // URL safe Base64 encoding

        // Signature
        val signatureInput =
            header + "." + encodedPayload
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secretKey.toByteArray(), "HmacSHA256"))
        val signature = Base64.getEncoder().encodeToString(mac.doFinal(signatureInput.toByteArray()))
            .replace("+", "-").replace("/", "_").replace("=", "") // URL safe Base64 encoding

        return "$header.$encodedPayload.$signature"
    }

}
