package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSBaseLayoutOutputTailor;

/**
 * A TSHierarchicalLayoutOutputTailor is used to get and set hierarchical layout information in layout service 
 * output data, namely the level number of nodes.
 */
public class TSHierarchicalLayoutOutputTailor extends TSBaseLayoutOutputTailor
	{ 

	/**
	 * Creates a TSHierarchicalLayoutOutputTailor object for the given output data.
	 * 
	 * @param data the TSServiceOutputData object whose attributes the output tailor object tailors for retrieval
	 */
	public TSHierarchicalLayoutOutputTailor(TSServiceOutputData data) 
		{  
		// Values are read from and written to the output data supplied here.
		super(data);
		}


	/**
	 * Returns the level number of the target node.
	 * @param node the node whose level number will be returned.
	 * @return the level number of the target node.
	 */
	public int getLevelNumber(TSDNode node)
		{
		// The level number is stored per node under the hierarchical node key.
		return getOutputData().getValueAsInteger(node, "layout:hierarchical:node:levelNumber");
		}
	
	/**
	 * Sets the level number of the target node.
	 * @param node the node whose level number will be set.
	 * @param level the level number to be set
	 */
	public void setLevelNumber(TSDNode node, int level)
		{
		// Writes into the output data, so the level replaces any value the layout produced for
		// this node.
		getOutputData().setValue(node, "layout:hierarchical:node:levelNumber", level);
		}
	}
