package com.ralrotro.jnilayout;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the native layout engine that can't be had: the layout graph. It places its nodes and routes its edges by the rule of the layout
 * style (see {@link TSPlacement}), and puts the labels that the label selection names
 * (2 node labels, 3 edge labels, 7 both) below their nodes and on the middle of their edges.
 */
public class TSDGraph {

    final ArrayList<TSDNode> nodes = new ArrayList<>();

    final ArrayList<TSDEdge> edges = new ArrayList<>();

    final HashMap<String, Integer> options = new HashMap<>();

    public TSDNode addNode(int type) {
        TSDNode node = new TSDNode();
        nodes.add(node);
        return node;
    }

    public TSDEdge addEdge(TSDNode from, TSDNode to, int type) {
        TSDEdge edge = new TSDEdge(from, to);
        edges.add(edge);
        return edge;
    }

    /**
     * Sets a layout option, such as "hierarchical.constantLevelSpacing" or "labelSelection".
     */
    public void setOption(String name, int value) {
        options.put(name, Integer.valueOf(value));
    }

    /**
     * Lays out the graph in the given style; the former bends are replaced.
     */
    public void layout(String style) {
        int n = nodes.size();
        double[] w = new double[n], h = new double[n], x = new double[n], y = new double[n];
        for (int i = 0; i < n; i++) {
            w[i] = nodes.get(i).width;
            h[i] = nodes.get(i).height;
        }
        int[] from = new int[edges.size()], to = new int[edges.size()];
        for (int e = 0; e < edges.size(); e++) {
            from[e] = nodes.indexOf(edges.get(e).from);
            to[e] = nodes.indexOf(edges.get(e).to);
        }
        List<List<double[]>> routes = TSPlacement.layout(style, w, h, x, y, from, to, options);
        for (int i = 0; i < n; i++) {
            nodes.get(i).x = x[i];
            nodes.get(i).y = y[i];
        }
        for (int e = 0; e < edges.size(); e++) {
            TSDEdge edge = edges.get(e);
            edge.bends.clear();
            for (double[] p : routes.get(e)) {
                TSPNode bend = new TSPNode();
                bend.x = p[0];
                bend.y = p[1];
                edge.bends.add(bend);
            }
        }
        layoutLabels(TSPlacement.option(options, "labelSelection", 0));
    }

    /**
     * Places the labels that the selection names, leaving the nodes and edges where they are.
     */
    public void layoutLabels(int selection) {
        if (selection == 2 || selection == 7) {
            for (TSDNode node : nodes) {
                double top = node.y - node.height / 2.0;
                for (TSNodeLabel label : node.labels) {
                    label.place(node.x, top - label.height / 2.0);
                    top -= label.height;
                }
            }
        }
        if (selection == 3 || selection == 7) {
            for (TSDEdge edge : edges) {
                double[] middle = TSPlacement.middle(edge.route());
                for (TSEdgeLabel label : edge.labels) {
                    label.place(middle[0], middle[1] + label.height / 2.0);
                    middle[1] += label.height;
                }
            }
        }
    }

    /**
     * Writes the nodes and edge routes as a PostScript drawing.
     */
    public void writePostScriptFile(String fileName) {
        List<double[]> boxes = new ArrayList<>();
        for (TSDNode node : nodes) {
            boxes.add(new double[] {node.x, node.y, node.width, node.height});
        }
        List<List<double[]>> lines = new ArrayList<>();
        for (TSDEdge edge : edges) {
            lines.add(edge.route());
        }
        try {
            TSPlacement.writePostScript(fileName, boxes, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
