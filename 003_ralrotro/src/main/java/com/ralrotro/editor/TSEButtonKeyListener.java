package com.ralrotro.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Used to listen for the enter key press in Swing JDialogs and treat this as
 * if the button of the JDialog that has focus had been clicked.
 *
 */
public class TSEButtonKeyListener implements KeyListener {
	
	/**
	 * The dialog of interest.
	 */
	JDialog dialog;
	
	/**
	 * The action listener to perform if <strong>enter</strong> key pressed.
	 */
	ActionListener actionListener;
	
	/**
	 * Constructor storing the <code>dialog</code> and
	 * <code>actionListener</code> arguments.
	 * 
	 * @param dialog - the dialog which is being listened to. 
	 * @param actionListener - the action listener performed if enter is pushed
	 * while a button of the dialog has focus.
	 */
	public TSEButtonKeyListener(JDialog dialog, ActionListener actionListener) {
	    this.dialog = dialog;
	    this.actionListener = actionListener;
	}
	
	/**
	 * If a key press occurs, determines if this key press is a
	 * <strong>enter</strong> key, and if so, interprets this as an action of
	 * the button that has focus.
	 * 
	 * @param event the key event causing this method to be invoked.
	 */
    public void keyPressed(KeyEvent event) {
        // Only Enter with a button as focus owner is handled; Enter over a text field or any other
        // component passes through untouched, and a dialog with no focus owner is skipped because
        // null is never an instance of JButton.
        if (event.getKeyCode() == KeyEvent.VK_ENTER && dialog.getFocusOwner() instanceof JButton) {
            JButton button = (JButton) dialog.getFocusOwner();
            // The source of the synthetic event is the focused button and its command is that
            // button's action command, so one listener shared by several buttons can tell them
            // apart just as for a real click.
            actionListener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_FIRST, button.getActionCommand()));
        }
    }

	/**
	 * Call after a key is released.
	 * 
	 * @param event the key event causing this method to be invoked.
	 */
	public void keyReleased(KeyEvent event) {}

	/**
	 * Call after a key is typed.
	 * 
	 * @param event the key event causing this method to be invoked.
	 */
	public void keyTyped(KeyEvent event) {}

}
