/*
 * Caption text area for the print setup dialog, which keeps a reference to that dialog.
 */
package com.ralrotro.editor.export;

import javax.swing.JTextArea;

/**
 * A class for handling the caption.
 *
 */
class CaptionTextArea extends JTextArea {

    /**
     * Returns false, where a plain JTextArea returns true, so the area does not claim to manage
     * focus itself.
     */
    public boolean isManagingFocus() {
        return false;
    }

    public CaptionTextArea(TSEPrintSetupDialog dialog) {
        this.dialog = dialog;
    }

    private final TSEPrintSetupDialog dialog;
}
