// Stand-in for the device server's AddDeviceHook (stubs/): not the server's code.
package net.syralia.rm.facade;

/**
 * Called by the RelationshipManager when a device is added.
 */
public interface AddDeviceHook
{
    /**
     * Called before the device is stored; an exception refuses it.
     */
    void preflightAddDeviceHook(AddDeviceInterface adi) throws AddDeviceHookException;

    /**
     * Called once the device is stored.
     */
    void addDevice(AddDeviceInterface adi) throws AddDeviceHookException, Exception;
}
