package com.ralrotro.graph.command;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the setting of the tag of a graph object.
 */
public class TSSetTagCommand extends TSCommand
{

	TSGraphObject graphObject;
	/**
	 * The original tag is read at construction, so undo restores the tag the object had then, even
	 * if it changed before doAction. A null graphObject fails here.
	 */
	Object originalTag;
	Object newTag;

	/**
	 *  Creates a TSSetTagCommand instance.
	 * @param graphObject the graph object whose tag is to be set.
	 * @param newTag the object to place as the tag of the graph
	 * object.
	 */
	public TSSetTagCommand(TSGraphObject graphObject, Object newTag)
	{

		//get graph object
		this.graphObject = graphObject;

		//get original tag for undo purposes
		originalTag = graphObject.getTag();

		//get tag to set
		this.newTag = newTag;

	}

	/**
	 * Sets the new tag.
	 */
	protected void doAction()
		throws Throwable
	{

		//set new tag
		graphObject.setTag(newTag);

	}

	/**
	 * Gets the object for which the tag was set.
	 * @return the graph object for which the tag was set.
	 */
	public TSGraphObject getGraphObject()
	{

		return graphObject;

	}

	/**
	 * Gets the tag that was set.
	 * @return the new tag that was set.
	 */
	public Object getNewTag()
	{

		return newTag;

	}

	/**
	 * Gets the original tag of the object for which the tag was set.
	 * @return the original tag of the graph object.
	 */
	public Object getOriginalTag()
	{

		return originalTag;

	}

	/**
	 * Restores the original tag of the graph object.
	 */
	protected void undoAction()
		throws Throwable
	{

		//set old tag
		graphObject.setTag(originalTag);

	}

}
