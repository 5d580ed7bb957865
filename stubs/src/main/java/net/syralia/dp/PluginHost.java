// Example of the device server's part (stubs/): not the server's code. It loads one
// plugin as the server does, adds the devices given to it and prints the tables.
package net.syralia.dp;

import net.syralia.dp.api.PluginModule;
import net.syralia.dp.apicomp.JmxPlugin;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManager;
import net.syralia.rm.facade.DeviceTypeInfo;
import net.syralia.rm.facade.RelationshipManager;

/**
 * Usage: PluginHost PLUGIN_CLASS MODULE_CLASS NAME [ID:DEVICETYPE:OFFERING ...]
 */
public class PluginHost
{
    public static void main(String[] args) throws Exception
    {
        ServerInfo.getInstance().addExtension("ISPManager", new ISPManager());

        JmxPlugin plugin = (JmxPlugin)Class.forName(args[0])
            .getConstructor(String.class).newInstance(args[2]);
        plugin.setModule((PluginModule)Class.forName(args[1]).newInstance());
        plugin.start();
        plugin.pluginsLoaded();

        RelationshipManager rm = new RelationshipManager();
        try
        {
            rm.runInstallerHook();
        }
        catch (Exception e)
        {
            System.out.println("Installer failed: " + e);
        }

        for (int i = 3; i < args.length; i++)
        {
            String[] device = args[i].split(":");
            try
            {
                rm.addNewDevice(new DeviceTypeInfo(device[1]), rm.getDID(device[0]), device[2]);
            }
            catch (Exception e)
            {
                System.out.println("Device " + device[0] + " refused: " + e.getMessage());
            }
        }

        System.out.println(rm);
        plugin.shutdown();
    }
}
