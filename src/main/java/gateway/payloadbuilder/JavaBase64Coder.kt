/*
 * Implements Base64Coder with java.util.Base64's basic alphabet, reading decoded bytes as UTF-8
 * text.
 */
package gateway.payloadbuilder

import java.util.Base64

class JavaBase64Coder : Base64Coder {

    override fun decode(token: String): String {
        // Input that is not valid Base64 makes decode return an empty string rather than throw.
        return try {
            val decodedBytes = Base64.getDecoder().decode(token)
            String(decodedBytes, Charsets.UTF_8)
        }catch (e: IllegalArgumentException) {
            ""
        }
    }

    override fun encode(hash: ByteArray): String {
        return Base64.getEncoder().encodeToString(hash)
    }

}
