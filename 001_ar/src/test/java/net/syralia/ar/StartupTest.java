/*
 * Checks that starting the plugin loads its settings file and installs the hook, and that the
 * plugin's MBean exposes start and forwards it to the module.
 */
package net.syralia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.syralia.ar.main.Plugin;
import net.syralia.ar.main.Startup;

import org.junit.Test;

/**
 * The plugin started by the plugin manager and over JMX.
 */
public class StartupTest extends AutoRegTestCase
{
    @Test
    public void startLoadsSettings() throws Exception
    {
        set("ar.create.default.account", null);
        // Clearing the key first makes set record its old value, so restore puts it back even
        // though the file load overwrites it.
        propFile("autoreg.properties", "ar.create.default.account=true\n");

        new Startup().start();

        assertEquals("true", System.getProperty("ar.create.default.account"));
        assertTrue(log(), log().contains("Installed Automatic Registration hook."));
    }

    @Test
    public void missingSettingsFileIsLogged()
    {
        set("embrace.application.home", home.getRoot().getPath());

        // The home is set but has no prop folder, so the load fails. The hook must still be
        // installed after the logged exception.
        new Startup().start();

        assertTrue(log(), log().contains("Exception loading Automatic Registration properties: "));
        assertTrue(log(), log().contains("Installed Automatic Registration hook."));
    }

    @Test
    public void pluginIsAnMBeanThatStartsTheModule() throws Exception
    {
        // The name J8 must be unused in this JVM, as the platform MBean server refuses a second
        // MBean under the same ObjectName.
        Plugin plugin = new Plugin("J8");
        plugin.setModule(new Startup());
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("net.syralia.dp:type=Plugin,name=J8");

        Set<String> operations = new HashSet<String>();
        for (MBeanOperationInfo op : server.getMBeanInfo(name).getOperations())
        {
            operations.add(op.getName());
        }
        assertTrue(operations.toString(),
            operations.containsAll(Arrays.asList("start", "pluginsLoaded", "shutdown")));

        // start takes no arguments, so params and signature are null.
        server.invoke(name, "start", null, null);
        assertTrue(log(), log().contains("Installed Automatic Registration hook."));
    }
}
