// Stand-in for the device server's PluginModule (stubs/): not the server's code.
package net.syralia.dp.api;

/**
 * A plugin's module, which the server's plugin manager starts.
 */
public interface PluginModule
{
    void start();

    void pluginsLoaded();

    void shutdown();
}
