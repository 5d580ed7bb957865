package net.syralia.ar.main;

import net.syralia.ar.device.DeviceRegistrationHook;
import net.syralia.ar.install.AutoRegInstaller;
import net.syralia.dp.api.PluginModule;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.rm.facade.RelationshipManager;
import net.syralia.util.log.Log;

/** 
 * Automatic Reg Startup class
 * <P> Called by plugin manager
 */
public class Startup implements PluginModule {
	
	// Constants
	private static final String PROPERTIES_FILE = 
			"autoreg.properties"; // props file for autoreg
	/**
	 * Used only in log messages.
	 */
	private static final String NAME = "Automatic Registration"; // name of plugin
	
	////////////////////////
	// IMPLEMENTATIONS
	
	public Startup() {
	}
	
	/**
	 * Insert our inserter attached to the add device message.
	 */
	public void start() {
		// load config file info for this plugin
		loadProperties();
				
		// create the rel mgr
		RelationshipManager rm = new RelationshipManager();
		
		// attach the hook
		rm.setAddDeviceHook(new DeviceRegistrationHook());
		// attach install hook
		rm.setInstallerHook(new AutoRegInstaller());
		
		// note complete		
		Log.log(this, "Installed " + getName() + " hook.", 1, 64);
	}
	
	public void pluginsLoaded() {
		// nothing for now
	}
	
	/**
	 * Shut down
	 */
	public void shutdown() {
		// nothing for now
	}
	
	///////////////////////////////
	// SUPPORT METHODS
	
	/**
	 * loadProperties attempts to load the config file.
	 */
	private void loadProperties() {
		// load properties
		try {
			// Runs before any hook is attached in start(), and a load failure is only logged, so
			// startup still goes on and the hooks get attached.
			getSI().loadProperties(PROPERTIES_FILE);
		} catch (ServerInfo.LoadPropertiesException ex) {
			// The exception is not rethrown, so a missing or unreadable file never stops start().
			Log.log(this, "Exception loading " + getName() + " properties: " + 
					ex.toString());
		}
	}
	
	///////////
	// ASSESSORS

	private String getName() {
		return NAME;
	}
	/**
	 * Looked up on each call rather than kept in a field.
	 */
	private ServerInfo getSI() { return ServerInfo.getInstance(); }
}
