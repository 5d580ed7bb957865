package net.syralia.ar.main;

import net.syralia.dp.api.PluginModule;

/**General MBean interface for Plugins.
 */
public interface PluginMBean extends PluginModule
{
    /**
     * Under the Plugin/PluginMBean naming, this operation is exposed through JMX.
     */
    void shutdown();
}
