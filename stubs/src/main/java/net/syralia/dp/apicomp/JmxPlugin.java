// Stand-in for the device server's JmxPlugin (stubs/): not the server's code.
package net.syralia.dp.apicomp;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.ObjectName;

import net.syralia.dp.api.PluginModule;

/**
 * Base class of a plugin's MBean: registers itself with the platform
 * MBean server and hands its operations on to the plugin's module.
 */
public class JmxPlugin
{
    private PluginModule module;

    public JmxPlugin(String name)
    {
        try
        {
            ManagementFactory.getPlatformMBeanServer().registerMBean
                (this, new ObjectName("net.syralia.dp:type=Plugin,name=" + name));
        }
        catch (JMException e)
        {
            throw new IllegalStateException("Cannot register plugin " + name, e);
        }
    }

    /**
     * @param module the plugin module that the server created for this plugin
     */
    public void setModule(PluginModule module)
    {
        this.module = module;
    }

    public void start()
    {
        module.start();
    }

    public void pluginsLoaded()
    {
        module.pluginsLoaded();
    }

    public void shutdown()
    {
        module.shutdown();
    }
}
