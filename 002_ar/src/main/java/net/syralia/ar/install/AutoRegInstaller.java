/*
 * Seeds the relationship manager at install time from system properties, then loads an optional
 * ISP option pack. Nothing is populated unless ar.populate.default.service is set. In that case a
 * default offering linked to the default service name and a default device type are added. Each
 * extra service named in ar.autoreg.service.names gets device types, a service record and an
 * offering from its ar.<service>.* keys, and listed device IDs may be provisioned. An exception
 * from populateTables stops install before the ISP option step, whose own failures are only
 * logged.
 */
package net.syralia.ar.install;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.syralia.ar.main.Constants;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManager;
import net.syralia.rm.facade.DeviceTypeInfo;
import net.syralia.rm.facade.InstallerHook;
import net.syralia.rm.facade.RelationshipManager;
import net.syralia.rm.facade.Service;
import net.syralia.util.log.Log;
import net.syralia.util.util.CollectionUtil;

//
// Class: AutoRegInstaller
//
// Description:
//
// A utility class to provide default relationship manager information.
//
public class AutoRegInstaller implements InstallerHook {
    private Constants rmc = new PrivateConstants();

    public void install() throws Exception {
        populateTables();
        installDefaultISPOptions();
    }


    private void populateTables() throws Exception {
        // Any of the three default names may be null; populateOfferingInfo and addDeviceType skip
        // or log those cases instead of failing.
        if (System.getProperty("ar.populate.default.service") != null) {
        	String oName = System.getProperty("ar.default.offering.name");
        	String sName = System.getProperty("ar.default.service.name");
        	String dType = System.getProperty("ar.default.devicetype.name");
            populateOfferingInfo(oName, sName);
            addDeviceType(dType);
            
            // configure additional services from a comma-separated list
            final String sProp = System.getProperty("ar.autoreg.service.names");
            if (sProp != null) {
            	List services = new ArrayList();
            	// For example, ar.autoreg.service.names=mail,news leads to per-service keys such
            	// as ar.mail.host and ar.news.devicetype.
            	CollectionUtil.addCommaSeparatedList(services, sProp);
            	configureServices(services);
            }

            // provision given device(s) if device-provisioning parameter given
            if (System.getProperty("ar.provision.device") != null) {
            	provisionDevices(oName, dType);
            }
        }
    }


	private void provisionDevices(String oName, String dType) throws Exception {
		if (oName == null && dType == null) {
			// do nothing;
			// offering-name and device-type params not given
			return;
		}
		
		// When exactly one of the two names is given, this is logged and no device is provisioned.
		if (oName == null || dType == null) {
            Log.log(this, "Both default Offering and DeviceType are required to provision device(s)", 4, 160);
            return;
		}

    	DeviceTypeInfo dti = new DeviceTypeInfo(dType);
		List devices = new ArrayList();
		// Each ID from ar.provision.device.ids is converted with getDID and added with the same
		// device type and offering.
		String sIDs = System.getProperty("ar.provision.device.ids", "");
    	CollectionUtil.addCommaSeparatedList(devices, sIDs);
    	
        RelationshipManager rm = new RelationshipManager();
		Iterator iter = devices.iterator();
		while (iter.hasNext()) {
			String id = (String) iter.next();
			rm.addNewDevice(dti, rm.getDID(id), oName);
		}
	}


	private void configureServices(List sNames) throws Exception {
		Iterator services = sNames.iterator();
		while(services.hasNext()) {
			String sName = (String) services.next();
			
            // For each service, device types are added first, then the service record, then the
            // offering that names the service; a missing offering name is only logged by
            // populateOfferingInfo.
            populateDeviceTypes(sName);
            populateServiceInfo(sName);
            populateOfferingInfo(System.getProperty(offeringNameKey(sName)), sName);
		}
	}


    private void populateServiceInfo(String sName) throws Exception {
        String sh = System.getProperty(hostKey(sName));
        String rt = System.getProperty(replTargetKey(sName));
        // Without a host the service is logged and not added. Because the replication target
        // defaults to empty, rt is never null after this block, so only sh decides.
        if (sh == null) {
            Log.log(this, "Missing property: " + hostKey(sName));
        }
        if (rt == null) {
            // an optional property
            rt = "";
        }
        if (sh != null && rt != null) {
            sh = createHost(sName, sh);
            rt = createRepl(sName, rt);
            Service s = new Service(sName, "", sh, rt);
            RelationshipManager rm = new RelationshipManager();
            rm.addService(s);
        }
    }


	private String createHost(String service, String sh) throws UnknownHostException {
		int s1 = sh.indexOf("/");
		int s2 = sh.indexOf("/", s1+1);
		int s3 = sh.indexOf("/", s2+1);
		if (s1 != -1 && s2 != -1 && s3 != -1 && s3 - s2 == 1) {
			StringBuffer sb = new StringBuffer(sh);
			sb.insert(s3, getHost(service));
			return sb.toString();
		} else {
			return sh;
		}
	}
	
	
	private String createRepl(String service, String rt) throws UnknownHostException {
		int s1 = rt.indexOf("/");
		int s2 = rt.indexOf("/", s1+1);
		int colon = rt.indexOf(":", s2+1);
		if (s1 != -1 && s2 != -1 && colon != -1 && colon - s2 == 1) {
			StringBuffer sb = new StringBuffer(rt);
			sb.insert(colon, getHost(service));
			return sb.toString();
		} else {
			return rt;
		}
	}


	/**
	 * If ar.<service>.usehostname is unset or "false" in any letter case, the numeric local
	 * address is used; any other value gives the local host name.
	 */
	private String getHost(String service) throws UnknownHostException {
		InetAddress addr = InetAddress.getLocalHost();
		String useHostName = System.getProperty(useHostNameKey(service));
		if (useHostName == null || "false".equalsIgnoreCase(useHostName)) {
			return addr.getHostAddress();
		} else {
			return addr.getHostName();
		}
	}


	private void populateDeviceTypes(String sName) throws Exception {
		final String dt = System.getProperty(deviceTypeKey(sName));
		List dTypes = new ArrayList();
		CollectionUtil.addCommaSeparatedList(dTypes, dt);
		addDeviceTypes(dTypes);
	}


	private void addDeviceTypes(List dTypes) throws Exception {
		Iterator deviceTypes = dTypes.iterator();
		while(deviceTypes.hasNext()) {
			String dType = (String) deviceTypes.next();
			addDeviceType(dType);
		}
	}


	/**
	 * Existing names are checked first, so repeated or overlapping configuration adds each device
	 * type once; a null type, such as an unset default, is ignored.
	 */
	private void addDeviceType(String dType) throws Exception {
		if (dType == null) {
			return;
		}
		RelationshipManager rm = new RelationshipManager();
        Collection dts = rm.getDeviceTypeNames();
        if (! dts.contains(dType)) {
            rm.addDeviceType(dType);
        }
	}


    private void populateOfferingInfo(String oName, String sName) throws Exception {

    	if (oName == null && sName == null) {
    		// do nothing;
    		// offering param not given
    		return;
    	}
    	
    	// Only a complete pair creates an offering, linked to that single service; if one name is
    	// missing, it is logged.
    	if (oName != null && sName != null) {
            RelationshipManager rm = new RelationshipManager();
            List sNames = new ArrayList();
            sNames.add(sName);
            rm.addOffering(oName, sNames);
    	} else {
            Log.log(this, "Both default Offering and Service are required.", 4, 160);
    	}
    }

    
	private String offeringNameKey(String sName) {
		return buildProp(sName, "offering.name");
	}
	
	
	private String hostKey(String sName) {
		return buildProp(sName, "host");
	}


	private String deviceTypeKey(String sName) {
		return buildProp(sName, "devicetype");
	}


	private String replTargetKey(String sName) {
		return buildProp(sName, "repltarget");
	}


	private String accountNameKey(String sName) {
		return buildProp(sName, "account.name");
	}
	

	private String useHostNameKey(String sName) {
		return buildProp(sName, "usehostname");
	}


	/**
	 * For service mail and suffix host this returns ar.mail.host.
	 */
	private String buildProp(String sName, String suffix) {
		StringBuffer sb = new StringBuffer();
		sb.append("ar").append(".").append(sName).append(".").append(suffix);
		return sb.toString();		
	}


	//
	// Method: installDefaultISPOptions
	//
	// Description:
	//
	// install default ISP options if the default ISP option XML file exists.
	//
	private void installDefaultISPOptions() {

		ISPManager ispm = getISPManager();
		if (ispm == null) {
			return;
		}
		
		String ispoFile = System.getProperty("ar.default.ispoption.file.name");
		if (ispoFile == null) {
			return;
		}

		// A missing file is skipped without a log entry.
		File xmlFile = new File(getFilePath(ispoFile));
		if (xmlFile.exists()) {
			try (FileInputStream is = new FileInputStream(xmlFile)) {
				// The buffer is sized to the whole file, and its bytes are decoded with the
				// platform default charset before being passed to ISPManager.
				byte[] buffer = new byte[(int)xmlFile.length()];
				is.read(buffer);
				ispm.addISPOptions(new String(buffer));
				Log.log(this, "Installed default ISP option pack file " + getFilePath(ispoFile), 2, 160);
			} catch (Exception e) {
				Log.log(this, "Default ISP option pack file installation failed. " + e.getMessage(), 4, 160);
			}
		}
	}

	//
	// Method: getISPManager
	//
	// Description:
	//
	// resolve extension ISPManager and return either ISPManager or null.
	//
	private ISPManager getISPManager() {
		return (ISPManager) ServerInfo.getInstance().getExtension("ISPManager");
	}

	//
	// Method: getFilePath
	//
	// Desription:
    //
	// build a file path - <application home>/prop/<filename>, or the plain file name if no application home is set
	//
	private String getFilePath(String file) {
		String filePath;
		if (System.getProperty("embrace.application.home") != null) {
			filePath = new StringBuffer(System.getProperty("embrace.application.home"))
								.append(System.getProperty("file.separator")).append("prop")
								.append(System.getProperty("file.separator")).append(file)
								.toString();
		}
		else {
			filePath = file;
		}
		return filePath;
	}
	
	
	class PrivateConstants implements Constants {
		
	}

}
