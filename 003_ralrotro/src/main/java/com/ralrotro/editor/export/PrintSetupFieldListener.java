package com.ralrotro.editor.export;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This is the listener that receives information from the text fields
 * in the print dialog. Update the preview window with the changes in
 * the text box using this class.
 */
class PrintSetupFieldListener implements DocumentListener {
    /**
     * Constructs object.
     */
    PrintSetupFieldListener(TSEPrintSetupDialog printDialog) {
        // The listener reads and writes the dialog's fields directly, so the dialog must be fully
        // built before any document event fires.
        dialog = printDialog;
        lastLineCount = 0;
    }

    /**
     * Text has been inserted.
     */
    public void insertUpdate(DocumentEvent documentEvent) {
        handleUpdate(documentEvent, "insert");
    }

    /**
     * Text has been removed.
     */
    public void removeUpdate(DocumentEvent documentEvent) {
        handleUpdate(documentEvent, "remove");
    }

    /**
     *  Text has changed.
     */
    public void changedUpdate(DocumentEvent documentEvent) {
        // Attribute changes need no update.
    }


    /**
     * Documents are told apart by their "name" property. A document without that property makes
     * name null, and the equals calls below then throw NullPointerException.
     */
    public void handleUpdate(DocumentEvent documentEvent, String updateType) {
        Document document = documentEvent.getDocument();
        Object obj = document.getProperty("name");
        String name = (String) obj;
        if (updateType.equals("insert")) {
            // Disabled row and column fields are ignored, so setting text programmatically while a
            // field is disabled leaves the temporary setup unchanged.
            if (name.equals("column field") && dialog.columnField.isEnabled()) {
                String text = dialog.columnField.getText();
                // parseInt throws NumberFormatException on any non-numeric text, such as a typed
                // letter or a sign with no digits.
                dialog.tempPrintSetup.setPageColumns(Integer.parseInt(text));
            } else if (name.equals("row field") && dialog.rowField.isEnabled()) {
                String text = dialog.rowField.getText();
                dialog.tempPrintSetup.setPageRows(Integer.parseInt(text));
            } else if (name.equals("caption area")) {
                checkLineCount();
            }
        } else if (updateType.equals("remove")) {
            if (name.equals("caption area")) {
                checkLineCount();
            } else {
                // A removal sets the count the field now shows. The text is read from the document,
                // since the field's getText would rewrite an invalid text during this notification.
                // An emptied field or a 0 keeps the last count, which the field shows again when it
                // loses focus.
                try {
                    int count = Integer.parseInt(document.getText(0, document.getLength()));
                    if (count > 0 && name.equals("column field") && dialog.columnField.isEnabled()) {
                        dialog.tempPrintSetup.setPageColumns(count);
                    } else if (count > 0 && name.equals("row field") && dialog.rowField.isEnabled()) {
                        dialog.tempPrintSetup.setPageRows(count);
                    }
                } catch (NumberFormatException | BadLocationException e) {
                    // an emptied field keeps the last count
                }
            }
        }
    }

    public void checkLineCount() {
        int lineCount = dialog.captionArea.getLineCount();
        // The page number is recomputed only when the caption's line count changes, not on every
        // keystroke.
        if (lineCount != lastLineCount) {
            lastLineCount = lineCount;
            dialog.updatePageNumber();
        }
    }

    /**
     * This lets the dialog resynchronise the cached count after replacing the caption text, so the
     * next check compares against the new count.
     */
    public void setLastLineCount(int lineCount) {
        lastLineCount = lineCount;
    }

    int lastLineCount;
    private final TSEPrintSetupDialog dialog;
}
