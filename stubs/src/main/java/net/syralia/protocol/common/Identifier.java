// Stand-in for the device server's Identifier (stubs/): not the server's code.
package net.syralia.protocol.common;

/**
 * A device identifier.
 */
public class Identifier
{
    private final String id;

    public Identifier(String id)
    {
        this.id = id;
    }

    public String toString()
    {
        return id;
    }

    public boolean equals(Object o)
    {
        return o instanceof Identifier && id.equals(((Identifier)o).id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }
}
