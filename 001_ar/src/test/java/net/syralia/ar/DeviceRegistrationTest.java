/*
 * Adds devices straight through the relationship manager after @Before starts the plugin with
 * ar.create.default.account on, then reads the devices and accounts tables. A device is stored
 * even when it is refused a default account. Only a restricted device that the rules accept is
 * refused outright, by an exception thrown before it is stored.
 */
package net.syralia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.syralia.ar.main.Startup;
import net.syralia.rm.facade.AddDeviceHookException;
import net.syralia.rm.facade.DeviceTypeInfo;

import org.junit.Before;
import org.junit.Test;

/**
 * Devices added by the server, registered under the default
 * account when the three rules accept them.
 */
public class DeviceRegistrationTest extends AutoRegTestCase
{
    @Before
    public void start()
    {
        set("ar.create.default.account", "true");
        new Startup().start();
    }

    private void add(String id, String deviceType, String offering) throws Exception
    {
        // getDID wraps the id. The manager runs the hook's preflight before storing the device and
        // its addDevice after.
        rm.addNewDevice(new DeviceTypeInfo(deviceType), rm.getDID(id), offering);
    }

    @Test
    public void acceptedDeviceIsRegisteredUnderDefaultAccount() throws Exception
    {
        add("J2", "EDNA", "Offering");

        // With no name settings, the defaults are account *default*, service Service, offering
        // Offering and device type EDNA.
        assertTrue(table("accounts"), table("accounts").contains("J2=[*default*@Service]"));
    }

    @Test
    public void settingsNameTheDefaults() throws Exception
    {
        set("ar.default.account.name", "AccountR");
        set("ar.default.service.name", "ServiceR");
        set("ar.default.offering.name", "OfferingR");
        set("ar.default.devicetype.name", "TypeR");

        // These settings are made after start, so they take effect per device. R1 uses the old
        // defaults and no longer matches.
        add("R0", "TypeR", "OfferingR");
        add("R1", "EDNA", "Offering");

        assertTrue(table("accounts"), table("accounts").contains("R0=[AccountR@ServiceR]"));
        assertFalse(table("accounts"), table("accounts").contains("R1="));
    }

    @Test
    public void eachRuleRefuses() throws Exception
    {
        // R2 fails the offering rule, R3 fails the device type rule, and R4 fails because the
        // account setting is cleared just before it.
        add("R2", "EDNA", "OtherOffering");
        add("R3", "OtherType", "Offering");
        set("ar.create.default.account", null);
        add("R4", "EDNA", "Offering");

        assertTrue(table("devices"), table("devices").contains("R2=EDNA/OtherOffering"));
        assertTrue(table("devices"), table("devices").contains("R3=OtherType/Offering"));
        assertTrue(table("devices"), table("devices").contains("R4=EDNA/Offering"));
        for (String id : new String[] {"R2=", "R3=", "R4="})
        {
            assertFalse(table("accounts"), table("accounts").contains(id));
        }
    }

    @Test
    public void restrictedDeviceIsRefusedOnlyWhenRulesAccept() throws Exception
    {
        set("rm.devices.restricted", "true");
        try
        {
            add("J3", "EDNA", "Offering");
            fail("restricted device added");
        }
        catch (AddDeviceHookException e)
        {
            assertEquals("Cannot automatically register restricted devices.", e.getMessage());
        }
        // A device the rules refuse is stored without error even while devices are restricted, and
        // it gets no account.
        add("J3b", "OtherType", "Offering");

        assertFalse(table("devices"), table("devices").contains("J3="));
        assertTrue(table("devices"), table("devices").contains("J3b=OtherType/Offering"));
        assertFalse(table("accounts"), table("accounts").contains("J3b="));
    }
}
