// Stand-in for the device server's ServerInfo (stubs/): not the server's code.
package net.syralia.dp.apicomp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's settings and extensions.
 */
public class ServerInfo
{
    private static final ServerInfo INSTANCE = new ServerInfo();

    private final Map<String, Object> extensions = new HashMap<String, Object>();

    public static ServerInfo getInstance()
    {
        return INSTANCE;
    }

    /**
     * Loads a file of &lt;embrace.application.home&gt;/prop (the plain file
     * name when no home is set) into the System properties.
     * @param file the file name
     * @throws LoadPropertiesException when the file can't be read
     */
    public void loadProperties(String file) throws LoadPropertiesException
    {
        String home = System.getProperty("embrace.application.home");
        File f = home == null ? new File(file) : new File(new File(home, "prop"), file);
        try (InputStream in = new FileInputStream(f))
        {
            System.getProperties().load(in);
        }
        catch (IOException e)
        {
            throw new LoadPropertiesException(f + ": " + e.getMessage());
        }
    }

    /**
     * @param name the name that the server registers the extension under
     * @param extension the extension, or null for none
     */
    public void addExtension(String name, Object extension)
    {
        extensions.put(name, extension);
    }

    /**
     * @return the extension registered under that name, or null
     */
    public Object getExtension(String name)
    {
        return extensions.get(name);
    }

    /**
     * Thrown when a properties file can't be loaded.
     */
    public static class LoadPropertiesException extends Exception
    {
        public LoadPropertiesException(String message)
        {
            super(message);
        }
    }
}
