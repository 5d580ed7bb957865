package net.syralia.ar.main;

/**
* Holds constant values and the definitions for the property keys
*/
public interface Constants
{

	/**
	 * The DEFAULT_ACCOUNT, PROVISION_DEVICE and POPULATE_DEFAULT_SERVICE keys are flags. Only
	 * their presence is checked, never their value.
	 */
	String DEFAULT_ACCOUNT = "ar.create.default.account";
	String PROVISION_DEVICE = "ar.provision.device";
	String PROVISION_DEVICE_IDS = "ar.provision.device.ids";

	String POPULATE_DEFAULT_SERVICE = "ar.populate.default.service";
	String AUTOREG_SERVICE_NAMES = "ar.autoreg.service.names";

	String DEFAULT_OFFERING_NAME = "ar.default.offering.name";
	/**
	 * The *_DEF values are fallbacks used only by the registration hook. The installer reads the
	 * same keys without defaults.
	 */
	String DEFAULT_OFFERING_DEF = "Offering";
	String DEFAULT_SERVICE_NAME = "ar.default.service.name";
	String DEFAULT_SERVICE_DEF = "Service";
	String DEFAULT_DEVICETYPE_NAME = "ar.default.devicetype.name";
	String DEFAULT_DEVICETYPE_DEF = "EDNA";
	String DEFAULT_ACCOUNT_NAME = "ar.default.account.name";
	String DEFAULT_ACCOUNT_NAME_DEF = "*default*";

	/**
	 * PREFIX, DOT and the suffixes join into per-service keys "ar.<service>.<suffix>".
	 */
	String PREFIX = "ar";
	String SUFFIX_DT = "devicetype";
	String SUFFIX_HOST = "host";
	String SUFFIX_USEHN = "usehostname";
	String SUFFIX_RT = "repltarget";
	String SUFFIX_AN = "account.name";
	String SUFFIX_ON = "offering.name";
	String DOT = ".";
	String COLON = ":";
	String SLASH = "/";


    // The name of the default ISP option pack
    // that can be installed just after RM is deployed
    // Null by default.
    String DEFAULT_ISPOPTION_NAME = "ar.default.ispoption.file.name";

}
