/*
 * Holds the graph editor's preferences as TSProperty objects in a Hashtable keyed by the constant
 * names below. The constructor fills in the defaults, some of them read from the owning graph
 * window. Every typed or string setValue ends in setValue(Object, Object). That method changes
 * only keys already present, tells the window and then fires a preference change event. Getters
 * return the stored value, and the typed ones cast and unbox it.
 */
package com.ralrotro.editor;

import com.ralrotro.editor.event.TSEPreferenceChangeEvent;
import com.ralrotro.editor.event.TSEPreferenceChangeEventData;
import com.ralrotro.event.TSChildEventSource;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains graph editor preferences, kept as named {@code TSProperty}
 * objects that are returned by the {@code getPreferenceList} method.
 */
public class TSEPreferences implements TSChildEventSource {

  /**
   * setDefaults reads this, so the constructor assigns it before calling setDefaults.
   */
  private TSEGraphWindow graphWindow;
	/**
	 * Hash table for stored preferences.
	 */
  private Hashtable hashTable;

  //------------------------------------------------------------------------
  // CONSTANTS
  //------------------------------------------------------------------------

  public static final String UNDO_STACK_LIMIT = "undoStackSize";
  public static final String ENABLE_TOOLTIPS = "tooltipsEnabled";
  public static final String MINIMUM_ZOOM_LEVEL = "minimumZoomLevel";
  /**
   * These aliases share their key string with another constant, so both names read and write the
   * same entry.
   */
  public static final String MINIMUM_ZOOM_PERCENT = MINIMUM_ZOOM_LEVEL;
  public static final String MAXIMUM_ZOOM_LEVEL = "maximumZoomLevel";
  public static final String MAXIMUM_ZOOM_PERCENT = MAXIMUM_ZOOM_LEVEL;
  public static final String AUTO_HIDE_SCROLLBARS = "autoHideScrollbars";
  public static final String IN_PLACE_EDITING = "inPlaceEditing";
  public static final String PARTIAL_SELECTION = "partialSelection";
  public static final String HIT_TOLERANCE = "hitTolerance";
  public static final String HIT_TOLERANCE_THRESHOLD = "hitToleranceThreshold";
  public static final String EDGE_HIT_TOLERANCE = HIT_TOLERANCE;
  public static final String DRAW_INVISIBLE_ON_DRAGGING = "drawInvisibleOnDragging";
  public static final String DRAW_INVISIBLE = DRAW_INVISIBLE_ON_DRAGGING;
  public static final String OPAQUE_MOVEMENT = "opaqueMovement";
  public static final String INTERACTIVE_ZOOM_SENSITIVITY = "interactiveZoomSensitivity";
  public static final String RECONNECT_EDGE_SENSITIVITY = "reconnectEdgeSensitivity";
  public static final String PANNING_SENSITIVITY = "panningSensitivity";
  public static final String EDGE_NAVIGATION_TRIP_DURATION = "edgeNavigationTripDuration";
  public static final String EDGE_NAVIGATION_BLINK_DURATION = "edgeNavigationBlinkDuration";
  public static final String EDGE_NAVIGATION_FRAME_COUNT = "edgeNavigationFrameCount";
  public static final String COMPRESS_META_EDGES = "compressMetaEdges";
  public static final String GEOMETRIC_ADJUSTMENT = "geometricAdjustment";
  public static final String PREVENT_RESIZE_INVERSION = "preventResizeInversion";
  
  //------------------------------------------------------------------------
  // CONSTRUCTION
  //------------------------------------------------------------------------

  public TSEPreferences(TSEGraphWindow graphWindow) {
    this.graphWindow = graphWindow;

    // setDefaults stores twenty entries.
    this.hashTable = new Hashtable(25);
    // This runs inside the constructor, so an override of modifyDefaults executes before the
    // subclass's own field initializers.
    this.setDefaults();
  }

  /**
   * Sets default preference values.
   */
  public void setDefaults() {
    // The type of each default value fixes how setValue(Object, String) parses text for that key.
    // Calling setDefaults again replaces the TSProperty objects without firing any change events.
    this.hashTable.put(UNDO_STACK_LIMIT, new TSProperty(UNDO_STACK_LIMIT,
        new Integer(this.getGraphWindow().getDefaultUndoLimit())));
    this.hashTable.put(ENABLE_TOOLTIPS, new TSProperty(ENABLE_TOOLTIPS, new Boolean(true)));
    this.hashTable.put(MAXIMUM_ZOOM_LEVEL, new TSProperty(MAXIMUM_ZOOM_LEVEL, new Double(50)));
    this.hashTable.put(MINIMUM_ZOOM_LEVEL, new TSProperty(MINIMUM_ZOOM_LEVEL, new Double(0.0001)));
    this.hashTable.put(AUTO_HIDE_SCROLLBARS, new TSProperty(
        AUTO_HIDE_SCROLLBARS, new Boolean(graphWindow.isAutoHidingScrollBarsByDefault())));
    hashTable.put(IN_PLACE_EDITING, new TSProperty(IN_PLACE_EDITING, new Boolean(
        this.graphWindow.isNestedGraphEditingEnabledByDefault())));
    hashTable.put(PARTIAL_SELECTION, new TSProperty(PARTIAL_SELECTION, new Boolean(true)));
    hashTable.put(HIT_TOLERANCE, new TSProperty(HIT_TOLERANCE, new Integer(2)));
    hashTable.put(HIT_TOLERANCE_THRESHOLD, new TSProperty(HIT_TOLERANCE_THRESHOLD,
        new Integer(10)));
    hashTable.put(DRAW_INVISIBLE_ON_DRAGGING, new TSProperty(
        DRAW_INVISIBLE_ON_DRAGGING, new Boolean(false)));
    hashTable.put(OPAQUE_MOVEMENT, new TSProperty(OPAQUE_MOVEMENT, new Boolean(true)));
    hashTable.put(INTERACTIVE_ZOOM_SENSITIVITY, new TSProperty(INTERACTIVE_ZOOM_SENSITIVITY,
        new Double(200d)));
    hashTable.put(RECONNECT_EDGE_SENSITIVITY, new TSProperty(RECONNECT_EDGE_SENSITIVITY,
        new Double(2d)));
    hashTable.put(PANNING_SENSITIVITY, new TSProperty(PANNING_SENSITIVITY,
        new Double(1d)));
    hashTable.put(EDGE_NAVIGATION_TRIP_DURATION, new TSProperty(
        EDGE_NAVIGATION_TRIP_DURATION, new Integer(300)));
    hashTable.put(EDGE_NAVIGATION_BLINK_DURATION, new TSProperty(
        EDGE_NAVIGATION_BLINK_DURATION, new Integer(500)));
    hashTable.put(EDGE_NAVIGATION_FRAME_COUNT, new TSProperty(
        EDGE_NAVIGATION_FRAME_COUNT, new Integer(10)));
    hashTable.put(COMPRESS_META_EDGES, new TSProperty(COMPRESS_META_EDGES, new Boolean(true)));
    hashTable.put(GEOMETRIC_ADJUSTMENT, new TSProperty(GEOMETRIC_ADJUSTMENT, new Boolean(true)));
    hashTable.put(PREVENT_RESIZE_INVERSION, new TSProperty(PREVENT_RESIZE_INVERSION, new Boolean(false)));
    
    // Runs after every default is stored, so an override can replace or add entries.
    this.modifyDefaults();
  }
  
  /**
   * Allows subclasses to modify the defaults set by {@code setDefaults}.
   */
  protected void modifyDefaults() {
  }
  
  /**
   * Sets a boolean value.
   */
  public void setValue(Object key, boolean value) {
    this.setValue(key, new Boolean(value));
  }

  /**
   * Sets an integer value.
   */
  public void setValue(Object key, int value) {
    this.setValue(key, new Integer(value));
  }

  /**
   * Sets a double value.
   */
  public void setValue(Object key, double value) {
    this.setValue(key, new Double(value));
  }

  /**
   * Sets preference value.
   */
  public void setValue(Object key, Object value) {
    // Unknown keys are ignored, so no entry is ever added here. The old value is copied into a new
    // TSProperty before the change, so the event carries both the old and the new values. The
    // window is told before the event is fired.
    TSProperty preference = (TSProperty) this.hashTable.get(key);
    if (preference != null) {
      if (!TSSystem.equals(value, preference.getValue())) {
        TSProperty oldValue = new TSProperty(key.toString(),
            preference.getValue());
        preference.setValue(value);
        this.getGraphWindow().onPreferenceChanged(preference);
        this.getGraphWindow().getGraphManager().getEventManager().fireEvent(
            new TSEPreferenceChangeEvent(new TSEPreferenceChangeEventData(this,
                oldValue, preference)));
      }
    }
  }

  /**
   * Sets preference value.
   */
  public void setValue(Object key, String value) {
    // A String argument resolves to this overload rather than the Object one.
    TSProperty preference = (TSProperty) hashTable.get(key);
    if (preference != null) {
      Object oldValue = preference.getValue();
      // The current value's type decides the parse. For example, "12" for an Integer entry becomes
      // 12, while "abc" throws, the exception is swallowed, newValue keeps the old value, and the
      // call below sees no change and fires nothing. Boolean text is true only for "true" in any
      // case. For any other type, the old value is kept.
      if (oldValue != null) {
        Object newValue = oldValue;
        try {
          if (oldValue instanceof Integer) {
            newValue = new Integer(Integer.parseInt(value));
          } else if (oldValue instanceof Double) {
            newValue = new Double(Double.parseDouble(value));
          } else if (oldValue instanceof Boolean) {
            newValue = new Boolean(value);
          }
        } catch (Exception ex) {
        }

        // newValue is declared as Object, so this reaches setValue(Object, Object), which does the
        // comparison and notification.
        this.setValue(key, newValue);
      }
    }
  }

  /**
   * Returns a list of {@code TSProperty} objects that correspond to named
   * preferences that can be manipulated by the user.
   */
  public List getPreferenceList() {
    List preferenceList = new LinkedList();

    // Order follows Hashtable iteration, not insertion. The list holds the stored TSProperty
    // objects themselves, so changing one directly skips the change notification.
    for (Object key : hashTable.keySet()) {
      String itemKey = key.toString();
      preferenceList.add(hashTable.get(itemKey));
    }

    return preferenceList;
  }

  /**
   * Gets a property value.
   */
  public Object getValue(Object key) {
    // Returns null for an unknown key. The typed getters below then throw NullPointerException,
    // and they throw ClassCastException when the stored type differs.
    TSProperty preference = (TSProperty) hashTable.get(key);
    Object value = null;
    if (preference != null) {
      value = preference.getValue();
    }

    return value;
  }

  /**
   * Gets an integer property value.
   */
  public int getIntValue(Object key) {
    return ((Integer) this.getValue(key)).intValue();
  }

  /**
   * Gets a double property value.
   */
  public double getDoubleValue(Object key) {
    return ((Double) this.getValue(key)).doubleValue();
  }

  /**
   * Gets a boolean property value.
   */
  public boolean getBooleanValue(Object key) {
    return ((Boolean) this.getValue(key)).booleanValue();
  }

  public TSEGraphWindow getGraphWindow() {
    return this.graphWindow;
  }
  
  /**
   * Reports the owning graph window as this object's parent event source.
   */
  public Object getParentEventSource() {
    return this.graphWindow;
  }

}
