// Stand-in for the device server's ISPManager extension (stubs/): not the server's code.
package net.syralia.ispmgr;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Keeps the ISP option packs added to the server.
 */
public class ISPManager
{
    private final List<Document> optionPacks = new ArrayList<Document>();

    /**
     * @param xml the option pack
     * @throws Exception when the pack isn't XML
     */
    public void addISPOptions(String xml) throws Exception
    {
        optionPacks.add(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml))));
    }
}
