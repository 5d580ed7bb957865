package net.syralia.ar.main;

import net.syralia.dp.apicomp.JmxPlugin;

/** 
 * Automatic Registration for Devices
 */
public class Plugin extends JmxPlugin implements PluginMBean {
	/**
	 * Implement the plugin interface.
	 * @param pluginName The name handed on to the JmxPlugin base class.
	 */
	public Plugin(String pluginName) {
		// All behaviour comes from JmxPlugin; this class only passes the name on.
		super(pluginName);
	}
}
