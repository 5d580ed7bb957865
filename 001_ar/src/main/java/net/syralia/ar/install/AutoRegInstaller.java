package net.syralia.ar.install;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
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

/**
 * Implements InstallerHook interface. It creates the default autoreg
 * service and offering in RM.
 */
public class AutoRegInstaller implements InstallerHook
{
    /**
     * Constants class
     */
    private Constants rmc = new PrivateConstants();


    /**
     * ISP option installation runs after the tables are populated. Its failures are logged, not
     * thrown, so they never abort install.
     */
    public void install() throws Exception
    {
        // Populate tables with config from properties file
        populateTables();

        // If there is a default ISP option pack available
        // as a file, install it.
        installDefaultISPOptions();
    }


    /**
     * Populate tables with the service, offering and device types
     * based on the values in the properties file
     */
    private void populateTables() throws Exception
    {
        // Nothing is populated unless this property is present; its value is ignored. Unlike the
        // registration hook, the default names here are read without fallbacks, so an unset name
        // makes the steps that use it skip.
        if (System.getProperty(rmc.POPULATE_DEFAULT_SERVICE) != null)
        {
            String offeringName = System.getProperty(rmc.DEFAULT_OFFERING_NAME);
            String serviceName = System.getProperty(rmc.DEFAULT_SERVICE_NAME);
            String deviceTypeName =
                System.getProperty(rmc.DEFAULT_DEVICETYPE_NAME);

            populateOfferingInfo(offeringName, serviceName);
            // A null device type name is ignored by addDeviceType.
            addDeviceType(deviceTypeName);

            // Add other, user-specified, services.
            String asnames = System.getProperty(rmc.AUTOREG_SERVICE_NAMES);
            if (asnames != null)
            {
                List asnamesl = new ArrayList();
                CollectionUtil.addCommaSeparatedList(asnamesl, asnames);
                configureServices(asnamesl);
            }

            // Provision device(s) if necessary
            if (System.getProperty(rmc.PROVISION_DEVICE) != null)
            {
                // Devices are provisioned only after the default offering and device type have
                // been populated above.
                provisionDevices(offeringName, deviceTypeName);
            }
        }
    }


    /**
     * Adds the devices listed in the provision ids property under the
     * given offering and device type.
     * @param offeringName the default offering name to use for registration
     * @param deviceTypeName the default DeviceType
     */
    private void provisionDevices
        (String offeringName, String deviceTypeName)
        throws Exception
    {
        // If both values are unset, this returns silently. If only one is set, it logs a warning
        // and provisions nothing.
        if (offeringName == null && deviceTypeName == null)
        {
            return;
        }

        if (offeringName == null || deviceTypeName == null)
        {
            Log.log(this, 
                "Both default Offering and DeviceType are required " +
                "to provision device(s)",
                4, 160);

            return;
        }

        DeviceTypeInfo dti = new DeviceTypeInfo(deviceTypeName);

        List identifiers=new ArrayList();
        // The ids property defaults to an empty string when unset. Each comma-separated id is
        // added under the same offering and device type.
        CollectionUtil.addCommaSeparatedList
            (identifiers,
             System.getProperty(rmc.PROVISION_DEVICE_IDS, ""));

        RelationshipManager rm = new RelationshipManager ();

        for(Iterator it=identifiers.iterator(); it.hasNext(); )
        {
            String identifier = (String)it.next();
            rm.addNewDevice(dti, rm.getDID(identifier), offeringName);
        }
    }


    /**
     * @param serviceNames the names of the services to configure
     */
    private void configureServices(List serviceNames)
        throws Exception
    {
        for (Iterator it=serviceNames.iterator(); it.hasNext(); )
        {
            String serviceName = (String)it.next();
            // For each service, its device types are added first, then the service, then the
            // offering that lists it.
            populateDeviceTypes(serviceName);
            populateServiceInfo(serviceName);

            // The offering name comes from "ar.<service>.offering.name". If it is unset,
            // populateOfferingInfo logs and skips the offering.
            populateOfferingInfo
                (System.getProperty(offeringNameKey(serviceName)), serviceName);
        }
    }


    /**
     * Populate service information
     * @param serviceName the name of the service to configure
     */
    private void populateServiceInfo(String serviceName)
        throws Exception
    {
        String host = null;
        String replTarget = null;

        host = System.getProperty(hostKey(serviceName));
        replTarget = System.getProperty(replTargetKey(serviceName));

        // A missing host property is logged and the service is skipped. A missing replication
        // target becomes an empty string.
        if (host == null) Log.log(this, "Missing property: " + hostKey(serviceName));
        if (replTarget == null) replTarget = "";

        // If it is missing required properties, skip it
        if (host == null || replTarget == null)
        {
            return;
        }

        host = createHost(serviceName, host);
        replTarget = createRepl(serviceName, replTarget);

        // Create Service with these parameters
        Service service = new Service(serviceName, "", host, replTarget);

        RelationshipManager rm = new RelationshipManager();

        rm.addService(service);
    }


    /**
     * Inserts the local host into the host value when its host part
     * after the second slash is empty
     * @param serviceName the name of the service
     * @param host the host property value of the service
     * @return host value with the local host inserted
     */
    private String createHost(String serviceName, String host)
        throws UnknownHostException
    {
        int firstSlash = host.indexOf(rmc.SLASH);
        int secondSlash = host.indexOf(rmc.SLASH, firstSlash+1);
        int thirdSlash = host.indexOf(rmc.SLASH, secondSlash+1);

        if (firstSlash != -1 && secondSlash != -1 &&
            thirdSlash != -1 && thirdSlash - secondSlash == 1)
        {
            StringBuilder sb = new StringBuilder(host);
            sb.insert(thirdSlash, getHost(serviceName));
            return sb.toString();
        }

        return host;
    }


    /**
     * Inserts the local host into the replTarget when its host part
     * before the colon is empty
     * @param serviceName the name of the service
     * @param repl the replTarget property value of the service
     * @return replTarget with the local host inserted
     */
    private String createRepl(String serviceName, String repl)
        throws UnknownHostException
    {
        int firstSlash = repl.indexOf(rmc.SLASH);
        int secondSlash = repl.indexOf(rmc.SLASH, firstSlash+1);
        int colon = repl.indexOf(rmc.COLON, secondSlash+1);

        if (firstSlash != -1 && secondSlash != -1 &&
            colon != -1 && colon - secondSlash == 1)
        {
            StringBuilder sb = new StringBuilder(repl);
            sb.insert(colon, getHost(serviceName));
            return sb.toString();
        }

        return repl;
    }


    /**
     * Returns the host name / IP address based on the property
     * indicated by the parameter.
     * @param serviceName the name of the service
     * @return host name/IP address.
     */
    private String getHost(String serviceName)
        throws UnknownHostException
    {
        InetAddress localhost = InetAddress.getLocalHost();
        String useHostNameFlag = System.getProperty(useHostNameKey(serviceName));

        // The host name is used when "ar.<service>.usehostname" is set to anything other than
        // "false" (case-insensitive). Otherwise the local IP address is used.
        if (useHostNameFlag != null && !"false".equalsIgnoreCase(useHostNameFlag))
        {
            return localhost.getHostName();
        }

        return localhost.getHostAddress();
    }


    /**
     * Populate deviceTypes for the given service
     * @param serviceName name of the service
     */
    private void populateDeviceTypes(String serviceName)
        throws Exception
    {
        String deviceTypeStr = System.getProperty(deviceTypeKey(serviceName));

        List deviceTypeNames=new ArrayList();
        CollectionUtil.addCommaSeparatedList(deviceTypeNames, deviceTypeStr);

        addDeviceTypes(deviceTypeNames);
    }


    private void addDeviceTypes(List deviceTypeNames)
        throws Exception
    {
        for (Iterator it=deviceTypeNames.iterator(); it.hasNext(); )
        {
            String deviceTypeName=(String)it.next();
            addDeviceType(deviceTypeName);
        }
    }


    private void addDeviceType(String name)
        throws Exception
    {
        if (name == null) return;
        RelationshipManager rm = new RelationshipManager();
        // The existing names are checked first, so a device type already known to RM is not added
        // again on a repeated install.
        if (!rm.getDeviceTypeNames().contains(name))
        {
            rm.addDeviceType(name);
        }
    }


    /**
     * Adds an Offering with the given service.
     * @param offeringName the name of the offering
     * @param serviceName the name of the service all devices registered
     * under that offering will automatically get enlisted for
    */
    private void populateOfferingInfo(String offeringName, String serviceName)
        throws Exception
    {
        // If both names are unset, this returns silently. If only one is set, it warns and adds
        // nothing.
        if (offeringName == null && serviceName == null)
        {
            return;
        }

        if (offeringName == null || serviceName == null)
        {
            Log.log(this, "Both default Offering and Service are required.",
                4, 160);

            return;
        }

        RelationshipManager rm = new RelationshipManager();
        List servicesNames = new ArrayList();
        servicesNames.add(serviceName);

        rm.addOffering(offeringName, servicesNames);
	}


    private String offeringNameKey(String serviceName)
    {
        return buildProp(serviceName, rmc.SUFFIX_ON);
    }


    private String hostKey(String serviceName)
    {
        return buildProp(serviceName, rmc.SUFFIX_HOST);
    }


    private String deviceTypeKey(String serviceName)
    {
        return buildProp(serviceName, rmc.SUFFIX_DT);
    }


    private String replTargetKey(String serviceName)
    {
        return buildProp(serviceName, rmc.SUFFIX_RT);
    }


    private String accountNameKey(String serviceName)
    {
        return buildProp(serviceName, rmc.SUFFIX_AN);
    }


    private String useHostNameKey(String serviceName)
    {
        return buildProp(serviceName, rmc.SUFFIX_USEHN);
    }


    /**
     * This builds a key of the form "ar.<service>.<suffix>", for example "ar.mail.host".
     */
    private String buildProp(String serviceName, String suffix)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(rmc.PREFIX).append(rmc.DOT).append(serviceName);
        sb.append(rmc.DOT).append(suffix);

        return sb.toString();
    }


    /**
     * Installs the default ISP option pack if specified by
     * the DEFAULT_ISPOPTION_NAME property and an ISPManager
     * extension is available.
     */
    private void installDefaultISPOptions()
    {
        ISPManager ispManager = getISPManager();

        // ISP options are installed only when the server provides an ISPManager extension and the
        // file property is set.
        if (ispManager == null)
        {
            return;
        }

        String defaultOptionFileName =
            System.getProperty(rmc.DEFAULT_ISPOPTION_NAME);

        // If no default ISP option pack was defined, don't
        // bother.
        if (defaultOptionFileName == null)
        {
            return;
        }

        // The file name is resolved under "<embrace.application.home>/prop" when that property is
        // set. Otherwise it is used as given.
        File f = new File(getFilePath(defaultOptionFileName));

        if (f.exists())
        {
            try (FileInputStream fis = new FileInputStream(f))
            {
                // The whole file is read into one array sized from its length. It is decoded with
                // the platform default charset.
                byte[] fbytes = new byte[(int)f.length()];
                fis.read(fbytes);

                ispManager.addISPOptions(new String(fbytes));
                Log.log(this, "Installed default ISP option pack file " +
                    getFilePath(defaultOptionFileName),
                    2, 160);

                return;
            }
            catch (Exception e)
            {
                // A read or install failure is logged at level 4 and not rethrown.
                Log.log(this, "Default ISP option pack file installation failed." +
                    " " + e.getMessage(),
                    4, 160);            
            }

            return;
        }
    }


    /**
     * @return ISPManager extension for this server. Null if none
     * is found.
     */
    private ISPManager getISPManager()
    {
        return (ISPManager)
            ServerInfo.getInstance().getExtension("ISPManager");
    }


    /**
     * Assemble file path based on where the RM Server is
     * installed and the file name.
     * @param fileName the file to assemble path for
     * @return file path
     */
    private String getFilePath(String fileName)
    {
        if (System.getProperty("embrace.application.home") != null)
        {
            return
                System.getProperty
                    ("embrace.application.home") +
                System.getProperty("file.separator") +
                "prop" +
                System.getProperty("file.separator") +
                fileName;
        }
        else
        {
            return fileName;
        }
    }


    /**
     * Private Constants class
     */
    class PrivateConstants implements Constants {
    }
}
