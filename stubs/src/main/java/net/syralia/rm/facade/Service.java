// Stand-in for the device server's Service (stubs/): not the server's code.
package net.syralia.rm.facade;

public class Service
{
    final String name;
    private final String host;
    private final String replTarget;

    /**
     * @param name the service's name
     * @param description its description (not kept by this stand-in)
     * @param host its host address
     * @param replTarget its replication target
     */
    public Service(String name, String description, String host, String replTarget)
    {
        this.name = name;
        this.host = host;
        this.replTarget = replTarget;
    }

    public String toString()
    {
        return name + "(host=" + host + ", repltarget=" + replTarget + ")";
    }
}
