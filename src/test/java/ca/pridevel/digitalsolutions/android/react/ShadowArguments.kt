package ca.pridevel.digitalsolutions.android.react

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part of React Native's argument maps: on a device they are native (C++) maps, which can't load
 * on the JVM, so here the modules' maps are React Native's Java ones.
 */
@Implements(Arguments::class)
object ShadowArguments {
    @JvmStatic
    @Implementation
    fun createMap(): WritableMap = JavaOnlyMap()

    @JvmStatic
    @Implementation
    fun createArray(): WritableArray = JavaOnlyArray()
}
