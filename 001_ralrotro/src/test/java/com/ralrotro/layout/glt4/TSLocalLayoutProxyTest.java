package com.ralrotro.layout.glt4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.graph.TSNodeLabel;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.layout.glt4.property.TSLabelSelectionProperty;
import com.ralrotro.layout.glt4.property.hierarchical.TSConstantLevelSpacingProperty;
import com.ralrotro.util.TSIterator;

import org.junit.Test;

/**
 * Lays out a graph in-process through the glt4 proxy, in each layout style.
 */
public class TSLocalLayoutProxyTest {

    /**
     * Field initializers run in order: graph exists before node() is called, and ad is the first
     * edge added. The block below runs after ad.
     */
    TSDGraph graph = new TSDGraph();
    TSDNode a = node("a"), b = node("b"), c = node("c"), d = node("d");
    TSDEdge ad = (TSDEdge) graph.addEdge(a, d);

    {
        graph.addEdge(a, b);
        graph.addEdge(a, c);
        graph.addEdge(b, d);
        graph.addEdge(c, d);
        ad.addLabel().setText("a-d");
    }

    TSDNode node(String name) {
        TSDNode node = (TSDNode) graph.addNode();
        node.setTag(name);
        node.addLabel().setText(name);
        return node;
    }

    /**
     * Each call starts from the positions left by the previous layout.
     */
    void layout(String style) throws Exception {
        graph.setLayoutStyle(style);
        new TSLocalLayoutProxy().layout(graph);
    }

    @Test
    public void eachStyle() throws Exception {
        TSConstantLevelSpacingProperty levelSpacing = new TSConstantLevelSpacingProperty();
        levelSpacing.setCurrentValue(100);
        graph.setTailorProperty(levelSpacing);
        TSLabelSelectionProperty labels = new TSLabelSelectionProperty();
        labels.setCurrentValue(7);
        graph.setTailorProperty(labels);

        layout(TSDGraph.HIERARCHICAL);
        // Level spacing 100 is the gap from a's bottom down to b's top, with y growing upward.
        assertEquals(a.getBottom() - 100, b.getTop(), 0.5);
        assertEquals(b.getCenterY(), c.getCenterY(), 0.0);
        assertTrue(c.getBottom() - 100 >= d.getTop() - 0.5);
        // ad skips a level, so it gets one bend at the level of b and c.
        assertEquals(1, ad.numberOfPathNodes());
        TSNodeLabel label = (TSNodeLabel) a.labels().getFirst();
        assertEquals(a.getBottom(), label.getTop(), 0.5);
        TSEdgeLabel edgeLabel = (TSEdgeLabel) ad.labels().getFirst();
        assertTrue(edgeLabel.getBottom() >= ((TSPNode) ad.pathNodes().getFirst()).getCenterY() - 0.5);

        layout(TSDGraph.CIRCULAR);
        // In a circular layout every node lies at the same distance from the centroid of all four.
        double radius = distance(a, a, b, c, d);
        for (TSIterator it = graph.nodes().iterator(); it.hasNext();) {
            assertEquals(radius, distance((TSDNode) it.next(), a, b, c, d), 0.5);
        }
        // Circular layout leaves ad with no bends.
        assertEquals(0, ad.numberOfPathNodes());

        layout(TSDGraph.ORTHOGONAL);
        // Every segment, from the source through the bends to the target, must be horizontal or
        // vertical, compared exactly.
        for (TSIterator it = graph.edges().iterator(); it.hasNext();) {
            TSDEdge e = (TSDEdge) it.next();
            double x = e.getSourceX(), y = e.getSourceY();
            for (TSIterator p = e.bendIterator(); p.hasNext();) {
                TSPNode bend = (TSPNode) p.next();
                assertTrue(bend.getCenterX() == x || bend.getCenterY() == y);
                x = bend.getCenterX();
                y = bend.getCenterY();
            }
            assertTrue(e.getTargetX() == x || e.getTargetY() == y);
        }

        // a is the root; b, c and d are its children, centered below it.
        layout(TSDGraph.TREE);
        assertTrue(a.getBottom() > b.getTop());
        assertEquals(b.getCenterY(), d.getCenterY(), 0.0);
        // c is the middle child, so it sits right under a.
        assertEquals(a.getCenterX(), c.getCenterX(), 0.5);

        layout(TSDGraph.SYMMETRIC);
        // Symmetric layout must not overlap neighbors and must stay within 1000 in each direction.
        assertFalse(a.getBounds().intersects(b.getBounds()) || b.getBounds().intersects(c.getBounds()));
        assertTrue(graph.getWidth() < 1000 && graph.getHeight() < 1000);

        // Node label layout moves only labels, so a keeps its far-off center.
        a.setCenter(5000, 5000);
        layout(TSDGraph.NODE_LABEL);
        assertEquals(5000, a.getCenterX(), 0.0);
        assertEquals(a.getBottom(), ((TSNodeLabel) a.labels().getFirst()).getTop(), 0.5);
    }

    /**
     * The distance of the node from the centroid of the given nodes.
     */
    static double distance(TSDNode node, TSDNode... nodes) {
        // With no nodes, the centroid is taken as the origin.
        double x = 0, y = 0;
        for (TSDNode n : nodes) {
            x += n.getCenterX() / nodes.length;
            y += n.getCenterY() / nodes.length;
        }
        return Math.hypot(node.getCenterX() - x, node.getCenterY() - y);
    }
}
