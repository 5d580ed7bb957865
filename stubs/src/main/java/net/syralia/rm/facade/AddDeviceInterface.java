// Stand-in for the device server's AddDeviceInterface (stubs/): not the server's code.
package net.syralia.rm.facade;

import net.syralia.protocol.common.Identifier;

/**
 * The device that is being added.
 */
public interface AddDeviceInterface
{
    Identifier getID();

    String getOfferingName();

    DeviceTypeInfo getDeviceTypeInfo();

    /**
     * @return true when the server restricts devices
     */
    boolean devicesRestricted();
}
