package com.ralrotro.xml.util;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.xml.TSCompositeXMLWriter;
import com.ralrotro.xml.template.Template;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringWriter;

import static org.junit.Assert.*;

public class UtilXmlTablesTest {

    @Test
    public void writerGivesEqualObjectsOneId() {
        TSCompositeXMLWriter writer = new TSCompositeXMLWriter(new StringWriter());
        // IDs follow equality, not identity: two separate TSConstPoint(1, 2) objects must get one
        // ID.
        String id = writer.getID(new TSConstPoint(1, 2));
        assertEquals(id, writer.getID(new TSConstPoint(1, 2)));
        assertNotEquals(id, writer.getID(new TSConstPoint(2, 1)));
        assertEquals(new TSConstPoint(1, 2), writer.getObjectTable().getObject(id));
    }

    @Test
    public void writerGivesANewObjectAnIdNotInItsTable() {
        TSObjectTable table = new TSObjectTable();
        table.setID("0", new TSConstPoint(0, 0));
        table.setID("1", new TSConstPoint(1, 1));
        TSCompositeXMLWriter writer = new TSCompositeXMLWriter(new StringWriter());
        // The table already holds "0" and "1". A new object must get some other ID and must leave
        // both entries in place.
        writer.setObjectTable(table);

        String id = writer.getID(new TSConstPoint(2, 2));
        assertNotEquals("0", id);
        assertNotEquals("1", id);
        assertEquals(new TSConstPoint(1, 1), table.getObject("1"));
    }

    @Test
    public void templateWritesParentsBeforeChildren() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("root");
        doc.appendChild(root);
        Template template = new Template();
        // Each "kN/child" path must end up under the element added as "kN". The i-th "child" in
        // document order must sit under "k" + i, so parents are written in the order they were
        // added.
        for (int i = 0; i < 8; i++) {
            template.addElement("k" + i, doc.createElement("k" + i));
            template.addElement("k" + i + "/child", doc.createElement("child"));
        }
        template.writeTo(root, "template");
        for (int i = 0; i < 8; i++) {
            assertEquals("k" + i, root.getElementsByTagName("child").item(i).getParentNode().getNodeName());
        }
    }
}
