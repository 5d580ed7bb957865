/*
 * Checks what the installer fills in the server's tables once startAndInstall starts the plugin
 * and runs its hook, driven by System properties that are put back after each test. The tables
 * outlive each test, so every test uses names of its own and checks them with contains on one
 * printed table line. Refusals are not thrown but found in the captured log.
 */
package net.syralia.ar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManager;

import org.junit.Test;

/**
 * What the installer fills once the server is deployed.
 */
public class AutoRegInstallerTest extends AutoRegTestCase
{
    /**
     * A null name clears that property, so the installer sees it as unset.
     */
    private void defaults(String offering, String service, String deviceType)
    {
        set("ar.default.offering.name", offering);
        set("ar.default.service.name", service);
        set("ar.default.devicetype.name", deviceType);
    }

    @Test
    public void installsDefaultServiceAndOffering() throws Exception
    {
        set("ar.populate.default.service", "true");
        defaults("O4", "S4", "T4");

        startAndInstall();

        assertTrue(table("offerings"), table("offerings").contains("O4=[S4]"));
        assertTrue(table("device types"), table("device types").contains("T4"));
    }

    @Test
    public void defaultOfferingNeedsServiceAndPopulateSetting() throws Exception
    {
        defaults("O4a", "S4a", "T4a");
        startAndInstall();
        // Without ar.populate.default.service nothing at all is added, so no table may hold the 4a
        // suffix.
        assertFalse(rm.toString(), rm.toString().contains("4a"));

        set("ar.populate.default.service", "true");
        // Only the offering stays set, so it must be refused and the reason logged.
        defaults("O4b", null, null);
        startAndInstall();
        assertFalse(table("offerings"), table("offerings").contains("O4b"));
        assertTrue(log(), log().contains("Both default Offering and Service are required."));
    }

    @Test
    public void configuresFurtherServices() throws Exception
    {
        set("ar.populate.default.service", "true");
        set("ar.autoreg.service.names", "S5a, S5b,S5c");
        set("ar.S5a.devicetype", "T5a,T5b");
        set("ar.S5a.host", "http:///portal");
        set("ar.S5a.repltarget", "rmi://:1099");
        set("ar.S5a.offering.name", "O5a");
        set("ar.S5b.repltarget", "rmi://:1099");
        set("ar.S5c.host", "http:///c");
        set("ar.S5c.usehostname", "true");

        startAndInstall();

        InetAddress local = InetAddress.getLocalHost();
        String services = table("services");
        assertTrue(services, services.contains("S5a(host=http://" + local.getHostAddress()
            + "/portal, repltarget=rmi://" + local.getHostAddress() + ":1099)"));
        assertTrue(services, services.contains("S5c(host=http://" + local.getHostName()
            + "/c, repltarget=)"));
        // S5b has no host, so it is left out and the missing key is logged, while the other
        // services still go in.
        assertFalse(services, services.contains("S5b"));
        assertTrue(log(), log().contains("Missing property: ar.S5b.host"));
        assertTrue(table("offerings"), table("offerings").contains("O5a=[S5a]"));
        assertTrue(table("device types"), table("device types").contains("T5a, T5b"));
    }

    @Test
    public void provisionsDevices() throws Exception
    {
        set("ar.populate.default.service", "true");
        set("ar.create.default.account", "true");
        set("ar.provision.device", "true");
        set("ar.provision.device.ids", "P6a,P6b");
        defaults("O6", "S6", "T6");

        startAndInstall();

        // Device rows read id=devicetype/offering, and the account name defaults to *default*.
        assertTrue(table("devices"), table("devices").contains("P6a=T6/O6, P6b=T6/O6"));
        assertTrue(table("accounts"), table("accounts").contains("P6b=[*default*@S6]"));
    }

    @Test
    public void provisioningNeedsOfferingAndDeviceType() throws Exception
    {
        set("ar.populate.default.service", "true");
        set("ar.provision.device", "true");
        set("ar.provision.device.ids", "P6c");
        defaults("O6c", "S6c", null);

        startAndInstall();

        assertFalse(table("devices"), table("devices").contains("P6c"));
        assertTrue(log(), log().contains(
            "Both default Offering and DeviceType are required to provision device(s)"));
    }

    /**
     * Names isp.xml as the pack file and writes it into the prop folder of the test home, which
     * propFile also makes the application home.
     */
    private File optionPack(String text) throws Exception
    {
        set("ar.default.ispoption.file.name", "isp.xml");
        return propFile("isp.xml", text);
    }

    @Test
    public void installsIspOptionPack() throws Exception
    {
        File pack = optionPack("<options><option name=\"a\"/></options>");
        ServerInfo.getInstance().addExtension("ISPManager", new ISPManager());

        startAndInstall();

        assertTrue(log(), log().contains("Installed default ISP option pack file " + pack.getPath()));
    }

    @Test
    public void ispOptionPackFailuresAndMissingExtension() throws Exception
    {
        // Text that is not XML fails to parse, so only the failure line may be logged.
        optionPack("not xml");
        ServerInfo.getInstance().addExtension("ISPManager", new ISPManager());
        startAndInstall();
        assertTrue(log(), log().contains("Default ISP option pack file installation failed. "));
        assertFalse(log(), log().contains("Installed default ISP option pack"));

        ServerInfo.getInstance().addExtension("ISPManager", null);
        // Output before this offset is skipped. With a null extension, nothing about the pack may
        // be logged at all.
        int logged = log().length();
        startAndInstall();
        assertFalse(log(), log().substring(logged).contains("ISP option pack"));
    }
}
