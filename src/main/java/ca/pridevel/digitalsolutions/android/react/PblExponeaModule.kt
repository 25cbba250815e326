/*
 * Exposes one React Native method that opens the Exponea SDK's app inbox list screen.
 */
package ca.pridevel.digitalsolutions.android.react

import android.content.Intent
import com.exponea.sdk.view.AppInboxListActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class PblExponeaModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "PblExponeaModule"
    }

    @ReactMethod
    fun openInbox(){
        val intent = Intent(context, AppInboxListActivity::class.java)
        // The React application context is not an activity, so NEW_TASK is needed to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
