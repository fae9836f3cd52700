/*
 * Lets the user drag a corner of the overview's bounds node to resize the source window's visible
 * area while the opposite corner stays fixed. The constructor picks both corners from the area
 * code. Each drag keeps the grabbed corner on the node's original diagonal and fits the result
 * into the source window. The wait cursor is switched off for the drag and restored on release.
 */
package com.ralrotro.editor.overview;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class OverviewResizeTool extends TSEWindowInputTool
{
	/**
	 * The anchor fields hold the fixed corner, and the opposite fields hold the grabbed corner;
	 * all of them come from the node's bounds at construction.
	 */
	double anchorX;
	double oppositeX;
	double anchorY;
	double oppositeY;

	double grabOffsetX;
	double grabOffsetY;

	OverviewPanel overviewPanel;
	
	
	public OverviewResizeTool( OverviewPanel panel, TSEWindowInputTool windowTool, TSConstPoint anchor, int area )
	{
		super( windowTool );
		this.overviewPanel = panel;

		TSDNode node = overviewPanel.boundsNode;		
		
		waitCursorWasShown = overviewPanel.sourceWindow.isWaitCursorShownOnCanvas();
		overviewPanel.sourceWindow.setWaitCursorShownOnCanvas( false );
		
		switch( area )
		{
			case 5: // NE
				anchorX = node.getLeft();
				anchorY = node.getBottom();
				oppositeX = node.getRight();
				oppositeY = node.getTop();
				setDefaultCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
				break;
			case 6: // SE
				anchorX = node.getLeft();
				anchorY = node.getTop();
				oppositeX = node.getRight();
				oppositeY = node.getBottom();
				setDefaultCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
				break;
			case 9: // NW
				anchorX = node.getRight();
				anchorY = node.getBottom();
				oppositeX = node.getLeft();
				oppositeY = node.getTop();
				setDefaultCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
				break;
			default: // SW
				anchorX = node.getRight();
				anchorY = node.getTop();
				oppositeX = node.getLeft();
				oppositeY = node.getBottom();
				setDefaultCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
				break;
		}

		// Offset of the press point from the grabbed corner, subtracted on each drag so the corner
		// follows the pointer without jumping to it.
		grabOffsetX = anchor.getX() - oppositeX;
		grabOffsetY = anchor.getY() - oppositeY;
	}


	public void onMouseDragged( MouseEvent e )
	{
		double toX = getWorldX(e) - grabOffsetX;
		double toY = getWorldY(e) - grabOffsetY;

		// ensure that point moved beyond anchor, to avoid reversal of node bounds
		if (toX > anchorX)
		{
			toX = Math.max(toX, anchorX + 5);
		}
		else if (toX < anchorX)
		{
			toX = Math.min(toX, anchorX - 5);
		}
		// A coordinate exactly on the anchor is left unchanged.
		if (toY > anchorY)
		{
			toY = Math.max(toY, anchorY + 5);
		}
		else if (toY < anchorY)
		{
			toY = Math.min(toY, anchorY - 5);
		}

		double lineX = oppositeX - anchorX;
		double lineY = oppositeY - anchorY;

		double pointX = toX - anchorX;
		double pointY = toY - anchorY;

		// Projects the target onto the anchor-to-corner diagonal, which keeps the node's
		// proportions: for anchor (0, 0), corner (100, 50) and target (80, 60), the factor is
		// 11000 / 12500 = 0.88, giving (88, 44).
		double length = lineX * lineX + lineY * lineY;

		// avoid potential divide-by-zero
		if (length != 0)
		{
			length = (pointX * lineX + pointY * lineY) / length;
		}

		// With a zero-length diagonal the factor stays 0, so the new corner equals the anchor.
		double newX = anchorX + length * lineX;
		double newY = anchorY + length * lineY;

		int context = getEventManager().getContext();
		getEventManager().setContext(getEventContext());
		overviewPanel.sourceWindow.fitRectInWindow(new TSConstRect(anchorX, anchorY, newX, newY), true);		
		getEventManager().setContext(context);
	}


	/**
	 * Whether the source window showed its wait cursor before the constructor turned it off.
	 */
	private boolean waitCursorWasShown;
	
	
	public void onMouseReleased( MouseEvent e )
	{
		if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && (!e.isPopupTrigger()))
		{
			finalizeTool();
		}
		
		// Restored on every release, even one that does not finalize the tool.
		overviewPanel.sourceWindow.setWaitCursorShownOnCanvas( waitCursorWasShown );		
	}
	
	
	public int getEventContext()
	{
		return 16;
	}		
	
}
