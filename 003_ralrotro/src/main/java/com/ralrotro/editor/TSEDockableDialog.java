package com.ralrotro.editor;

import java.awt.AWTPermission;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog that keeps track of whether it is attached or docked,
 * and of its size when docked.
 */
public class TSEDockableDialog extends JDialog {

	/**
	 * Tracks if this Dialog is attached to the center panel of TSEGraphManager
	 */
	boolean attached;

	/**
	 * Tracks if this Dialog is docked at one of the four edges of TSEGraphManager.
	 */
	boolean docked = false;

	/**
	 * Keeps track of the width of this Dialog when docked at the East or West regions of the TSEGraph manager.
	 */
	int dockedWidth;

	/**
	 * Keeps track of the height of this Dialog when docked at the North or South regions of the TSEGraph manager.
	 */
	int dockedHeight;

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog() {
		super();
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Frame owner) {
		super(owner);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Frame owner, String title) {
		super(owner, title);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Dialog owner) {
		super(owner);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Dialog owner, String title) {
		super(owner, title);
	}

	/**
	 * Constructor for this class.
	 */
	public TSEDockableDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Set the size of the internal dialog when docked to any of the
	 * four edges of TSEGraphManager.
	 *
	 * @param d Dimension object containing the docked size of the dialog.
	 */
	public void setDockedSize(Dimension d) {
		// getWidth and getHeight return double and the cast truncates, e.g. 120.7 becomes 120.
		setDockedSize((int) d.getWidth(), (int) d.getHeight());
	}

	/**
	 * Set the size of the internal dialog when docked to any of the
	 * 4 edges of TSEGraphManager.
	 *
	 * @param width horizontal size of this dialog when docked at the East or West edge
	 * of TSEGraphManager.
	 * @param height vertical size of this dialog when docked at the North or South edge
	 * of TSEGraphManager.
	 */
	public void setDockedSize(int width, int height) {
		dockedWidth = width;
		dockedHeight = height;
	}

	/**
	 * Get the size of the internal dialog when docked to one of the
	 * four edges of TSEGraphManager.
	 *
	 *  @return A Dimension object containing the docked size of this dialog.
	 */
	public Dimension getDockedSize() {
		// Returns a new Dimension on each call, so changing the returned object does not change
		// this dialog's docked size.
		return new Dimension(dockedWidth, dockedHeight);
	}

	/**
	 * @param width Docked width of this dialog when docked at East or West.
	 */
	public void setDockedWidth(int width) {
		dockedWidth = width;
	}

	/**
	 * @return Docked width of this dialog when docked at East or West of TSEGraphManager.
	 */
	public int getDockedWidth() {
		return dockedWidth;
	}

	/**
	 * @param height Docked height of this dialog, when docked at North or South of TSEGraphManager.
	 */
	public void setDockedHeight(int height) {
		dockedHeight = height;
	}

	/**
	 * @return Docked height of this dialog, when docked at North or South of TSEGraphManager.
	 */
	public int getDockedHeight() {
		return dockedHeight;
	}

	/**
	 *
	 * @return true if this dialog is attached to the center panel of TSEGraphManager.
	 */
	public boolean isAttached() {
		return attached;
	}

	/**
	 *
	 * @param attached true if this dialog is attached to the center panel of TSEGraphManager.
	 */
	public void setAttached(boolean attached) {
		// Only stores the flag; the dialog is not moved or laid out again. Attached and docked are
		// independent, and setting one does not clear the other.
		this.attached = attached;
	}

	/**
	 *
	 * @return true if this dialog is docked at one of the four edges of TSEGraphManager.
	 */
	public boolean isDocked() {
		return docked;
	}

	/**
	 *
	 * @param docked true if this dialog is to be docked at one of the four edges of TSEGraphManager.
	 */
	public void setDocked(boolean docked) {
		this.docked = docked;
	}

	/**
	 * Helper method to determine if compensation needs to be done
	 * in height of Dialog when in applet, that is when windows are
	 * not allowed to be shown without a warning banner.
	 */
	public static boolean heightCompensatedInApplet() {
		try {
			// With no security manager every permission is granted, so no compensation is needed
			// and false is returned.
			SecurityManager mgr = System.getSecurityManager();
			if (mgr != null) {
				mgr.checkPermission(
					new AWTPermission("showWindowWithoutWarningBanner"));
			}
		} catch (SecurityException se) {
			// Permission denied means windows are shown with a warning banner, so callers must
			// compensate the dialog height.
			return true;
		}
		return false;
	}

}
