// Stand-in for the device server's DeviceTypeInfo (stubs/): not the server's code.
package net.syralia.rm.facade;

public class DeviceTypeInfo
{
    private final String deviceType;

    public DeviceTypeInfo(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public String getDeviceType()
    {
        return deviceType;
    }
}
