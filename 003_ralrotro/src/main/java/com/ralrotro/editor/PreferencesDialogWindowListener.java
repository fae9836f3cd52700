package com.ralrotro.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens to window events on the drawing preferences dialog.
 * 
 */
class PreferencesDialogWindowListener extends WindowAdapter
{
    
    private final TSEDrawingPreferencesDialog dialog;

    
    /**
     * Constructor.
     * 
     * @param aDialog
     *            the drawing preferences dialog this listener is attached to.
     */
    PreferencesDialogWindowListener(final TSEDrawingPreferencesDialog aDialog)
    {
        dialog = aDialog;
    }

    
    /**
     * When window closes, calls <code>onReset()</code> on the dialog.
     */
    @Override
    public void windowClosing(final WindowEvent e)
    {
        // Closing from the window frame calls onReset(), so that method runs on every close
        // through the frame.
        dialog.onReset();
    }

} // end class PreferencesDialogWindowListener
