package com.ralrotro.glt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native layout engine that can't be had: an edge of a digraph, with its route from the source through its bends to the target.
 */
public class TSEdge {

    final TSNode from, to;

    /**
     * The points of the route, from the source to the target.
     */
    final ArrayList<int[]> route = new ArrayList<>();

    final ArrayList<TSLabel> labels = new ArrayList<>();

    /**
     * The segments of the route, made on first use after the route was set.
     */
    TSDigraph path;

    TSEdge(TSNode from, TSNode to) {
        this.from = from;
        this.to = to;
    }

    public TSLabel addLabel(String text) {
        TSLabel label = new TSLabel(text);
        labels.add(label);
        return label;
    }

    /**
     * Takes the route from the points of the list, from the source to the target.
     */
    public void reroutePath(TSDList points) {
        path = null;
        route.clear();
        for (Object point : points.objects) {
            route.add(new int[] {((TSPoint) point).x, ((TSPoint) point).y});
        }
    }

    /**
     * @return a digraph whose edges are the segments of the route, in order.
     */
    public TSDigraph childPathDigraph() {
        if (path != null) {
            return path;
        }
        path = new TSDigraph();
        List<int[]> points = points();
        for (int i = 1; i < points.size(); i++) {
            TSEdge segment = new TSEdge(null, null);
            segment.route.add(points.get(i - 1));
            segment.route.add(points.get(i));
            path.edges.objects.add(segment);
        }
        return path;
    }

    List<int[]> points() {
        if (!route.isEmpty()) {
            return route;
        }
        List<int[]> points = new ArrayList<>();
        points.add(new int[] {from.x, from.y});
        points.add(new int[] {to.x, to.y});
        return points;
    }

    public int fromX() {
        return points().get(0)[0];
    }

    public int fromY() {
        return points().get(0)[1];
    }

    public int toX() {
        return points().get(points().size() - 1)[0];
    }

    public int toY() {
        return points().get(points().size() - 1)[1];
    }
}
