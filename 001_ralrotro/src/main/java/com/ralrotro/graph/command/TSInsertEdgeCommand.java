package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the insertion of an edge.
 */
public class TSInsertEdgeCommand extends TSCommand
{

	TSDGraph graph;
	/**
	 * No null checks are made here. The edge is disposed only in undoCleanup, when undo has left
	 * it outside the graph.
	 */
	TSDEdge edge;

	/**
	 * This constructor accepts the graph and the edge to insert.
	 * @param graph the graph to add this edge to.
	 * @param edge the edge to be inserted.
	 */
	public TSInsertEdgeCommand(TSDGraph graph, TSDEdge edge)
	{

		//store graph
		this.graph = graph;

		//store edge
		this.edge = edge;

	}

	/**
	 * Inserts the edge into the graph.
	 */
	protected void doAction()
		throws Throwable
	{

		//insert edge
		graph.insert(edge);

	}

	/**
	 * This method gets the edges which was inserted.
	 * @return list of edges.
	 */
	public TSList getAffectedObjects()
	{
		TSList list = new TSSList();
		// An unset edge yields an empty list rather than a list holding null.
		if(edge != null)
			list.add(edge);
		return list;
	}

	/**
	 * Gets the edge to be inserted.
	 * @return the edge to be inserted.
	 */
	public TSDEdge getEdge()
	{

		return (edge);

	}

	/**
	 * Gets the graph into which to insert the edge.
	 * @return the graph to insert the edge into.
	 */
	public TSDGraph getGraph()
	{

		return (graph);

	}

	/**
	 * Removes the edge from the graph.
	 */
	protected void undoAction()
		throws Throwable
	{

		//remove the edge from the graph
		graph.remove(edge);

	}

	/**
	 * Disposes the edge after the command is destroyed.
	 */
	protected void undoCleanup()
	{

		//dispose the edge
		edge.dispose();

	}

}
