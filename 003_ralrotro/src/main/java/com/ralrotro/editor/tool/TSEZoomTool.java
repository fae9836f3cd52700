package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.util.LicenseManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Lets the user use a marquee to zoom in on a region.
 */
public class TSEZoomTool
		extends TSEWindowInputTool {

	TSConstPoint startPoint;
	TSConstPoint currentPoint;
	boolean marqueeActive;

	TSConstRect marqueeBounds;


	/**
	 * State of the zoom tool.
	 */
	public TSEZoomTool() {

		LicenseManager.checkFeature(
				LicenseManager.marqueeZoomFeature
		);

		setDefaultCursor(
				TSECursorManager.getCursor(
						"MarqueeZoom.32x32",
						Cursor.MOVE_CURSOR
				)
		);
		setActionCursor(
				TSECursorManager.getCursor(
						"MarqueeZoom.32x32",
						Cursor.MOVE_CURSOR
				)
		);
	}

	/*
	   If the left button was pressed, process the event.
	*/
	public void onMousePressed(
			MouseEvent e) {

		// Non-left presses and popup triggers go to the superclass so default handling still
		// applies.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
			super.onMousePressed(e);
			return;
		}

		if (e.isPopupTrigger()) {
			super.onMousePressed(e);
			return;
		}

		startPoint = getWorldPoint(e);
		currentPoint = startPoint;
		marqueeActive = true;

		// The start point is marked dirty so the first marquee frame is painted.
		addDirtyRegion(startPoint);
	}

	/*
	   Drag event.
	*/
	public void onMouseDragged(
			MouseEvent e) {

		if (marqueeActive) {

			currentPoint = getWorldPoint(e);
			addDirtyRegion(currentPoint);
			// When scrolling does not repaint the visible area, the dirty region is painted
			// directly.
			if (!updateVisibleArea(currentPoint, true)) {
				paintDirtyRegion(false);
			}
		}
	}

	/*
	   Mouse release event.
	*/
	public void onMouseReleased(
			MouseEvent e) {

		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
			super.onMouseReleased(e);
			return;
		}

		if (e.isPopupTrigger()) {
			super.onMouseReleased(e);
			return;
		}

		if (marqueeActive) {
			marqueeActive = false;
			// The dirty region is cleared before zooming so no marquee outline remains.
			setDirtyRegion(null);

			marqueeBounds = new TSConstRect(startPoint,
					currentPoint);
			zoomToBounds(marqueeBounds);
		}
	}

	public void onMouseMoved(
			MouseEvent e) {
	}

	/**
	 * Draws the marquee rectangle.
	 */
	public void paint(
			TSEGraphics g) {

		if (marqueeActive) {

			g.setColor(Color.gray);
			g.drawRect(new TSConstRect(startPoint, currentPoint));
		}
	}

	/**
	 * Cancels the current action being performed on the graph.
	 */
	public void cancelAction() {
		marqueeActive = false;
		getGraphWindow().fastRepaint();
	}

	/*
	   Fits the given bounds to the window.
	*/
	public void zoomToBounds(
			TSConstRect zoomBounds) {

		// A zero-width or zero-height marquee, such as a simple click, cancels instead of zooming,
		// because fitting a degenerate rectangle would fail.
		if (startPoint.getX() != currentPoint.getX() &&
				startPoint.getY() != currentPoint.getY()
				) {

			int eventContext = getEventManager().getContext();
			getEventManager().setContext(getEventContext());

			getGraphWindow().fitRectInWindow(zoomBounds, true);

			getEventManager().setContext(eventContext);
		} else {
			cancelAction();
		}
	}

	/**
	 * Gets the bounds of the marquee.
	 */
	public TSConstRect getMarqueeBounds() {
		return marqueeBounds;
	}

	/**
	 * Gets the start point of the marquee.
	 */
	public TSConstPoint getStartPoint() {
		return startPoint;
	}

	/**
	 * Gets the current point of the marquee.
	 */
	public TSConstPoint getCurrentPoint() {
		return currentPoint;
	}

	public int getEventContext() {
		return 12;
	}
}
