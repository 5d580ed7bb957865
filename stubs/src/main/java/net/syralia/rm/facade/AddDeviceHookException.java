// Stand-in for the device server's AddDeviceHookException (stubs/): not the server's code.
package net.syralia.rm.facade;

/**
 * Refuses a device that is being added.
 */
public class AddDeviceHookException extends Exception
{
    public AddDeviceHookException(String message)
    {
        super(message);
    }
}
