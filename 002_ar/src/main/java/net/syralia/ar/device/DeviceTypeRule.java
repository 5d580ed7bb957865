/*
 * Rule that passes when the device's type equals the hook's default device type, which is EDNA
 * unless ar.default.devicetype.name is set.
 */
package net.syralia.ar.device;

import net.syralia.rm.facade.DeviceTypeInfo;

class DeviceTypeRule implements DeviceRegistrationHook.DefaultRegRule {
	
	private final DeviceRegistrationHook hook;
	
	DeviceTypeRule(DeviceRegistrationHook hook) {
		this.hook = hook;
	}
	
	public boolean accept(DeviceTypeInfo dti, String offeringName) {
    	return dti.getDeviceType().equals(hook.getDefaultDeviceType());
	}
}
