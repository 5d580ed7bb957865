package net.syralia.ar.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.ar.main.Constants;
import net.syralia.protocol.common.Identifier;
import net.syralia.rm.facade.AddDeviceHook;
import net.syralia.rm.facade.AddDeviceHookException;
import net.syralia.rm.facade.AddDeviceInterface;
import net.syralia.rm.facade.DeviceAccount;
import net.syralia.rm.facade.DeviceTypeInfo;
import net.syralia.rm.facade.RelationshipManager;

/**
 * AddDeviceHook interface implementation for automatically registering
 * devices based on specified criteria. The hook is only active while the
 * ar.create.default.account property is set.
 */
public class DeviceRegistrationHook implements AddDeviceHook
{
    /**
     * The list of default rules
     */
    private List defaultRegRules;

    /**
     * Private Constants class
     */
    private Constants rmc = new PrivateConstants();


    /**
     * Constructor
     */
    public DeviceRegistrationHook()
    {
        // The rules are built once, but each rule reads its system property on every check. A
        // property changed later affects later checks without creating a new hook.
        createDefaultRegRules();
    }


    /**
     * @param adi the information regarding the device that we want to
     * automatically register
     */
    public void addDevice(AddDeviceInterface adi)
        throws AddDeviceHookException, Exception
    {
        Identifier nid = adi.getID();

        // Create the default registration, if the device can be added
        // automatically
        String offeringName = adi.getOfferingName();
        // All three rules must accept. If any rejects, this hook does nothing and the device is
        // added without a default registration.
        if (acceptDefaultDevice(adi.getDeviceTypeInfo(), offeringName))
        {
            String defaultAccountName = getDefaultAccountName();
            String defaultServiceName = getDefaultServiceName();

            // The default account and service names fall back to "*default*" and "Service" when
            // their properties are unset. The last three fields are passed as empty strings.
            DeviceAccount da = new DeviceAccount
                (nid, defaultAccountName, defaultServiceName, "", "", "");

            // registerDevice takes a list of accounts. Here it holds only the single default
            // account.
            List dal = new ArrayList();
            dal.add(da);

            RelationshipManager rm = new RelationshipManager();

            // Register the device
            rm.registerDevice(rm.getDID(nid.toString()), dal);
        }
    }


    /**
     * @param adi the information regarding the device that we want to
     * automatically register
     */
    public void preflightAddDeviceHook(AddDeviceInterface adi)
        throws AddDeviceHookException
    {
        String offeringName = adi.getOfferingName();
        // Only restricted devices that would be auto-registered are rejected. A restricted device
        // that fails any rule passes preflight.
        if (acceptDefaultDevice(adi.getDeviceTypeInfo(), offeringName) && adi.devicesRestricted())
        {
            throw new AddDeviceHookException
                ("Cannot automatically register restricted devices.");
        }
    }


    /**
     * Method for creating and adding default registration rules to
     * rule list
     */
    private void createDefaultRegRules()
    {
        defaultRegRules = new ArrayList();

        // Rule 1 - Default Account is defined
        DefaultRegRule rule1 = new DefaultRegRule()
            {
                public boolean accept(DeviceTypeInfo dti, String offeringName)
                {
                    // Only the presence of the property is checked, so any value enables the hook,
                    // including "false".
                    return System.getProperty(rmc.DEFAULT_ACCOUNT) != null;
                }
            };

        defaultRegRules.add(rule1);

        // Rule 2 - Default Offering is defined and matches the offering being
        //          registered
        DefaultRegRule rule2 = new DefaultRegRule()
            {
                public boolean accept(DeviceTypeInfo dti, String offeringName)
                {
                    // When the property is unset, this falls back to "Offering", so only that
                    // offering name matches. A null offeringName never matches.
                    String defaultOfferingName = getDefaultOfferingName();
                    return
                        defaultOfferingName != null ?
                        defaultOfferingName.equals(offeringName) : false;
                }
            };

        defaultRegRules.add(rule2);

        // Rule 3 - Default DeviceType matches the DeviceType being
        //          registered
        DefaultRegRule rule3 = new DefaultRegRule()
            {
                public boolean accept(DeviceTypeInfo dti, String offeringName)
                {
                    // The match is a case-sensitive equals against the property value. When the
                    // property is unset, the default is "EDNA".
                    return dti.getDeviceType().equals(getDefaultDeviceType());
                }
            };

        defaultRegRules.add(rule3);
    }


    /**
     * Runs through list of predefined rules applying them to the
     * deviceTypeInfo and offering name that are passed in. The first
     * rule that is a no-go, stops the whole process and returns false.
     * @param dti the DeviceTypeInfo to check against
     * @param offeringName the offering name to check against
     * @return true if all of the configured rules accept the
     * device for automatic registration, else false
     */
    private boolean acceptDefaultDevice
        (DeviceTypeInfo dti, String offeringName)
    {
        // Go through the list of rules until one of them returns
        // false, meaning it denys the automatic registration of
        // the device.
        for (Iterator it=defaultRegRules.iterator(); it.hasNext(); )
        {
            // Rules run in the order they were added and stop at the first rejection. With the
            // account property unset, rules 2 and 3 are never evaluated.
            DefaultRegRule rule = (DefaultRegRule)it.next();
            if (!rule.accept(dti, offeringName))
                return false;
        }

        return true;
    }


    /**
     * Represents the rules that dictate what devices can or cannot
     * be automatically registered.
     */
    private interface DefaultRegRule
    {
        /**
         * Returns true if the device should be registered.
         * @param dti the DeviceTypeInfo of the device
         * @param offeringName the offering name being registered
         * @return true if the device should be registered.
         */
        public boolean accept(DeviceTypeInfo dti, String offeringName);
    }


    /**
     * Retrieve the default offering name if the property is set or the
     * default value if not.
     * @return the default offering name
     */
    private String getDefaultOfferingName()
    {
        return System.getProperty
            (rmc.DEFAULT_OFFERING_NAME, rmc.DEFAULT_OFFERING_DEF);
    }


    /**
     * Retrieve the default account name if the property is set or the
     * default value if not.
     * @return the default account
     */
    private String getDefaultAccountName()
    {
        return System.getProperty
            (rmc.DEFAULT_ACCOUNT_NAME, rmc.DEFAULT_ACCOUNT_NAME_DEF);
    }


    /**
     * Retrieve the default service name if the property is set or the
     * default value if not.
     * @return the default service
     */
    private String getDefaultServiceName()
    {
        return System.getProperty
            (rmc.DEFAULT_SERVICE_NAME, rmc.DEFAULT_SERVICE_DEF);
    }


    /**
     * Retrieve the default devicetype name if the property is set or the
     * default value if not.
     * @return the default devicetype
     */
    private String getDefaultDeviceType()
    {
        return System.getProperty
            (rmc.DEFAULT_DEVICETYPE_NAME, rmc.DEFAULT_DEVICETYPE_DEF);
    }


    /**
     * Private Constants class
     */
    class PrivateConstants implements Constants {
    }
}
