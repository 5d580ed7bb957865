package net.syralia.ar.main;

import net.syralia.dp.apicomp.JmxPlugin;

/**
 * Extends the DP Plugin class
 */
public class Plugin extends JmxPlugin implements PluginMBean
{

	/**
	 * The plugin name is passed unchanged to JmxPlugin.
	 */
	public Plugin(String name)
	{
		super(name);
	}

}
