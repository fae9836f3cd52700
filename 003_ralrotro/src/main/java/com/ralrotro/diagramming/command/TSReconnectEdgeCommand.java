package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.Clipping;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The command used for reconnecting edges.
 */
public class TSReconnectEdgeCommand extends TSCommand
{
	/**
	 * Stays null until doAction runs, and undo and redo do nothing while it is null.
	 */
	TSDNode oldNode = null;
	TSConnector oldConnector = null;
	
	private Clipping oldClipping = new Clipping();
	
	TSDNode newNode;
	TSConnector newConnector;
	
	/**
	 * True moves the source end of the edge; false moves the target end.
	 */
	boolean reconnectSource;
	TSDGraph oldGraph;
	TSDGraph graph;
	TSDEdge edge = null;
	List pointList;
	List oldPointList;
	List graphs;
	List margins;
	
	/**
	 * Constructor
	 * @param graph The graph owning the edge that was reconnected.
	 * @param edge Edge that is being reconnected.
	 * @param newNode New source/target node.
	 * @param newConnector New source/target connector.
	 * @param reconnectSource Whether the source (otherwise the target) should be reconnected.
	 * @param pointList List of path points after reconnection; the additional points
	 * are at the beginning of the list for source reconnection and at its end
	 * for target reconnection.
	 * @param oldPointList List of path points before reconnection. 
	 */
	public TSReconnectEdgeCommand(TSDGraph graph, TSDEdge edge, TSDNode newNode, TSConnector newConnector, 
				boolean reconnectSource, List pointList, List oldPointList)
	{
		oldGraph = (TSDGraph)edge.getOwnerGraph();
		this.graph = graph; //to be able to get to the (main) graph manager
		this.edge = edge;
		
		this.newNode = newNode;
		this.newConnector = newConnector;

		this.reconnectSource = reconnectSource;
		this.pointList = pointList;
		this.oldPointList = oldPointList;
	}
	
	protected void doAction() throws Throwable
	{
		// The old end node, connector and clipping are read before the calculated clipping is
		// discarded, because undo needs all three.
		if (mustReconnectSource())
		{
			oldNode =				(TSDNode) edge.getSourceNode();
			oldConnector =			edge.getSourceConnector();
			
			oldClipping = new Clipping(edge.getSourceClipping());
			edge.discardCalculatedSourceClipping();
		}
		else
		{
			oldNode =				(TSDNode) edge.getTargetNode();
			oldConnector =			edge.getTargetConnector();
						
			oldClipping = new Clipping(edge.getTargetClipping());
			edge.discardCalculatedTargetClipping();
		}
		
		
		// 4096 is the reconnect edge event type
		if (graph.fireEvent( new TSGraphChangeEvent( 4096L, 
			 new TSGraphChangeEventData( edge, oldNode, newNode ) ), true ) )
		{
			//store margins on nested diagrams
			//in case they will be changed after undo
			storeOldMargins();
			
			// This must run before the end changes, because the starting graph is taken from the
			// edge's current common owner graph.
			transformBendPoints(true);
			
			// Events are off while the end is rewired and the edge is reinserted. The end-node and
			// end-connector events are fired once, after the previous setting is back.
			boolean fempmTemp = getGraph().getOwnerGraphManager().getEventManager().isFiringEvents();
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(false);
			getGraph().getOwnerGraphManager().remove(edge);
			if (mustReconnectSource())
			{
				edge.setSourceNode(newNode);
				edge.setSourceConnector(newConnector);
				
			}
			else
			{
				edge.setTargetNode(newNode);
				edge.setTargetConnector(newConnector);
			}
			
			//re-insert the edge to signal a change in graph topology
			getGraph().getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());
			
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(fempmTemp);	
			//if the ending node was changed (really connected to another node)...
			if (oldNode != newNode)
			{
				//make the notification
				edge.fireEndNodeChangedEvent(oldNode, newNode);
			}
			//if the ending connector was changed...
			if (oldConnector != newConnector)
			{
				//make the notification
				edge.fireEndConnectorChangedEvent(oldConnector, newConnector);
			}
			
			//add all points from the point list
			//except the old ones to 
			//the edge ("expand" the edge)
			if (mustReconnectSource())
			{
				TSPEdge pedge = edge.getSourceEdge();
				// Only the leading extra points are added. They go in last first, each before the
				// current source segment, so they keep their list order. With 5 new and 3 old
				// points, i runs 1 then 0, and pointList[0] ends up nearest the source.
				for (int i = pointList.size() - oldPointList.size() - 1 ; i >= 0; i--) 
				{
					edge.addPathNode(pedge, (TSConstPoint) pointList.get( i ) );
					//get the new ending point edge
					pedge = edge.getSourceEdge();	
				}
			}
			else
			{
				// The extra points follow the old ones. With 5 new and 3 old points, pointList[3]
				// and then pointList[4] are appended at the target end, in order.
				TSPEdge pedge = edge.getTargetEdge();
				//add all points from the point list
				//except the old ones to 
				//the edge ("expand" the edge)
				for (int i = oldPointList.size(); i < pointList.size(); i++) 
				{
					edge.addPathNode(pedge, (TSConstPoint) pointList.get( i ));
					//get the new ending point edge
					pedge = edge.getTargetEdge();
				}
			}
			
			((TSDGraph)edge.getOwnerGraph()).updateBounds();
		}
		else
		{
			// A vetoed reconnect leaves no undo entry.
			setAddToUndoStack( false );
		}
	}
	
	protected void undoAction() throws Throwable
	{
		if (getOldNode() != null)
		{
			// Bend points go back to the old common owner graph before the end is restored, while
			// the edge still reaches the new node.
			transformBendPoints(false);
			
			boolean fempmTemp = getGraph().getOwnerGraphManager().getEventManager().isFiringEvents();
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(false);
			
			// The edge is removed and inserted again so that the manager sees the change in
			// topology.
			getGraph().getOwnerGraphManager().remove(edge);
			
			// A discarded connector is not reattached, so the end goes back to the node alone.
			// Redo then compares newConnector against null.
			if ((oldConnector != null) && oldConnector.isDiscarded() ) 
			{
				oldConnector = null;	
			}
			
			if (mustReconnectSource())
			{
				edge.setSourceNode(oldNode);
				edge.setSourceConnector(oldConnector);
			}
			else
			{
				edge.setTargetNode(oldNode);
				edge.setTargetConnector(oldConnector);
			}
			
			//re-insert the edge to signal a change in graph topology
			getGraph().getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());
			
			if (mustReconnectSource())
			{
				edge.setSourceClipping(oldClipping);
			}
			else
			{
				edge.setTargetClipping(oldClipping);
			}
			
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(fempmTemp);
			// Removes as many path nodes at the moved end as doAction added. With 5 new and 3 old
			// points, that is two.
			if (mustReconnectSource())
			{	
				//remove the points added by the reconnection
				for (int i = pointList.size() - oldPointList.size(); i > 0; i--)
				{
					TSEdge e1 = edge.getSourceEdge();
					//remove the edge
					edge.removePathSegment( (TSPNode) e1.getTargetNode() );
				}
			}
			else
			{
				for (int i = pointList.size() - oldPointList.size(); i > 0; i--)
				{
					TSEdge e2 = edge.getTargetEdge();
					//remove the edge
					edge.removePathSegment( (TSPNode) e2.getSourceNode());
				}
			}
			
			
			((TSDGraph)edge.getOwnerGraph()).updateBounds();
			
			//recover margin of the nested diagrams
			restoreMargins();
			
			// These events run in reverse, from the new end to the old one.
			if (oldNode != newNode)
			{
				edge.fireEndNodeChangedEvent(newNode, oldNode);
			}
			if (oldConnector != newConnector)
			{
				edge.fireEndConnectorChangedEvent(newConnector, oldConnector);
			}
		}
	}
	
	protected void redoAction() throws Throwable
	{
		if (getOldNode() != null)
		{
			// As in doAction, bend points move before the end changes.
			transformBendPoints(true);
			
			boolean fempmTemp = getGraph().getOwnerGraphManager().getEventManager().isFiringEvents();
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(false);
			
			getGraph().getOwnerGraphManager().remove(edge);
			
			if (mustReconnectSource())
			{
				// oldNode is read again from the edge. oldConnector is not, so it keeps the value
				// undo left.
				oldNode = (TSDNode) edge.getSourceNode();
				edge.setSourceNode(newNode);
				edge.setSourceConnector(newConnector);
				edge.discardCalculatedSourceClipping();
			}
			else
			{
				oldNode = (TSDNode) edge.getTargetNode();
				edge.setTargetNode(newNode);
				edge.setTargetConnector(newConnector);
				edge.discardCalculatedTargetClipping();
			}
			
			//re-insert the edge to signal a change in graph topology
			getGraph().getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());
			
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(fempmTemp);
			if (oldNode != newNode)
			{
				edge.fireEndNodeChangedEvent(oldNode, newNode);
			}
			if (oldConnector != newConnector)
			{
				edge.fireEndConnectorChangedEvent(oldConnector, newConnector);
			}
			
			if (mustReconnectSource())
			{
				//add all points from the point
				//list except the old ones
				//to the edge ("expand" the edge)
				TSPEdge e1 = edge.getSourceEdge();
				// Uses the same insertion order as doAction.
				for (int i = pointList.size() - oldPointList.size() - 1; i >= 0; i--) 
				{
					edge.addPathNode(e1, (TSConstPoint) pointList.get( i ));
					e1 = edge.getSourceEdge();
				}
			}
			else
			{
				//add all points from the point
				//list except the old ones
				//to the edge ("expand" the edge)
                TSPEdge e1 = edge.getTargetEdge();
				for (int i = oldPointList.size(); i < pointList.size(); i++) 
				{
					edge.addPathNode(e1, (TSConstPoint) pointList.get( i ));
					e1 = edge.getTargetEdge();
				}
			}
			
			((TSDGraph)edge.getOwnerGraph()).updateBounds();
		}
	}

	
	/**
	 * Moves the bend points of the edge from the coordinates of its
	 * current common owner graph to those of the common owner graph
	 * it has after reconnection (forward) or after undo (not forward).
	 */
	private void transformBendPoints(boolean forward)
	{
		TSDGraph fromGraph, toGraph;
		if (forward)
		{
			//edge's bend points must be in this graph 
			//initially
			fromGraph = (TSDGraph)getGraph().getOwnerGraphManager().getCommonOwnerGraph(edge);
			//common owner graph of the fixed end and the new node
			toGraph = (TSDGraph)getGraph().getOwnerGraphManager().getCommonOwnerGraph(
				((mustReconnectSource())? ((TSDNode)edge.getTargetNode()) : ((TSDNode)edge.getSourceNode())).getOwnerGraph(),  
				newNode.getOwnerGraph());
		}
		else
		{
			//edge's bend points must be in this graph 
			//initially
			fromGraph = (TSDGraph)getGraph().getOwnerGraphManager().getCommonOwnerGraph(edge);
			//common owner graph of the fixed end and the old node
			toGraph = (TSDGraph)getGraph().getOwnerGraphManager().getCommonOwnerGraph(
				((mustReconnectSource())? ((TSDNode)edge.getTargetNode()) : ((TSDNode)edge.getSourceNode())).getOwnerGraph(),  
				oldNode.getOwnerGraph());
		}
		
		//nothing to do if the common owner graph does not change
		if (fromGraph != toGraph) 
		{
			// Events are off while path nodes move. Bounds of both graphs are updated afterwards.
			boolean femTemp = getGraph().getOwnerGraphManager().getEventManager().isFiringEvents();
			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(false);

			//compute the transformed bend points
			List pointsToCompute = new Vector();
			for (Iterator points = edge.bendPoints().iterator(); points.hasNext();) 
			{
				TSConstPoint point = (TSConstPoint) points.next();
				
				TSDGraph mainGraph = ((TSDGraphManager)getGraph().getOwnerGraphManager()).getMainDisplayGraph();
	
				TSPoint pointToTransform = new TSPoint(point);
				boolean transformed = false;
				
				//hop from the main graph, if edge is in a nested graph
				if (fromGraph != mainGraph)
				{
					if (!fromGraph.isIntergraph())
					{
						// Maps the point out of fromGraph into main-graph coordinates, and the
						// next step maps it into toGraph. The main graph and intergraphs are left
						// untransformed.
						transformed = fromGraph.expandedTransformPoint(pointToTransform);
					}
				}
				
				if (toGraph != mainGraph)
				{
					if (!toGraph.isIntergraph())
					{
						transformed = toGraph.inverseExpandedTransformPoint(pointToTransform);
					}
				}
				
				// transformed reflects only the last transform tried. A point that neither step
				// touched is not added to the list.
				if (transformed)
				{
					pointsToCompute.add( pointToTransform );
				}
			}
			
			//do transformation
			Iterator changedPoints = pointsToCompute.iterator();

			// Transformed points are assigned by position, starting at the source end, so the k-th
			// point goes to the k-th path node.
			TSEdge tmpEdge = edge.getSourceEdge();

			while (changedPoints.hasNext())
			{
				TSPoint point = (TSPoint) changedPoints.next();
				
				//move the path node to the transformed point
				TSPNode nnode = (TSPNode)tmpEdge.getTargetNode();
				
				nnode.setCenter(point);
				
				tmpEdge = nnode.getOutEdge();
			}

			getGraph().getOwnerGraphManager().getEventManager().setFireEvents(femTemp);
			fromGraph.updateBounds();
			toGraph.updateBounds();
		}
	}
	
	public TSDNode getOldNode()
	{
		return oldNode;
	}
	
	public TSDNode getNewNode()
	{
		return newNode;
	}
	
	public TSConnector getOldConnector()
	{
		return oldConnector;
	}
	
	public TSConnector getNewConnector()
	{
		return newConnector;
	}
	
	public Clipping getOldClipping()
	{
		return oldClipping;
	}
	
	public boolean mustReconnectSource()
	{
		return reconnectSource;
	}
	
	public TSDGraph getGraph()
	{
		return graph;
	}
	
	public TSDEdge getEdge()
	{
		return edge;
	}
	
	public List getPointList()
	{
		return pointList;
	}
	
	/**
	 * Stores nested diagram margins for the case
	 * when they will be changed after undo. 
	 */
	private void storeOldMargins()
	{
		TSDGraphManager gm;
		// Margins are stored only when the graph has a manager. Otherwise graphs and margins keep
		// their earlier values.
		if ((gm = (TSDGraphManager)graph.getOwnerGraphManager()) != null)
		{
			graphs = new Vector();
			margins = new Vector();
			TSDGraph cgraph;
			double[] doubleMargins;
			TSGraphTailor tailor;
			
			TSNestingManager.buildNestedGraphList(gm.getMainDisplayGraph(),
				graphs, false);
				
			if (graphs != null)
			{
				for (Iterator it = graphs.iterator(); it.hasNext();) 
				{
					cgraph = (TSDGraph) it.next();
					// Each entry holds four margins in the order left, right, bottom, top, at the
					// same position as its graph in graphs.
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
		if (graphs != null)
		{
			TSDGraph cgraph;
			TSGraphTailor tailor;
			double doubleMargins[];
			double lcm, rcm, bcm, tcm;
			// margins is walked in step with graphs and must have at least as many entries.
			for (Iterator it = graphs.iterator(), mit=margins.iterator(); it.hasNext();) 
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

}
