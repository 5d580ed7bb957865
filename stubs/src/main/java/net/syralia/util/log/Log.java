// Stand-in for the device server's Log (stubs/): not the server's code.
package net.syralia.util.log;

/**
 * The server's log: one line a message on the standard output.
 */
public class Log
{
    public static void log(Object source, String message)
    {
        log(source, message, 0, 0);
    }

    /**
     * @param source the object that logs
     * @param message the message
     * @param level the message's level
     * @param category the message's category
     */
    public static void log(Object source, String message, int level, int category)
    {
        System.out.println("[" + level + "] " + source.getClass().getName() + ": " + message);
    }
}
