/*
 * Rule that passes only when the system property ar.create.default.account is set, whatever its
 * value.
 */
package net.syralia.ar.device;

import net.syralia.rm.facade.DeviceTypeInfo;

class CreateDefaultAccountRule implements DeviceRegistrationHook.DefaultRegRule {
	
	private final DeviceRegistrationHook hook;
	
	CreateDefaultAccountRule(DeviceRegistrationHook hook) {
		this.hook = hook;
	}
	
	public boolean accept(DeviceTypeInfo dti, String offeringName) {
    	return System.getProperty("ar.create.default.account") != null;
	}
}
