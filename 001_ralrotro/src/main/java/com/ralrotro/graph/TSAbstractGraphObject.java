package com.ralrotro.graph;

import java.io.IOException;

/**
 *  The abstract graph object (graph, node, edge, connector) interface.
 *  This interface defines the set of operations common to all graph objects.
 * <p>
 * Each graph object, other than a graph, is either participating in a graph structure
 * or not.  Object that participates in a graph structure, is said to belong, or to be
 * a <i>member</i>, of the corresponding graph.  This condition is reported by calling
 * the method isOwned().  If the object is a member of a graph, then its getOwner()
 * method returns the corresponding owner.
 * <p>
 * You can insert and remove a graph object to/from a corresponding graph.  See
 * specific graph objects and graph classes for more information.
 *
 */
public interface TSAbstractGraphObject {
	/**
	 * Returns a clone of this graph object.
	 */
	public Object clone();

	/**
	 * Copies the data of the given graph object into this graph object.
	 * @param copy the source graph object.
	 */
	public void copy(Object copy);

	/**
	 * Empties the topology of this graph object.
	 */
	public void emptyTopology();

	/**
	 * Returns the graph-object internal unique identifier.
	 */
	public long getID();

	/** Returns the graph object to which this graph object belongs if so owned.
	 */
	public TSGraphObject getOwner();

	/**
	 * Returns the graph-object tag.
	 */
	public Object getTag();

	/**
	 * Returns any arbitrary <tt>String</tt> text associated with the graph object.
	 */
	public String getText();


	/**
	 * Returns the user object associated with the graph object.
	 */
	public Object getUserObject();

	/** Returns true if this graph object currently belongs to a graph. Otherwise, returns false.
	 *
	 * @return <tt>true</tt> if this graph object currently belongs to a graph. Otherwise, returns <tt>false</tt>.
	 */
	public boolean isOwned();

	/**
	 * Returns <tt>true</tt> if the object is visible and <tt>false</tt> otherwise.
	 */
	public boolean isVisible();

	/**
	 * Reads the graph object from a given stream.
	 *
	 * @param table a graph object table.
	 * @param reader an input stream to read data from.
	 * @throws IOException if there is an exception parsing the input.
	 */
	public void read(TSGraphObjectTable table, java.io.Reader reader)throws IOException ;

	/**
	 * Reads the graph object from a given stream.
	 *
	 * @param table a graph object table.
	 * @param reader an input stream to read data from.
	 * @param tokenizer the stream tokenizer to read data from.
	 * @throws IOException if there is an exception parsing the input.
	 */
	public void read(
			TSGraphObjectTable table,
			java.io.Reader reader,
			java.io.StreamTokenizer tokenizer)
	throws java.io.IOException;

	/**
	 * Associates the specified tag with this graph object.
	 * <p>
	 * @param tag a tag to associate with this graph object.
	 */
	public void setTag(Object tag);

	/**
	 * Associates the specified user object with this graph object.
	 * @param userObject an user object to associate with this graph object.
	 */
	public void setUserObject(Object userObject);

	/**
	 * Returns the string representation of this graph object.
	 */
	public String toString();

	/** Sets the visible flag of this object.
	*/
	public void setVisible(boolean visible);

	/**
	 * Writes the graph object to a given stream.
	 *
	 * @param table a graph-object table.
	 * @param writer an output stream to write the data to.
	 * @throws IOException if an I/O exception occurs.
	 */
	public void write(TSGraphObjectTable table, java.io.Writer writer)
	throws java.io.IOException ;
}
