package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Implements the state used when marquis zooming in the graph
 * window.
 * 
 *
 */

public class TSEZoomState extends TSEWindowInputState {

	/** The starting point of the drag operation. */
	TSConstPoint startPoint;
	/** The ending point of the drag operation. */
	TSConstPoint endPoint;


	/** Whether the enclosing graph window is in a zooming state. */
	boolean zooming;

	/**
	 * The constructor for the TSEZoomState class.
	 */
	public TSEZoomState() {
		setDefaultCursor(TSECursorManager.getCursor(
			"MarqueeZoom.32x32",java.awt.Cursor.MOVE_CURSOR));
		setActionCursor(TSECursorManager.getCursor(
			"MarqueeZoom.32x32",java.awt.Cursor.MOVE_CURSOR));
	}
	
	/**
	 * Confirms that the current action in the zoom operation should be cancelled.
	 * <p>The default implementation stops zooming and repaints the graph.</p>
	 */
	public void cancelAction() {
		zooming = false;
		getGraphWindow().fastRepaint();
	}
	
	/**
	 * This method is called by the editor when the user is acting upon
	 * the mouse-dragged event.
	 * <p>While zooming, this implementation updates the end point of the
	 * zoom rectangle and repaints the dirty region unless the visible
	 * area was updated.</p>
	 *
	 * @param event  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMouseDragged( MouseEvent event ){
		if ( zooming ) {
			endPoint = getWorldPoint( event );
			addDirtyRegion( endPoint );
			// When the drag scrolls the visible area, the window is redrawn in full and the
			// dirty-region repaint would be redundant.
			if (!updateVisibleArea(endPoint,true)) {
				paintDirtyRegion(false);
			}
		}

	}
	/**
	 * This method resets this state's drag points, and starts the
	 * drag of the zoom rectangle.
	 *
	 * @param event  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMousePressed( MouseEvent event ) {
		int whichButton = event.getModifiers();

		// A missing button bit counts as the left button, the same rule the select state uses.
		if ( (whichButton & MouseEvent.BUTTON1_MASK) == 0 && 
			(whichButton & MouseEvent.BUTTON2_MASK) == 0 && 
			(whichButton & MouseEvent.BUTTON3_MASK) == 0) {
			whichButton += MouseEvent.BUTTON1_MASK;
		}

		if ( (whichButton & MouseEvent.BUTTON1_MASK) != 0 ) {
			// Start and end begin at the same point, so a press with no drag gives a zero-size
			// rectangle until the mouse moves.
			startPoint = endPoint = getWorldPoint( event );
			zooming = true;
			addDirtyRegion( startPoint );
		} else {
			super.onMousePressed( event );
		}
	}
	/**
	 * This method ends the drag and zooms the graph window to the
	 * dragged rectangle.
	 *
	 * @param event  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMouseReleased( MouseEvent event ) {
		int whichButton = event.getModifiers();

		if ( (whichButton & MouseEvent.BUTTON1_MASK) == 0 && 
			(whichButton & MouseEvent.BUTTON2_MASK) == 0 && 
			(whichButton & MouseEvent.BUTTON3_MASK) == 0) {
			whichButton += MouseEvent.BUTTON1_MASK;
		}

		if ( (whichButton & MouseEvent.BUTTON1_MASK) != 0 ) {
			// Zooming is only true after a left-button press in this state, so a release without a
			// matching press does not zoom.
			if ( zooming ) {
				zooming = false;
				// The dirty region is cleared before fitting, because the fit redraws the whole
				// window.
				setDirtyRegion( null );
				zoomToBounds( new TSConstRect( startPoint, endPoint ) );
			}
		} else {
			super.onMouseReleased( event );
		}
	}
	/**
	 * If a drag operation is being performed, it is indicated to the
	 * user by drawing gray lines over a designated portion of the
	 * canvas.
	 *
	 * @param g  The Graphics context for the window being drawn on.
	 * @param transform Provides the current transform of the window into nodes model coordinates.
	 */
	public void paint( Graphics g, TSTransform transform ) {
		if ( zooming ) {
			int sx;
			int sy;
			int ex;
			int ey;

			g.setColor( Color.gray );
			sx = transform.xToDevice(startPoint.getX());
			ex = transform.xToDevice(endPoint.getX());

			sy = transform.yToDevice(startPoint.getY());
			ey = transform.yToDevice(endPoint.getY());

			// The four lines join the two corners in any direction, so dragging up or left still
			// draws the box correctly.
			g.drawLine( sx, sy, ex, sy );
			g.drawLine( sx, sy, sx, ey );
			g.drawLine( sx, ey, ex, ey );
			g.drawLine( ex, ey, ex, sy );
		}
	}

	/**
	 * The zoom-to-bounds behavior zooms the window passed to it to match
	 * the dimensions of whatever is being passed.
	 *
	 * @param bounds  The bounds of the area to be zoomed to.
	 */
	public void zoomToBounds( TSConstRect bounds ) {
		getGraphWindow().fitRectInWindow( bounds, true );
	}
}
