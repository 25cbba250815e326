package app.device;

import com.callaria.geolocation.device.entities.Device;

/**
 * Supplies the Device, and implementations holding nothing may make getOrientation a no-op.
 */
public interface DeviceInfoSource {

    Device getDisplayInfo();

    void getOrientation();
}
