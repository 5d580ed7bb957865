/*
 * Automatically registers a newly added device under a default account when every rule in a fixed
 * chain accepts it. The constructor builds the chain once. Both preflightAddDeviceHook and
 * addDevice pass the device type and offering name through acceptDefaultDevice, which asks each
 * rule in turn. Preflight rejects an accepted device when devices are restricted, and addDevice
 * registers an accepted device with one DeviceAccount naming the default account and service.
 * Defaults come from system properties read on every call, and the rule classes read them through
 * the package-level getters.
 */
package net.syralia.ar.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.ar.main.Constants;
import net.syralia.protocol.common.Identifier;
import net.syralia.rm.facade.AddDeviceHook;
import net.syralia.rm.facade.AddDeviceHookException;
import net.syralia.rm.facade.AddDeviceInterface;
import net.syralia.rm.facade.DeviceAccount;
import net.syralia.rm.facade.DeviceTypeInfo;
import net.syralia.rm.facade.RelationshipManager;

public class DeviceRegistrationHook implements AddDeviceHook {
	/**
	 * Holds the DefaultRegRule instances, which acceptDefaultDevice asks in insertion order.
	 */
	private List defaultRegRules;
	
	Constants rmc = new PrivateConstants();

	
    interface DefaultRegRule {
    	boolean accept(DeviceTypeInfo dti, String offeringName);
	}


	public DeviceRegistrationHook() {
		createDefaultRegRules();
	}
    
    
    public void addDevice(AddDeviceInterface adi) throws Exception, AddDeviceHookException {
    	Identifier id = adi.getID();
    	String offeringName = adi.getOfferingName();
    	DeviceTypeInfo dti = adi.getDeviceTypeInfo();
    	if (acceptDefaultDevice(dti, offeringName)) {
    		final String accountName = getDefaultAccountName();
    		final String serviceName = getDefaultServiceName();
			// The three trailing account fields are left as empty strings.
			DeviceAccount da = new DeviceAccount(
				    id,
					accountName,
					serviceName,
					"",
					"",
					"");
    		List accounts = new ArrayList();
    		accounts.add(da);
    		
	        RelationshipManager rm = new RelationshipManager();
    		// The identifier's text is turned into a DID through the same RelationshipManager, and
    		// the device is registered with a one-element account list.
    		rm.registerDevice(rm.getDID(id.toString()), accounts);
    	}
    }


	public void preflightAddDeviceHook(AddDeviceInterface adi) throws AddDeviceHookException {
    	String offeringName = adi.getOfferingName();
    	DeviceTypeInfo dti = adi.getDeviceTypeInfo();
    	if (acceptDefaultDevice(dti, offeringName)) {
    		if (adi.devicesRestricted()) {
    			throw new AddDeviceHookException("Cannot automatically register restricted devices.");	
    		}
    	}
	}
    
    

    
	/**
	 * The property-flag rule comes first, so when ar.create.default.account is unset the offering
	 * name and device type are never compared.
	 */
	private void createDefaultRegRules() {
		defaultRegRules = new ArrayList();

		// default-device rules:
		defaultRegRules.add(new CreateDefaultAccountRule(this));
		defaultRegRules.add(new OfferingNameRule(this));
		defaultRegRules.add(new DeviceTypeRule(this));
	}

    private boolean acceptDefaultDevice(DeviceTypeInfo dti, String offeringName) {
        // all rules must be passed; stops at the first rule that fails
        Iterator iter = defaultRegRules.iterator();
		while (iter.hasNext()) {
			DefaultRegRule rule = (DefaultRegRule) iter.next();

			// Any rejecting rule ends the check with false, so a device is auto-registered only
			// when all three rules accept it.
			if (! rule.accept(dti, offeringName)) {
				return false;
			}
		}

		return true;
    }

	final String getDefaultOfferingName() {
		return System.getProperty("ar.default.offering.name", "Offering");
	}

	private String getDefaultAccountName() {
		return System.getProperty("ar.default.account.name", "*default*");
	}

	private String getDefaultServiceName() {
		return System.getProperty("ar.default.service.name", "Service");
	}
	
	final String getDefaultDeviceType() {
		return System.getProperty("ar.default.devicetype.name", "EDNA");
	}
	
	class PrivateConstants implements Constants {
		
	}
}
