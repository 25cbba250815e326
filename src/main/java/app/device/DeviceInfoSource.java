package app.device;

import com.callaria.geolocation.device.entities.Device;

/**
 * Supplies the Device, and implementations holding nothing may make clear a no-op.
 */
public interface DeviceInfoSource {

    Device getDevice();

    void clear();
}
