/*
 * Supplies one Device built from constant values labelled "Android"; getOrientation does nothing.
 */
package app.device;

import com.callaria.geolocation.device.entities.Device;

public final class AndroidDeviceInfo implements DeviceInfoSource {
    @Override
    public final Device getDisplayInfo() {
        return new Device(
                2.0f,
                0,
                "Android"
        );
    }

    @Override
    public final void getOrientation() {}
}
