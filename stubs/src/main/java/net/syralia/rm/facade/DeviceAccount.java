// Stand-in for the device server's DeviceAccount (stubs/): not the server's code.
package net.syralia.rm.facade;

import net.syralia.protocol.common.Identifier;

/**
 * A device's account with a service.
 */
public class DeviceAccount
{
    private final String accountName;
    private final String serviceName;

    /**
     * @param id the device
     * @param accountName the account's name
     * @param serviceName the service's name
     * @param extra1 a further string of the account (not kept by this stand-in)
     * @param extra2 likewise
     * @param extra3 likewise
     */
    public DeviceAccount(Identifier id, String accountName, String serviceName,
        String extra1, String extra2, String extra3)
    {
        this.accountName = accountName;
        this.serviceName = serviceName;
    }

    public String toString()
    {
        return accountName + "@" + serviceName;
    }
}
