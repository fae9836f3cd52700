package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Tailors input for a hierarchical layout service. The options are available for the current context graph 
 * instance.
 */
public class TSHierarchicalLayoutInputTailor extends TSGeneralLayoutInputTailor
	{
	
	/**
	 * Constructs a hierarchical layout input tailor with the specified data and graph.
	 * @param data the tailored input data
	 * @param graph the graph containing the node(s), edge(s) and connector(s) to be tailored by this input tailor
	 */
	public TSHierarchicalLayoutInputTailor( TSServiceInputData data, TSDGraph graph )
		{
		// All hierarchical options are keyed on this graph through getGraph().
		super( data, graph );
		}
	
	/**
	 * Constructs an input tailor when the context graph is unknown.
	 * @param data the tailored input data
	 */
	public TSHierarchicalLayoutInputTailor( TSServiceInputData data )
		{
		// Without a graph, options are keyed on null until setGraph is called.
		super( data );
		}
	
	/**
	 * Sets the layout style of the input data to hierarchical layout.
	 */
	public void setAsCurrentLayoutStyle()
		{
		// Style code 1 selects hierarchical layout for the layoutStyle option.
		setLayoutStyle( 1 );
		}	
	
	/**
	 * Sets the absolute horizontal spacing between node bounding boxes.
	 * @param value the amount of horizontal spacing between node bounding boxes
	 */
	public void setConstantHorizontalSpacingBetweenNodes( double value )
		{
		// Each option is read from and written to getGraph() at call time, so it follows the
		// current context graph.
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes", value);
		}

	/**
	 * Returns the current setting of the absolute horizontal spacing between node bounding boxes. For details, see 
	 * <code>setConstantHorizontalSpacingBetweenNodes</code>.
	 * 
	 * @return the amount of horizontal spacing between node bounding boxes
	 */
	public double getConstantHorizontalSpacingBetweenNodes()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes");
		}
	
	/**
	 * Sets the proportional horizontal spacing between node bounding boxes.
	 * 
	 * @param value the proportional amount of space between node bounding boxes
	 */
	public void setProportionalHorizontalSpacingBetweenNodes( double value )
		{
		// The proportional and constant settings are stored as separate options; setting one does
		// not clear the other.
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes", value);
		}
	

	/**
	 * Returns the current setting of the proportional horizontal spacing between node bounding boxes. For details, see 
	 * <code>setProportionalHorizontalSpacingBetweenNodes</code>.
	 * 
	 * @return the proportional amount of space between node bounding boxes
	 */
	public double getProportionalHorizontalSpacingBetweenNodes()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes");
		}
	
	/**
	 * Sets the absolute vertical spacing between node bounding boxes.
	 * @param value the amount of vertical spacing between node bounding boxes
	 */
	public void setConstantVerticalSpacingBetweenNodes( double value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes", value);
		}
	

	/**
	 * Returns the current setting of the absolute vertical spacing between node bounding boxes. For details, see <code>
	 * setConstantVerticalSpacingBetweenNodes</code>.
	 * 
	 * @return the amount of vertical spacing between node bounding boxes
	 */
	public double getConstantVerticalSpacingBetweenNodes()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes");
		}
	
	/**
	 * Sets the proportional vertical spacing between node bounding boxes.
	 * 
	 * @param value the proportional amount of space between node bounding boxes
	 */
	public void setProportionalVerticalSpacingBetweenNodes( double value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes", value);
		}
	
	/**
	 * Returns the current setting of the proportional vertical spacing between node bounding boxes. For details, see 
	 * <code>setProportionalVerticalSpacingBetweenNodes</code>.
	 * 
	 * @return the proportional amount of space between node bounding boxes
	 */
	public double getProportionalVerticalSpacingBetweenNodes()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes");
		}
	
	/**
	 * Sets the horizontal spacing between edges.
	 * 
	 * @param value the horizontal spacing between edges
	 */
	public void setHorizontalSpacingBetweenEdges( double value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:horizontalSpacingBetweenEdges", value);
		}
	
	/**
	 * Returns the current setting of the horizontal spacing between edges.
	 * 
	 * @return the horizontal spacing between edges
	 */
	public double getHorizontalSpacingBetweenEdges()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:horizontalSpacingBetweenEdges");
		}

	/**
	 * Sets the vertical spacing between edges.
	 * 
	 * @param value the vertical spacing between edges
	 */
	public void setVerticalSpacingBetweenEdges( double value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:verticalSpacingBetweenEdges", value);
		}
	
	/**
	 * Returns the current setting of the vertical spacing between edges. For details, see 
	 * {@code setVerticalSpacingBetweenEdges}.
	 * 
	 * @return the vertical spacing between edges
	 */
	public double getVerticalSpacingBetweenEdges()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:verticalSpacingBetweenEdges");
		}

	/**
	 * Sets the amount of separation maintained between edges.
	 * 
	 * @param value the amount of separation maintained between edges
	 */
	public void setEdgeSpacing( double value )
		{
		// edgeSpacing is a separate option from the horizontal and vertical edge spacing keys.
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:edgeSpacing", value);
		}
	
	/**
	 * Returns the current setting of the amount of separation maintained between edges. For details, see 
	 * {@code setEdgeSpacing}.
	 * 
	 * @return the amount of separation maintained between edges
	 */
	public double getEdgeSpacing()
		{
		return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:hierarchical:graph:edgeSpacing");
		}
	
	/**
	 * Configures whether variable level spacing (when {@code true}) is to be used.
	 * 
	 * @param value indicates whether variable level spacing is to be used
	 */
	public void setVariableLevelSpacing( boolean value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:variableLevelSpacing", value);
		}
	
	/**
	 * Returns an indication of whether variable level spacing will be used. For details, see <code>
	 * setVariableLevelSpacing</code>.
	 * 
	 * @return {@code true} when variable level spacing will be used; and {@code false} when variable level spacing will 
	 *         not be used
	 */
	public boolean getVariableLevelSpacing()
		{
		return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:hierarchical:graph:variableLevelSpacing");
		}

	/**
	 * Sets the quality of the layout to be determined.
	 * 
	 * @param value the quality of the layout
	 */
	public void setQuality( int value )
		{
		// Stored as given; no range check is applied to the quality value.
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:quality", value);
		}
	
	/**
	 * Returns the quality of the layout to be determined. For details, see "{@code setQuality}."
	 * 
	 * @return the quality of the layout
	 */
	public int getQuality()
		{
		return getLayoutHelper().getInt(getInputData(), getGraph(), "layout:hierarchical:graph:quality");
		}
	
	/**
	 * Configures whether node sizes should be kept as they are (when {@code true}).
	 * 
	 * @param value whether node sizes should be kept as they are
	 */
	public void setKeepNodeSizes( boolean value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:keepNodeSizes", value);
		}
	
	/**
	 * Returns an indication of whether node sizes will be kept as they are (when {@code true}). For details, see 
	 * <code>setKeepNodeSizes</code>.
	 * 
	 * @return whether node sizes will be kept as they are
	 */
	public boolean getKeepNodeSizes()
		{
		return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:hierarchical:graph:keepNodeSizes");
		}

	/**
	 * Configures whether edges are routed orthogonally (when {@code true}).
	 * 
	 * @param value indicates whether edges are routed orthogonally
	 */
	public void setOrthogonalRouting( boolean value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:orthogonalRouting", value);
		}
	
	/**
	 * Returns an indication of whether edges are routed orthogonally (when {@code true}). For details, see 
	 * <code>setOrthogonalRouting</code>.
	 * 
	 * @return whether edges are routed orthogonally
	 */
	public boolean getOrthogonalRouting()
		{
		return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:hierarchical:graph:orthogonalRouting");
		}
	
	/**
	 * Configures whether the direction of edges is ignored (when {@code true}) or respected (when {@code false}).
	 * 
	 * @param value whether the direction of edges is ignored.
	 */
	public void setUndirected( boolean value )
		{
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:undirected", value);
		}
	
	/**
	 * Returns an indication of whether the direction of edges is ignored (when {@code true}) or respected (when 
	 * {@code false}). For details, see <code>setUndirected</code>.
	 * 
	 * @return whether the direction of edges is ignored
	 */
	public boolean getUndirected()
		{
		return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:hierarchical:graph:undirected");
		}
	
	/**
	 * Sets the alignment of nodes within a level.
	 * 
	 * @param value the alignment of nodes within a level
	 */
	public void setLevelAlignment( int value )
		{
		// The integer is passed through unchecked.
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:levelAlignment", value);
		}
	
	/**
	 * Returns the alignment of nodes within a level.
	 * 
	 * @return the alignment of nodes within a level
	 */
	public int getLevelAlignment()
		{
		return getLayoutHelper().getInt(getInputData(), getGraph(), "layout:hierarchical:graph:levelAlignment");
		}

	/**
	 * Sets the direction of the levels.
	 *             
	 * @param value the direction of levels
	 */
	public void setLevelDirection( int value )
		{
		// The integer is passed through unchecked.
		getInputData().setOption(getGraph(), "layout:hierarchical:graph:levelDirection", value);
		}
	
	/**
	 * Returns the direction of levels.
	 * 
	 * @return the direction of levels
	 */
	public int getLevelDirection()
		{
		return getLayoutHelper().getInt(getInputData(), getGraph(), "layout:hierarchical:graph:levelDirection");
		}
	}
