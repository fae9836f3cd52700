package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the insertion of a node.
 */
public class TSInsertNodeCommand extends TSCommand
{

	TSDGraph graph;
	/**
	 * No null checks are made here. The node is disposed only in undoCleanup, when undo has left
	 * it outside the graph.
	 */
	TSDNode node;

	/**
	 * This constructor accepts the graph and the node to insert.
	 * @param graph the graph to insert into.
	 * @param node the node to insert.
	 */
	public TSInsertNodeCommand(TSDGraph graph, TSDNode node)
	{

		//store graph
		this.graph = graph;

		//store node
		this.node = node;

	}

	/**
	 * Inserts the node into the graph.
	 */
	protected void doAction()
		throws Throwable
	{
		//insert node
		graph.insert(node);
	}

	/**
	 * This method gets the nodes which was inserted.
	 * @return list of nodes.
	 */
	public TSList getAffectedObjects()
	{
		TSList list = new TSSList();
		// An unset node yields an empty list rather than a list holding null.
		if(node != null)
			list.add(node);
		return list;
	}

	/**
	 * Gets the graph into which to insert the node.
	 * @return the graph to insert the node into.
	 */
	public TSDGraph getGraph()
	{
		return (graph);
	}

	/**
	 * Gets the node to insert.
	 * @return the node to insert.
	 */
	public TSDNode getNode()
	{
		return (node);
	}

	/**
	 * Removes the node from the graph.
	 */
	protected void undoAction()
		throws Throwable
	{
		//remove the node from the graph
		graph.remove(node);
	}

	/**
	 * Disposes the node after the command is destroyed.
	 */
	protected void undoCleanup()
	{

		//dispose the node
		node.dispose();

	}
}
