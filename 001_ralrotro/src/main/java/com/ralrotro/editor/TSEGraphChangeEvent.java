package com.ralrotro.editor;

import java.util.EventObject;

/**
 * An object of this class indicates that a graph has changed in some manner.
 * A graph can be changed in the sense that its view has changed (e.g. zoom
 * factor changes), or in the sense that the actual structure of the graph
 * has changed.
 */
public class TSEGraphChangeEvent extends EventObject 
{
  
  
  /**
   * Any graph monitor can be thought of as having a rectangular viewing frame
   * that moves around the coordinate system.  This represents a change in that
   * viewing frame.
   */
  public static final int VIEW_CHANGE = 1;
  
  
  /**
   * This represents a structural change to a monitored graph.
   */
  public static final int GRAPH_CHANGE = 2;
  
  
  /**
   * This represents a change in the selection status of some component of a
   *   graph.
   */
  public static final int SELECTION_CHANGE = 3;
  
  
  /**
   * This represents a change in the monitored graph's actual graph object.
   */
  public static final int NEW_GRAPH = 4;
  
  
  /**
   * Specifies the type of change, i.e.: viewframe, etc.
   */
  int changeType;
  
  
  /**
   * Specifies whether the graph change has been painted.
   */
  boolean painted;
  
  
  /**
   * Specifies a parameter for hints.
   */
  Object parameter;
  
  
  /**
   * Constructs a new graph change event for the given graph window of the
   * specified type.  This is the same as
   * TSEGraphChangeEvent( graphWindow, type, painted, null );
   */
  public TSEGraphChangeEvent( TSEGraphWindow graphWindow, int type, boolean painted )
  {
    // This form passes no hint parameter, so getParameter returns null.
    this( graphWindow, type, painted, null );
  }
  
  
  /**
   * Constructs a new graph change event for the given graph window of the
   * specified type.
   *
   * @param graphWindow The source graph window of this event.
   * @param type        The change type of this event, as specified by one of the
   *                    TSEGraphChangeEvent type constants.
   * @param painted     Whether the change has been painted.
   * @param parameter   An optional parameter for hints.
   * @see #GRAPH_CHANGE
   * @see #NEW_GRAPH
   * @see #SELECTION_CHANGE
   * @see #VIEW_CHANGE
   */
  public TSEGraphChangeEvent( TSEGraphWindow graphWindow, int type, boolean painted, Object parameter )
  {
    super( graphWindow );
    
    // Only the four type constants are accepted, so getChangeType always returns a value from 1 to
    // 4; any other value fails at construction instead of reaching listeners.
    if ( (type != VIEW_CHANGE) && (type != GRAPH_CHANGE) &&
         (type != SELECTION_CHANGE) && (type != NEW_GRAPH) )
    {
      throw new IllegalArgumentException(
          new String( new StringBuffer( "Invalid change type: " ).append( type ).toString() ) );
    }
    
    changeType = type;
    this.painted = painted;
    this.parameter = parameter;
  }
  
  
  /**
   * Returns the change type of this event, as specified by one of the
   * TSEGraphChangeEvent type constants.  This will be a value in the range
   * VIEW_CHANGE to NEW_GRAPH inclusive.
   * @return The change type of this event.
   * @see #GRAPH_CHANGE
   * @see #NEW_GRAPH
   * @see #SELECTION_CHANGE
   * @see #VIEW_CHANGE
   */
  public int getChangeType()
  {
    return changeType;
  }
  
  
  /**
   * Returns the optional parameter of this event.
   * @return The object to be returned.
   */
  public Object getParameter()
  {
    return parameter;
  }
  
  
  /**
   * Returns the source graph window of this event.
   *
   * @return The source graph window of this event.
   */
  public TSEGraphWindow getSourceWindow()
  {
    // The source is always the window passed to the constructor, so this cast holds for events
    // built by this class.
    return (TSEGraphWindow) getSource();
  }
  
  
  /**
   * Checks if the event has been painted.
   *
   * @return True if the event has been painted.
   */
  public boolean wasPainted()
  {
    return painted;
  }
  
}
