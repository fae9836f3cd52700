/*
 * Hosts a live Swing JComponent inside a graph label, putting it on the graph window's canvas only
 * when the label and all its ancestors are visible and not dragged, it is big enough on screen,
 * and the window is in run mode. Otherwise the component is painted onto the graphics for that one
 * draw call, or a checkered proxy is drawn in its place. A listener built in reset calls update on
 * graph, drawing, complexity, viewport, mode and owner property changes. Each update finds the
 * window through attach, adds or removes the component, and matches its location and size to the
 * label, inset by the margin. Margin size and color and the minimum and maximum component sizes
 * are kept as properties, saved as TSProperty entries and edited through inspector property IDs,
 * and subclasses supply the component through newJComponent.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSProperty;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.print.PrinterGraphics;
import java.util.EventListener;
import java.util.List;

import javax.swing.JComponent;

public abstract class TSEJComponentLabelUI extends TSELabelUI {
  /**
   * The type class is looked up once and cached by the ternary. The later declaration of
   * integerClass has no initializer, so static initialization does not reset the value stored
   * here.
   */
  public static TSEInspectorPropertyID MARGIN_SIZE_ID = new TSEInspectorPropertyID(
    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"), TSEJComponentLabelUI.integerClass == null ? (TSEJComponentLabelUI.integerClass = classForName("java.lang.Integer")) : TSEJComponentLabelUI.integerClass);
  public static TSEInspectorPropertyID MARGIN_COLOR_ID = new TSEInspectorPropertyID(
    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Color"), TSEJComponentLabelUI.colorClass == null ? (TSEJComponentLabelUI.colorClass = classForName("com.ralrotro.editor.TSEColor")) : TSEJComponentLabelUI.colorClass);
  public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(
    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"), TSEJComponentLabelUI.integerClass == null ? (TSEJComponentLabelUI.integerClass = classForName("java.lang.Integer")) : TSEJComponentLabelUI.integerClass);
  public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(
    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"), TSEJComponentLabelUI.integerClass == null ? (TSEJComponentLabelUI.integerClass = classForName("java.lang.Integer")) : TSEJComponentLabelUI.integerClass);
  /**
   * These keys name both the saved TSProperty entries and the property change events fired by the
   * setters.
   */
  public final static String MARGINSIZE = "marginSize";
  public final static String MARGIN_COLOR = "marginColor";
  public final static String MINIMUMJCOMPONENTSIZE = "minJCSize";
  public final static String MAXIMUMJCOMPONENTSIZE = "maxJCSize";

  /**
   * Defaults: no margin, and a component narrower or shorter than 50 device pixels inside the
   * margin is not put on the canvas.
   */
  static final int MARGIN_SIZE = 0;
  static final int MINIMUM_JCOMPONENT_SIZE = 50;
  static final int MAXIMUM_JCOMPONENT_SIZE = 2000;

  /**
   * The margin is measured in device pixels at the parent window's own zoom, and is converted to
   * world units through that window's transform.
   */
  int marginSize;
  TSEColor marginColor;
  int minimumJComponentSize;
  int maximumJComponentSize;

  JComponent jComponent;
  /**
   * onCanvas says whether jComponent is currently added to the window canvas. onscreen holds the
   * last result of shouldBeOnscreen.
   */
  boolean onCanvas;
  boolean onscreen;

  /**
   * Null while detached; set only by attach, which also registers eventListener with that window's
   * managers.
   */
  TSEGraphWindow parentWindow;
  EventListener eventListener;

  /**
   * Order matters: any previous window is detached first, so its listener is unregistered and the
   * old component is removed from its canvas. The listener is created before setJComponent, so
   * the attach() it makes registers the new listener. The margin and size defaults are set after
   * super.reset() so the superclass cannot override them.
   */
  public void reset() {
    detach();
    onCanvas = false;
    onscreen = false;
    parentWindow = null;

    // Events that arrive while detached are ignored. Otherwise the component is re-placed using
    // the owner's composed transform, so labels in nested graphs land at the right canvas
    // position.
    eventListener = new TSEAnyChangeAdapter() {
      public void anyChange(TSEvent event) {
        if (parentWindow != null) {
          update(getOwnerTransform());
        }
      }
    };

    setJComponent(newJComponent());
    super.reset();

    setMarginSize(getDefaultMarginSize());
    setMarginColor(getDefaultFillColor());
    setMinimumJComponentSize(getDefaultMinimumJComponentSize());
    setMaximumJComponentSize(getDefaultMaximumJComponentSize());
  }

  /**
   * The argument must be a TSEJComponentLabelUI or the cast throws. Only the margin and size
   * settings are copied; this UI keeps its own component.
   */
  public void copy(TSEObjectUI tseObjectUI) {
    super.copy(tseObjectUI);
    TSEJComponentLabelUI ui = (TSEJComponentLabelUI)tseObjectUI;
    setMarginSize(ui.getMarginSize());
    setMarginColor(ui.getMarginColor());
    setMinimumJComponentSize(ui.getMinimumJComponentSize());
    setMaximumJComponentSize(ui.getMaximumJComponentSize());
  }

  public abstract JComponent newJComponent();

  public boolean isOnscreen() {
    return onscreen;
  }

  public boolean isOnCanvas() {
    return onCanvas;
  }

  /**
   * The onCanvas guard keeps the component from being added twice. An attached parentWindow is
   * needed here.
   */
  protected void addToCanvas() {
    if (!isOnCanvas()) {
      parentWindow.getCanvas().add(jComponent);
      onCanvas = true;
    }
  }

  protected void removeFromCanvas() {
    if (isOnCanvas()) {
      parentWindow.getCanvas().remove(jComponent);
      onCanvas = false;
      // Focus goes back to the canvas once the component has left it.
      parentWindow.getCanvas().requestFocus();
    }
  }

  /**
   * Each check below can veto showing the live component. A true result still needs canRun before
   * the component is added.
   */
  protected boolean shouldBeOnscreen(TSTransform viewTransform) {
    if (jComponent == null) {
      return false;
    }

    TSLabel label = getOwnerLabel();
    if (label == null) {
      return false;
    }
    // The label may have been given another UI; in that case this UI must not show its component.
    TSEObjectUI ui = ((TSEObject)label).getUI();
    if (ui != this) {
      return false;
    }

    if (!label.isViewable()) {
      return false;
    }

    // check all containers of the label for visibility...
    TSGraphObject go = label;
    // Graphs step up to their parent graph and other objects to their owner until null. One hidden
    // or dragged ancestor is enough to hide the component.
    while (go != null) {
      if (!go.isVisible()) {
        return false;
      }
      if (go instanceof TSEObject) {
        if (((TSEObject)go).isDragged()) {
          return false;
        }
      }
      if (go instanceof TSGraph) {
        go = ((TSGraph)go).getParent();
      } else {
        go = go.getOwner();
      }
    }

    //  if the jcomponent's ownerLabel's size is less than
    //  the min jcomponent size, then we don't really want to
    //  show the actual jcomponent yet...
    int deviceWidth = viewTransform.widthToDevice(label
      .getWidth() - 2 * getMarginWorldWidth());
    int deviceHeight = viewTransform.heightToDevice(label
      .getHeight() - 2 * getMarginWorldHeight());

    if (deviceWidth < getMinimumJComponentSize()
      || deviceHeight < getMinimumJComponentSize()) {
      return false;
    }

    // the label must intersect the visible world area.
    if (!viewTransform.getWorldBounds().intersects(label.getLocalBounds())) {
      return false;
    }

    return true;
  }

  /**
   * The window transform is applied on top of the graph's local-to-main-display transform, so
   * coordinates from a nested graph map to canvas pixels. Both the window and the owner label must
   * be present.
   */
  protected TSTransform getOwnerTransform() {
    return TSTransform.compose(parentWindow.getTransform(),
      ((TSEGraph)getOwnerLabel().getOwnerGraph())
        .getLocalToMainDisplayGraphTransform());
  }

  /**
   * The live component may sit on the canvas only when a window is attached and in run mode.
   */
  protected boolean canRun() {
    if (parentWindow == null) {
      return false;
    }
    if (!parentWindow.isInRunMode()) {
      return false;
    }

    return true;
  }

  /**
   * Attaching happens lazily on the first update. If no window can be found, nothing changes.
   */
  protected void update(TSTransform viewTransform) {
    if (parentWindow == null) {
      attach();
      if (parentWindow == null) {
        return;
      }
    }
    onscreen = shouldBeOnscreen(viewTransform);

    // Being off screen or out of run mode removes the component; being on screen in run mode adds
    // it. In any other case the canvas is left as it is.
    if (isOnCanvas() && (!isOnscreen() || !canRun())) {
      removeFromCanvas();
    } else if (!isOnCanvas() && isOnscreen() && canRun()) {
      addToCanvas();
    }

    // Location and size are kept in step only while the component is actually on the canvas.
    if (isOnCanvas()) {
      updateLocationFromOwner(viewTransform);
      updateSizeFromOwner(viewTransform);
    }
  }

  /**
   * See if we can find the parent window of this TSEJComponentLabelUI.
   */
  private TSEGraphWindow findGraphWindow() {
    // The owner must be a TSEObject or the cast throws. The walk climbs owners and stops at the
    // first graph whose window is not an overview, so the component is never hosted in an overview
    // window.
    TSEObject owner = (TSEObject)getOwner();
    if (owner instanceof TSGraphObject) {
      TSGraphObject tgo = (TSGraphObject)owner;
      do {
        if (tgo instanceof TSEGraph) {
          TSEGraph g = (TSEGraph)tgo;
          TSEGraphWindow gW = g.getGraphWindow();
          if (gW != null && !gW.isOverview()) {
            return gW;
          }
        }
        tgo = tgo.getOwner();
      } while (tgo != null);
    }
    return null;
  }

  /**
   * Detaching first keeps a second attach from registering the same listener twice.
   */
  protected void attach() {
    detach();
    parentWindow = findGraphWindow();
    if (parentWindow != null) {
      registerListeners();
    }
  }

  protected void detach() {
    if (parentWindow != null) {
      unregisterListeners();
      // With no component there is nothing to take off the canvas.
      if (jComponent != null) {
        removeFromCanvas();
      }
      parentWindow = null;
    }
  }

  /**
   * Hook for subclasses, called after the new component is stored and before it is sized and
   * placed.
   */
  protected void initializeJComponent() {
  }

  /**
   * attach runs first, so the detach inside it takes the previous component off the canvas while
   * jComponent still refers to it. onCanvas is then cleared because the new component has not been
   * added yet.
   */
  public void setJComponent(JComponent newValue) {
    attach();

    jComponent = newValue;
    onCanvas = false;

    if (jComponent != null) {
      initializeJComponent();
      // Update the size and location of the JComponent to match the transform.
      if (parentWindow != null) {
        // Here the window's own transform is used rather than the composed owner transform that
        // update uses.
        final TSTransform transform = parentWindow.getTransform();
        updateLocationFromOwner(transform);
        updateSizeFromOwner(transform);
        if (shouldBeOnscreen(transform) && canRun()) {
          addToCanvas();
        }
      }
    }
  }

  /**
   * The label is first resized to fit the component's preferred size plus margins, then the
   * component is placed. Its size is not synced here.
   */
  public void setOwner(TSLabel label) {
    super.setOwner(label);
    updateOwnerSize();
    if (parentWindow != null) {
      final TSTransform transform = parentWindow.getTransform();
      updateLocationFromOwner(transform);
      if (shouldBeOnscreen(transform) && canRun()) {
        addToCanvas();
      }
    }
  }

  public final JComponent getJComponent() {
    return jComponent;
  }

  public final TSEGraphWindow getParentWindow() {
    return parentWindow;
  }

  /**
   * Null when there is no component; otherwise the component's current font is wrapped.
   */
  public TSEFont getFont() {
    if (jComponent == null) {
      return null;
    }

    return new TSEFont(jComponent.getFont());
  }

  /**
   * The transform is not applied: the component's own font is returned unscaled.
   */
  public Font getScaledFont(TSTransform tsTransform) {
    if (jComponent == null) {
      return null;
    }
    return jComponent.getFont();
  }

  /**
   * The label's top-left corner in device pixels, pushed in by the margin. Example: left at device
   * x 100 with a 4-pixel margin puts the component at x 104.
   */
  protected void updateLocationFromOwner(TSTransform viewTransform) {
    Point pos = new Point(
        viewTransform.xToDevice(getOwner().getLocalLeft())
        + getMarginDeviceWidth(viewTransform),
        viewTransform.yToDevice(getOwner().getLocalTop())
        + getMarginDeviceHeight(viewTransform)
    );
    // setLocation is skipped when the position has not changed.
    if (!pos.equals(jComponent.getLocation())) {
      jComponent.setLocation(pos);
    }
  }

  /**
   * The margin is subtracted on both sides. Example: a label 120 pixels wide with a 4-pixel margin
   * gives a 112-pixel-wide component.
   */
  protected void updateSizeFromOwner(TSTransform viewTransform) {
    Dimension size = new Dimension(
        viewTransform.widthToDevice(getOwner().getLocalWidth()) -
        2 * getMarginDeviceWidth(viewTransform),
        viewTransform.heightToDevice(getOwner().getLocalHeight()) -
        2 * getMarginDeviceHeight(viewTransform)
    );
    if (!size.equals(jComponent.getSize())) {
      jComponent.setSize(size);
      // validate lays out the component's children again after the resize.
      jComponent.validate();
    }
  }

  /**
   * The tight size, which is in pixels, is passed straight through as the label's local size. The
   * overload below converts it through a transform first.
   */
  public void updateOwnerSize() {
    TSLabel label = getOwnerLabel();
    if (label != null) {
      label.setLocalSize(label.adjustSize(
          getTightWidth(),
          getTightHeight(),
          null
      ));
    }
  }

  public void updateOwnerSize(TSTransform transform) {
    TSLabel label = getOwnerLabel();
    if (label != null) {
      label.setLocalSize(label.adjustSize(
          transform.widthToWorld( (int)getTightWidth()),
          transform.heightToWorld( (int)getTightHeight()),
          null
      ));
    }
  }

  /**
   * Preferred width plus the margin on both sides. Example: preferred 80 with margin 5 gives 90.
   * Without a component, the superclass value is used.
   */
  public double getTightWidth() {
    if (jComponent != null) {
      return jComponent.getPreferredSize().width +
          2 * getMarginSize();
    } else {
      return super.getTightWidth();
    }
  }

  public double getTightHeight() {
    if (jComponent != null) {
      return jComponent.getPreferredSize().height +
          2 * getMarginSize();
    } else {
      return super.getTightHeight();
    }
  }

  /**
   * Pale gray with white top-left and bottom-right quarters forms a 2x2 checkerboard. The second
   * quarter uses width - halfWidth so odd sizes are covered fully: a width of 7 splits into 3 and
   * 4. The gray outline is drawn even when the area is empty.
   */
  public void drawProxy(TSEGraphics graphics, int left, int top, int width,
      int height) {
    if (width > 0 && height > 0) {
      graphics.setColor(TSEColor.paleGray);
      graphics.fillRect(left, top, width, height);

      int halfWidth = width / 2;
      int halfHeight = height / 2;

      graphics.setColor(TSEColor.white);
      graphics.fillRect(left, top, halfWidth, halfHeight);
      graphics.fillRect(left + halfWidth, top + halfHeight,
          width - halfWidth, height - halfHeight);
    }
    graphics.setColor(TSEColor.gray);
    graphics.drawRect(left, top, width, height);
  }


  protected void drawComponent(TSEGraphics graphics,
                               int left,
                               int top,
                               int width,
                               int height) {
    // Remember the original location and size of the JComponent so they
    //  can be restored after painting, since painting may change them.
    TSTransform viewTransform = graphics.getTSTransform();

    Point orig_Location = jComponent.getLocation();
    Dimension orig_Size = jComponent.getSize();
    // Captured before update, so restoring the original bounds happens only if a window was
    // already attached when drawing began.
    boolean set_to_origs = (parentWindow != null);

    update(viewTransform);

    // Despite its name, this holds whether the component is on the canvas after update.
    boolean was_on_screen_before_update = isOnCanvas();
    // True when the component should be visible but is not on the canvas, typically outside run
    // mode. It is then added just for this paint.
    boolean is_on_screen_after_update = isOnscreen() && !isOnCanvas();

    // the JComponent is on the canvas, or has to be put there temporarily.
    if (parentWindow != null &&
        (was_on_screen_before_update || is_on_screen_after_update)) {

      Cursor old_cursor = jComponent.getCursor();

      if (is_on_screen_after_update) {
        // While it is temporarily on the canvas, the component shows the canvas cursor.
        jComponent.setCursor(parentWindow.getCursorOnCanvas());
        parentWindow.getCanvas().add(jComponent);
        updateLocationFromOwner(viewTransform);
        updateSizeFromOwner(viewTransform);
      }

      // Save the old Clip Region.
      Shape old_clip_region = graphics.getClip();

      // The component paints from its own origin, so the graphics is moved to the component area
      // and clipped to it.
      graphics.translate(left, top);
      // Set the Clip Region.
      graphics.clipRect(0, 0, width, height);

      // Printer graphics use printAll; screen graphics use paintAll.
      if (graphics instanceof PrinterGraphics) {
        jComponent.printAll(graphics);
      } else {
        jComponent.paintAll(graphics);
        // A component that is not showing is also painted with paint directly.
        if (!jComponent.isShowing()) {
          jComponent.paint(graphics);
        }
      }

      // The translation and clip are undone so later drawing of other objects is not shifted or
      // clipped.
      graphics.translate( -left, -top);
      graphics.setClip(old_clip_region);

      // The temporary add is undone and the cursor is restored, so the canvas is left as update
      // made it.
      if (is_on_screen_after_update) {
        parentWindow.getCanvas().remove(jComponent);
        jComponent.setCursor(old_cursor);
      }
      // set jComponent back to its old size, because it may have been changed.
      // be careful not to set the JComponent if it was never on the screen!
      if (set_to_origs) {
        jComponent.setLocation(orig_Location);
        jComponent.setSize(orig_Size);
        jComponent.validate();
      }

    } else {
      // Drawn when no window is attached, or when the component is neither on the canvas nor due
      // on screen.
      drawProxy(graphics, left, top, width, height);
    }
  }

  public void draw(TSEGraphics graphics) {
    TSTransform viewTransform = graphics.getTSTransform();

    // An owner label is required; the bounds below are read from it with no null check.
    final TSLabel label = getOwnerLabel();
    int left = viewTransform.xToDevice(label.getLocalLeft());
    int top = viewTransform.yToDevice(label.getLocalTop());
    int width = viewTransform.widthToDevice(label.getLocalWidth());
    int height = viewTransform.heightToDevice(label.getLocalHeight());

    // The margin color fills the whole label, and the component or proxy is drawn over the inner
    // part.
    if (!isTransparent()) {
      // draw the Component's margin...
      graphics.setColor(getMarginColor());
      graphics.fillRect(left, top, width, height);
    }

    // get the width and height of the Component
    int componentWidth = width - 2 * getMarginDeviceWidth(viewTransform);
    int componentHeight = height - 2 * getMarginDeviceHeight(viewTransform);

    // When the margins take up the whole label, only the margin fill and the border are drawn.
    if (componentWidth > 0 && componentHeight > 0) {
      int componentLeft = left + getMarginDeviceWidth(viewTransform);
      int componentTop = top + getMarginDeviceHeight(viewTransform);

      if (jComponent == null) {
        drawProxy(graphics, componentLeft, componentTop, componentWidth, componentHeight);
      } else {
        drawComponent(graphics, componentLeft, componentTop, componentWidth, componentHeight);
      }
    }

    if (isBorderDrawn()) {
      graphics.setColor(getBorderColor());
      graphics.drawRect(left, top, width, height);
    }
  }

  /**
   * Hides the JComponent and then invokes super. This ensures that the
   * JComponent's background won't occlude the container's selection outline.
   */
  public void drawOutline(TSEGraphics graphics) {
    removeFromCanvas();
    super.drawOutline(graphics);
  }

// === Property Serialization ========================================

  public List getChangedProperties() {
    // A null margin color is never reported, and a color equal to the default fill color is
    // treated as unchanged.
    List changedProps = super.getChangedProperties();

    // Only values that differ from the defaults are reported.
    if (getMarginSize() != getDefaultMarginSize()) {
      changedProps.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
    }
    if (getMarginColor() != null && !getMarginColor().equals(getDefaultFillColor())) {
      changedProps.add(new TSProperty(MARGIN_COLOR, getMarginColor()));
    }
    if (getMinimumJComponentSize() != getDefaultMinimumJComponentSize()) {
      changedProps.add(new TSProperty(MINIMUMJCOMPONENTSIZE, new Integer(getMinimumJComponentSize())));
    }
    if (getMaximumJComponentSize() != getDefaultMaximumJComponentSize()) {
      changedProps.add(new TSProperty(MAXIMUMJCOMPONENTSIZE, new Integer(getMaximumJComponentSize())));
    }

    return changedProps;
  }

  public List getProperties() {
    // Unlike getChangedProperties, all four values are always added, whatever their values.
    List props = super.getProperties();
    props.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
    props.add(new TSProperty(MARGIN_COLOR, getMarginColor()));
    props.add(new TSProperty(MINIMUMJCOMPONENTSIZE, new Integer(getMinimumJComponentSize())));
    props.add(new TSProperty(MAXIMUMJCOMPONENTSIZE, new Integer(getMaximumJComponentSize())));

    return props;
  }

  /**
   * Numbers are parsed from toString, so both Integer and String values work; text that is not a
   * number throws NumberFormatException. The color may come as a TSEColor or as text for
   * parseColor.
   */
  public void setProperty(TSProperty prop) {
    if (MINIMUMJCOMPONENTSIZE.equals(prop.getName())) {
      setMinimumJComponentSize(Integer.parseInt(prop.getValue().toString()));
    } else if (MAXIMUMJCOMPONENTSIZE.equals(prop.getName())) {
      setMaximumJComponentSize(Integer.parseInt(prop.getValue().toString()));
    } else if (MARGINSIZE.equals(prop.getName())) {
      setMarginSize(Integer.parseInt(prop.getValue().toString()));
    } else if (MARGIN_COLOR.equals(prop.getName())) {
      if (prop.getValue() instanceof TSEColor) {
        setMarginColor((TSEColor)prop.getValue());
      } else {
        setMarginColor(parseColor(prop.getValue().toString()));
      }
    } else {
      super.setProperty(prop);
    }
  }


  public int getMinimumJComponentSize() {
    return minimumJComponentSize;
  }

  /**
   * Negative values are ignored silently. An event is fired even when the new value equals the old
   * one.
   */
  public void setMinimumJComponentSize(int newValue) {
    if (newValue >= 0) {
      int oldValue = minimumJComponentSize;
      minimumJComponentSize = newValue;
      firePropertyChangedEvent(MINIMUMJCOMPONENTSIZE, new Integer(oldValue), new Integer(newValue));
    }
  }


  public int getMaximumJComponentSize() {
    return maximumJComponentSize;
  }

  public void setMaximumJComponentSize(int newValue) {
    if (newValue >= 0) {
      int oldValue = maximumJComponentSize;
      maximumJComponentSize = newValue;
      firePropertyChangedEvent(MAXIMUMJCOMPONENTSIZE, new Integer(oldValue), new Integer(newValue));
    }
  }


  public int getMarginSize() {
    return marginSize;
  }


  public void setMarginSize(int newValue) {
    if (newValue >= 0) {
      int oldValue = marginSize;
      marginSize = newValue;
      firePropertyChangedEvent(MARGINSIZE, new Integer(oldValue), new Integer(newValue));
    }
  }


  public TSEColor getMarginColor() {
    return marginColor;
  }


  /**
   * Null is accepted, and no check is made that the value changed.
   */
  public void setMarginColor(TSEColor newValue) {
    TSEColor oldValue = marginColor;
    marginColor = newValue;
    firePropertyChangedEvent(MARGIN_COLOR, oldValue, newValue);
  }

  /**
   * Sets the fill color.
   */
  public void setFillColor(TSEColor color) {
    // The component background follows the fill color. Null clears it, and Swing then takes the
    // background from the parent.
    if (getJComponent() != null) {
      if (color != null) {
        getJComponent().setBackground(color.getColor());
      } else {
        getJComponent().setBackground(null);
      }

    }
    super.setFillColor(color);
  }


  /**
   * A window must be attached. The margin pixels are converted at the window's own zoom.
   */
  public double getMarginWorldWidth() {
    return parentWindow.getTransform().widthToWorld(getMarginSize());
  }

  protected double getMarginWorldHeight() {
    return parentWindow.getTransform().heightToWorld(getMarginSize());
  }


  /**
   * The pixel margin is turned into world units through the window transform, then back to pixels
   * through the given view transform, so it scales when that transform differs, as when printing.
   * While detached, the raw margin is used.
   */
  protected int getMarginDeviceWidth(TSTransform viewTransform) {
    if (parentWindow != null) {
      return viewTransform.widthToDevice(
          parentWindow.getTransform().widthToWorld(getMarginSize()));
    } else {
      return getMarginSize();
    }
  }


  protected int getMarginDeviceHeight(TSTransform viewTransform) {
    if (parentWindow != null) {
      return viewTransform.heightToDevice(
          parentWindow.getTransform().heightToWorld(getMarginSize()));
    } else {
      return getMarginSize();
    }
  }

  /**
   * The four margin and size IDs are appended after the superclass IDs.
   */
  public void getInspectorPropertyIDs(List inspectorPropertyIDs) {
    super.getInspectorPropertyIDs(inspectorPropertyIDs);
    inspectorPropertyIDs.add(MARGIN_SIZE_ID);
    inspectorPropertyIDs.add(MARGIN_COLOR_ID);
    inspectorPropertyIDs.add(MINIMUM_JCOMPONENT_SIZE_ID);
    inspectorPropertyIDs.add(MAXIMUM_JCOMPONENT_SIZE_ID);
  }

  public TSEInspectorProperty getInspectorProperty(
      TSEInspectorPropertyID inspectorPropertyID) {
    TSEInspectorProperty inspectorProperty;
    // The inspector ranges are 0–99 for the margin, 0–9999 for the minimum size and 0–99999 for
    // the maximum size.
    if (inspectorPropertyID.equals(MARGIN_SIZE_ID)) {
      inspectorProperty = new TSENumericInspectorProperty(
          new Integer(getMarginSize()), new Integer(0), new Integer(99));
    } else if (inspectorPropertyID.equals(MARGIN_COLOR_ID)) {
      inspectorProperty = new TSEInspectorProperty(getMarginColor());
    } else if (inspectorPropertyID.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
      inspectorProperty = new TSENumericInspectorProperty(
          new Integer(getMinimumJComponentSize()), new Integer(0),
          new Integer(9999));
    } else if (inspectorPropertyID.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
      inspectorProperty = new TSENumericInspectorProperty(
          new Integer(getMaximumJComponentSize()), new Integer(0),
          new Integer(99999));
    } else {
      inspectorProperty = super.getInspectorProperty(inspectorPropertyID);
    }
    return inspectorProperty;
  }

  public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID,
                                  TSEInspectorProperty inspectorProperty) {
    int result;
    // The values must be an Integer or a TSEColor or the casts throw. Handled IDs return 1; others
    // go to the superclass.
    if (inspectorPropertyID.equals(MARGIN_SIZE_ID)) {
      setMarginSize(((Integer)inspectorProperty.getValue()).intValue());
      result = 1;
    } else if (inspectorPropertyID.equals(MARGIN_COLOR_ID)) {
      setMarginColor((TSEColor)inspectorProperty.getValue());
      result = 1;
    } else if (inspectorPropertyID.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
      setMaximumJComponentSize(((Integer)inspectorProperty.getValue())
          .intValue());
      result = 1;
    } else if (inspectorPropertyID.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
      setMinimumJComponentSize(((Integer)inspectorProperty.getValue())
          .intValue());
      result = 1;
    } else {
      result = super.setInspectorProperty(inspectorPropertyID, inspectorProperty);
    }
    return result;
  }


// === Property default get methods ========================================

  public int getDefaultMarginSize() {
    // These return the static defaults: a margin of 0, a minimum of 50 and a maximum of 2000.
    return MARGIN_SIZE;
  }


  public int getDefaultMinimumJComponentSize() {
    return MINIMUM_JCOMPONENT_SIZE;
  }


  public int getDefaultMaximumJComponentSize() {
    return MAXIMUM_JCOMPONENT_SIZE;
  }

  /**
   * One listener is registered for graph, drawing and complexity changes on the graph manager,
   * viewport and mode changes on the window, and property changes on the owner. A window must
   * already be attached.
   */
  public void registerListeners() {
    TSGraphManager graphManager = parentWindow.getGraphManager();
    TSEEventManager eventManager = (TSEEventManager)
        graphManager.getEventManager();
    TSEObject obj = (TSEObject)getOwner();

    eventManager.addGraphChangeListener(graphManager, eventListener);
    eventManager.addDrawingChangeListener(graphManager, eventListener);
    eventManager.addComplexityChangeListener(graphManager, eventListener);
    eventManager.addViewportChangeListener(parentWindow, eventListener);
    eventManager.addPropertyChangeListener(obj, eventListener);
    eventManager.addModeChangeListener(parentWindow, eventListener);
  }

  public void unregisterListeners() {
    // The event manager is reached through parentWindow, so this must run before parentWindow is
    // cleared, as it does in detach.
    parentWindow.getGraphManager().getEventManager().removeListener(eventListener);
  }

  // Cached class objects for the inspector property types.

  static Class integerClass;

  static Class colorClass;

  /**
   * A missing class becomes NoClassDefFoundError, so it fails static initialization of this class
   * instead of being returned as null.
   */
  static Class classForName(String className) {
    try {
      Class wantedClass = Class.forName(className);
      return wantedClass;
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
