/*
 * Holds what an upload needs. It takes concrete device-info and time classes but exposes them only
 * as the DeviceInfoSource and TimeSource types.
 */
package app.upload

import app.device.AndroidDeviceInfo
import app.device.DeviceInfoSource
import app.geodata.GeoDataHolder
import app.time.SystemTimeSource
import app.time.TimeSource
import app.timing.RepositoryClock

class GeoDataUploader(
    deviceInspector: AndroidDeviceInfo,
    val geoDataStorage: GeoDataHolder,
    epoch: SystemTimeSource,
    val getConnectionHashUseCase: RepositoryClock
) {
    val deviceInfoProvider: DeviceInfoSource = deviceInspector
    val epoch: TimeSource = epoch
}
