package com.ralrotro.editor.example;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The editor's short example: builds a small graph and opens a graph window on it in a frame.
 */
public class EditorExample
{
    public static void main(String[] args)
    {
        // The window is built and shown on the Swing event thread, where Swing components are
        // meant to be created and changed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TSEGraphWindow graphWindow = new TSEGraphWindow();
                TSENode a = graphWindow.addNode(0, 0, null);
                TSENode b = graphWindow.addNode(150, 100, null);
                TSENode c = graphWindow.addNode(-150, 100, null);
                a.setTag("Alpha");
                b.setTag("Beta");
                c.setTag("Gamma");
                graphWindow.addEdge(a, b, null, null);
                graphWindow.addEdge(a, c, null, null);
                graphWindow.addEdge(b, c, null, null);
                // The deselect comes after all nodes and edges are added, so it acts on the
                // finished graph.
                graphWindow.deselectAll(false);

                JFrame frame = new JFrame("Graph editor");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(graphWindow);
                frame.setSize(600, 450);
                frame.setVisible(true);
                // The fit runs after the frame is sized and shown, so it works with the window's
                // real size.
                graphWindow.fitInWindow(true);
            }
        });
    }
}
