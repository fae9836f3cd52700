package com.ralrotro.jnilayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native layout engine that can't be had: an edge of the layout graph, with its bends, labels and the connectors it is attached to.
 * Its route runs from the source through path segments and bends to the target.
 */
public class TSDEdge extends TSGEdge {

    final ArrayList<TSPNode> bends = new ArrayList<>();

    final ArrayList<TSEdgeLabel> labels = new ArrayList<>();

    TSConnector fromConnector, toConnector;

    TSDEdge(TSDNode from, TSDNode to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Adds a bend at the point after the given bend, or first if that is null.
     * @return the new bend.
     */
    public TSPNode addBendAfter(TSPNode after, TSPoint point, boolean world) {
        TSPNode bend = new TSPNode();
        bend.x = point.x;
        bend.y = point.y;
        bends.add(bends.indexOf(after) + 1, bend);
        return bend;
    }

    public TSEdgeLabel addLabel(String text, int type) {
        TSEdgeLabel label = new TSEdgeLabel(text);
        labels.add(label);
        return label;
    }

    public TSConnector fromConnector() {
        return fromConnector;
    }

    public void fromConnector(TSConnector connector) {
        fromConnector = connector;
    }

    public TSConnector toConnector() {
        return toConnector;
    }

    public void toConnector(TSConnector connector) {
        toConnector = connector;
    }

    /**
     * Links the source, the bends and the target by path segments.
     * @return the first segment.
     */
    public TSGEdge sourceEdge() {
        TSNode previous = from;
        TSPEdge first = null;
        for (TSPNode bend : bends) {
            bend.outEdges.objects.clear();
        }
        for (TSPNode bend : bends) {
            TSPEdge segment = new TSPEdge(previous, bend);
            first = (first == null) ? segment : first;
            previous = bend;
        }
        TSPEdge last = new TSPEdge(previous, to);
        return (first == null) ? last : first;
    }

    /**
     * @return the route from the source point through the bends to the target point.
     */
    List<double[]> route() {
        List<double[]> points = new ArrayList<>();
        points.add(end(from, fromConnector));
        for (TSPNode bend : bends) {
            points.add(new double[] {bend.x, bend.y});
        }
        points.add(end(to, toConnector));
        return points;
    }

    private static double[] end(TSNode node, TSConnector connector) {
        if (connector == null) {
            return new double[] {node.x, node.y};
        }
        TSPoint p = new TSPoint();
        connector.getCenter(p, true);
        return new double[] {p.x, p.y};
    }
}
