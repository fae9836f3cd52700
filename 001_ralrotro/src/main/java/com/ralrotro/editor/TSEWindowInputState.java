package com.ralrotro.editor;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSPoint;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * The base class for a window state that needs to process general input events.
 * <p>
 * The class starts a mouse dispatcher that propagates window specific mouse events (
 * {@link TSEWindowInputState#onMouseClicked <CODE>onMouseClicked</CODE>},
 * {@link TSEWindowInputState#onMouseDragged <CODE>onMouseDragged</CODE>},
 * {@link TSEWindowInputState#onMouseEntered <CODE>onMouseEntered</CODE>},
 * {@link TSEWindowInputState#onMouseExited <CODE>onMouseExited</CODE>},
 * {@link TSEWindowInputState#onMouseMoved <CODE>onMouseMoved</CODE>},
 * {@link TSEWindowInputState#onMousePressed <CODE>onMousePressed</CODE>},
 * {@link TSEWindowInputState#onMouseReleased <CODE>onMouseReleased</CODE>}) to the current
 * state and, if there is one, to the default state.
 * <p>
 * It implements the following mouse event handlers:
 * {@link TSEWindowInputState#onMouseMoved <CODE>onMouseMoved</CODE>} -
 *   Changes the cursor if the mouse is over an object.
 * {@link TSEWindowInputState#resetState() <CODE>resetState</CODE>} -
 *   Resets the cursor.
 * <p>
 * {@link TSEWindowInputState#setState(TSEWindowState) <CODE>setState</CODE>}
 * calls {@link TSEWindowInputState#stopMouseInput <CODE>stopMouseInput</CODE>}
 * before changing the state.
 */
public class TSEWindowInputState extends TSEWindowState
{
    /******************************************************
     * INTERNAL CLASS: MouseDispatcher
     ******************************************************/
    
    /**
     * An internal class that propagates the appropriate mouse events to the underlying
     * state.
     */
    private class MouseDispatcher implements MouseListener, MouseMotionListener
    {
        /**
         * @param state The state.
         */
        public MouseDispatcher(TSEWindowInputState state)
        {
            // The dispatcher holds the state it forwards to. Each TSEWindowInputState builds its
            // own dispatcher from its own instance, so events from the canvas always reach the
            // state that started the dispatcher.
            this.owner = TSEWindowInputState.this;
            this.state = state;
        }//end MouseDispatcher
        
        
        /**
         * Propagates the mouse clicked event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mouseClicked(MouseEvent event)
        {
            // A null state drops the event without notice. The same guard appears in every handler
            // below.
            if (state != null)
            {
                state.dispatchMouseClicked(event);
            }//end if
        }//end mouseClicked
        
        
        /**
         * Propagates the mouse dragged event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mouseDragged(MouseEvent event)
        {
            if (state != null)
            {
                state.dispatchMouseDragged(event);
            }//end if
        }//end mouseDragged
        
        
        /**
         * Propagates the mouse entered event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mouseEntered(MouseEvent event)
        {
            if (state != null)
            {
                state.dispatchMouseEntered(event);
            }//end if
        }//end mouseEntered
        
        
        /**
         * Propagates the mouse exited event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mouseExited(MouseEvent event)
        {
            if (state != null)
            {
                state.dispatchMouseExited(event);
            }//end if
        }//end mouseExited
        
        
        /**
         * Propagates the mouse moved event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mouseMoved(MouseEvent event)
        {
            if (state != null)
            {
                state.dispatchMouseMoved(event);
            }//end if
        }//end mouseMoved
        
        
        /**
         * Propagates the mouse pressed event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mousePressed(MouseEvent event)
        {
            if (state != null)
            {
                state.dispatchMousePressed(event);
            }//end if
        }//end mousePressed
        
        
        /**
         * Propagates the mouse released event to the current state.
         * 
         * @param   event   The mouse event to handle.
         */
        public void mouseReleased(MouseEvent event)
        {
            if (state != null)
            {
                state.dispatchMouseReleased(event);
            }//end if
        }//end mouseReleased
        
        
        /**
         * Starts the mouse dispatcher.
         */
        public void start()
        {
            // Detaching first means a repeated start never registers this listener twice on a
            // canvas. Without it, every event would be delivered twice, and a canvas that has
            // since been replaced would keep its listeners.
            stop();
            
            if (state != null)
            {
                // The canvas is re-read from the state on every start, so the listeners follow the
                // state's current canvas. If the state has none yet, for example before
                // setGraphWindow, the dispatcher stays detached.
                canvas = state.getCanvas();
            }//end if
            
            if (canvas != null)
            {
                canvas.addMouseListener(this);
                canvas.addMouseMotionListener(this);
            }//end if
        }//end start
        
        
        /**
         * Stops the mouse dispatcher.
         */
        public void stop()
        {
            if (canvas != null)
            {
                canvas.removeMouseListener(this);
                canvas.removeMouseMotionListener(this);
            }//end if
            
            // Cleared even when no listener was attached, so a later stop is a no-op and start
            // always looks up the canvas again.
            canvas = null;
        }//end stop
        
        
        /**
         * Enclosing instance.
         */
        private final TSEWindowInputState owner;
        
        /**
         * The current state to which mouse events should be dispatched.
         */
        private TSEWindowInputState state;
        
        /**
         * The canvas being received events from.
         */
        private JComponent canvas;
    }//end MouseDispatcher
    
    
    /**
     * World grid offset in x.
     */
    double gridOffsetX = 0.0;
    
    /**
     * World grid offset in y.
     */
    double gridOffsetY = 0.0;
    
    
    /**
     * Mouse Dispatcher.
     */
    private MouseDispatcher mouseDispatcher = new MouseDispatcher(this);
    
    
    /**
     * Constructor.
     */
    public TSEWindowInputState()
    {
        // Starts with no parent state, so finalizeState then has no state to return to and leaves
        // the current state in place.
        this(null);
    }//end TSEWindowInputState
    
    
    /**
     * Constructor.
     * 
     * @param   parentState The parent state.
     */
    public TSEWindowInputState(TSEWindowState parentState)
    {
        super(parentState);
    }//end TSEWindowInputState
    
    
    /**
     * Returns the world point that the mouse event occurred at.
     * The point is aligned to the window grid, if there is one.
     * 
     * @param     event   the mouse event.
     * @return    the world point describing where the mouse was when the 
     *            event occurred
     * @see       #getWorldX
     * @see       #getWorldY
     * @see       #getNonalignedWorldPoint
     * @see       #getAlignedWorldPoint
     * @see       #getAlignedWorldX
     * @see       #getAlignedWorldY
     * @see       #getNonalignedWorldX
     * @see       #getNonalignedWorldY
     * @see       #getGridOffsetX
     * @see       #getGridOffsetY
     */
    public TSConstPoint getAlignedWorldPoint(MouseEvent event)
    {
        // Both coordinates are snapped separately; each adds its own grid offset.
        return new TSPoint(getAlignedWorldX(event), getAlignedWorldY(event));
    }//end getAlignedWorldPoint


    /**
     * Given a MouseEvent, returns the aligned world x-coordinate. The
     * result is aligned to the closest grid point, shifted by the grid offset.
     * 
     * @param   event   the mouse event.
     * @return  the aligned x-axis world coordinate.
     * @see #getWorldX
     * @see #getAlignedWorldPoint
     * @see #getWorldY
     * @see #getAlignedWorldY
     * @see #getGridOffsetX
     * @see #getGridOffsetY
     */
    public double getAlignedWorldX(MouseEvent event)
    {
        double worldX = getNonalignedWorldX(event);

        // align point to nearest grid position
        if (getGraphWindow().hasGrid())
        {
            // Snaps to the nearest grid line shifted by the stored offset (the offset is removed
            // before snapping and added back after), so an object grabbed off-grid keeps its
            // distance from the grid while it moves. Example: world x 41, offset 3, nearest
            // shifted grid line 43; world x 47 also gives 43. Without a grid the raw coordinate
            // comes back and the offset is ignored.
            worldX = getGridOffsetX() +
                     getGraphWindow().getGrid().getNearestGridX(worldX - getGridOffsetX());
        }//end if

        return worldX;
    }//end getAlignedWorldX
     

    /**
     * Given a MouseEvent, returns the aligned world y-coordinate. The
     * result is aligned to the closest grid point, shifted by the grid offset.
     * 
     * @param   event   the mouse event.
     * @return  the aligned y-axis world coordinate.
     * @see #getWorldY
     * @see #getAlignedWorldPoint
     * @see #getWorldX
     * @see #getAlignedWorldX
     * @see #getGridOffsetX
     * @see #getGridOffsetY
     */
    public double getAlignedWorldY(MouseEvent event)
    {
        double worldY = getNonalignedWorldY(event);
        
        // align point to nearest grid position
        if (getGraphWindow().hasGrid())
        {
            // Same as for x. Example: world y 58, offset -1, nearest shifted grid line 59.
            worldY = getGridOffsetY() +
                     getGraphWindow().getGrid().getNearestGridY(worldY - getGridOffsetY());
        }//end if

        return worldY;
    }//end getAlignedWorldY


    /**
     * Returns the x-axis offset to be used when the current mouse event is modifying
     * an object that is being plotted based on the current window grid.
     * 
     * @return  the x-axis offset from the grid - zero if no grid or no offset.
     * @see #getAlignedWorldX
     */
    public double getGridOffsetX()
    {
        return gridOffsetX;
    }//end getGridOffsetX


    /**
     * Returns the y-axis offset to be used when the current mouse event is modifying
     * an object that is being plotted based on the current window grid.
     * 
     * @return  the y-axis offset from the grid - zero if no grid or no offset.
     * @see #getAlignedWorldY
     */
    public double getGridOffsetY()
    {
        return gridOffsetY;
    }//end getGridOffsetY


    /**
     * Gets the mouse event being processed.  This implementation always
     * returns <code>null</code>.
     *
     * @return the mouse event being processed (<code>null</code>).
     */
    public MouseEvent getMouseEvent()
    {
        // This base class never keeps the event it is handling, so callers must cope with null.
        return null;
    }//end getMouseEvent
    
    
    /**
     * Converts the screen point where the mouse event occurred into the
     * corresponding world coordinates, without aligning the result to the
     * window grid.
     * 
     * @param   event   the mouse event.
     * @return  this method returns a <code>TSConstPoint</code> representing 
     *          the screen point where the event occurred, translated 
     *          to world coordinates.
     * @see #getWorldX
     * @see #getWorldY
     * @see #getNonalignedWorldX
     * @see #getNonalignedWorldY
     * @see #getWorldPoint
     * @see #getAlignedWorldPoint
     */
    public TSConstPoint getNonalignedWorldPoint(MouseEvent event)
    {
        // A constant point; callers that need to change it must make their own copy.
        return new TSConstPoint(getNonalignedWorldX(event), getNonalignedWorldY(event));
    }//end getNonalignedWorldPoint
    
    
    /**
     * Given a MouseEvent, returns the non-aligned world x-coordinate. 
     * 
     * @param   event   the mouse event.
     * @return  the non-aligned x-axis world coordinate.
     * @see #getWorldX
     * @see #getWorldY
     * @see #getNonalignedWorldPoint
     * @see #getAlignedWorldPoint
     * @see #getAlignedWorldX
     * @see #getAlignedWorldY
     * @see #getNonalignedWorldY
     */
    public double getNonalignedWorldX(MouseEvent event)
    {
        // Converts the device pixel position into world units through the window transform, with
        // no grid snapping.
        return (getGraphWindow().getTransform().xToWorld(event.getX()));
    }//end getNonalignedWorldX


    /**
     * Given a MouseEvent, returns the non-aligned world y-coordinate. 
     * 
     * @param   event   the mouse event.
     * @return  the non-aligned y-axis world coordinate.
     * @see #getWorldY
     * @see #getNonalignedWorldPoint
     * @see #getAlignedWorldPoint
     * @see #getNonalignedWorldX
     * @see #getAlignedWorldY
     * @see #getAlignedWorldX
     * @see #getNonalignedWorldX
     */
    public double getNonalignedWorldY(MouseEvent event)
    {
        // Converts the device pixel position into world units through the window transform, with
        // no grid snapping.
        return (getGraphWindow().getTransform().yToWorld(event.getY()));
    }//end getNonalignedWorldY


    /**
     * Returns the world point that the mouse event occurred at.
     * The point is either aligned or not aligned to the window grid,
     * depending on the state of the alt key.
     * 
     * @param   event   the mouse event.
     * @return  the world point describing where the mouse was when the event occurred.
     * @see #getWorldX
     * @see #getWorldY
     * @see #getNonalignedWorldPoint
     * @see #getAlignedWorldPoint
     * @see #getAlignedWorldX
     * @see #getAlignedWorldY
     * @see #getNonalignedWorldX
     * @see #getNonalignedWorldY
     */
    public TSConstPoint getWorldPoint(MouseEvent event)
    {
        return new TSConstPoint(getWorldX(event), getWorldY(event));
    }//end getWorldPoint


    /**
     * Given a MouseEvent, returns the world x-coordinate. The
     * result is aligned to the closest grid point depending on the 
     * state of the alt key.
     * 
     * @param   event   the mouse event.
     * @return  the x-axis world coordinate.
     * @see #getWorldPoint
     * @see #getAlignedWorldPoint
     * @see #getWorldY
     * @see #getAlignedWorldX
     * @see #getAlignedWorldY
     * @see #getNonalignedWorldX
     * @see #getNonalignedWorldY
     */
    public double getWorldX(MouseEvent event)
    {
        // The choice is made separately for each event from the Alt key, so snapping can switch in
        // the middle of a drag.
        if (isAlignmentEnabled(event))
        {
            return (getAlignedWorldX(event));
        }
        else 
        {
            return (getNonalignedWorldX(event));
        }//end if
    }//end getWorldX


    /**
     * Given a MouseEvent, returns the world y-coordinate. The
     * result is aligned to the closest grid point depending on the 
     * state of the alt key.
     * 
     * @param   event   the mouse event.
     * @return  the y-axis world coordinate.
     * @see #getWorldY
     * @see #getWorldPoint
     * @see #getAlignedWorldPoint
     * @see #getWorldX
     * @see #getAlignedWorldX
     * @see #getAlignedWorldY
     * @see #getNonalignedWorldX
     * @see #getNonalignedWorldY
     */
    public double getWorldY(MouseEvent event)
    {
        // Same per-event Alt check as getWorldX.
        if (isAlignmentEnabled(event))
        {
            return (getAlignedWorldY(event));
        }
        else
        {
            return (getNonalignedWorldY(event));
        }//end if
    }//end getWorldY


    /**
     * Initializes this window state and starts the mouse input.
     */
    protected void init()
    {
        super.init();
        
        // Runs after super.init(), from setGraphWindow, so the canvas is already assigned when the
        // dispatcher looks it up.
        startMouseInput();
    }//end init


    /**
     * Returns <code>true</code> if grid alignment is enabled for the given 
     * input event, that is, when the alt key is not pressed.  If grid alignment
     * is enabled, it is used to align a point being plotted, or the position of
     * objects being moved, resized, etc. Otherwise, the non-aligned plotting of
     * the point is used.
     *
     * @param event input event being handled.
     * 
     * @return <code>true</code> if grid alignment is enabled for the current 
     * mouse event.
     */
    public boolean isAlignmentEnabled(InputEvent event)
    {
        // Holding Alt turns snapping off for this one event. Any other modifier leaves snapping
        // on.
        return (event.isAltDown() == false);
    }//end isAlignmentEnabled
    
    
    /**
     * Dispatches the mouse clicked event to the current state.
     * 
     * @param   event   The mouse clicked event.
     */
    private final void dispatchMouseClicked(MouseEvent event)
    {
        // Dispatch goes through the overridable on* handler, so a subclass override receives the
        // event directly from the canvas.
        onMouseClicked(event);
    }//end dispatchMouseClicked
    
    
    /**
     * Dispatches the mouse dragged event to the current state.
     * 
     * @param   event   The mouse dragged event.
     */
    private final void dispatchMouseDragged(MouseEvent event)
    {
        onMouseDragged(event);
    }//end dispatchMouseDragged
    
    
    /**
     * Dispatches the mouse entered event to the current state.
     * 
     * @param   event   The mouse entered event.
     */
    private final void dispatchMouseEntered(MouseEvent event)
    {
        onMouseEntered(event);
    }//end dispatchMouseEntered
    
    
    /**
     * Dispatches the mouse exited event to the current state.
     * 
     * @param   event   The mouse exited event.
     */
    private final void dispatchMouseExited(MouseEvent event)
    {
        onMouseExited(event);
    }//end dispatchMouseExited
    
    
    /**
     * Dispatches the mouse moved event to the current state.
     * 
     * @param   event   The mouse moved event.
     */
    private final void dispatchMouseMoved(MouseEvent event)
    {
        onMouseMoved(event);
    }//end dispatchMouseMoved
    
    
    /**
     * Dispatches the mouse pressed event to the current state.
     * 
     * @param   event   The mouse pressed event.
     */
    private final void dispatchMousePressed(MouseEvent event)
    {
        onMousePressed(event);
    }//end dispatchMousePressed
    
    
    /**
     * Dispatches the mouse released event to the current state.
     * 
     * @param   event   The mouse released event.
     */
    private final void dispatchMouseReleased(MouseEvent event)
    {
        onMouseReleased(event);
    }//end dispatchMouseReleased
    

    /**
     * Called when the mouse button is pressed then released (clicked) 
     * in the graph window.
     * 
     * @param   event   the mouse event.
     */
    public void onMouseClicked(MouseEvent event)
    {
        // Events not consumed by a subclass fall through to the window's default state. Comparing
        // against this stops the default state from forwarding to itself forever. Only a default
        // state that is an input state can take mouse events, so any other kind is skipped.
        TSEWindowState defaultState = getGraphWindow().getDefaultState();
        if (defaultState != this && defaultState instanceof TSEWindowInputState)
        {
            ((TSEWindowInputState)defaultState).onMouseClicked(event);
        }//end if
    }//end onMouseClicked
    
    
    /**
     * Called when the mouse moves in the graph window while a mouse button
     * is pressed.
     * 
     * @param   event   The mouse event.
     */
    public void onMouseDragged(MouseEvent event)
    {
        // Falls through to the default state with the same self-check as onMouseClicked, so the
        // default state never recurses into itself.
        TSEWindowState defaultState = getGraphWindow().getDefaultState();
        if (defaultState != this && defaultState instanceof TSEWindowInputState)
        {
            ((TSEWindowInputState)defaultState).onMouseDragged(event);
        }//end if
    }//end onMouseDragged
    
    
    /**
     * Called when the mouse enters the graph window.
     * 
     * @param   event   The mouse event.
     */
    public void onMouseEntered(MouseEvent event)
    {
        // Falls through to the default state with the same self-check as onMouseClicked.
        TSEWindowState defaultState = getGraphWindow().getDefaultState();
        if (defaultState != this && defaultState instanceof TSEWindowInputState)
        {
            ((TSEWindowInputState)defaultState).onMouseEntered(event);
        }//end if
    }//end onMouseEntered
    
    
    /**
     * Called when the mouse exits the graph window.
     * 
     * @param   event   The mouse event.
     */
    public void onMouseExited(MouseEvent event)
    {
        // Falls through to the default state with the same self-check as onMouseClicked.
        TSEWindowState defaultState = getGraphWindow().getDefaultState();
        if (defaultState != this && defaultState instanceof TSEWindowInputState)
        {
            ((TSEWindowInputState)defaultState).onMouseExited(event);
        }//end if
    }//end onMouseExited
    
    
    /**
     * Called when the mouse moves in the graph window while no mouse 
     * buttons are pressed.  When the mouse is over an object, the action cursor
     * is set, otherwise the default cursor is used.
     * 
     * @param   event   the mouse event.
     * @see #getNonalignedWorldPoint
     * @see TSEGraph#isOverGraphObject
     */
    public void onMouseMoved(MouseEvent event)
    {
        // The hit test uses the raw world point, not the snapped one, so the cursor reflects what
        // is really under the pointer even with a grid. Unlike the other handlers, this one does
        // not fall through to the default state.
        TSConstPoint p = getNonalignedWorldPoint(event);
        
        // Hovering over any graph object shows the action cursor; anywhere else shows the default
        // cursor.
        if (graphWindow.graph.isOverGraphObject(p))
        {
            setCursor(actionCursor);
        }
        else
        {
            setCursor(defaultCursor);
        }//end if
    }//end onMouseMoved


    /**
     * Called when the mouse button is pressed down in the graph window.
     * 
     * @param   event   the mouse event.
     */
    public void onMousePressed(MouseEvent event)
    {
        // Falls through to the default state with the same self-check as onMouseClicked, so the
        // press and the matching release reach the same handler.
        TSEWindowState defaultState = getGraphWindow().getDefaultState();
        if (defaultState != this && defaultState instanceof TSEWindowInputState)
        {
            ((TSEWindowInputState)defaultState).onMousePressed(event);
        }//end if
    }//end onMousePressed
    
    
    /**
     * Called when the mouse button is released in the graph window.
     * 
     * @param   event   the mouse event.
     */
    public void onMouseReleased(MouseEvent event)
    {
        // Falls through to the default state with the same self-check as onMouseClicked.
        TSEWindowState defaultState = getGraphWindow().getDefaultState();
        if (defaultState != this && defaultState instanceof TSEWindowInputState)
        {
            ((TSEWindowInputState)defaultState).onMouseReleased(event);
        }//end if
    }//end onMouseReleased


    /**
     * Resets the cursor to the default cursor.
     */
    public void resetState()
    {
        // Only the cursor is reset; the grid offset keeps its value until setGridOffset is called
        // again.
        setCursor(defaultCursor);
    }//end resetState

    
    /**
     * Sets the offset to be used when the new coordinates are
     * assigned to objects being plotted based on the window grid.
     * 
     * @param   x   the new x-axis offset.
     * @param   y   the new y-axis offset.
     */
    public void setGridOffset(double x, double y)
    {
        // The values are stored as given, with no check against the grid. They are applied only
        // while the window has a grid.
        this.gridOffsetX = x;
        this.gridOffsetY = y;
    }//end setGridOffset


    /**
     * Sets the grid offset to represent the difference between the given 
     * point and the closest grid point to it.
     * 
     * @param   p   the point whose offset from the grid is to be determined.
     * @see #setGridOffset(double, double)
     */
    public void setGridOffset(TSConstPoint p)
    {
        // Reset first, so that without a grid the offset is zero and aligned coordinates are not
        // shifted by a leftover value.
        this.gridOffsetX = 0.0;
        this.gridOffsetY = 0.0;
        
        // if there is a grid, then reset the grid offset
        if (getGraphWindow().hasGrid() == true)
        {
            TSEGrid grid = getGraphWindow().getGrid();
            // The offset is the point minus its nearest grid line. Example: x 23 with nearest grid
            // 20 gives 3; x 18 gives -2. Passing this point back through getAlignedWorldX then
            // returns the original 23.
            this.gridOffsetX = p.getX() - grid.getNearestGridX(p.getX());
            this.gridOffsetY = p.getY() - grid.getNearestGridY(p.getY());
        }//end if
    }//end setGridOffset    
    

    /**
     * Sets the new state to use, if one is given. This method
     * stops the mouse input processing before changing the state.
     * 
     * @param   state   the new state.
     * @see #startMouseInput
     * @see #stopMouseInput
     * @see TSEWindowState#setState(TSEWindowState)
     */
    public void setState(TSEWindowState state)
    {
        // Mouse listeners are removed before the switch, so this state gets no more events once
        // another state is current. The new state attaches its own dispatcher when its init runs.
        stopMouseInput();
        
        super.setState(state);
    }//end setState


    /**
     * Starts the mouse dispatcher to get and handle window specific mouse events.
     * 
     * @see #stopMouseInput
     * @see #dispatchMouseClicked(MouseEvent)
     * @see #dispatchMouseDragged(MouseEvent)
     * @see #dispatchMouseEntered(MouseEvent)
     * @see #dispatchMouseExited(MouseEvent)
     * @see #dispatchMouseMoved(MouseEvent)
     * @see #dispatchMousePressed(MouseEvent)
     * @see #dispatchMouseReleased(MouseEvent)
     */
    public void startMouseInput()
    {
        // Start the mouse dispatcher.
        mouseDispatcher.start();
    }//end startMouseInput
    
    
    /**
     * Stops the mouse dispatcher. Call any time a new state is being brought in.
     * 
     * @see #startMouseInput
     */
    public void stopMouseInput()
    {
        // Dispose the mouse dispatcher.
        mouseDispatcher.stop();
    }//end stopMouseInput
}//end TSEWindowInputState
