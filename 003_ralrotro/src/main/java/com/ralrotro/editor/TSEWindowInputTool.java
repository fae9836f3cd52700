package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSSystem;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Tool that processes user input.
 * The tool provides convenience methods for obtaining screen and object
 * coordinates while processing user events.
 */
public class TSEWindowInputTool extends TSEWindowTool
{

    /**
     * Initializes this tool.
     */
    public TSEWindowInputTool()
    {
        this(null);
    }


    /**
     * Initializes this tool as the child of the specified tool.
     *
     * @param parent A TSEWindowTool.
     */
    public TSEWindowInputTool(TSEWindowTool parent)
    {
        super(parent);
    }


    protected void init()
    {
        super.init();
        // Listening starts right after base setup, so a tool can receive mouse input as soon as it
        // is initialised.
        startMouseInput();
    }


    //  --------------------------------------------------------------------------
    //  Mouse/Keyboard
    //  --------------------------------------------------------------------------

    /**
     * Enables mouse input.
     */
    public void startMouseInput()
    {
        mouseInputHandler.addListeners();
    }


    /**
     * Disables mouse input.
     */
    public void stopMouseInput()
    {
        mouseInputHandler.removeListeners();
    }


    /**
     * Resets the tool and the default cursor.
     */
    public void resetTool()
    {
        setCursor(defaultCursor);
    }

    /**
     * Sets the specified tool as the sub-tool.
     */
    public void setTool(TSEWindowTool subtool)
    {
        // Input stops before the subtool is installed, so this tool and the subtool never both
        // receive the same canvas events.
        stopMouseInput();
        super.setTool(subtool);
    }

    //  --------------------------------------------------------------------------
    //  methods to handle raw events from the mouse/keyboard
    //  --------------------------------------------------------------------------

    private final void mouseClickedEvent(MouseEvent evt)
    {
        onMouseClicked(evt);
    }


    private final void mouseEnteredEvent(MouseEvent evt)
    {
        onMouseEntered(evt);
    }


    private final void mouseExitedEvent(MouseEvent evt)
    {
        onMouseExited(evt);
    }


    private final void mousePressedEvent(MouseEvent evt)
    {
        // A press starts a fresh gesture, so any drag flag left over from an earlier drag is
        // cleared before the tool sees the press.
        setDragInProgress(false);

        onMousePressed(evt);
    }


    private final void mouseReleasedEvent(MouseEvent evt)
    {
        setDragInProgress(false);

        onMouseReleased(evt);
    }


    private final void mouseDraggedEvent(MouseEvent evt)
    {
        // While a drag-and-drop is running, raw drag events are held back so the tool does not
        // treat one gesture as both a mouse drag and a drop operation.
        if (!isDragInProgress())
        {
            onMouseDragged(evt);
        }
    }


    private final void mouseMovedEvent(MouseEvent evt)
    {
        onMouseMoved(evt);
    }


    private final void dragGestureRecognizedEvent(DragGestureEvent dragGestureEvent)
    {
        // The drag starts only if the gesture's action overlaps the window's acceptable actions;
        // with no overlap the flag stays false and mouse drags keep reaching the tool.
        if ((dragGestureEvent.getDragAction() &
                        getGraphWindow().getAcceptableDragActions()) != DnDConstants.ACTION_NONE)
        {
            setDragInProgress(true);
            onDragGestureRecognized(dragGestureEvent);
        }
    }


    private final void dragDropEndEvent(DragSourceDropEvent evt)
    {
        setDragInProgress(false);

        onDragDropEnd(evt);
    }


    private final void dragEnterEvent(DragSourceDragEvent evt)
    {
        onDragEnter(evt);
    }


    private final void dragOverEvent(DragSourceDragEvent evt)
    {
        onDragOver(evt);
    }


    private final void dragExitEvent(DragSourceEvent evt)
    {
        onDragExit(evt);
    }


    private final void dropActionChangedEvent(DragSourceDragEvent evt)
    {
        onDropActionChanged(evt);
    }


    private final void dragEnterEvent(DropTargetDragEvent evt)
    {
        // A drop entering the window cancels whatever the current tool was doing, so a
        // half-finished edit cannot mix with the incoming drop.
        getGraphWindow().getCurrentTool().cancelAction();
        onDragEnter(evt);
    }


    private final void dragOverEvent(DropTargetDragEvent evt)
    {
        onDragOver(evt);
    }


    private final void dropActionChangedEvent(DropTargetDragEvent evt)
    {
        onDropActionChanged(evt);
    }


    private final void dragExitEvent(DropTargetEvent evt)
    {
        onDragExit(evt);
    }


    private final void dropEvent(DropTargetDropEvent evt)
    {
        onDrop(evt);
    }


    //  --------------------------------------------------------------------------
    //  methods to override in subtools.
    //  --------------------------------------------------------------------------

    /**
     * Processes mouse click events.
     * This event is invoked (by MouseInputHandler) when a mouse click occurs.
     * MouseEvent provides information pertaining to this event.
     */
    public void onMouseClicked(MouseEvent evt)
    {
        // Every default handler passes the event to the window's default tool unless this tool is
        // that tool, which stops the call from coming back to itself. Subclasses that override
        // without calling super give up this fallback.
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            // we let it check for the default events
            ((TSEWindowInputTool)defaultTool).onMouseClicked(evt);
        }
    }


    /**
     * Processes mouse pressed events.
     * This event is invoked (by MouseInputHandler) when a mouse key is
     * pressed.
     * MouseEvent provides information pertaining to this event.
     */
    public void onMousePressed(MouseEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onMousePressed(evt);
        }
    }


    /**
     * Processes mouse released events.
     * This event is invoked (by MouseInputHandler) when a mouse key is
     * released.
     * MouseEvent provides information pertaining to this event.
     */
    public void onMouseReleased(MouseEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onMouseReleased(evt);
        }
    }


    /**
     * Processes mouse dragged events.
     * This event is invoked (by MouseInputHandler) when a mouse key
     * is pressed and then moved (while being held down).
     * MouseEvent provides information pertaining to this event.
     */
    public void onMouseDragged(MouseEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onMouseDragged(evt);
        }
    }


    /**
     * Processes mouse moved events.
     * This event is invoked (by MouseInputHandler) when the mouse is
     * moved with no mouse button down.
     * MouseEvent provides information pertaining to this event.
     */
    public void onMouseMoved(MouseEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onMouseMoved(evt);
        }
    }


    /**
     * Processes mouse entered events.
     * This event is invoked (by MouseInputHandler) when the mouse
     * enters into a component.
     * MouseEvent provides information pertaining to this event.
     */
    public void onMouseEntered(MouseEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onMouseEntered(evt);
        }
    }


    /**
     * Processes mouse exited events.
     * This event is invoked (by MouseInputHandler) when the mouse
     * exits from a component.
     * MouseEvent provides information pertaining to this event.
     */
    public void onMouseExited(MouseEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onMouseExited(evt);
        }
    }


    /**
     * Processes drag gesture recognized events.
     * When this event is published, a drag has been initiated.
     */
    public void onDragGestureRecognized(DragGestureEvent event)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragGestureRecognized(event);
        }
    }


    /**
     * Processes drag drop end events.
     * This event is invoked (by MouseInputHandler) when the drag and
     * drop operation has ended.
     */
    public void onDragDropEnd(DragSourceDropEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragDropEnd(evt);
        }
    }


    /**
     * Processes drag enter events of the drag source. This event is
     * invoked when a drag enters a drop site.
     */
    public void onDragEnter(DragSourceDragEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragEnter(evt);
        }
    }


    /**
     * Processes drag over events.
     */
    public void onDragOver(DragSourceDragEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragOver(evt);
        }
    }


    /**
     * Processes drag exit events.
     */
    public void onDragExit(DragSourceEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragExit(evt);
        }
    }


    /**
     * Processes drop action change events.
     */
    public void onDropActionChanged(DragSourceDragEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDropActionChanged(evt);
        }
    }


    /**
     * Processes drag enter events of the drop target. This event is
     * invoked when a drag enters this drop target.
     */
    public void onDragEnter(DropTargetDragEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragEnter(evt);
        }
    }


    /**
     * Processes drag over events.
     * This event is invoked (by MouseInputHandler) while a drag
     * is over this drop target.
     */
    public void onDragOver(DropTargetDragEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragOver(evt);
        }
    }


    /**
     * Processes drop action change events. This event is invoked when the
     * user changes the drop action during the typical drag and drop operation.
     */
    public void onDropActionChanged(DropTargetDragEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDropActionChanged(evt);
        }
    }


    /**
     * Processes drag exit events. This event is invoked when a drag
     * operation exits this drop target without a drop having occurred.
     */
    public void onDragExit(DropTargetEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDragExit(evt);
        }
    }


    /**
     * Processes drop events.
     * This event is invoked when the drag and drop operation
     * is completed (after mouse key is released).
     * DropTargetDropEvent provides information pertaining to this event.
     */
    public void onDrop(DropTargetDropEvent evt)
    {
        TSEWindowTool defaultTool = getGraphWindow().getDefaultTool();
        if (defaultTool != this && defaultTool instanceof TSEWindowInputTool)
        {
            ((TSEWindowInputTool)defaultTool).onDrop(evt);
        }
    }


    //  --------------------------------------------------------------------------
    //  public methods
    //  --------------------------------------------------------------------------

    /**
     * Returns a boolean flag indicating whether or not grid alignment is
     * enabled for the specified event, that is whether the Alt key was up.
     *
     * @return true if the Alt key was not down when the event occurred; false otherwise.
     */
    public boolean isAlignmentEnabled(InputEvent evt)
    {
        // Holding Alt turns snapping off for that one event only; no state is kept between events.
        return !evt.isAltDown();
    }


    DragGestureListener getInternalDragGestureListener()
    {
        return mouseInputHandler;
    }


    protected DragSourceListener getInternalDragSourceListener()
    {
        return mouseInputHandler;
    }


    DropTargetListener getInternalDropTargetListener()
    {
        return mouseInputHandler;
    }


    /**
     * Returns internal (potentially aligned) world coordinates for the
     * current mouse location.  If alignment is enabled for the event, the
     * point is aligned using the current grid.
     *
     * @see #getWorldX(MouseEvent)
     * @see #getAlignedWorldX(MouseEvent)
     * @see #getWorldY(MouseEvent)
     * @see #getAlignedWorldY(MouseEvent)
     * @return A new TSConstPoint containing the mouse pointer position.
     */
    public TSConstPoint getWorldPoint(MouseEvent evt)
    {
        return new TSConstPoint(getWorldX(evt), getWorldY(evt));
    }


    /**
     * Returns internal world coordinates for the current mouse location.
     * The point is not aligned to the current grid.
     *
     * @see #getNonalignedWorldX(MouseEvent)
     * @see #getNonalignedWorldY(MouseEvent)
     * @see #getWorldPoint(MouseEvent)
     * @return A TSConstPoint containing the current non-aligned mouse pointer position.
     */
    public TSConstPoint getNonalignedWorldPoint(MouseEvent evt)
    {
        return new TSConstPoint(getNonalignedWorldX(evt), getNonalignedWorldY(evt));
    }

    /**
     * Returns the current mouse position as an internal X coordinate.
     * If alignment is enabled for the event, the coordinate is aligned
     * using the current grid.
     *
     * @see #getWorldPoint(MouseEvent)
     * @see #getAlignedWorldX(MouseEvent)
     * @see #getNonalignedWorldX(MouseEvent)
     * @return The current mouse pointer position as an internal X coordinate.
     */
    public double getWorldX(MouseEvent evt)
    {
        if (isAlignmentEnabled(evt))
        {
            return getAlignedWorldX(evt);
        }
        return getNonalignedWorldX(evt);
    }


    /**
     * Returns the non-aligned current mouse position as an internal X coordinate.
     *
     * @see #getNonalignedWorldPoint(MouseEvent)
     * @see #getNonalignedWorldY(MouseEvent)
     * @see #getWorldX(MouseEvent)
     * @return The current mouse pointer position as an internal X coordinate.
     */
    public double getNonalignedWorldX(MouseEvent evt)
    {
        return getGraphWindow().getTransform().xToWorld(evt.getX());
    }


    /**
     * Returns the current mouse position as an internal Y coordinate.
     * If alignment is enabled for the event, the coordinate is aligned
     * using the current grid.
     *
     * @see #getWorldPoint(MouseEvent)
     * @see #getAlignedWorldY(MouseEvent)
     * @see #getNonalignedWorldY(MouseEvent)
     * @return The current mouse pointer position as an internal Y coordinate.
     */
    public double getWorldY(MouseEvent evt)
    {
        if (isAlignmentEnabled(evt))
        {
            return getAlignedWorldY(evt);
        }
        return getNonalignedWorldY(evt);
    }


    /**
     * Returns the current non-aligned mouse position as an internal Y coordinate.
     *
     * @see #getNonalignedWorldPoint(MouseEvent)
     * @see #getNonalignedWorldX(MouseEvent)
     * @see #getWorldY(MouseEvent)
     * @return The current mouse pointer position as an internal Y coordinate.
     */
    public double getNonalignedWorldY(MouseEvent evt)
    {
        return getGraphWindow().getTransform().yToWorld(evt.getY());
    }


    /**
     * Returns internal aligned world coordinates for the current mouse location.
     * If a grid is currently active in the window the point is aligned to this.
     *
     * @see #getAlignedWorldX(MouseEvent)
     * @see #getAlignedWorldY(MouseEvent)
     * @see #getWorldPoint(MouseEvent)
     * @return A TSPoint containing the current (aligned) mouse pointer position.
     */
    public TSConstPoint getAlignedWorldPoint(MouseEvent evt)
    {
        // A mutable TSPoint is returned through the const type, unlike getWorldPoint, which builds
        // a TSConstPoint.
        return new TSPoint(getAlignedWorldX(evt), getAlignedWorldY(evt));
    }


    /**
     * Returns the current mouse position as an aligned internal X coordinate.
     * If a grid is currently active in the window the X position is aligned
     * to the nearest grid X plus the grid X offset.
     *
     * @see #getAlignedWorldPoint(MouseEvent)
     * @see #getWorldX(MouseEvent)
     * @return The current (aligned) mouse X position.
     */
    public double getAlignedWorldX(MouseEvent evt)
    {
        double x = getNonalignedWorldX(evt);
        if (getGraphWindow().hasGrid())
        {
            // The offset is removed before snapping and added back after, so the returned points
            // sit on a grid shifted by the offset. With grid spacing 10, offset 3 and raw x 27,
            // the result is 3 + 20 = 23.
            x = getGridOffsetX() + getGraphWindow().getGrid().getNearestGridX(x - getGridOffsetX());
        }
        return x;
    }


    /**
     * Returns the current mouse position as an aligned internal Y coordinate.
     * If a grid is currently active in the window the Y position is aligned
     * to the nearest grid Y plus the grid Y offset.
     *
     * @see #getAlignedWorldPoint(MouseEvent)
     * @see #getWorldY(MouseEvent)
     * @return The current (aligned) mouse Y position.
     */
    public double getAlignedWorldY(MouseEvent evt)
    {
        double y = getNonalignedWorldY(evt);
        if (getGraphWindow().hasGrid())
        {
            y = getGridOffsetY() + getGraphWindow().getGrid().getNearestGridY(y - getGridOffsetY());
        }
        return y;
    }


    /**
     * Sets the current grid offset.  The grid offset is an adjustment to the
     * current grid origin.
     */
    public void setGridOffset(double offsetX, double offsetY)
    {
        gridOffsetX = offsetX;
        gridOffsetY = offsetY;
    }



    /**
     * Sets the grid offset of this tool by finding the distance between
     * the given location and the nearest grid point.
     * If the window has no grid, the offset is reset to zero.
     * <p>
     * Grid offsets are stored internally in world points, so this method
     * is at its core independent of transform of the window.
     */
    public void setGridOffset(TSConstPoint p)
    {
        // Offsets are cleared first, so a window without a grid always leaves them at zero.
        gridOffsetX = 0;
        gridOffsetY = 0;
        if (getGraphWindow().hasGrid())
        {
            TSEGrid grid = getGraphWindow().getGrid();
            // The offset is the distance from p to its nearest grid point. With spacing 10 and p.x
            // = 33, the offset is 33 - 30 = 3, so later aligned X values keep that same shift.
            gridOffsetX = p.getX() - grid.getNearestGridX(p.getX());
            gridOffsetY = p.getY() - grid.getNearestGridY(p.getY());
        }
    }


    /** Returns the grid X offset currently stored in this tool. */
    public double getGridOffsetX()
    {
        return gridOffsetX;
    }


    /** Returns the grid Y offset currently stored in this tool. */
    public double getGridOffsetY()
    {
        return gridOffsetY;
    }

    /**
     * Gets the tooltip string for the current mouse event.
     *
     * @param event Current mouse event.
     * @return The tooltip string for the current cursor position.
     */
    public String getToolTipText(MouseEvent event)
    {
        String toolTip = null;
        String tip = null;

        TSEObject object = null;
        // Hit testing uses the raw pointer position, so the tooltip names the object actually
        // under the cursor and not the one at the snapped grid point.
        TSConstPoint worldPoint = getNonalignedWorldPoint(event);
        object = getHitTesting().getGraphObjectAt(worldPoint, getGraph(),
                        getGraphWindow().isNestedGraphEditingEnabled());

        if (object != null)
        {
            tip = object.getToolTipText();
        }
        else
        {
            tip = null;
        }


        if (tip != null && tip.length() > 0)
        {
            // check if the tip is empty
            boolean empty = true;
            // A tip made only of spaces and newlines counts as empty and gives a null tooltip;
            // tabs and other whitespace count as content.
            for (int i = 0; i < tip.length(); i++)
            {
                if (tip.charAt(i) != ' ' && tip.charAt(i) != '\n')
                {
                    empty = false;
                    break;
                }
            }

            // if the tip has something in it then set
            if (!empty)
            {
                StringBuffer sb = new StringBuffer();
                int p = -1;
                // Each pass swaps the first remaining newline for a break tag, which removes that
                // newline, so the search from index 0 still finds the next one and the loop ends
                // once none are left. For "a\nb", one pass gives "a<br>b".
                while ((p = tip.indexOf("\n", p)) != -1)
                {
                    sb.setLength(0);
                    sb.append(tip.substring(0, p));
                    sb.append("<br>");
                    sb.append(tip.substring(p + 1));
                    tip = sb.toString();
                }

                // The tip replaces the placeholder in the window-wide format, so every tool shares
                // one tooltip layout.
                toolTip = TSSystem.replace(TSEGraphWindow.getToolTipFormat(),
                                TSEGraphWindow.TOOLTIP_PLACEHOLDER, tip);
            }
        }

        return toolTip;
    }


    /**
     * Returns the location to display the tool tip text.
     */
    public Point getToolTipLocation(MouseEvent event)
    {
        return getGraphWindow().getDefaultToolTipLocation(event);
    }


    /**
     * Returns this tool's current mouse event. This implementation
     * returns null.
     */
    public MouseEvent getMouseEvent()
    {
        return null;
    }

    //  --------------------------------------------------------------------------
    //  protected methods
    //  --------------------------------------------------------------------------

    /**
     * Returns true if a drag/drop is in progress.
     */
    protected boolean isDragInProgress()
    {
        return dragging;
    }


    /**
     * Sets the drag flag.
     * This method is used internally.
     */
    protected void setDragInProgress(boolean value)
    {
        dragging = value;
    }

    //  --------------------------------------------------------------------------
    //  private data
    //  --------------------------------------------------------------------------

    double gridOffsetX = 0;
    double gridOffsetY = 0;

    private MouseInputHandler mouseInputHandler = new MouseInputHandler(this);
    boolean dragging;

    //  --------------------------------------------------------------------------
    //  inner classes
    //  --------------------------------------------------------------------------

    /**
     * Handler of mouse/drag/drop events.
     */
    private class MouseInputHandler
            extends MouseInputAdapter
            implements DragSourceListener, DragGestureListener, DropTargetListener
    {
        public MouseInputHandler(TSEWindowInputTool tool)
        {
            this.tool = tool;
        }


        /**
         * Handler of mouse click events.
         * Notifies the tool of this event.
         */
        public void mouseClicked(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mouseClickedEvent(event);
            }
        }


        /**
         * Handler of mouse event.
         * Notifies the tool of this event.
         */
        public void mouseEntered(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mouseEnteredEvent(event);
            }
        }


        /**
         * Handler of mouse event.
         * Notifies the tool of this event.
         */
        public void mouseExited(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mouseExitedEvent(event);
            }
        }


        /**
         * Handler of mouse event.
         * Notifies the tool of this event.
         */
        public void mousePressed(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mousePressedEvent(event);
            }
        }


        /**
         * Handler of mouse event.
         * Notifies the tool of this event.
         */
        public void mouseReleased(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mouseReleasedEvent(event);
            }
        }


        /**
         * Handler of mouse event.
         * Notifies the tool of this event.
         */
        public void mouseDragged(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mouseDraggedEvent(event);
            }
        }


        /**
         * Handler of mouse event.
         * Notifies the tool of this event.
         */
        public void mouseMoved(MouseEvent event)
        {
            if (tool != null)
            {
                tool.mouseMovedEvent(event);
            }
        }

        /**
         * Handler of drag gesture event.
         * When this event is published, a drag has been initiated.
         */
        public void dragGestureRecognized(DragGestureEvent event)
        {
            if (tool != null)
            {
                tool.dragGestureRecognizedEvent(event);
            }
        }

        /**
         * Handler of drag drop end event.
         * Notifies the tool of this event.
         */
        public void dragDropEnd(DragSourceDropEvent evt)
        {
            if (tool != null)
            {
                tool.dragDropEndEvent(evt);
            }
        }


        /**
         * Handler of drag enter event.
         * Notifies the tool of this event.
         */
        public void dragEnter(DragSourceDragEvent evt)
        {
            if (tool != null)
            {
                tool.dragEnterEvent(evt);
            }
        }


        /**
         * Handler of drag exit event.
         * Notifies the tool of this event.
         */
        public void dragExit(DragSourceEvent evt)
        {
            if (tool != null)
            {
                tool.dragExitEvent(evt);
            }
        }


        /**
         * Handler of drag over event.
         * Notifies the tool of this event.
         */
        public void dragOver(DragSourceDragEvent evt)
        {
            if (tool != null)
            {
                tool.dragOverEvent(evt);
            }
        }


        /**
         * Handler of drop action changed event.
         * Notifies the tool of this event.
         */
        public void dropActionChanged(DragSourceDragEvent evt)
        {
            if (tool != null)
            {
                tool.dropActionChangedEvent(evt);
            }
        }


        /**
         * Handler of drag enter event.
         * Notifies the tool of this event.
         */
        public void dragEnter(DropTargetDragEvent evt)
        {
            if (tool != null)
            {
                tool.dragEnterEvent(evt);
            }
        }


        /**
         * Handler of drag over event.
         * Notifies the tool of this event.
         */
        public void dragOver(DropTargetDragEvent evt)
        {
            if (tool != null)
            {
                tool.dragOverEvent(evt);
            }
        }


        /**
         * Handler of drop action changed event.
         * Notifies the tool of this event.
         */
        public void dropActionChanged(DropTargetDragEvent evt)
        {
            if (tool != null)
            {
                tool.dropActionChangedEvent(evt);
            }
        }


        /**
         * Handler of drag exit event.
         * Notifies the tool of this event.
         */
        public void dragExit(DropTargetEvent evt)
        {
            if (tool != null)
            {
                tool.dragExitEvent(evt);
            }
        }


        /**
         * Handler of drop event.
         * Notifies the tool of this event.
         */
        public void drop(DropTargetDropEvent evt)
        {
            if (tool != null)
            {
                tool.dropEvent(evt);
            }
        }


        /**
         * Removes itself as mouse and mouse motion listener of the canvas.
         */
        public void removeListeners()
        {
            if (canvas != null)
            {
                canvas.removeMouseListener(this);
                canvas.removeMouseMotionListener(this);
            }

            // The canvas reference is always cleared, so a later remove does nothing until
            // addListeners runs again.
            canvas = null;
        }


        /**
         * Adds itself as mouse and mouse motion listener of the tool's canvas.
         */
        public void addListeners()
        {
            // Listeners are removed first, so calling this twice never registers the handler twice
            // on the canvas.
            removeListeners();

            if (tool != null)
            {
                canvas = tool.getCanvas();
            }

            if (canvas != null)
            {
                canvas.addMouseListener(this);
                canvas.addMouseMotionListener(this);
            }
        }


        private TSEWindowInputTool tool = null;
        private JComponent canvas = null;
    }
}
