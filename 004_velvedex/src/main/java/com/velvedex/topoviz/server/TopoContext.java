package com.velvedex.topoviz.server;

import com.velvedex.common.license.DefaultHeartBeatListener;
import com.velvedex.common.license.NetcoolHeartbeatEvent;
import com.velvedex.common.license.NetcoolLicense;
import com.velvedex.common.license.NetcoolLicenseServerIfc;
import com.velvedex.common.license.NetcoolLicenseServerImpl;
import com.velvedex.precision.common.ConfigStore;
import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.riversoft.riv_web.version.CNCPVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

/**
 * This is a configuration object that holds the Topoviz specific properties.
 * It also holds that instance of the object that provides the Topoviz
 * service
 */
public class TopoContext extends ConfigStore {

    private static final String PROP_PREFIX = "topoviz";
    private static final String PROP_HEADER = "NETCOOL/Precision Topoviz Properties";
    private static final String VERSION_FILE = "/WEB-INF/lib/ncp_TopovizVersion.jar";

    private static TopoContext ms_Instance = null;

    private TopoServerIFC        m_Server = null;

    private static final String  NGF_HOME_DEFAULT  = "guifoundation";

    private static final String  LICENSE_KEY       = "cro_ncp_topoviz";
    private static final String  LICENSE_VERSION   = "20050701.0";
    private static final String  LICENSE_PROPS     = "/conf/license.properties";
    private static final String  LICENSE_SERVER    = "license.server";
    private static final String  LICENSE_SERVER_DEFAULT   = "@localhost";
    private static final long    LICENSE_RETRY             = 60 * 1000;

    private Timer                     m_LicenseRetryTimer = new Timer(true);
    private NetcoolLicenseServerIfc   m_LicenseServer     = null;
    private NetcoolLicense            m_License           = null;

    /**
     * Allows access to a static singleton object
     * @return TopoContext
     */
    public static synchronized TopoContext getContext()  {

        // Synchronized so that concurrent first calls create only one instance.
        if(ms_Instance == null)
            ms_Instance = new TopoContext();

        return ms_Instance;
    }


    /**
     * Stops update checking and discards the singleton instance
     */
    public static void nullInstance() {

        // Throws NullPointerException if no instance exists. getContext afterwards builds a new
        // instance.
        ms_Instance.stopUpdateChecking();
        ms_Instance = null;
    }


    private TopoContext()  {

        super(PROP_PREFIX, PROP_HEADER);
    }

    /**
     * Prints the version data from the manifest of the version jar
     */
    public void displayVersion(ServletContext context) {

        try {

            JarInputStream jarStream = new JarInputStream(context.getResourceAsStream(VERSION_FILE));
            Manifest manifest = jarStream.getManifest();

            System.out.println(CNCPVersion.getInstance(manifest.getMainAttributes()).toString());

        }
        catch (Exception e) {
            System.err.println("Unable to retrieve version data: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Acquires the server license, retrying periodically on failure
     */
    public void startLicensing() {

        try {

            Properties licenseProps = new Properties();
            String ncgfHome = getHome() + "/" + NGF_HOME_DEFAULT;

            System.out.println("Loading properties from " + ncgfHome + LICENSE_PROPS);

            InputStream licenseStream     = new FileInputStream(ncgfHome + LICENSE_PROPS);

            // This check never fails: FileInputStream throws if the file is missing, which sends
            // control to the retry path. The stream is never closed.
            if(licenseStream != null) {
                licenseProps.load(licenseStream);
            }

            // Default used when the properties file has no server entry.
            String licenseLocation = licenseProps.getProperty(LICENSE_SERVER, LICENSE_SERVER_DEFAULT);

            m_LicenseServer = new NetcoolLicenseServerImpl(licenseLocation, new LicenseHeartBeat());
            m_License       = m_LicenseServer.getLicense(LICENSE_KEY, LICENSE_VERSION);

            System.out.println("Topoviz server license acquired.");
        }
        catch (Exception e) {
            System.err.println("ERROR: Unable to get a Topoviz server license - " + e);
            System.err.println("Will retry in " + (LICENSE_RETRY / 1000) + " seconds...");
            // The retry runs on a daemon timer, so a pending retry does not keep the JVM alive.
            m_LicenseRetryTimer.schedule(new LicenseRetry(), LICENSE_RETRY);
        }
    }


    /**
     * Returns the server license and stops retrying
     */
    public void stopLicensing() {

        try {

            System.out.println("Returning Topoviz server license...");

            if(m_LicenseServer != null && m_License != null) {
                m_LicenseServer.returnLicense(m_License);
            }

            // After cancel, any later schedule call on this timer throws IllegalStateException.
            // That includes a heartbeat failure or a retry failure arriving after shutdown.
            m_LicenseRetryTimer.cancel();
        }
        catch (Exception e) {
            System.err.println("ERROR: Unable to return server license - " + e);
        }
    }


    private class LicenseHeartBeat extends DefaultHeartBeatListener {


        public void reconnectFailed(NetcoolHeartbeatEvent event) {

            System.err.println("ERROR: License heartbeat failure for feature " +
                               event.getFeatureName() +
                               ", Topoviz will no longer be available.");
            System.err.println("Will retry in " + (LICENSE_RETRY / 1000) + " seconds...");

            // Clearing the license makes isLicensed false until a retry succeeds.
            m_License = null;
            m_LicenseRetryTimer.schedule(new LicenseRetry(), LICENSE_RETRY);
        }
    }


    private class LicenseRetry extends TimerTask {

        /**
         * Uses the server object made in startLicensing. If that constructor failed,
         * m_LicenseServer is null; the NullPointerException is caught and the task reschedules
         * every 60 seconds.
         */
        public void run() {

            try {

                m_License = m_LicenseServer.getLicense(LICENSE_KEY, LICENSE_VERSION);

                System.out.println("Topoviz server license reacquired.");
            }
            catch (Exception e) {
                System.err.println("ERROR: Unable to get a Topoviz server license - " + e);
                System.err.println("Will retry in " + (LICENSE_RETRY / 1000) + " seconds...");
                m_LicenseRetryTimer.schedule(new LicenseRetry(), LICENSE_RETRY);
            }
        }
    }

    public void setTopoServer(TopoServerIFC server) {

        m_Server = server;
    }



    public TopoServerIFC getTopoServer() {

        return m_Server;
    }


    public boolean isLicensed() {

        return m_License != null;
    }


    /**
     * Loads all Topoviz specific server properties.
     * @return TopoProperty
     */
    public TopoProperty loadProperties() {

        TopoProperty retVal = new TopoProperty();
        retVal.putAll(m_ServerProps);

        return retVal;
    }

    /**
     * Save all server properties
     */
    public void saveServerProps() {

        // Saving must happen before the reset, so that new pooled connections read the saved
        // database settings.
        super.saveServerProps();

        // Reset the database connection pool so that the changes made
        // to the database properties are taken into account.
        ConnectionPool.reset();
    }

    /**
     * Gets the image name for a device class, falling back to the image for the type
     */
    public String getImageName(String className, String type) {

        // Lookup order is the device-class icon, then the image for the type, then the type string
        // itself.
        return getProperty("deviceicon." + className, getProperty("image." + type, type));
    }


    /**
     * Gets the cache expiry interval in milliseconds
     */
    public long getCacheExpiry() {

        // Stored in seconds and returned in milliseconds; the default 300 gives 300000. A
        // non-numeric value throws NumberFormatException.
        return Long.parseLong(getProperty("cache.expiry", String.valueOf(300))) * 1000;
    }


    /**
     * Returns the resource directory
     */
    public File getResourceDir() {

        String resourceDir = getProperty("server.resourcedir", "resource");

        return new File(getConfigurationHome(), resourceDir);
    }


    /**
     * Returns the sorted list of resource filenames
     */
    public String[] getResourceList() {

        // Null when the directory is missing or is not a directory; callers must check for it. The
        // names are sorted by String order.
        String[] retVal = null;

        File resourceDir = getResourceDir();

        if(resourceDir.exists() && resourceDir.isDirectory()) {

            File[] resources = resourceDir.listFiles();

            retVal = new String[resources.length];

            for(int i = 0; i < resources.length; i++) {
                retVal[i] = resources[i].getName();
            }

            Arrays.sort(retVal);
        }

        return retVal;
    }


    /**
     * Gets the list of filter fields
     */
    public String getFilterFieldList() {

        return getProperty("server.filterfieldlist", "");
    }

    /**
     *  Gets the flag which sets if it is acceptable to run
     *  the flush cache command from the client
     */
    public boolean isFlushCacheAllowed() {

        return getProperty("server.allowflushcache", true);
    }

    public String getGlobalStatusFilter() {

        return getProperty("globalstatusfilter", "");
    }

    /**
     * Gets the list of info fields
     */
    public String getInfoFieldList() {

        return getProperty("server.infofieldlist", "");
    }

    public boolean isIpPadded() {

      return getProperty("server.padIP", false);
    }

    public int getMaxNodesForStatus() {

      return getProperty("maxstatusnodes", 2000);
    }

    /**
     * Provides the flag that determines
     * if status updates will be allowed.
     */
    public boolean isStatusAllowed() {

      return getProperty("allowstatus", true);
    }

    /**
     * Retrieves the plugin class id from properties or
     * returns the default value.
     */
    public String getPluginClassId() {

        return getProperty("client.plugin.classid", "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93");
    }

    /**
     * Retrieves the plugin mime type from properties or
     * returns the default value.
     */
    public String getPluginType() {

        return getProperty("client.plugin.type", "application/x-java-applet;version=1.4.2");
    }

    /**
     * Retrieves the plugin page from properties or
     * returns the default value.
     */
    public String getPluginPage() {

        return getProperty("client.plugin.page", "http://java.sun.com/products/plugin/index.jsp");
    }

    /**
     * Retrieves the plugin IE download page from properties or
     * returns the default value.
     */
    public String getPluginIEDownloadPage(boolean isSecure) {

        String ieDownloadPage  = getProperty("client.plugin.iedownload",
                "http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0");
        String httpPrefix      = "http://";
        String httpsPrefix     = "https://";

        if(isSecure && ieDownloadPage.startsWith(httpPrefix) && ieDownloadPage.length() > httpPrefix.length()) {

            ieDownloadPage = new String(httpsPrefix + ieDownloadPage.substring(httpPrefix.length()));
        }

        return ieDownloadPage;
    }

    /**
     * Retrieves the default time period between topology update checks.
     */
    public int getTopologyUpdatePeriod() {

      return getProperty("topologyupdateperiod", 3600);
    }


   
    /**
     * @param enumLocales  List of locales present.
     * @return             Locale with a resource bundle
     *
     * Iterates through list of locales and returns the first
     * Locale that has an associated resource bundle.
     *
     */
    public Locale getLocaleWithBundle(Enumeration enumLocales) {
      // Returns null when no locale in the list has a matching bundle.
      Locale locale = null;
      while(enumLocales.hasMoreElements()){
        Locale tempLoc = (Locale)enumLocales.nextElement();
        if(hasResourceBundle(tempLoc)){
          locale = tempLoc;
          break;
        }
      }
    return locale;
  }

   /**
    * Checks if the locale has corresponding resource bundle
    * topoviz_locale.properties
    *
    * @param loc Locale to be checked
    * @return boolean : true if bundle found.
    *                   false if bundle not found, MissingResourceException
    *                   thrown by getBundle().
    */
   private boolean hasResourceBundle(Locale loc){

     boolean hasBundle=false;
     ResourceBundle bundle = null;
     try{
      bundle =  ResourceBundle.getBundle("topoviz",
                                          loc);
      String bundleLang = bundle.getLocale().getLanguage();
      // getBundle can fall back to a bundle of another language, so only an exact language match
      // counts. The null check comes too late to matter, since getBundle never returns null.
      if(bundle != null && bundleLang.equals(loc.getLanguage())){
            hasBundle =true;
      }

    }catch(MissingResourceException mre){
      System.err.println("Error:MissingResourceException while processing locales: " + mre);
    }
    return hasBundle;
  }
}
