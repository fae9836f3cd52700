package com.ralrotro.jnilayout;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the native layout engine that can't be had: the placement rules shared by the
 * stand-in graphs of com.ralrotro.jnilayout and com.ralrotro.glt. Each layout style has a plain
 * rule of its own: hierarchical puts the nodes on levels by longest path, tree lays out a
 * spanning forest, circular puts the nodes on a circle, orthogonal puts them on a grid with
 * one-bend routes, and symmetric runs a spring embedder. Coordinates grow upward.
 */
public final class TSPlacement {

    /**
     * Places the nodes and routes the edges.
     * @param style the layout style.
     * @param w the node widths.
     * @param h the node heights.
     * @param x the node center x coordinates, set by the layout.
     * @param y the node center y coordinates, set by the layout.
     * @param from the source node of each edge.
     * @param to the target node of each edge.
     * @param options the layout options by name, such as "hierarchical.constantLevelSpacing".
     * @return the bends of each edge, from source to target, as {x, y} pairs.
     */
    public static List<List<double[]>> layout(String style, double[] w, double[] h, double[] x,
            double[] y, int[] from, int[] to, Map<String, Integer> options) {
        List<List<double[]>> routes = new ArrayList<>();
        for (int e = 0; e < from.length; e++) {
            routes.add(new ArrayList<>());
        }
        if (w.length == 0) {
            return routes;
        }
        boolean undirected = option(options, "undirectedLayout", 0) != 0;
        if ("circular".equals(style)) {
            circular(w, h, x, y, option(options, "circular.constantNodeSpacing", 20));
        } else if ("orthogonal".equals(style)) {
            orthogonal(w, h, x, y, from, to, routes, option(options, "orthogonal.horizontalNodeSpacing", 20),
                    option(options, "orthogonal.verticalNodeSpacing", 20));
        } else if ("symmetric".equals(style)) {
            symmetric(w, h, x, y, from, to, option(options, "symmetric.nodeSpacing", 40),
                    option(options, "symmetric.randomSeed", 0));
        } else if ("tree".equals(style)) {
            int[] parent = new int[w.length];
            int[] level = forest(w.length, from, to, undirected, parent);
            levels(level, parent, w, h, x, y, from, to, option(options, "tree.constantLevelSpacing", 40),
                    option(options, "tree.constantSiblingSpacing", 20), 3);
        } else {
            int[] level = undirected ? forest(w.length, from, to, true, new int[w.length])
                    : longestPath(w.length, from, to);
            levels(level, null, w, h, x, y, from, to, option(options, "hierarchical.constantLevelSpacing", 40),
                    option(options, "hierarchical.constantNodeSpacing", 20),
                    option(options, "hierarchical.levelOrientation", 3));
            // An edge that spans several levels bends on each level it crosses.
            for (int e = 0; e < from.length; e++) {
                int span = Math.abs(level[to[e]] - level[from[e]]);
                for (int k = 1; k < span; k++) {
                    double t = (double) k / span;
                    routes.get(e).add(new double[] {x[from[e]] + t * (x[to[e]] - x[from[e]]),
                            y[from[e]] + t * (y[to[e]] - y[from[e]])});
                }
            }
        }
        return routes;
    }

    static int option(Map<String, Integer> options, String name, int value) {
        Integer v = options.get(name);
        return (v == null) ? value : v.intValue();
    }

    /**
     * Levels by longest path from the sources; an edge that closes a cycle is ignored.
     */
    static int[] longestPath(int n, int[] from, int[] to) {
        // A depth-first search marks the edges that lead back to a node on its stack.
        boolean[] back = new boolean[from.length];
        int[] state = new int[n];
        for (int root = 0; root < n; root++) {
            if (state[root] == 0) {
                markBackEdges(root, from, to, state, back);
            }
        }
        int[] level = new int[n];
        for (int round = 0; round < n; round++) {
            boolean changed = false;
            for (int e = 0; e < from.length; e++) {
                if (!back[e] && level[to[e]] < level[from[e]] + 1) {
                    level[to[e]] = level[from[e]] + 1;
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        return level;
    }

    private static void markBackEdges(int v, int[] from, int[] to, int[] state, boolean[] back) {
        state[v] = 1;
        for (int e = 0; e < from.length; e++) {
            if (from[e] == v) {
                if (state[to[e]] == 1) {
                    back[e] = true;
                } else if (state[to[e]] == 0) {
                    markBackEdges(to[e], from, to, state, back);
                }
            }
        }
        state[v] = 2;
    }

    /**
     * Levels by breadth-first search from the roots (nodes without incoming edges, or the first
     * node left of a cycle); sets the parent of each node in the spanning forest.
     */
    static int[] forest(int n, int[] from, int[] to, boolean undirected, int[] parent) {
        int[] level = new int[n];
        Arrays.fill(level, -1);
        Arrays.fill(parent, -1);
        boolean[] hasIn = new boolean[n];
        for (int e = 0; e < from.length; e++) {
            if (from[e] != to[e]) {
                hasIn[to[e]] = true;
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int root = 0; root < n; root++) {
                if (level[root] >= 0 || (pass == 0 && hasIn[root] && !undirected)) {
                    continue;
                }
                level[root] = 0;
                int[] queue = new int[n];
                int head = 0, tail = 0;
                queue[tail++] = root;
                while (head < tail) {
                    int v = queue[head++];
                    for (int e = 0; e < from.length; e++) {
                        int u = (from[e] == v) ? to[e] : (undirected && to[e] == v) ? from[e] : -1;
                        if (u >= 0 && level[u] < 0) {
                            level[u] = level[v] + 1;
                            parent[u] = v;
                            queue[tail++] = u;
                        }
                    }
                }
            }
        }
        return level;
    }

    /**
     * Places the nodes level by level. With parents, a parent is centered over its children and
     * leaves take the next free place; without, each level is ordered by the mean place of the
     * nodes above and centered. Orientation 0 runs left to right, 1 bottom to top, 2 right to left
     * and 3 (or any other) top to bottom.
     */
    static void levels(int[] level, int[] parent, double[] w, double[] h, double[] x, double[] y,
            int[] from, int[] to, int levelSpacing, int nodeSpacing, int orientation) {
        int n = w.length;
        boolean across = orientation == 0 || orientation == 2;
        double[] along = across ? h : w;
        double[] depth = across ? w : h;
        int levels = 0;
        for (int v = 0; v < n; v++) {
            levels = Math.max(levels, level[v] + 1);
        }
        double[] thickness = new double[levels];
        for (int v = 0; v < n; v++) {
            thickness[level[v]] = Math.max(thickness[level[v]], depth[v]);
        }
        double[] pos = new double[n];
        if (parent != null) {
            double[] next = {0.0};
            for (int v = 0; v < n; v++) {
                if (parent[v] < 0) {
                    placeSubtree(v, parent, along, nodeSpacing, pos, next);
                }
            }
        } else {
            for (int l = 0; l < levels; l++) {
                List<Integer> row = new ArrayList<>();
                for (int v = 0; v < n; v++) {
                    if (level[v] == l) {
                        row.add(v);
                    }
                }
                final double[] key = new double[n];
                for (int v : row) {
                    key[v] = v;
                    if (l > 0) {
                        // The mean place of the neighbours one level up, if any.
                        double sum = 0;
                        int count = 0;
                        for (int e = 0; e < from.length; e++) {
                            int u = (to[e] == v) ? from[e] : (from[e] == v) ? to[e] : -1;
                            if (u >= 0 && level[u] == l - 1) {
                                sum += pos[u];
                                count++;
                            }
                        }
                        if (count > 0) {
                            key[v] = sum / count;
                        }
                    }
                }
                row.sort((a, b) -> Double.compare(key[a], key[b]));
                double width = -nodeSpacing;
                for (int v : row) {
                    width += along[v] + nodeSpacing;
                }
                double p = -width / 2.0;
                for (int v : row) {
                    pos[v] = p + along[v] / 2.0;
                    p += along[v] + nodeSpacing;
                }
            }
        }
        double[] offset = new double[levels];
        for (int l = 1; l < levels; l++) {
            offset[l] = offset[l - 1] + (thickness[l - 1] + thickness[l]) / 2.0 + levelSpacing;
        }
        for (int v = 0; v < n; v++) {
            double d = offset[level[v]];
            switch (orientation) {
                case 1: x[v] = pos[v]; y[v] = d; break;
                case 0: x[v] = d; y[v] = -pos[v]; break;
                case 2: x[v] = -d; y[v] = -pos[v]; break;
                default: x[v] = pos[v]; y[v] = -d; break;
            }
        }
    }

    private static double placeSubtree(int v, int[] parent, double[] along, int spacing,
            double[] pos, double[] next) {
        double first = Double.NaN, last = Double.NaN;
        for (int c = 0; c < parent.length; c++) {
            if (parent[c] == v) {
                double p = placeSubtree(c, parent, along, spacing, pos, next);
                if (Double.isNaN(first)) {
                    first = p;
                }
                last = p;
            }
        }
        if (Double.isNaN(first)) {
            pos[v] = next[0] + along[v] / 2.0;
            next[0] += along[v] + spacing;
        } else {
            pos[v] = (first + last) / 2.0;
            next[0] = Math.max(next[0], pos[v] + along[v] / 2.0 + spacing);
        }
        return pos[v];
    }

    static void circular(double[] w, double[] h, double[] x, double[] y, int spacing) {
        int n = w.length;
        double size = 0;
        for (int v = 0; v < n; v++) {
            size = Math.max(size, Math.max(w[v], h[v]));
        }
        // Neighbours on the circle are the largest node size plus the spacing apart.
        double radius = (n == 1) ? 0.0 : (size + spacing) / (2.0 * Math.sin(Math.PI / n));
        for (int v = 0; v < n; v++) {
            double angle = 2.0 * Math.PI * v / n;
            x[v] = radius * Math.cos(angle);
            y[v] = radius * Math.sin(angle);
        }
    }

    static void orthogonal(double[] w, double[] h, double[] x, double[] y, int[] from, int[] to,
            List<List<double[]>> routes, int hSpacing, int vSpacing) {
        int n = w.length;
        int columns = (int) Math.ceil(Math.sqrt(n));
        double cellW = 0, cellH = 0;
        for (int v = 0; v < n; v++) {
            cellW = Math.max(cellW, w[v]);
            cellH = Math.max(cellH, h[v]);
        }
        for (int v = 0; v < n; v++) {
            x[v] = (v % columns) * (cellW + hSpacing);
            y[v] = -(v / columns) * (cellH + vSpacing);
        }
        // Two nodes on neither the same row nor the same column are joined with one bend.
        for (int e = 0; e < from.length; e++) {
            int s = from[e], t = to[e];
            if (x[s] != x[t] && y[s] != y[t]) {
                routes.get(e).add(new double[] {x[t], y[s]});
            }
        }
    }

    static void symmetric(double[] w, double[] h, double[] x, double[] y, int[] from, int[] to,
            int spacing, int seed) {
        int n = w.length;
        double size = 0;
        for (int v = 0; v < n; v++) {
            size = Math.max(size, Math.max(w[v], h[v]));
        }
        double k = size + spacing;
        circular(w, h, x, y, spacing);
        Random random = new Random(seed);
        for (int v = 0; v < n; v++) {
            x[v] += random.nextDouble() - 0.5;
            y[v] += random.nextDouble() - 0.5;
        }
        double temperature = k * Math.sqrt(n);
        for (int iteration = 0; iteration < 200; iteration++) {
            double[] dx = new double[n];
            double[] dy = new double[n];
            for (int u = 0; u < n; u++) {
                for (int v = u + 1; v < n; v++) {
                    double ex = x[u] - x[v], ey = y[u] - y[v];
                    double d = Math.max(0.01, Math.hypot(ex, ey));
                    double f = k * k / d;
                    dx[u] += ex / d * f; dy[u] += ey / d * f;
                    dx[v] -= ex / d * f; dy[v] -= ey / d * f;
                }
            }
            for (int e = 0; e < from.length; e++) {
                int u = from[e], v = to[e];
                if (u == v) {
                    continue;
                }
                double ex = x[u] - x[v], ey = y[u] - y[v];
                double d = Math.max(0.01, Math.hypot(ex, ey));
                double f = d * d / k;
                dx[u] -= ex / d * f; dy[u] -= ey / d * f;
                dx[v] += ex / d * f; dy[v] += ey / d * f;
            }
            for (int v = 0; v < n; v++) {
                double d = Math.max(0.01, Math.hypot(dx[v], dy[v]));
                double step = Math.min(d, temperature);
                x[v] += dx[v] / d * step;
                y[v] += dy[v] / d * step;
            }
            temperature *= 0.97;
        }
    }

    /**
     * Returns the middle of a route given as a list of {x, y} points.
     */
    public static double[] middle(List<double[]> points) {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += Math.hypot(points.get(i)[0] - points.get(i - 1)[0], points.get(i)[1] - points.get(i - 1)[1]);
        }
        double half = length / 2.0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            double d = Math.hypot(b[0] - a[0], b[1] - a[1]);
            if (d >= half && d > 0) {
                return new double[] {a[0] + (b[0] - a[0]) * half / d, a[1] + (b[1] - a[1]) * half / d};
            }
            half -= d;
        }
        return points.get(0).clone();
    }

    /**
     * Writes boxes, given as {center x, center y, width, height}, and lines as a PostScript
     * drawing.
     */
    public static void writePostScript(String fileName, List<double[]> boxes,
            List<List<double[]>> lines) throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            out.println("%!PS");
            out.println("300 400 translate 0.5 0.5 scale");
            for (double[] b : boxes) {
                out.printf("%f %f %f %f rectstroke%n", b[0] - b[2] / 2, b[1] - b[3] / 2, b[2], b[3]);
            }
            for (List<double[]> line : lines) {
                for (int i = 0; i < line.size(); i++) {
                    out.printf("%f %f %s%n", line.get(i)[0], line.get(i)[1], i == 0 ? "moveto" : "lineto");
                }
                out.println("stroke");
            }
            out.println("showpage");
        }
    }
}
