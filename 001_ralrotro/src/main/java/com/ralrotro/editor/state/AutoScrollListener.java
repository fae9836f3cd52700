package com.ralrotro.editor.state;

import com.ralrotro.editor.TSEWindowInputState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Auto-scroll timer listener: on each tick it replays the last mouse event of its state as a
 * drag, so the view keeps scrolling while the mouse stays outside the window.
 */
class AutoScrollListener implements ActionListener
{
    TSEWindowInputState state;

    public AutoScrollListener(TSEWindowInputState state)
    {
        this.state = state;
    }

    public void actionPerformed(ActionEvent e)
    {
        MouseEvent event = state.getMouseEvent();
        // Nothing is replayed while the state holds no mouse event.
        if (event != null)
        {
            // Other code that synchronizes on the same event waits until the replay is done.
            synchronized (event)
            {
                state.onMouseDragged(event);
            }
        }
    }
}
