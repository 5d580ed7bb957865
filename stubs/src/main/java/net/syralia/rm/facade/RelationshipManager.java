// Stand-in for the device server's RelationshipManager (stubs/): not the server's code.
package net.syralia.rm.facade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.syralia.protocol.common.Identifier;

/**
 * Facade over the server's tables, which every instance shares.
 */
public class RelationshipManager
{
    private static final Set<String> DEVICE_TYPES = new LinkedHashSet<String>();
    private static final Map<String, Service> SERVICES = new LinkedHashMap<String, Service>();
    private static final Map<String, List> OFFERINGS = new LinkedHashMap<String, List>();
    private static final Map<String, String> DEVICES = new LinkedHashMap<String, String>();
    private static final Map<String, List> ACCOUNTS = new LinkedHashMap<String, List>();

    private static AddDeviceHook addDeviceHook;
    private static InstallerHook installerHook;

    public void setAddDeviceHook(AddDeviceHook hook)
    {
        addDeviceHook = hook;
    }

    public void setInstallerHook(InstallerHook hook)
    {
        installerHook = hook;
    }

    /**
     * What the server does once it is deployed: runs the installer hook.
     */
    public void runInstallerHook() throws Exception
    {
        if (installerHook != null)
        {
            installerHook.install();
        }
    }

    public Identifier getDID(String id)
    {
        return new Identifier(id);
    }

    public Collection<String> getDeviceTypeNames()
    {
        return new ArrayList<String>(DEVICE_TYPES);
    }

    public void addDeviceType(String name)
    {
        DEVICE_TYPES.add(name);
    }

    public void addService(Service service)
    {
        SERVICES.put(service.name, service);
    }

    /**
     * @param name the offering's name
     * @param serviceNames the names of its services
     */
    public void addOffering(String name, List serviceNames)
    {
        OFFERINGS.put(name, new ArrayList(serviceNames));
    }

    /**
     * @param did the device
     * @param accounts its DeviceAccounts
     */
    public void registerDevice(Identifier did, List accounts)
    {
        ACCOUNTS.put(did.toString(), new ArrayList(accounts));
    }

    /**
     * Adds a device as the server does: the add-device hook's preflight may
     * refuse it, else it is stored and handed to the hook's addDevice.
     */
    public void addNewDevice(final DeviceTypeInfo dti, final Identifier did,
        final String offeringName) throws Exception
    {
        AddDeviceInterface adi = new AddDeviceInterface()
            {
                public Identifier getID()
                {
                    return did;
                }

                public String getOfferingName()
                {
                    return offeringName;
                }

                public DeviceTypeInfo getDeviceTypeInfo()
                {
                    return dti;
                }

                public boolean devicesRestricted()
                {
                    return Boolean.getBoolean("rm.devices.restricted");
                }
            };

        if (addDeviceHook != null)
        {
            addDeviceHook.preflightAddDeviceHook(adi);
        }
        DEVICES.put(did.toString(), dti.getDeviceType() + "/" + offeringName);
        if (addDeviceHook != null)
        {
            addDeviceHook.addDevice(adi);
        }
    }

    /**
     * @return the tables, one line each
     */
    public String toString()
    {
        return "device types: " + DEVICE_TYPES + "\nservices: " + SERVICES.values()
            + "\nofferings: " + OFFERINGS + "\ndevices: " + DEVICES
            + "\naccounts: " + ACCOUNTS;
    }
}
