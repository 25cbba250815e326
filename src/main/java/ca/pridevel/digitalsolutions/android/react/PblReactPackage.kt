package ca.pridevel.digitalsolutions.android.react

import ca.pridevel.digitalsolutions.android.libs.mgeo.GeoFencingModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers the app's native modules with React Native: the host adds it to its package list.
 */
class PblReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(GeoFencingModule(reactContext), PblExponeaModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
