/*
 * Contract for decoding a Base64 token to text and encoding bytes to Base64.
 */
package gateway.payloadbuilder

interface Base64Coder {

    fun decode(token: String) : String

    fun encode(hash: ByteArray): String

}
