package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSGraphMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Expands and collapses nodes. An expanded node shows its child graph
 * nested within it: the node takes the size of the bounds of the child graph
 * with the nested view margins of the graph's tailor, and the transform of the
 * child graph places the graph within the node. The node gets its former size
 * back when it is collapsed. There is one nesting manager per graph manager.
 */
public class TSNestingManager {

    /**
     * The managers created so far, one per graph manager.
     */
    private static List managerList = new Vector();

    /**
     * Each construction registers itself, even when the graph manager already has a manager.
     * hasManager then finds the one registered first.
     */
    public TSNestingManager(TSDGraphManager graphManager) {
        if (graphManager == null) {
            throw new NullPointerException("Cannot create nesting manager, graph manager is null");
        }
        this.graphManager = graphManager;
        // This static list holds the manager, and through it the graph manager, until
        // discardManager is called.
        managerList.add(this);
    }

    /**
     * Returns the nesting manager of the given graph manager, creating it if
     * there is none.
     */
    public static TSNestingManager getManager(TSDGraphManager graphManager) {
        TSNestingManager manager = hasManager(graphManager);
        if (manager == null) {
            manager = new TSNestingManager(graphManager);
        }
        return manager;
    }

    /**
     * Returns the nesting manager of the given graph manager, or
     * <code>null</code>.
     */
    protected static TSNestingManager hasManager(TSDGraphManager graphManager) {
        // Matches graph managers by identity, in a linear scan over every manager created so far.
        for (Iterator i = managerList.iterator(); i.hasNext();) {
            TSNestingManager manager = (TSNestingManager) i.next();
            if (manager.graphManager == graphManager) {
                return manager;
            }
        }
        return null;
    }

    /**
     * Forgets the nesting manager of the given graph manager.
     */
    public static void discardManager(TSDGraphManager graphManager) {
        TSNestingManager manager = hasManager(graphManager);
        if (manager != null) {
            managerList.remove(manager);
        }
    }

    /**
     * Creates the extension that keeps the state of the node before its
     * expansion. Derived classes return their own class.
     */
    public TSExpandedNodeExtension newExpandedNodeExtension(TSDNode expandedNode) {
        return new TSExpandedNodeExtension(expandedNode, graphManager);
    }

    // Expanding and collapsing

    /**
     * Expands the given owned node that has a child graph and is not
     * expanded.
     *
     * @return whether the node was expanded.
     */
    public static boolean expand(TSDNode node) {
        // Refuses null, unowned or already expanded nodes, nodes without a child graph, and forest
        // edges of another class. It returns false rather than throwing.
        if ((node == null) || !node.isOwned() || !node.hasChildGraph() || node.isExpanded()
                || !(node.getChildGraphForestEdge() instanceof TSDChildGraphForestEdge)) {
            return false;
        }
        TSNestingManager manager = getManager((TSDGraphManager) node.getOwnerGraphManager());
        TSDChildGraphForestEdge forestEdge = (TSDChildGraphForestEdge) node.getChildGraphForestEdge();
        // Derived managers can supply their own extension class here. exchangeContents(false)
        // records the current size, original size and shape of the node.
        TSExpandedNodeExtension extension = manager.newExpandedNodeExtension(node);
        extension.exchangeContents(false);
        // The extension must be set before the update below. getNestedGraph only sees the node as
        // expanded once the extension is set, and updateOnNestedGraphBoundsChange would otherwise
        // return without resizing.
        forestEdge.setExpandedNodeExtension(extension);

        TSDGraph childGraph = (TSDGraph) node.getChildGraph();
        // The child graph and every graph nested deeper through expanded nodes take the
        // viewability of the graph that owns the node.
        boolean viewable = ((TSDGraph) node.getOwnerGraph()).isViewable();
        for (Object graph : getNestedGraphsWithin(childGraph)) {
            ((TSDGraph) graph).setViewability(viewable);
        }
        // Resizes the node to the child bounds plus margins and places the child graph within it.
        manager.updateOnNestedGraphBoundsChange(node);
        return true;
    }

    /**
     * Collapses the given expanded node: it gets its former size back and its
     * nested graphs can no longer be seen.
     *
     * @return whether the node was collapsed.
     */
    public static boolean collapse(TSDNode node) {
        if ((node == null) || !node.isExpanded()) {
            return false;
        }
        TSDChildGraphForestEdge forestEdge = (TSDChildGraphForestEdge) node.getChildGraphForestEdge();
        TSExpandedNodeExtension extension = forestEdge.getExpandedNodeExtension();
        // Expanded nodes inside the child graph keep their extensions. Their graphs only stop
        // being viewable, so expanding this node again shows them as they were.
        for (Object graph : getNestedGraphsWithin((TSDGraph) node.getChildGraph())) {
            ((TSDGraph) graph).setViewability(false);
        }
        forestEdge.setExpandedNodeExtension(null);
        // The node gets back the shape and sizes recorded at expansion.
        extension.exchangeContents(true);
        return true;
    }

    public static boolean isExpanded(TSGraphMember member) {
        // A null member or a forest edge of another class counts as not expanded.
        return (member != null) && (member.getChildGraphForestEdge() instanceof TSDChildGraphForestEdge)
                && member.getChildGraphForestEdge().isExpanded();
    }

    /**
     * Returns the child graph of the node if the node is expanded, else
     * <code>null</code>.
     */
    public static TSDGraph getNestedGraph(TSDNode node) {
        return isExpanded(node) ? (TSDGraph) node.getChildGraph() : null;
    }

    /**
     * Returns whether the graph is nested within an expanded node.
     */
    public static boolean isNested(TSDGraph graph) {
        // A graph whose parent is null, or is not an expanded node, is not nested.
        return isExpanded(graph.getParent());
    }

    /**
     * Returns whether the graph has an expanded node.
     */
    public static boolean hasExpandedNodes(TSDGraph graph) {
        for (Object node : graph.nodes()) {
            if (isExpanded((TSDNode) node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the graphs nested directly within the given graph (the child
     * graphs of its expanded nodes) to the list; with
     * <code>includeHidden</code> also those of its hidden nodes.
     */
    public static void buildNestedGraphList(TSDGraph graph, List list, boolean includeHidden) {
        // A copy, so adding the hidden nodes does not change the graph's own node list.
        List nodes = new ArrayList(graph.nodes());
        if (includeHidden && (graph.hideGraph() != null)) {
            nodes.addAll(graph.hideGraph().nodes());
        }
        for (Object node : nodes) {
            TSDGraph nested = getNestedGraph((TSDNode) node);
            if (nested != null) {
                list.add(nested);
            }
        }
    }

    /**
     * Appends the graphs nested within the given graph at any depth.
     */
    public static void buildAllNestedGraphList(TSDGraph graph, List list, boolean includeHidden) {
        List nested = new ArrayList();
        buildNestedGraphList(graph, nested, includeHidden);
        for (Object child : nested) {
            list.add(child);
            // Depth first: each nested graph is followed by the graphs nested within it. Recursion
            // depth equals the nesting depth.
            buildAllNestedGraphList((TSDGraph) child, list, includeHidden);
        }
    }

    /**
     * Returns the given graph and the graphs nested within it at any depth.
     */
    public static List getNestedGraphsWithin(TSDGraph graph) {
        List list = new GraphObjectList();
        // The given graph comes first, whether or not it is itself nested.
        list.add(graph);
        buildAllNestedGraphList(graph, list, false);
        return list;
    }

    /**
     * Returns the node of the given graph that the given node is nested
     * within through expanded nodes (or the node itself if it belongs to the
     * graph), or <code>null</code>.
     */
    public static TSDNode getExpandedParentOf(TSDGraph graph, TSDNode node) {
        // Walks outward through owner graphs, where a hide graph counts as the graph it hides
        // from. The walk stops with null when a parent is not an expanded node.
        TSDNode current = node;
        while (current != null) {
            TSDGraph owner = (TSDGraph) current.getOwnerGraph();
            if ((owner != null) && owner.isHideGraph()) {
                owner = owner.hideFromGraph();
            }
            if (owner == graph) {
                return current;
            }
            TSGraphMember parent = (owner == null) ? null : owner.getParent();
            current = ((parent instanceof TSDNode) && parent.isExpanded()) ? (TSDNode) parent : null;
        }
        return null;
    }

    // Geometry

    /**
     * Returns the given rectangle grown by the nested view margins of the
     * child graph of the node.
     */
    public static TSRect expandRectWithMargins(TSDNode node, TSConstRect rect) {
        TSRect result = new TSRect(rect);
        if (node.getChildGraph() != null) {
            TSGraphTailor tailor = ((TSDGraph) node.getChildGraph()).getTailor();
            double w = rect.getWidth();
            double h = rect.getHeight();
            // Each margin is a constant plus a proportion of the rectangle's size, and y grows
            // upward. For a width of 100, left constant 10 and left proportional 0.1, the left
            // side moves out by 20.
            result.setBounds(rect.getLeft() - tailor.getLeftNestedViewConstant() - w * tailor.getLeftNestedViewProportional(),
                    rect.getBottom() - tailor.getBottomNestedViewConstant() - h * tailor.getBottomNestedViewProportional(),
                    rect.getRight() + tailor.getRightNestedViewConstant() + w * tailor.getRightNestedViewProportional(),
                    rect.getTop() + tailor.getTopNestedViewConstant() + h * tailor.getTopNestedViewProportional());
        }
        return result;
    }

    /**
     * Returns the transform that places the child graph of the node,
     * at its current scale, in the middle of the node within the margins.
     */
    public static TSExpTransform fitToNestedGraph(TSDNode node) {
        TSDGraph childGraph = (TSDGraph) node.getChildGraph();
        TSExpTransform transform = childGraph.getClonedTransform();
        TSConstRect bounds = childGraph.getLocalBounds();
        // The child bounds at the child graph's scale, placed at the origin, so the frame's left
        // and bottom are minus the left and bottom margins.
        TSRect scaled = new TSRect(0, 0, bounds.getWidth() * transform.getScaleX(), bounds.getHeight() * transform.getScaleY());
        TSRect frame = expandRectWithMargins(node, scaled);
        // This equals half of (left margin - right margin). With a left margin of 20 and a right
        // margin of 10, the graph sits 5 to the right of the node center, so it is centered
        // between the margins.
        double marginShiftX = (-frame.getLeft() - (frame.getRight() - scaled.getRight())) / 2;
        double marginShiftY = (-frame.getBottom() - (frame.getTop() - scaled.getTop())) / 2;
        // Maps the center of the child bounds, x * scale + offset, onto the shifted node center.
        transform.setOffsetX(node.getLocalCenterX() + marginShiftX - bounds.getCenterX() * transform.getScaleX());
        transform.setOffsetY(node.getLocalCenterY() + marginShiftY - bounds.getCenterY() * transform.getScaleY());
        return transform;
    }

    /**
     * Makes the expanded node fit the bounds of its nested graph, and places
     * the graph within the node.
     */
    public void updateOnNestedGraphBoundsChange(TSDNode node) {
        // Nodes that are not expanded are left as they are.
        TSDGraph childGraph = getNestedGraph(node);
        if (childGraph == null) {
            return;
        }
        TSExpTransform transform = childGraph.getTransform();
        TSConstRect bounds = childGraph.getLocalBounds();
        // Uses the same current scale as fitToNestedGraph, so the node's size and the graph's
        // placement agree.
        TSRect frame = expandRectWithMargins(node,
                new TSRect(0, 0, bounds.getWidth() * transform.getScaleX(), bounds.getHeight() * transform.getScaleY()));
        node.setLocalSize(frame.getWidth(), frame.getHeight());
        // The transform is computed after resizing, from the node's center.
        childGraph.updateTransform(fitToNestedGraph(node));
    }

    /**
     * The graph manager of this nesting manager.
     */
    protected TSDGraphManager graphManager;
}
