package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.command.TSReconnectEdgeCommand;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;

/**
 * Reconnects an edge to a node. 
 */
public class TSEReconnectEdgeCommand extends TSReconnectEdgeCommand {
    
    /**
     * Creates a new reconnect edge command. 
     * @param g Graph to be altered. 
     * @param e Edge to be reconnected.
     * @param n Node to connect edge to.
     * @param c Connector of <i>n</i> to connect edge to.
     * @param select Passed on to the base command.
     * @param addSelect Passed on to the base command.
     * @param destroy Passed on to the base command.
     */
    public TSEReconnectEdgeCommand(
         TSEGraph g, 
         TSEEdge e,
         TSENode n,
         TSConnector c,
         boolean select, 
         TSList addSelect, 
         TSList destroy) {
        
        super(g, e, n, c, select, addSelect, destroy);
    }
    
    protected void doAction() throws Throwable{
        // The base command does the reconnection first; only then is the edge selected and the
        // window told.
        super.doAction();
        TSEEdge edge = (TSEEdge)getEdge();
        TSEGraphWindow gw = ((TSEGraph)getGraph()).getGraphWindow();
        edge.setSelected(true);
        // The graph may have no window, so the event is fired only when there is one.
        if(gw != null)
            gw.fireGraphChangeEvent(3, false);
    }
    
    
    /**
     * Adds each edge label's invalid region to the base list. Unlike doAction, this assumes the
     * graph has a window, because the regions are computed in that window's transform.
     */
    public TSList getAffectedObjects() {
        TSList list = super.getAffectedObjects();
        TSEGraphWindow gw = ((TSEGraph)getGraph()).getGraphWindow();
        TSIterator it = getEdge().labels().iterator();
        while(it.hasNext()) { 
            list.add(((TSEEdgeLabel)it.next()).getUI().
                getInvalidRegion(gw.getTransform()));
        }
        return list;
    }
    
    protected void undoAction() throws Throwable{
        // The base command restores the old connection first, and the edge is then selected just
        // as in doAction.
        super.undoAction();
        TSEEdge edge = (TSEEdge)getEdge();
        TSEGraphWindow gw = ((TSEGraph)getGraph()).getGraphWindow();
        edge.setSelected(true);
        if(gw != null && edge.isSelected())
            gw.fireGraphChangeEvent(3, false);
    }
}
