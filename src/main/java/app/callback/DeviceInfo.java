/*
 * Holds a device's serial number, hardware version and firmware version as immutable ints;
 * toString prints them with a fixed DeviceID of 1, hardware first and serial last.
 */
package app.callback;

/**
 * 设备信息数据类
 */
public final class DeviceInfo {
    public final int serialNumber;
    public final int hardwareVersion;
    public final int firmwareVersion;
    public DeviceInfo(int serialNumber, int hardwareVersion, int firmwareVersion) {
        this.serialNumber = serialNumber;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
    }
    @Override
    public String toString() {
        return String.format("DeviceID=1, HW=%d, FW=%d, SN=%d", hardwareVersion, firmwareVersion, serialNumber);
    }
}
