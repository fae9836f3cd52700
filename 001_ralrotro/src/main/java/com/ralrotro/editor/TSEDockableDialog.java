package com.ralrotro.editor;

import java.awt.Frame;

import javax.swing.JDialog;

public class TSEDockableDialog extends JDialog {

    /**
     * Only stored and returned here; it does not move or reparent the dialog.
     */
    boolean attached; 

    public TSEDockableDialog() {
        super();
    }
    
    public TSEDockableDialog(Frame owner) {
        super(owner);
    }

    public TSEDockableDialog(Frame owner, String title) {
        super(owner, title);
    }

    public TSEDockableDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public TSEDockableDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

}
