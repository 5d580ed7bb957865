/*
 * Rule that passes when the offering name of the device being added equals the hook's default
 * offering name.
 */
package net.syralia.ar.device;

import net.syralia.rm.facade.DeviceTypeInfo;

class OfferingNameRule implements DeviceRegistrationHook.DefaultRegRule {
	
	private final DeviceRegistrationHook hook;
	
	OfferingNameRule(DeviceRegistrationHook hook) {
		this.hook = hook;
	}
	
	public boolean accept(DeviceTypeInfo dti, String offeringName) {
		final String name = hook.getDefaultOfferingName();
		// A null offeringName fails, because equals returns false for it.
		return name != null ? name.equals(offeringName) : false;
	}
}
