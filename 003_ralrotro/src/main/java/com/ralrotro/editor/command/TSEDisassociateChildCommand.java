/*
 * Records and reverses the link between a parent graph member and its child graph, as a step of
 * TSEClearAllCommand. init caches the child graph and, for an expanded node, prepares a collapse
 * command. doAction runs that collapse with events off and then clears the member's child graph.
 * undoAction sets the child graph back before undoing the collapse, and redoAction repeats
 * doAction with the same collapse command. A null member makes init, doAction, undoAction and
 * redoAction return at once.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.command.TSECollapseCommand;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.command.TSCommand;

/**
 * Class to record/undo child relationship.
 */
class TSEDisassociateChildCommand extends TSCommand {
	
	TSGraphMember member;
    TSEGraph      childGraph;
    /**
     * Stays null unless init finds the member is an expanded TSENode.
     */
    TSECollapseCommand collapseCommand;
    private final TSEClearAllCommand clearAllCommand;
    
    TSEDisassociateChildCommand(TSEClearAllCommand clearAllCommand, TSGraphMember argument)
    {
        this.clearAllCommand = clearAllCommand;
        this.member = argument;
        collapseCommand = null;
        
    }
    
    protected void init()
    {
        
        if (member == null)
        {
            return;
        }
        
        // Cached so undoAction can reattach the same graph after doAction sets it to null.
        childGraph = (TSEGraph)member.getChildGraph();
        
        if (member instanceof TSENode)
        {
            if (member.isExpanded())
            {
                collapseCommand = new TSECollapseCommand((TSENode)member);
            }
        }
        
    }
    
    protected void doAction() throws Throwable
    {
        
        if (member == null)
        {
            return;
        }
        
        if (collapseCommand != null)
        {
            // Event firing is switched off only around the collapse, then set back to what it was.
            TSBaseEventManager m = ((TSEEventManager)member.getOwnerGraphManager().getEventManager());
            boolean fireEvents = m.isFiringEvents();
            
            m.setFireEvents(false);
            collapseCommand.execute();
            m.setFireEvents(fireEvents);
        }
        
        member.setChildGraph(null);
        
    }
    
    protected void undoAction() throws Throwable
    {
        if (member == null)
        {
            return;
        }
        
        // The order reverses doAction: the child graph is reattached first, then the collapse is
        // undone.
        member.setChildGraph(childGraph);

        if (collapseCommand != null)
        {
        	
        	TSBaseEventManager m = ((TSEEventManager)member.getOwnerGraphManager().getEventManager());
            boolean fireEvents = m.isFiringEvents();
            
            m.setFireEvents(false);
            collapseCommand.undo();
            m.setFireEvents(fireEvents);
        }

                
        
    }
    
    protected void redoAction() throws Throwable
    {
        if (member == null)
        {
            return;
        }
        
        
        if (collapseCommand != null)
        {
        	
        	TSBaseEventManager m = ((TSEEventManager)member.getOwnerGraphManager().getEventManager());
            boolean fireEvents = m.isFiringEvents();
            
            
            m.setFireEvents(false);
            // Redo reuses the collapse command built in init rather than creating a new one.
            collapseCommand.redo();
            m.setFireEvents(fireEvents);
        }
        
        member.setChildGraph(null);
        
    }
}
