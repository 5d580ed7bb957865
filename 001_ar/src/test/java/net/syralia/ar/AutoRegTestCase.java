package net.syralia.ar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.syralia.ar.main.Startup;
import net.syralia.rm.facade.RelationshipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plugin as the server does, captures what it logs and puts
 * back the System properties that a test set. The server's tables live as
 * long as the JVM, so each test uses names of its own.
 */
public abstract class AutoRegTestCase
{
    /**
     * The value each key had before the test, null when it was unset; restore() puts these back.
     */
    private final Map<String, String> saved = new HashMap<String, String>();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream stdout;

    protected final RelationshipManager rm = new RelationshipManager();

    /** The server's application home, embrace.application.home. */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Before
    public void captureLog()
    {
        stdout = System.out;
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restore()
    {
        System.setOut(stdout);
        // set() does not touch saved here, because every key is already in it, so changing
        // properties while iterating is fine.
        for (Map.Entry<String, String> e : saved.entrySet())
        {
            set(e.getKey(), e.getValue());
        }
    }

    /** Sets (or, with null, clears) a System property until the test ends. */
    protected void set(String key, String value)
    {
        // Only the first call for a key saves, so restore() brings back the value from before the
        // test, not one set in between.
        if (!saved.containsKey(key))
        {
            saved.put(key, System.getProperty(key));
        }
        // System.setProperty throws on a null value, so null clears the property instead.
        if (value == null)
        {
            System.clearProperty(key);
        }
        else
        {
            System.setProperty(key, value);
        }
    }

    /**
     * Writes a file into &lt;embrace.application.home&gt;/prop and points
     * embrace.application.home at the test's home.
     * @return the file
     */
    protected File propFile(String name, String text) throws Exception
    {
        // newFolder fails when prop already exists, so this can be called at most once per test.
        File file = new File(home.newFolder("prop"), name);
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
        set("embrace.application.home", home.getRoot().getPath());
        return file;
    }

    /** Starts the plugin and runs its installer, as the server does once deployed. */
    protected void startAndInstall() throws Exception
    {
        new Startup().start();
        rm.runInstallerHook();
    }

    protected String log()
    {
        return log.toString();
    }

    /** @return the server's table of that name, as its toString prints it */
    protected String table(String name)
    {
        // The manager prints one table a line, each as "name: contents".
        for (String line : rm.toString().split("\n"))
        {
            if (line.startsWith(name + ": "))
            {
                return line;
            }
        }
        throw new AssertionError("no table " + name + " in " + rm);
    }
}
