package com.ralrotro.glt;

import com.ralrotro.jnilayout.TSPlacement;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the native layout engine that can't be had: a digraph. It places its nodes and routes its edges by the rule of its layout style (see
 * {@link TSPlacement}) and puts the edge labels on the middle of their routes.
 */
public class TSDigraph {

    final ArrayList<TSNode> nodes = new ArrayList<>();

    final TSDList edges = new TSDList();

    final HashMap<String, Integer> options = new HashMap<>();

    final TSTailor tailor = new TSTailor();

    String style = "hierarchical";

    public TSNode addNode() {
        TSNode node = new TSNode();
        nodes.add(node);
        return node;
    }

    public TSEdge addEdge(TSNode from, TSNode to) {
        TSEdge edge = new TSEdge(from, to);
        edges.objects.add(edge);
        return edge;
    }

    public TSDList edgeDList() {
        return edges;
    }

    public TSTailor tailor() {
        return tailor;
    }

    /**
     * Sets the layout style, such as "hierarchical" or "circular".
     */
    public void style(String style) {
        this.style = style;
    }

    /**
     * Sets a layout option, such as "hierarchical.constantLevelSpacing".
     */
    public void option(String name, int value) {
        options.put(name, Integer.valueOf(value));
    }

    /**
     * Lays out the digraph in its style; each edge is routed from the center of its source
     * through its bends to the center of its target.
     */
    public void layout() {
        int n = nodes.size();
        double[] w = new double[n], h = new double[n], x = new double[n], y = new double[n];
        for (int i = 0; i < n; i++) {
            w[i] = nodes.get(i).width;
            h[i] = nodes.get(i).height;
        }
        int m = edges.objects.size();
        int[] from = new int[m], to = new int[m];
        for (int e = 0; e < m; e++) {
            from[e] = nodes.indexOf(edge(e).from);
            to[e] = nodes.indexOf(edge(e).to);
        }
        List<List<double[]>> routes = TSPlacement.layout(style, w, h, x, y, from, to, options);
        for (int i = 0; i < n; i++) {
            nodes.get(i).moveTo((int) Math.round(x[i]), (int) Math.round(y[i]));
        }
        for (int e = 0; e < m; e++) {
            TSEdge edge = edge(e);
            edge.path = null;
            edge.route.clear();
            edge.route.add(new int[] {edge.from.x, edge.from.y});
            for (double[] p : routes.get(e)) {
                edge.route.add(new int[] {(int) Math.round(p[0]), (int) Math.round(p[1])});
            }
            edge.route.add(new int[] {edge.to.x, edge.to.y});
        }
    }

    private TSEdge edge(int index) {
        return (TSEdge) edges.objects.get(index);
    }

    /**
     * Puts the edge labels on the middle of their routes.
     */
    public void positionLabels() {
        for (Object o : edges.objects) {
            TSEdge edge = (TSEdge) o;
            List<double[]> points = new ArrayList<>();
            for (int[] p : edge.points()) {
                points.add(new double[] {p[0], p[1]});
            }
            double[] middle = TSPlacement.middle(points);
            for (TSLabel label : edge.labels) {
                label.moveTo((int) Math.round(middle[0]), (int) Math.round(middle[1] + label.height / 2.0));
                label.repositioned = true;
                middle[1] += label.height;
            }
        }
    }

    /**
     * Moves the drawing so that the lower left corner of its bounds is at the given point.
     */
    public void moveTo(int x, int y) {
        int left = Integer.MAX_VALUE, bottom = Integer.MAX_VALUE;
        for (TSNode node : nodes) {
            left = Math.min(left, node.left());
            bottom = Math.min(bottom, node.bottom());
        }
        for (Object o : edges.objects) {
            for (int[] p : ((TSEdge) o).route) {
                left = Math.min(left, p[0]);
                bottom = Math.min(bottom, p[1]);
            }
        }
        if (nodes.isEmpty()) {
            return;
        }
        int dx = x - left, dy = y - bottom;
        for (TSNode node : nodes) {
            node.moveTo(node.x + dx, node.y + dy);
        }
        for (Object o : edges.objects) {
            for (int[] p : ((TSEdge) o).route) {
                p[0] += dx;
                p[1] += dy;
            }
            for (TSLabel label : ((TSEdge) o).labels) {
                label.moveTo(label.x + dx, label.y + dy);
            }
        }
    }

    /**
     * Writes the nodes and edges as text, one line each, with the positions if asked.
     */
    public void writeModelFile(String fileName, boolean positions) throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            for (TSNode node : nodes) {
                out.println("node " + nodes.indexOf(node) + (positions ? " " + node.x + " " + node.y : ""));
            }
            for (Object o : edges.objects) {
                out.println("edge " + nodes.indexOf(((TSEdge) o).from) + " " + nodes.indexOf(((TSEdge) o).to));
            }
        }
    }

    /**
     * Writes the nodes and edge routes as a PostScript drawing.
     */
    public void writePostScriptFile(String fileName) throws IOException {
        List<double[]> boxes = new ArrayList<>();
        for (TSNode node : nodes) {
            boxes.add(new double[] {node.x, node.y, node.width, node.height});
        }
        List<List<double[]>> lines = new ArrayList<>();
        for (Object o : edges.objects) {
            List<double[]> line = new ArrayList<>();
            for (int[] p : ((TSEdge) o).points()) {
                line.add(new double[] {p[0], p[1]});
            }
            lines.add(line);
        }
        TSPlacement.writePostScript(fileName, boxes, lines);
    }
}
