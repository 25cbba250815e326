/*
 * Turns an AppState into JSON with Gson, including nested app and device fields, then signs that
 * JSON through JwtSigner under the name "appState" and returns the result.
 */
package gateway

import com.google.gson.Gson
import gateway.entities.AppState
import gateway.payloadbuilder.JavaBase64Coder
import app.upload.JwtSigner

class AppStateSigner(private val appState: AppState) {
    private val base64Coder: JavaBase64Coder by lazy { JavaBase64Coder() }

    fun getSignedAppState(): String {
        val appStateJson = Gson().toJson(appState)
        val encoder = JwtSigner()
        return encoder.sign(appStateJson, "appState")
    }
}
