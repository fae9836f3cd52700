package com.ralrotro.editor.example;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The editor's short example: builds a small graph manager and opens a graph window on it in a
 * frame.
 */
public class EditorExample
{
    public static void main(String[] args)
    {
        // The frame and window are built on the event dispatch thread, where Swing components are
        // meant to be created.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TSEGraphManager graphManager = new TSEGraphManager();
                TSEGraph graph = (TSEGraph) graphManager.getMainDisplayGraph();
                TSENode a = (TSENode) graph.addNode();
                TSENode b = (TSENode) graph.addNode();
                TSENode c = (TSENode) graph.addNode();
                a.setTag("A");
                b.setTag("B");
                c.setTag("C");
                // The coordinates are local centers. Node a keeps the center it got from addNode.
                b.setLocalCenter(150, -100);
                c.setLocalCenter(-150, -100);
                graph.addEdge(a, b);
                graph.addEdge(a, c);
                // Three edges connect every pair of the three nodes.
                graph.addEdge(b, c);

                TSEGraphWindow graphWindow = new TSEGraphWindow(graphManager);
                JFrame frame = new JFrame("Graph editor");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(graphWindow);
                frame.setSize(600, 450);
                frame.setVisible(true);
                // Called last, after the frame has its size and is shown, so the fit uses the
                // window's real size.
                graphWindow.fitInWindow(true);
            }
        });
    }
}
