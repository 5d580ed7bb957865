package net.syralia.ar.main;

import net.syralia.ar.device.DeviceRegistrationHook;
import net.syralia.ar.install.AutoRegInstaller;
import net.syralia.dp.api.PluginModule;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.rm.facade.RelationshipManager;
import net.syralia.util.log.Log;

/**
 * Installs the automatic registration hooks in the host where it is run
 */
public class Startup implements PluginModule
{

    private static final String PROPERTIES_FILE = "autoreg.properties";
    private static final String NAME = "Automatic Registration";

    public void start()
    {
        // The properties are loaded before the hooks are installed. A load failure is only logged,
        // so the hooks are still installed.
        loadProperties();
        RelationshipManager mgr = new RelationshipManager();
        mgr.setAddDeviceHook(new DeviceRegistrationHook());
        mgr.setInstallerHook(new AutoRegInstaller());

        Log.log(this, "Installed "+getName()+" hook.", 1, 64);
	}

	/**
	 * These lifecycle callbacks are intentionally no-ops. Nothing is undone on shutdown.
	 */
	public void pluginsLoaded(){}
	public void shutdown(){}

	/**Tries to load the contents of the properties file containing the
	* parameters for the RM Automatic Registration
	*/
	private void loadProperties()
	{
 		try
 		{
 			getSI().loadProperties(PROPERTIES_FILE);
 		}
 		catch(ServerInfo.LoadPropertiesException e)
 		{
 			Log.log(this, "Exception loading "+getName()+" properties: "+e.toString());
 		}
	}

 	private String getName()
	{
 		return NAME;
	}

	private ServerInfo getSI()
	{
 		return ServerInfo.getInstance();
	}
}
