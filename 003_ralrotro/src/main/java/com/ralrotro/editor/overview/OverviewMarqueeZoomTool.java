/*
 * Lets a left-button drag in the overview zoom the graph window, and lets a plain click pan it.
 * Each drag event fits the rectangle from the press point to the pointer into the window, with its
 * corner bent to the window's aspect ratio. The dragged flag, set only by onMouseDragged, tells
 * onMouseReleased whether to center on the release point instead.
 */
package com.ralrotro.editor.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.tool.TSESelectRegionTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class OverviewMarqueeZoomTool extends TSESelectRegionTool
{

	TSEWindowInputTool windowTool;
	OverviewPanel overviewPanel;
	TSEGraphWindow graphWindow;
	/**
	 * Height over width of the window's world bounds, read once in the constructor.
	 */
	double aspectRatio;
	boolean dragged;
	TSConstPoint anchorPoint;


	public OverviewMarqueeZoomTool(OverviewPanel overviewPanel, TSEGraphWindow graphWindow,
			TSEWindowInputTool windowTool, TSConstPoint anchor)
	{
		super(windowTool, anchor, graphWindow.getGraph());
		this.windowTool = windowTool;
		this.overviewPanel = overviewPanel;
		this.graphWindow = graphWindow;

		TSConstRect worldBounds = graphWindow.getTransform().getWorldBounds();
		aspectRatio = worldBounds.getHeight() / worldBounds.getWidth();

		setDefaultCursor( TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR) );
		setActionCursor( TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR) );

		anchorPoint = anchor;
	}



	public void onMouseDragged( MouseEvent e )
	{
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 || e.isPopupTrigger())
		{
			return;
		}

		TSConstPoint worldPoint = getWorldPoint(e);

		// Moves within 2 world units of the anchor on either axis are ignored, so a shaky click
		// still counts as a click; this also keeps dx and dy non-zero below.
		if (Math.abs(worldPoint.getX() - anchorPoint.getX()) <= 2 || Math.abs(worldPoint.getY() - anchorPoint.getY()) <= 2 )
		{
			return;
		}

		dragged = true;

		double dx = worldPoint.getX() - anchorPoint.getX();
		double dy = worldPoint.getY() - anchorPoint.getY();
		double slope = aspectRatio;
		// Picks the diagonal in the drag's quadrant: for aspectRatio 0.5 and a drag of (10, 10),
		// slope stays 0.5, t = (10 + 5) / 1.25 = 12, giving a corner at (12, 6) from the anchor.
		if (dx * dy <= 0)
		{
			slope = -aspectRatio;
		}

		// project the dragged point onto the line through the anchor with the window's aspect ratio
		double t = (dx + slope * dy) / (slope * slope + 1);
		TSConstPoint pt2 = new TSConstPoint(anchorPoint.getX() + t, anchorPoint.getY() + slope * t);

		// Switches the event manager to this tool's context only for the fit call, then restores
		// the saved context.
		int context = getEventManager().getContext();
		getEventManager().setContext( getEventContext() );
		graphWindow.fitRectInWindow(new TSConstRect(anchorPoint, pt2), true);		
		getEventManager().setContext(context);
	}



	public void onMouseReleased( MouseEvent e)
	{
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 || e.isPopupTrigger())
		{
			return;
		}

		if (!dragged)
		{
			TSConstPoint worldPoint = getWorldPoint(e);
			int context = getEventManager().getContext();
			getEventManager().setContext( getEventContext() );
			graphWindow.centerPointInWindow(worldPoint, true);
			getEventManager().setContext(context);
		}

		stopMouseInput();
		finalizeTool();

		if (!dragged)
		{
			windowTool.setCursor( TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR) );
		}
	}



	public boolean updateVisibleArea( TSConstPoint point, boolean immediate )
	{
		return false;
	}
	
	
	public int getEventContext()
	{
		return 16;
	}
	
}
