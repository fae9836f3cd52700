package com.ralrotro.editor.export;

import static org.junit.Assert.*;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Print preview, page setup and save as image (modal dialogs, run under a display, e.g. Xvfb).
 */
public class EditorExportTest
{
    JFrame frame;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Disposes every window, modal dialogs included, so that a dialog left open by a failed test
     * is not found by shown() in the next one.
     */
    @After
    public void tearDown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
            {
                w.dispose();
            }
        });
    }

    /** Waits until a modal dialog of the given class is shown and returns it. */
    public static <T extends Window> T shown(Class<T> type) throws Exception
    {
        // 200 rounds of 50 ms give the dialog about 10 seconds to show. This polls off the event
        // thread, which a modal dialog blocks while it is open.
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (type.isInstance(w) && w.isShowing())
                {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Runs the callable on the event thread and waits for it. The one-element array carries the
     * result out of the lambda. A checked exception comes back wrapped twice, in a
     * RuntimeException inside the InvocationTargetException of invokeAndWait.
     */
    static <T> T edt(Callable<T> c) throws Exception
    {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = c.call();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // Unchecked cast: a wrong T shows up as a ClassCastException at the caller.
        return (T) result[0];
    }

    TSEGraphWindow showGraph() throws Exception
    {
        return edt(() -> {
            TSEGraphWindow window = new TSEGraphWindow();
            window.addEdge(window.addNode(0, 0, null), window.addNode(300, 200, null), null, null);
            frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(500, 400);
            frame.setVisible(true);
            return window;
        });
    }

    @Test
    public void previewAndPageSetup() throws Exception
    {
        TSEPrintSetup setup = new TSEPrintSetup(showGraph());
        // invokeLater, not edt(), because showing the modal preview blocks until it closes, and
        // waiting for it would hang the test.
        SwingUtilities.invokeLater(() -> new TSEPrintPreviewWindow(frame, "Preview", setup));
        TSEPrintPreviewWindow preview = shown(TSEPrintPreviewWindow.class);
        assertEquals(1, edt(() -> preview.getPreviewPane().getPreviewContainer().getComponentCount()).intValue());

        double scale = edt(() -> preview.getPreviewPane().getScale());
        edt(() -> { preview.zoomInButton.doClick(); return null; });
        assertTrue(edt(() -> preview.getPreviewPane().getScale()) > scale);

        // The setup dialog is modal too, so the click that opens it must not be waited for.
        SwingUtilities.invokeLater(() -> preview.printSetupButton.doClick());
        TSEPrintSetupDialog dialog = shown(TSEPrintSetupDialog.class);
        edt(() -> {
            dialog.pagesButton.doClick();
            dialog.columnsField.setText("2");
            dialog.rowsField.setText("2");
            dialog.okButton.doClick();
            return null;
        });
        assertEquals(2, setup.getPageColumns());
        assertEquals(2, setup.getPageRows());
        // 2 columns times 2 rows give 4 page previews.
        assertEquals(4, edt(() -> preview.getPreviewPane().getPreviewContainer().getComponentCount()).intValue());
        edt(() -> { preview.closeButton.doClick(); return null; });
    }

    @Test
    public void savesAsJpegPngAndSvg() throws Exception
    {
        TSEGraphWindow window = showGraph();
        File dir = folder.getRoot();
        for (String type : new String[] {"jpg", "png", "svg"})
        {
            File file = new File(dir, "graph." + type);
            // Opened with invokeLater for the same reason as the preview: the dialog is modal.
            SwingUtilities.invokeLater(() -> new TSESaveAsImageDialog(frame, "Save", window).setVisible(true));
            TSESaveAsImageDialog dialog = shown(TSESaveAsImageDialog.class);
            edt(() -> {
                JComboBox types = (JComboBox) find(dialog, JComboBox.class);
                types.setSelectedItem(type.equals("jpg") ? dialog.jpgLabel
                    : type.equals("png") ? dialog.pngLabel : dialog.svgLabel);
                dialog.fileName.setText(file.getPath());
                dialog.okButton.doClick();
                return null;
            });
            if (type.equals("svg"))
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Skips loading the external DTD, so that parsing does not need to fetch a DTD the
                // SVG file may declare.
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                assertEquals("svg", factory.newDocumentBuilder().parse(file).getDocumentElement().getTagName());
            }
            else
            {
                BufferedImage image = ImageIO.read(file);
                assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
            }
        }
    }

    /**
     * Depth-first search that returns the first component of the type, or null if there is none.
     */
    static Component find(Container container, Class type)
    {
        for (Component c : container.getComponents())
        {
            Component found = type.isInstance(c) ? c
                : c instanceof Container ? find((Container) c, type) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
