package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSEWindowInputTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

class MouseEventReplayListener
		implements ActionListener {

	TSEWindowInputTool tool;

	MouseEventReplayListener(TSEWindowInputTool tool) {
		this.tool = tool;
	}

	public void actionPerformed(
			ActionEvent e) {

		// When the timer expires, get reference to a currentEvent and call the appropriate
		// mouse event handling method with that event.

		Object source = e.getSource();
		// Only timer ticks replay the last stored mouse event; other sources are ignored.
		if (source instanceof Timer) {
			MouseEvent event = tool.getMouseEvent();

			if (event != null) {
				// Locking on the event keeps the check of its ID and the dispatch together as one
				// step.
				synchronized (event) {
					// An exit event is replayed as a move.
					if (event.getID() == MouseEvent.MOUSE_EXITED || event.getID() == MouseEvent.MOUSE_MOVED) {
						tool.onMouseMoved(event);
					} else if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
						tool.onMouseDragged(event);
					}
				}
			}
		}
	}
}
