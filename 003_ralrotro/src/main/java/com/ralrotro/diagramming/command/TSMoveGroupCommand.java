package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.TSMoveControl;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This is an undoable command that performs a move action on a group 
 * of objects. 
 */
public class TSMoveGroupCommand extends TSCommand
{
	TSArrayList nodeList;
	
	//list of TSPNodes owned by TSDEdges
	TSArrayList pathNodeReferenceList;

	TSArrayList edgeLabelList;
	TSArrayList nodeLabelList;
	TSArrayList connectorLabelList;
	
	TSConstPoint
		oldPoint, 
		newPoint;
	
	List graphs;
	
	/**
	 * List of objects saving nested graphs that change their margins.
	 */
	List changedGraphs;
	
	/**
	 * List of objects saving old values of margins.
	 */
	List margins;
	
	/**
	 * Constructor
	 * @param graphs List of TSDGraphs to check for top-level nodes.
	 * @param nodes Nodes to move; the list is copied.
	 * @param pathNodes Path nodes to move.
	 * @param edgeLabels Edge labels to move; the list is copied.
	 * @param nodeLabels Node labels to move; the list is copied.
	 * @param connectorLabels Connector labels to move; the list is copied.
	 * @param oldPoint Old drop point.
	 * @param newPoint New drop point.
	 */
	public TSMoveGroupCommand(List graphs, List nodes, List pathNodes, 
			List edgeLabels, List nodeLabels, List connectorLabels,
			TSConstPoint oldPoint, TSConstPoint newPoint)
	{
		this.oldPoint = oldPoint;
		this.newPoint = newPoint;
		this.nodeList = new TSArrayList(nodes);
		this.edgeLabelList = new TSArrayList(edgeLabels);
		this.nodeLabelList = new TSArrayList(nodeLabels);
		this.connectorLabelList = new TSArrayList(connectorLabels);
		this.graphs = graphs;
		
		// Path nodes are kept as edge and index pairs instead of as the nodes themselves.
		// getPathNodes resolves each pair again on every do, undo and redo. The owner of each path
		// node must be a TSDEdge, or the cast throws ClassCastException.
		pathNodeReferenceList = new TSArrayList();
		TSDEdge edge;
		PathNodeReference ref;
		int i;
		for (Iterator pathNodes0 = pathNodes.iterator(); pathNodes0.hasNext();) 
		{
			TSPNode node = (TSPNode) pathNodes0.next();
			edge = (TSDEdge)node.getOwner();
			i = edge.getPathNodeIndex(node);
			ref = new PathNodeReference(edge, i);
			pathNodeReferenceList.add(ref);
		}
		
	}

	/**
	 * Refers to a path node as an edge-index pair.
	 */
	private class PathNodeReference
	{
		TSDEdge edge;
		int pathNodeIndex;
		PathNodeReference(TSDEdge edge0, int pathNodeIndex0)
		{
			edge = edge0;
			pathNodeIndex = pathNodeIndex0;
		}
		TSDEdge getEdge(){ return edge; }
		int getPathNodeIndex(){ return pathNodeIndex; }
	}
	
	/**
	 * Replays the drag from the old point to the new one. If the drag moves nothing, it is kept
	 * off the undo stack. Margins are stored before the move, because the drop may widen them.
	 */
	protected void doAction() throws Throwable
	{
		//store margins on nested diagrams
		//in case they will be changed after undo
		storeOldMargins();
		
		TSMoveControl moveControl = newMoveControl();
				
		moveControl.init(graphs, nodeList, getPathNodes(), 
			edgeLabelList, nodeLabelList,
			connectorLabelList);
		
		moveControl.onStartAt(oldPoint.getX(), oldPoint.getY());
		moveControl.onDropAt(newPoint.getX(), newPoint.getY());
		
		setAddToUndoStack(moveControl.isSomethingMoved());
	}
		
	/**
	 * Creates the move control used by this command.
	 * @return a move control object.
	 */
	protected TSMoveControl newMoveControl()
	{
		return new TSMoveControl();
	}
	
	/**
	 * Replays the drag backwards, from the new point to the old one. graphs must not be empty,
	 * because its first graph supplies the event manager.
	 */
	protected void undoAction() throws Throwable
	{
		TSMoveControl moveControl = newMoveControl();
		
		moveControl.init(graphs, nodeList, getPathNodes(), 
			edgeLabelList, nodeLabelList,
			connectorLabelList);
		
		moveControl.onStartAt(newPoint.getX(), newPoint.getY());
		
		TSBaseEventManager em = ((TSDGraph)graphs.get(0)).getOwnerGraphManager().getEventManager();
		
		boolean fireVetoableEvents = em.isFiringVetoableEvents();
		// Vetoable events are off during the drop so that listeners cannot block the undo.
		em.setFireVetoableEvents(false);
		
		moveControl.onDropAt(oldPoint.getX(), oldPoint.getY());
		
		// Puts back the firing setting read above. Margins are restored only after the drop, which
		// may have widened them.
		em.setFireVetoableEvents(fireVetoableEvents);
		
		//recover margin of the nested diagrams
		restoreMargins();		
	}
	
	/**
	 * This is the same drag as doAction, but with vetoable events off. Margins are not stored
	 * again, so a later undo restores the ones captured by the first doAction.
	 */
	protected void redoAction() throws Throwable
	{
        TSMoveControl moveControl = newMoveControl();
		
		moveControl.init(graphs, nodeList, getPathNodes(),
			edgeLabelList, nodeLabelList,
			connectorLabelList);

		moveControl.onStartAt(oldPoint.getX(), oldPoint.getY());
		
		TSBaseEventManager em = ((TSDGraph)graphs.get(0)).getOwnerGraphManager().getEventManager();
		
		boolean fireVetoableEvents = em.isFiringVetoableEvents();
		em.setFireVetoableEvents(false);

		moveControl.onDropAt(newPoint.getX(), newPoint.getY());
		
		em.setFireVetoableEvents(fireVetoableEvents);
	}
	
	public TSConstPoint getOldPoint()
	{
		return oldPoint;
	}
	
	public TSConstPoint getNewPoint()
	{
		return newPoint;
	}
	
	public List getGraphs()
	{
		return graphs;
	}
	
	public List getNodes()
	{
		return nodeList;
	}
	
	public List getEdgeLabels()
	{
		return edgeLabelList;
	}
	
	public List getNodeLabels()
	{
		return nodeLabelList;
	}
	
	public List getConnectorLabels()
	{
		return connectorLabelList;
	}
	
	public List getPathNodes()
	{
		// Builds a new list on every call. It holds whichever path node each edge now has at the
		// stored index.
		TSArrayList pathNodes = new TSArrayList();
		int i;
		PathNodeReference ref = null;
		for (Iterator refs = pathNodeReferenceList.iterator(); refs.hasNext();) 
		{
			ref = (PathNodeReference) refs.next();
			i = ref.getPathNodeIndex();
			pathNodes.add(ref.getEdge().getPathNodeAt(i));
		}
		
		return pathNodes;
	}
	
	/**
	 * Stores nested diagram margins for the case
	 * when they will be changed after undo. 
	 */
	private void storeOldMargins()
	{
		// Margins are stored only when the first graph has a graph manager. Otherwise
		// changedGraphs and margins keep their earlier values, which are either null or the lists
		// given to setMarginLists.
		TSDGraphManager gm = (TSDGraphManager)((TSDGraph)graphs.get(0)).getOwnerGraphManager();
		if (gm != null)
		{
			changedGraphs = new Vector();
			margins = new Vector();
			TSDGraph cgraph;
			double[] doubleMargins;
			TSGraphTailor tailor;
			
			TSNestingManager.buildNestedGraphList(gm.getMainDisplayGraph(),
				changedGraphs, false);
				
			if (changedGraphs != null)
			{
				for (Iterator it = changedGraphs.iterator(); it.hasNext();) 
				{
					cgraph = (TSDGraph) it.next();
					// Each entry holds four margins in the order left, right, bottom, top. It sits
					// at the same position as its graph in changedGraphs.
					doubleMargins = new double[4];
					tailor = cgraph.getTailor();
					//store margins of the nested graphs
					doubleMargins[0] = tailor.getLeftConstantMargin();
					doubleMargins[1] = tailor.getRightConstantMargin();
					doubleMargins[2] = tailor.getBottomConstantMargin();
					doubleMargins[3] = tailor.getTopConstantMargin();
					
					margins.add(doubleMargins);
				}
			}	
		}
	}
	
	/**
	 * Restores nested diagram margins for undo
	 * after this margins may have been changed.
	 */
	private void restoreMargins()
	{
		if (changedGraphs != null)
		{
			TSDGraph cgraph;
			TSGraphTailor tailor;
			double doubleMargins[];
			double lcm, rcm, bcm, tcm;
			// margins is walked in step with changedGraphs and must have at least as many entries.
			for (Iterator it = changedGraphs.iterator(), mit=margins.iterator(); it.hasNext();) 
			{
				cgraph = (TSDGraph) it.next();
				tailor = cgraph.getTailor();
				
				doubleMargins = (double[])mit.next();
				
				// The original margins are read before the constant margins are set and written
				// back afterwards, so whatever the setters do to them is undone.
				lcm = tailor.getOriginalLeftConstantMargin();
				rcm = tailor.getOriginalRightConstantMargin();
				bcm = tailor.getOriginalBottomConstantMargin();
				tcm = tailor.getOriginalTopConstantMargin();
				//set changed margins which were expanded		   
				tailor.setLeftConstantMargin(doubleMargins[0]);
				tailor.setRightConstantMargin(doubleMargins[1]);
				tailor.setBottomConstantMargin(doubleMargins[2]);
				tailor.setTopConstantMargin(doubleMargins[3]);
				//set corresponding values for correct undo/redo
				tailor.setOriginalLeftConstantMargin(lcm);
				tailor.setOriginalRightConstantMargin(rcm);
				tailor.setOriginalBottomConstantMargin(bcm);
				tailor.setOriginalTopConstantMargin(tcm);
				
				cgraph.updateBounds();
			}
		}
	}
	
	public void setMarginLists(List changedGraphList, List marginList)
	{
		// Both lists are copied. marginList must hold one double[4] per graph in changedGraphList,
		// in left, right, bottom, top order. A later doAction whose graph has a manager replaces
		// both lists.
		changedGraphs = new Vector(changedGraphList);
		margins = new Vector(marginList);
	}
	
	public boolean isCoalesced()
	{
		return true;
	}
}
