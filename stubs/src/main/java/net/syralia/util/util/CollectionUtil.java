// Stand-in for the device server's CollectionUtil (stubs/): not the server's code.
package net.syralia.util.util;

import java.util.List;

public class CollectionUtil
{
    /**
     * Adds each trimmed, non-empty item of a comma-separated string.
     * @param list the list to add to
     * @param items the comma-separated items, or null for none
     */
    public static void addCommaSeparatedList(List list, String items)
    {
        if (items == null)
        {
            return;
        }
        for (String item : items.split(","))
        {
            if (!item.trim().isEmpty())
            {
                list.add(item.trim());
            }
        }
    }
}
