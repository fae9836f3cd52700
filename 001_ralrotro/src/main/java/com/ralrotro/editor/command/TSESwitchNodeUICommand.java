package com.ralrotro.editor.command;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

/**
 * Command to switch the node UI.
 */
public class TSESwitchNodeUICommand extends TSCommand
{   
    /**
     * Node on which to switch the UI.
     */
    TSENode node;
    
    /**
     * Node UI to switch from.
     */
    TSEObjectUI originalUI;
    
    /**
     * Node UI to switch to.
     */
    TSENodeUI newUI;
    
    /**
     * Constructor.
     * @param node Node to switch UI.
     * @param ui New node UI to switch to.
     */
    public TSESwitchNodeUICommand
    (
        TSENode node,
        TSENodeUI ui
    )
    {
    	if(node == null || ui == null)
            throw new IllegalArgumentException();
        
        this.node = node;
        this.newUI = ui;
        // The node's original UI at construction time; undo puts it back as the original UI.
        this.originalUI = node.getOriginalUI();
    }
    
    /**
     * Do command.
     */
    protected void doAction() throws Throwable
    {
        // Set resizability flag 0x1000000 while the UI is switched and
        // clear it again afterwards if it was not set before.
        boolean has =
        (
            (node.getResizability() & 0x1000000) != 0
        );
        
        node.setResizability
        (
            node.getResizability() | 0x1000000
        );
        // The current UI is kept as the node's original UI so undo can switch back to it.
        node.setOriginalUI(node.getUI());
        node.setUI(newUI);
        
        // The flag is left set if it was already set before this command.
        if(!has)
        {
            node.setResizability
            (
                node.getResizability() & ~0x1000000
            );
        }
    }
    
    /**
     * Get the affected object(s).
     * @return A list containing all the affected object(s).
     */
    public TSList getAffectedObjects()
    {
    	// Only the node itself is reported as affected, not its labels or edges.
    	TSList affectedObjects = new TSSList();
        affectedObjects.add(node);
        
        return affectedObjects;
    }
    
    /**
     * Get the new UI.
     * @return The new UI.
     */
    public TSENodeUI getNewUI()
    {
        return newUI;
    }
    
    /**
     * Get the node to switch UI.
     * @return The node.
     */
    public TSENode getNode()
    {
        return node;
    }
    
    /**
     * Get the original UI.
     * @return The original UI.
     */
    public TSEObjectUI getOldOriginalUI()
    {
        return originalUI;
    }
    
    /**
     * Undo command.
     */
    protected void undoAction() throws Throwable
    {
        // Set resizability flag 0x1000000 while the UI is switched and
        // clear it again afterwards if it was not set before.
        boolean has =
        (
            (node.getResizability() & 0x1000000) != 0
        );
        
        node.setResizability
        (
            node.getResizability() | 0x1000000
        );
        // Switches back to the UI saved in doAction, then restores the original UI from
        // construction. This holds only if the node's original UI is not changed between do and
        // undo.
        node.setUI(node.getOriginalUI());
        node.setOriginalUI(originalUI);
        
        if(!has)
        {
            node.setResizability
            (
                node.getResizability() & ~0x1000000
            );
        }
    }
}
