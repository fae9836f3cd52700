package com.ralrotro.editor.export;

import com.lowagie.text.pdf.PdfReader;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.util.TSLicenseRuntimeException;
import org.junit.Test;
import org.w3c.dom.Element;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.*;

/**
 * Image export is licensed: without a licence the export object is refused. Behind that check
 * the graph is written as JPEG, PNG, SVG and PDF.
 */
public class ExportImageTest {

    @Test
    public void exportsTheGraphBehindTheLicenceCheck() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
        TSENode a = (TSENode) graph.addNode();
        TSENode b = (TSENode) graph.addNode();
        b.setLocalCenter(200, 50);
        graph.addEdge(a, b);
        TSEGraphWindow window = new TSEGraphWindow(manager);

        assertThrows(TSLicenseRuntimeException.class, () -> new TSEImageExportSetup(window));
        TSEImageExportSetup setup = new TSEImageExportSetup();
        setup.setGraphWindow(window);
        setup.setPageDimension(new Dimension(300, 200));
        assertThrows(TSLicenseRuntimeException.class, () -> new TSEImageExport(setup));

        // behind the check: an export object with the setup and export data its constructor sets
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        TSEImageExport export = (TSEImageExport)
            ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(TSEImageExport.class);
        export.exportSetup = setup;
        export.exportData = export.newExportData();

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        assertTrue(export.writeJPEGFormat(jpeg, 0));
        assertEquals(300, ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray())).getWidth());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        assertTrue(export.writePNGFormat(png, 0));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(200, image.getHeight());
        // the centre of node a is drawn in the node's fill colour, not left white
        assertNotEquals(0xffffff, image.getRGB(42, 126) & 0xffffff);

        ByteArrayOutputStream svg = new ByteArrayOutputStream();
        assertTrue(export.writeSVGFormat(svg, 0));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = factory.newDocumentBuilder()
            .parse(new ByteArrayInputStream(svg.toByteArray())).getDocumentElement();
        assertEquals("svg", root.getTagName());
        assertEquals("300", root.getAttribute("width"));
        assertEquals(2, root.getElementsByTagName("rect").getLength());

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        assertTrue(export.writePDFFormat(pdf, 0));
        PdfReader reader = new PdfReader(pdf.toByteArray());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(300, reader.getPageSize(1).getWidth(), 0);
    }
}
