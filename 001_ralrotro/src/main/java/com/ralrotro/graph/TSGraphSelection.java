/*
 * Offers a TSDGraph to a clipboard under the single flavor TSCutCopyPasteControl.graphFlavor.
 * getTransferData hands back the stored graph reference itself and rejects any other flavor with
 * UnsupportedFlavorException.
 */
package com.ralrotro.graph;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A TSGraphSelection is a transferable which implements the graph flavor.
 *
 */
public class TSGraphSelection
        implements Transferable, ClipboardOwner {
    TSDGraph graph;

    public TSGraphSelection(TSDGraph graph) {
        this.graph = graph;
    }

    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (flavor.equals(TSCutCopyPasteControl.graphFlavor)) {
            return graph;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {TSCutCopyPasteControl.graphFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return TSCutCopyPasteControl.graphFlavor.equals(flavor);
    }

    /**
     * Empty, so losing ownership of the clipboard leaves the held graph untouched.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
