// Stand-in for the device server's InstallerHook (stubs/): not the server's code.
package net.syralia.rm.facade;

/**
 * Run by the server once it is deployed.
 */
public interface InstallerHook
{
    void install() throws Exception;
}
