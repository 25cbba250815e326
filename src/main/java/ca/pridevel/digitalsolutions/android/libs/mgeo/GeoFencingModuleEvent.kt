/*
 * Names the events sent to the JavaScript side; toString returns the event string, so callers can
 * pass the enum wherever a name is needed.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo

enum class GeoFencingModuleEvent(private val event: String) {

    MainEvent("onGeoEvent"),
    InitialiseSucceeded("onInitialiseSucceeded"),
    InitialiseFailed("onInitialiseFailed"),
    RemoteSuccess("onRemoteSuccess"),
    RemoteFailed("onRemoteFailed"),
    OutOfRegion("onOutOfRegion"),
    MonoPingResponse("onMonoPingResponse");

    override fun toString(): String {
        return event
    }

}
