/*
 * Turns each page component of the print preview into a zoom target. Each page gets a zoom cursor,
 * the page under the mouse is outlined in yellow, and a press zooms the owning window in by one
 * preset step and scrolls so that page is centred. hoveredPage is set on enter and cleared on
 * exit, so a press acts only while the mouse is over a page.
 */
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSECursorManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class TSEPrintPreviewZoomState implements MouseListener{
	
	TSEPrintPreviewWindow window;
	PagePreview hoveredPage;
	/**
	 * Border the hovered page had before the highlight, restored on exit.
	 */
	Border savedBorder;
	/**
	 * Cursor of the last component visited in registerListeners; unRegisterListeners puts this one
	 * cursor back on every page.
	 */
	Cursor savedCursor;
	
	public TSEPrintPreviewZoomState(TSEPrintPreviewWindow window) {
		this.window = window;		
		registerListeners();
	}

	
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		Component eventComponent = e.getComponent();
		if(eventComponent instanceof PagePreview) {
			hoveredPage = (PagePreview)eventComponent;
			savedBorder = hoveredPage.getBorder();
			hoveredPage.setBorder(new MatteBorder(2, 2, 2, 2, Color.yellow));
			hoveredPage.repaint();
		}
	}

	public void mouseExited(MouseEvent e) {
		hoveredPage.setBorder(savedBorder);
		hoveredPage.repaint();
		
		hoveredPage = null;
	}

	/**
	 * onZoomIn runs first because it changes the scale at once through the combo box, so the
	 * centring below uses the page's new location and size.
	 */
	public void mousePressed(MouseEvent e) {
		if(this.hoveredPage != null) {
			window.onZoomIn();
			positionPageInViewport();
			window.validate();
		}	
	}

	public void mouseReleased(MouseEvent e) {
	}
	
	// centers the hovered page in the viewport, clamped to the preview bounds
	public void positionPageInViewport() {
		JViewport viewport = window.getPreviewPane().getViewport();
		
		int maxX = window.getPreviewPane().previewContainer.getPreferredSize().width;
		int maxY = window.getPreviewPane().previewContainer.getPreferredSize().height;
		
		// E.g. a page at x 600 and 400 wide, in a viewport 500 wide: 600 + 200 - 250 = 550; in a
		// container 900 wide, 550 + 500 > 900, so x becomes 400.
		int x = (int)this.hoveredPage.getLocation().x + (int)this.hoveredPage.getPreferredSize().width / 2 - viewport.getSize().width / 2;			
		int y = (int)this.hoveredPage.getLocation().y + (int)this.hoveredPage.getPreferredSize().height / 2 - viewport.getSize().height / 2;
		
		if(x < 0) {
			x = 0;
		}
		
		if(y < 0) {
			y = 0;
		}
		
		if(x + viewport.getSize().width > maxX) {
			x = maxX - viewport.getSize().width;
		}
		
		if(y + viewport.getSize().height > maxY) {
			y = maxY - viewport.getSize().height;
		}
		
		viewport.setViewPosition(new Point(x, y));
		viewport.setViewSize(new Dimension(viewport.getViewSize().width * 2, viewport.getViewSize().height * 2));
	}
	
	public void registerListeners() {
		for(int i = 0; i < window.getPreviewPane().previewContainer.getComponentCount(); i++) {
			Component tmp = window.getPreviewPane().previewContainer.getComponent(i);
			tmp.addMouseListener(this);
		
			savedCursor = tmp.getCursor();			
			tmp.setCursor(TSECursorManager.getCursor("PrintPreviewZoom.32x32", 12));
		}	
	}
	
	public void unRegisterListeners() {
		for(int i = 0; i < window.getPreviewPane().previewContainer.getComponentCount(); i++) {
			Component tmp = window.getPreviewPane().previewContainer.getComponent(i);
			tmp.removeMouseListener(this);
			tmp.setCursor(savedCursor);
		}	
	}	
}
