package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSLicenseRuntimeException;
import org.junit.Test;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import javax.swing.JFrame;

import static org.junit.Assert.*;

/**
 * Print setup and preview are licensed: the setup and the preview pane are refused without a
 * licence. Behind those checks the setup dialog applies its settings (multi-page printing stays
 * refused) and a preview page cell renders the graph.
 */
public class ExportPrintTest {

    @Test
    public void setsUpAndPreviewsAPrintBehindTheLicenceChecks() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
        graph.addNode();
        TSEGraphWindow window = new TSEGraphWindow(manager);
        JFrame frame = new JFrame();
        frame.getContentPane().add(window);
        frame.setSize(400, 300);
        frame.setVisible(true);
        try {
            assertThrows(TSLicenseRuntimeException.class, () -> new TSEPrintSetup(window));
            TSEPrintSetup setup = new TSEPrintSetup();
            setup.setGraphWindow(window);
            assertThrows(TSLicenseRuntimeException.class, () -> new TSEPrintPreviewPane(setup));

            TSEPrintSetupDialog dialog = new TSEPrintSetupDialog((Frame) null, "Print Setup", setup);
            dialog.columnField.setText("2");
            assertFalse(dialog.onApply());
            assertEquals("1", dialog.columnField.getText());
            dialog.captionArea.setText("Net\nView");
            dialog.positionBox.setSelectedIndex(0);
            assertTrue(dialog.onApply());
            assertEquals(Arrays.asList("Net", "View"), setup.getCaption());
            assertEquals(7, setup.getCaptionPosition());

            // a digit removed from a page count: 12 columns or rows shortened to 1 reach the setup
            dialog = new TSEPrintSetupDialog((Frame) null, "Print Setup", setup);
            dialog.columnField.setText("12");
            dialog.columnField.getDocument().remove(1, 1);
            assertEquals(1, dialog.tempPrintSetup.pageColumns);

            // the rows through the stand-alone field listener
            dialog.rowField.getDocument().removeDocumentListener(dialog.documentListener);
            dialog.rowField.getDocument().addDocumentListener(new PrintSetupFieldListener(dialog));
            dialog.rowField.setText("12");
            dialog.rowField.getDocument().remove(1, 1);
            assertEquals(1, dialog.tempPrintSetup.pageRows);

            // behind the preview check: a page cell of the preview grid, fitted to 330 x 420
            PageGridPanel grid = new PageGridPanel(1, 1, 10, true);
            ScaledCell cell = new ScaledCell(new TSEExportData(setup), 0,
                (int) setup.getWidth(), (int) setup.getHeight(), 1);
            grid.add(cell);
            double scale = grid.cellValue(330, 420);
            assertEquals(306.0 / setup.getWidth(), scale, 1e-9);
            cell.setScale(scale);
            cell.setSize(cell.getPreferredSize());
            BufferedImage page = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = page.createGraphics();
            cell.paint(g);
            g.dispose();
            // the single node fills the middle of the page
            assertNotEquals(0xffffff, page.getRGB(page.getWidth() / 2, page.getHeight() / 2) & 0xffffff);
        }
        finally {
            frame.dispose();
        }
    }
}
