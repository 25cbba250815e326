/*
 * Encrypts a text message with an RSA public key given as Base64 X.509 bytes. It uses OAEP padding
 * with SHA-256 for both the digest and MGF1, and returns the ciphertext as Base64.
 */
package app.security.crypto

import java.security.KeyFactory
import java.security.spec.InvalidKeySpecException
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

object RsaEncrypter {
    @JvmStatic
    @Throws(InvalidKeySpecException::class)
    fun encrypt(publicKeyBase64: String, message: String): String {
        val rsaSpec = OAEPParameterSpec(
            "SHA-256", "MGF1",
            MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT
        )
        val rsaCipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        // Non-Base64 input throws IllegalArgumentException here; bytes that are not a valid key
        // fail at generatePublic with InvalidKeySpecException.
        val keyBytes = Base64.getDecoder().decode(publicKeyBase64)
        val keySpec = X509EncodedKeySpec(keyBytes)

        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(keySpec)

        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey, rsaSpec)
        // The message is encoded as UTF-8 and must fit in one RSA-OAEP block, or doFinal throws.
        val encryptedMessage = rsaCipher.doFinal(message.toByteArray())
        return Base64.getEncoder().encodeToString(encryptedMessage)
    }
}
