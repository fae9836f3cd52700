package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * A TSGeneralLayoutInputTailor instance is a specialized instance used to tailor the input to a layout service. A 
 * general layout input tailor owns an instance of the service input data that is being tailored and a layout helper, 
 * which is an instance of the OptionReader class. The object has get and set methods which correspond to the 
 * input options of the graph, node, edge and connector objects supplied with the service data. A TSDGraph instance 
 * can be supplied explicitly when the TSGeneralLayoutInputTailor is created, or can be set using the 
 * {@code setGraph()} method.
 */
public class TSGeneralLayoutInputTailor extends TSBaseLayoutInputTailor
	{
	/**
	 * May be null when built with the data-only constructor until setGraph is called; options are
	 * then keyed on a null graph.
	 */
	private TSDGraph contextGraph;
	
	/**
	 * Constructs an input tailor when the context graph is unknown.
	 * @param data the tailored input data
	 */
	public TSGeneralLayoutInputTailor( TSServiceInputData data )
		{
		super( data );
		}

	/**
	 * Constructs a general layout input tailor with the specified input data and graph.
	 * @param data the tailored input data
	 * @param graph the graph containing the node(s), edge(s) and connector(s) to be tailored by this input tailor
	 */
	public TSGeneralLayoutInputTailor( TSServiceInputData data, TSDGraph graph )
		{
		super( data );
		contextGraph = graph;
		}
	
	
	/**
	 * Indicates that the input data is being tailored for the current layout style. Does nothing here; subclasses
	 * set their own layout style.
	 */
	public void setAsCurrentLayoutStyle()
		{
		}
	
	/**
	 * Configures whether the input should (when {@code true}) or should not (when {@code false}) be partitioned so that 
	 * each non-trivial connected component is laid out in isolation.
	 * 
	 * @param value whether the input should (when {@code true}) or should not (when {@code false}) be partitioned so
	 *            that each non-trivial connected component is laid out in isolation.
	 */
	public void setDetectComponents( boolean value )
		{
		// Graph options are stored against contextGraph, so changing the graph later redirects
		// subsequent gets and sets but does not move earlier values.
		getInputData().setOption(contextGraph, "layout:all:graph:detectComponents", value);
		}
	
	/**
	 * Returns whether the input should (when {@code true}) or should not (when {@code false}) be partitioned so that 
	 * each non-trivial connected component is laid out in isolation.
	 * 
	 * @return whether the input should be (when {@code true}) or should not (when {@code false}) be partitioned so that
	 *         each non-trivial connected component is laid out in isolation.
	 */
	public boolean getDetectComponents()
		{
		// Reads go through the option reader rather than the input data directly, which gives
		// typed results for the option key.
		return getLayoutHelper().getBoolean(getInputData(), contextGraph, "layout:all:graph:detectComponents");
		}
	
	/**
	 * Sets the aspect ratio for assembling all non-trivial connected components. The value {@code 1} will result in a 
	 * square bounding box, {@code >1} a horizontal rectangle, and {@code <1} a vertical rectangle.
	 * 
	 * @param value the aspect ratio for the bounding-box of the components
	 */
	public void setComponentAspectRatio( double value )
		{
		getInputData().setOption(contextGraph, "layout:all:graph:componentAspectRatio", value);
		}
	
	/**
	 * Returns the current setting of the aspect ratio for assembling all non-trivial connected components. The value 
	 * {@code 1} will result in a square bounding box, {@code >1} a horizontal rectangle, and {@code <1} a vertical 
	 * rectangle.
	 * 
	 * @return the aspect ratio for the bounding-box of the components
	 */
	public double getComponentAspectRatio()
		{
		return getLayoutHelper().getDouble(getInputData(), contextGraph, "layout:all:graph:componentAspectRatio");
		}
	
	/**
	 * Specifies the amount of fixed constant separation that should be maintained between the components.
	 *
	 * @param value the constant amount of space between the components
	 */
	public void setComponentConstantSpacing( double value )
		{
		getInputData().setOption(contextGraph, "layout:all:graph:componentConstantSpacing", value);
		}

	/**
	 * Returns the current setting of the amount of fixed constant separation maintained between the components. For 
	 * details, see {@code setComponentConstantSpacing}.
	 * 
	 * @return the constant amount of space between the components
	 */
	public double getComponentConstantSpacing()
		{
		return getLayoutHelper().getDouble(getInputData(), contextGraph, "layout:all:graph:componentConstantSpacing");
		}
	
	/**
	 * Specifies the proportional amount of separation that should be maintained between the components.
	 * 
	 * @param value the proportional amount of space between the components
	 */
	public void setComponentProportionalSpacing( double value )
		{
		getInputData().setOption(contextGraph, "layout:all:graph:componentProportionalSpacing", value);
		}
	

	/**
	 * Returns the current setting of the proportional amount of separation maintained between the components. For 
	 * details, see {@code setComponentProportionalSpacing}.
	 * 
	 * @return the proportional amount of space between the components
	 */
	public double getComponentProportionalSpacing()
		{
		return getLayoutHelper().getDouble( getInputData(), contextGraph, "layout:all:graph:componentProportionalSpacing" );
		}
	
	/**
	 * Sets a flag that indicates whether components should be compacted in incremental layout.
	 * 
	 * @param value whether components should be compacted in incremental layout.
	 */
	public void setCompactComponentsInIncremental( boolean value )
		{
		getInputData().setOption( contextGraph, "layout:all:graph:incrementalCompaction", value );
		}
	
	/**
	 * Returns a flag that indicates whether components should be compacted in incremental layout.
	 * 
	 * @return whether components should be compacted in incremental layout.
	 */
	public boolean getCompactComponentsInIncremental()
		{
		return getLayoutHelper().getBoolean( getInputData(), contextGraph, "layout:all:graph:incrementalCompaction" );
		}
	
	/**
	 * Sets whether disconnected nodes should (when {@code true}) or should not (when {@code false}) be detected.
	 * 
	 * @param value whether disconnected nodes should be detected.
	 */
	public void setDetectDisconnectedNodes( boolean value )
		{
		getInputData().setOption(contextGraph, "layout:all:graph:detectDisconnectedNodes", value);
		}
	
	/**
	 * Returns whether disconnected nodes should (when {@code true}) or should not (when {@code false}) be detected.
	 * 
	 * @return whether disconnected nodes should be detected.
	 */
	public boolean getDetectDisconnectedNodes()
		{
		return getLayoutHelper().getBoolean(getInputData(), contextGraph, "layout:all:graph:detectDisconnectedNodes");
		}
	
	/**
	 * Specifies the amount of fixed constant separation that should be maintained between disconnected nodes.
	 * 
	 * @param value the constant amount of space between disconnected nodes.
	 */
	public void setDisconnectedNodeConstantSpacing( double value )
		{
		getInputData().setOption(contextGraph, "layout:all:graph:disconnectedNodesConstantSpacing", value);
		}
	
	/**
	 * Returns the current setting of the amount of fixed constant separation that should be maintained between 
	 * disconnected nodes. For details, see {@code setDisconnectedNodeConstantSpacing}.
	 * 
	 * @return the constant amount of space between disconnected nodes.
	 */
	public double getDisconnectedNodeConstantSpacing()
		{
		return getLayoutHelper().getDouble(getInputData(), contextGraph, "layout:all:graph:disconnectedNodesConstantSpacing");
		}
	
	/**
	 * Specifies the proportional amount of separation that should be maintained between disconnected nodes.
	 * 
	 * @param value the proportional amount of space between disconnected nodes.
	 */
	public void setDisconnectedNodeProportionalSpacing( double value )
		{
		getInputData().setOption(contextGraph, "layout:all:graph:disconnectedNodesProportionalSpacing", value);
		}
	
	/**
	 * Returns the current setting of the proportional amount of separation maintained between disconnected nodes. 
	 * For details, see {@code setDisconnectedNodeProportionalSpacing}.
	 * 
	 * @return the proportional amount of space between disconnected nodes.
	 */
	public double getDisconnectedNodeProportionalSpacing()
		{
		return getLayoutHelper().getDouble(getInputData(), contextGraph, "layout:all:graph:disconnectedNodesProportionalSpacing");
		}
	
	/**
	 * Sets the layout style.
	 * @param style the layout style
	 */
	public void setLayoutStyle( int style )
		{
		// Subclasses call this from setAsCurrentLayoutStyle with their own style code.
		getInputData().setOption(contextGraph, "layout:all:graph:layoutStyle", style);
		}
	
	/**
	 * Returns the current layout style setting. 
	 * @return the layout style setting
	 */
	public int getLayoutStyle()
		{
		return getLayoutHelper().getInt(getInputData(), contextGraph, "layout:all:graph:layoutStyle");
		}
	

	/**
	 * Configures whether the target node is embedded.
	 * 
	 * @param node whose setting is to be configured
	 * @param value whether the target node is embedded
	 */
	public void setEmbedded( TSDNode node, boolean value )
		{
		// Node and edge overloads use distinct option keys, so a node and an edge setting never
		// overwrite each other.
		getInputData().setOption( node, "layout:all:node:embedded", value );
		}

	/**
	 * Returns whether the target node is embedded.
	 * 
	 * @param node whose setting is to be retrieved
	 * @return whether the target node is embedded
	 */
	public boolean getEmbedded( TSDNode node )
		{
		return getLayoutHelper().getBoolean( getInputData(), node, "layout:all:node:embedded" );
		}
	

	/**
	 * Configures whether the target edge is embedded.
	 * 
	 * @param edge whose setting is to be configured
	 * @param value whether the target edge is embedded
	 */
	public void setEmbedded( TSDEdge edge, boolean value )
		{
		getInputData().setOption( edge, "layout:all:edge:embedded", value );
		}
	
	/**
	 * Returns whether the target edge is embedded.
	 * 
	 * @param edge whose setting is to be retrieved
	 * @return whether the target edge is embedded
	 */
	public boolean getEmbedded( TSDEdge edge )
		{
		return getLayoutHelper().getBoolean( getInputData(), edge, "layout:all:edge:embedded" );
		}
	
	
	
	/**
	 * Configures whether the target connector is movable.
	 * 
	 * @param connector whose setting is to be configured
	 * @param value whether the target connector is movable.
	 */
	public void setMovable( TSConnector connector, boolean value )
		{
		// Connector movability uses an "all:all" key rather than a "layout" key, so it is not
		// limited to layout services.
		getInputData().setOption( connector, "all:all:connector:movable", value );
		}
	
	/**
	 * Returns whether the target connector is movable.
	 * 
	 * @param connector whose setting is to be retrieved
	 * @return whether the target connector is movable.
	 */
	public boolean getMovable( TSConnector connector )
		{
		return getLayoutHelper().getBoolean( getInputData(), connector, "all:all:connector:movable" );
		}

	
	/**
	 * Returns the graph context of this general layout input tailor.
	 * @return the {@code TSDGraph} that this general layout input tailor is associated with
	 */
	public TSDGraph getGraph()
		{
		return contextGraph;
		}
	
	/**
	 * Sets the graph context of this general layout input tailor.
	 * @param graph the {@code TSDGraph} that this general layout input tailor is to be associated with
	 */
	public void setGraph( TSDGraph graph )
		{
		// Only the reference changes; options already set for the previous graph stay attached to
		// it.
		contextGraph = graph;
		}
	}
