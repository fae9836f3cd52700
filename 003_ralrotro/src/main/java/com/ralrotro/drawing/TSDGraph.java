package com.ralrotro.drawing;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph of a drawing. Its nodes and edges have geometry in the local
 * coordinates of the graph; its bounds enclose them. A graph nested within an
 * expanded node has a transform from its local coordinates to those of the
 * graph of that node; composing these transforms up to the main display
 * graph gives the expanded (world) coordinates. A graph may have a hide
 * graph that holds its hidden nodes and edges; the hide graph is owned by the
 * graph it hides from.
 */
public class TSDGraph extends TSGraph implements TSGeometricObject {

    /**
     * The graph linked to this one by the hide relation: the hide graph of
     * this graph, or the graph this hide graph hides from.
     */
    public TSDGraph hideOrHideFromGraph;

    public TSDGraph() {
    }

    /**
     * Every graph starts as a plain graph with no hide link, empty bounds and bounds updating on.
     * The fields have no initializers, so the values set here stand even when this runs from a
     * superclass constructor.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        hideOrHideFromGraph = null;
        hideGraph = false;
        tailor = new TSGraphTailor(this);
        bounds = new TSRect();
        transform = new TSExpTransform();
        boundsUpdatingEnabled = true;
        geometryChangeNotified = true;
    }

    /**
     * Copies the tailor and transform of the given graph (and with
     * <code>deep</code> its nodes and edges).
     */
    public void copy(Object source, boolean deep) {
        // The base copy runs first, so with deep copying the nodes and edges are in place before
        // the tailor and transform are taken over.
        super.copy(source, deep);
        // Only a source that is a drawing graph gives a tailor and transform; others leave them as
        // they are.
        if (source instanceof TSDGraph) {
            TSDGraph graph = (TSDGraph) source;
            tailor.copy(graph.tailor, true);
            transform.copy(graph.transform);
        }
    }

    protected TSNode newNode() {
        return new TSDNode();
    }

    protected TSNode newNode(int type) {
        // The type is ignored; every node of a drawing graph is a TSDNode.
        return newNode();
    }

    /**
     * A graph inserted into a manager that already has a main display graph
     * cannot be seen until it is nested within it or made the main display
     * graph.
     */
    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        if (owner instanceof TSDGraphManager) {
            // Viewable only when the manager has no main display graph yet; managers of other
            // kinds leave viewability as it was.
            setViewability(((TSDGraphManager) owner).mainDisplayGraph == null);
        }
    }

    public TSGraphTailor getTailor() {
        return tailor;
    }

    // Insertion keeps the bounds up to date

    public void insert(TSNode node) {
        super.insert(node);
        // Bounds are recomputed after the base insert, so the new node is already counted. The
        // other insert and remove methods do the same.
        onGeometryChanged();
    }

    public void insert(TSEdge edge) {
        super.insert(edge);
        onGeometryChanged();
    }

    public void remove(TSNode node) {
        super.remove(node);
        onGeometryChanged();
    }

    public void remove(TSEdge edge) {
        super.remove(edge);
        onGeometryChanged();
    }

    public void emptyTopology() {
        super.emptyTopology();
        // The hide graph is owned by this graph, so it is emptied with it; a hide graph has no
        // hide graph, so the recursion stops there.
        if (hideGraph() != null) {
            hideGraph().emptyTopology();
        }
    }

    /**
     * Returns whether the event manager of the graph manager coalesces
     * events.
     */
    public boolean isCoalesce() {
        TSGraphManager manager = getOwnerGraphManager();
        // Without a manager this is false, and setCoalesce does nothing.
        return (manager != null) && manager.getEventManager().isCoalesce();
    }

    /**
     * Starts or ends coalescing the events of the graph manager.
     */
    public void setCoalesce(boolean coalesce) {
        TSGraphManager manager = getOwnerGraphManager();
        if (manager != null) {
            manager.getEventManager().setCoalesce(coalesce);
        }
    }

    // Hide graph

    public boolean isHideGraph() {
        return hideGraph;
    }

    public void setHideGraph(boolean hideGraph) {
        this.hideGraph = hideGraph;
    }

    /**
     * Returns the hide graph of this graph, or <code>null</code>.
     */
    public TSDGraph hideGraph() {
        // The boolean field marks this graph as a hide graph; the link field then points the other
        // way, to the graph hidden from.
        return hideGraph ? null : hideOrHideFromGraph;
    }

    /**
     * Returns the graph this hide graph hides from, or <code>null</code>.
     */
    public TSDGraph hideFromGraph() {
        return hideGraph ? hideOrHideFromGraph : null;
    }

    /**
     * Creates a hide graph. Derived classes return their own graph class.
     */
    public TSDGraph newHideGraph() {
        return new TSDGraph();
    }

    /**
     * Returns the hide graph of this graph, creating it when there is none.
     */
    public TSDGraph allocateHideGraph() {
        // A hide graph never gets a hide graph of its own.
        if (hideGraph) {
            return null;
        }
        // Created once. The two graphs link to each other, and the new one is owned by this graph
        // and not viewable, so hidden objects stay out of view.
        if (hideOrHideFromGraph == null) {
            TSDGraph graph = newHideGraph();
            graph.setOwner(this);
            graph.setOwned(true);
            graph.setHideGraph(true);
            graph.setViewability(false);
            graph.hideOrHideFromGraph = this;
            hideOrHideFromGraph = graph;
        }
        return hideOrHideFromGraph;
    }

    // Place among the graphs

    /**
     * Returns whether this graph is the intergraph of its manager.
     */
    public boolean isIntergraph() {
        TSGraphManager manager = getOwnerGraphManager();
        return (manager != null) && (manager.queryIntergraph() == this);
    }

    /**
     * Null when there is no manager or it is not a drawing manager.
     */
    TSDGraphManager getDrawingManager() {
        TSGraphManager manager = getOwnerGraphManager();
        return (manager instanceof TSDGraphManager) ? (TSDGraphManager) manager : null;
    }

    /**
     * Returns the main display graph of the manager of this graph.
     */
    public TSDGraph getMainDisplayGraph() {
        TSDGraphManager manager = getDrawingManager();
        return (manager == null) ? null : manager.getMainDisplayGraph();
    }

    public boolean isMainDisplayGraph() {
        TSDGraphManager manager = getDrawingManager();
        return (manager != null) && (manager.mainDisplayGraph == this);
    }

    public boolean isChildGraph() {
        return getParent() != null;
    }

    /**
     * Returns the graph this graph is drawn within, the graph of its
     * expanded parent node; or <code>null</code>.
     */
    public TSDGraph nestedWithinGraph() {
        TSGraphMember parent = getParent();
        // Only an owned, expanded parent draws this graph within its own graph; a collapsed parent
        // gives null, which ends transform chains there. A parent in a hide graph resolves to the
        // graph it hides from.
        if ((parent != null) && parent.isOwned() && parent.isExpanded()) {
            return visibleGraph((TSDGraph) parent.getOwnerGraph());
        }
        return null;
    }

    /**
     * Returns the topmost graph above this one through the parents of the
     * graphs.
     */
    public TSDGraph getGreatestAncestor() {
        TSDGraph graph = visibleGraph(this);
        // Climbs while the parent node is owned and in a graph; each step passes from a hide graph
        // to its visible graph.
        while ((graph.getParent() != null) && graph.getParent().isOwned() && (graph.getParent().getOwnerGraph() != null)) {
            graph = visibleGraph((TSDGraph) graph.getParent().getOwnerGraph());
        }
        return graph;
    }

    private static TSDGraph visibleGraph(TSDGraph graph) {
        return ((graph != null) && graph.isHideGraph()) ? graph.hideFromGraph() : graph;
    }

    /**
     * Returns whether this graph is under the same topmost graph as the main
     * display graph.
     */
    public boolean isReachable() {
        TSDGraphManager manager = getDrawingManager();
        // Without a manager or a main display graph nothing is reachable.
        if ((manager == null) || (manager.mainDisplayGraph == null)) {
            return false;
        }
        return getGreatestAncestor() == manager.mainDisplayGraph.getGreatestAncestor();
    }

    // Transforms

    /**
     * Returns the transform from the local coordinates of this graph to
     * those of the graph it is nested within.
     */
    public TSExpTransform getTransform() {
        return transform;
    }

    public TSExpTransform getClonedTransform() {
        return (TSExpTransform) transform.clone();
    }

    public void updateTransform(TSExpTransform newTransform) {
        // Copies the values into the existing transform, so getTransform keeps returning the same
        // object.
        transform.copy(newTransform);
    }

    /**
     * Returns the transform from the local coordinates of this graph to
     * those of the main display graph, through the graphs it is nested
     * within.
     */
    public TSExpTransform getLocalToMainDisplayGraphTransform() {
        TSExpTransform result = new TSExpTransform();
        TSDGraph graph = visibleGraph(this);
        TSDGraph main = (getDrawingManager() == null) ? null : getDrawingManager().mainDisplayGraph;
        // Walks outward until the main display graph, or until a graph that is not drawn within an
        // expanded node. In that case the result only reaches that graph and
        // reachesMainDisplayGraph reports false.
        while ((graph != null) && (graph != main)) {
            TSDGraph outer = graph.nestedWithinGraph();
            if (outer == null) {
                break;
            }
            TSExpTransform t = graph.transform;
            // Each step applies the outer transform after those collected so far. An inner scale
            // 2, offset 10 and then an outer scale 3, offset 5 give scale 6 and offset 10 * 3 + 5
            // = 35.
            result.setOffsetX(result.getOffsetX() * t.getScaleX() + t.getOffsetX());
            result.setOffsetY(result.getOffsetY() * t.getScaleY() + t.getOffsetY());
            result.setScaleX(result.getScaleX() * t.getScaleX());
            result.setScaleY(result.getScaleY() * t.getScaleY());
            graph = outer;
        }
        return result;
    }

    /**
     * Returns whether the local coordinates of this graph reach those of the
     * main display graph through expanded nodes.
     */
    private boolean reachesMainDisplayGraph() {
        TSDGraph main = (getDrawingManager() == null) ? null : getDrawingManager().mainDisplayGraph;
        TSDGraph graph = visibleGraph(this);
        while ((graph != null) && (graph != main)) {
            graph = graph.nestedWithinGraph();
        }
        // With no main display graph the walk always runs out to null, and the result is true.
        return (graph != null) || (main == null);
    }

    /**
     * Transforms the given local point into the coordinates of the main
     * display graph.
     *
     * @return whether this graph is drawn within the main display graph.
     */
    public boolean expandedTransformPoint(TSPoint point) {
        // The point is changed in place even when the result is false; it then holds coordinates
        // of the outermost graph reached.
        getLocalToMainDisplayGraphTransform().transformPoint(point, point);
        return reachesMainDisplayGraph();
    }

    public boolean expandedTransformRect(TSRect rect) {
        getLocalToMainDisplayGraphTransform().transformRect(rect, rect);
        return reachesMainDisplayGraph();
    }

    public double expandedTransformX(double x) {
        return getLocalToMainDisplayGraphTransform().transformX(x);
    }

    public double expandedTransformY(double y) {
        return getLocalToMainDisplayGraphTransform().transformY(y);
    }

    /**
     * Transforms the given point of the main display graph into the local
     * coordinates of this graph.
     */
    public boolean inverseExpandedTransformPoint(TSPoint point) {
        getLocalToMainDisplayGraphTransform().inverseTransformPoint(point, point);
        return reachesMainDisplayGraph();
    }

    /**
     * Unlike the point version, this gives no word on whether the main display graph was reached.
     */
    public void inverseExpandedTransformRect(TSRect rect) {
        getLocalToMainDisplayGraphTransform().inverseTransformRect(rect, rect);
    }

    public void inverseExpandedTransformSize(TSSize size) {
        TSExpTransform t = getLocalToMainDisplayGraphTransform();
        // A zero scale leaves that side as it is instead of dividing by zero. A world width of 60
        // at scale 3 gives a local width of 20.
        size.setSize((t.getScaleX() == 0.0) ? size.getWidth() : size.getWidth() / t.getScaleX(),
                (t.getScaleY() == 0.0) ? size.getHeight() : size.getHeight() / t.getScaleY());
    }

    // Bounds

    public boolean isBoundsUpdatingEnabled() {
        return boundsUpdatingEnabled;
    }

    public void setBoundsUpdatingEnabled(boolean enabled) {
        boundsUpdatingEnabled = enabled;
    }

    public boolean isGeometryChangeNotified() {
        return geometryChangeNotified;
    }

    /**
     * Sets whether geometry changes of the objects of this graph update its
     * bounds.
     */
    public void setGeometryChangeNotified(boolean notified) {
        geometryChangeNotified = notified;
    }

    void onGeometryChanged() {
        // Both switches must be on. With either off, the bounds keep their old value until
        // updateBounds is called.
        if (geometryChangeNotified && boundsUpdatingEnabled) {
            updateBounds();
        }
    }

    /**
     * Recomputes the bounds of this graph from its nodes, edges and labels,
     * and tells the parent node when they changed.
     */
    public void updateBounds() {
        TSRect newBounds = null;
        // Labels and connectors count too, through each node's bounds with everything.
        for (Object node : nodes()) {
            newBounds = merge(newBounds, ((TSDNode) node).getLocalBoundsWithEverything());
        }
        // Edges only add to the bounds when there is at least one node; with no nodes the bounds
        // become an empty rectangle.
        if (newBounds != null) {
            for (Object edge : edges()) {
                newBounds = merge(newBounds, ((TSDEdge) edge).getLocalBoundsWithEverything());
            }
        } else {
            newBounds = new TSRect();
        }
        // The parent is told only when the bounds really changed, so unchanged recomputations
        // cause no nesting update.
        if (!newBounds.equals(bounds)) {
            bounds = newBounds;
            notifyParentOnBoundsUpdate();
        }
    }

    /**
     * The first rectangle is copied, so the one passed in is never merged into.
     */
    private static TSRect merge(TSRect rect, TSConstRect other) {
        if (rect == null) {
            return new TSRect(other);
        }
        rect.merge(other);
        return rect;
    }

    /**
     * Tells the nesting manager that the bounds changed when the parent node
     * of this graph is expanded.
     */
    protected void notifyParentOnBoundsUpdate() {
        TSGraphMember parent = getParent();
        // Only an expanded TSDNode parent under a drawing manager is passed to the nesting
        // manager.
        if ((parent instanceof TSDNode) && parent.isExpanded() && (getDrawingManager() != null)) {
            TSNestingManager.getManager(getDrawingManager()).updateOnNestedGraphBoundsChange((TSDNode) parent);
        }
    }

    /**
     * Returns the bounds of the contents of this graph in local coordinates.
     */
    public TSConstRect getLocalBounds() {
        return new TSConstRect(bounds);
    }

    public TSConstRect getBounds() {
        // Works on a new rectangle, so the stored local bounds are not transformed in place.
        TSRect result = new TSRect(bounds);
        expandedTransformRect(result);
        return result;
    }

    /**
     * Returns the local bounds with the margins of the tailor around them.
     */
    public TSConstRect getLocalFrameBounds() {
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        // Each side moves out by a constant margin plus a share of the size. With width 100, left
        // 0, constant 5 and proportional 0.1, the left side is at -15.
        return new TSRect(bounds.getLeft() - tailor.getLeftConstantMargin() - w * tailor.getLeftProportionalMargin(),
                bounds.getBottom() - tailor.getBottomConstantMargin() - h * tailor.getBottomProportionalMargin(),
                bounds.getRight() + tailor.getRightConstantMargin() + w * tailor.getRightProportionalMargin(),
                bounds.getTop() + tailor.getTopConstantMargin() + h * tailor.getTopProportionalMargin());
    }

    public TSConstRect getFrameBounds() {
        TSRect result = new TSRect(getLocalFrameBounds());
        expandedTransformRect(result);
        return result;
    }

    public double getLocalLeft() {
        return bounds.getLeft();
    }

    public double getLocalRight() {
        return bounds.getRight();
    }

    public double getLocalBottom() {
        return bounds.getBottom();
    }

    public double getLocalTop() {
        return bounds.getTop();
    }

    public double getLocalWidth() {
        return bounds.getWidth();
    }

    public double getLocalHeight() {
        return bounds.getHeight();
    }

    public TSConstPoint getLocalCenter() {
        return bounds.getCenter();
    }

    public double getLeft() {
        return getBounds().getLeft();
    }

    public double getRight() {
        return getBounds().getRight();
    }

    public double getBottom() {
        return getBounds().getBottom();
    }

    public double getTop() {
        return getBounds().getTop();
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    /**
     * Moves the contents of this graph so that the center of its bounds is
     * at the given local point.
     */
    public void setLocalCenter(TSConstPoint center) {
        // Bounds centered at (10, 10) and a target of (15, 5) move every object by dx 5, dy -5.
        double dx = center.getX() - bounds.getCenterX();
        double dy = center.getY() - bounds.getCenterY();
        // Nothing to move; this also skips the bounds recomputation.
        if ((dx == 0) && (dy == 0)) {
            return;
        }
        // Bounds updating is off while the nodes move, so no node move recomputes the bounds. The
        // earlier setting is put back rather than set to true, so a caller that had it off keeps
        // it off.
        boolean enabled = boundsUpdatingEnabled;
        boundsUpdatingEnabled = false;
        for (Object object : nodes()) {
            TSDNode node = (TSDNode) object;
            node.setLocalCenter(node.getLocalCenterX() + dx, node.getLocalCenterY() + dy);
        }
        // Disconnected edges are moved too, so their bends follow the nodes.
        List allEdges = new ArrayList(edges());
        allEdges.addAll(disconnectedEdges());
        for (Object edge : allEdges) {
            for (Object object : ((TSDEdge) edge).pathNodes()) {
                TSPNode pathNode = (TSPNode) object;
                // assignCenter moves the path node without notifying the graph.
                pathNode.assignCenter(pathNode.getLocalCenterX() + dx, pathNode.getLocalCenterY() + dy);
            }
        }
        boundsUpdatingEnabled = enabled;
        // All contents moved by the same amount, so the bounds move by it too, before any
        // recomputation that follows.
        bounds.moveBy(dx, dy);
        onGeometryChanged();
    }

    public void setLocalCenter(TSPoint center) {
        setLocalCenter((TSConstPoint) center);
    }

    /**
     * Moves the contents so that the center is at the given world point.
     */
    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        // Turns the world point into local coordinates of this graph before moving.
        inverseExpandedTransformPoint(point);
        setLocalCenter(point);
    }

    public boolean intersects(TSConstRect rect) {
        return getBounds().intersects(rect);
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getBounds().intersects(left, bottom, right, top);
    }

    public boolean locallyIntersects(TSConstRect rect) {
        return bounds.intersects(rect);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return bounds.intersects(left, bottom, right, top);
    }

    // Queries

    /**
     * Returns whether the object matches the mask of flags of
     * <code>TSDGraphManager</code> (meta-edges, viewable, reachable,
     * expanded and collapsed nodes); a mask of 0 matches everything.
     */
    static boolean matches(TSGraphObject object, int mask) {
        // If either edge bit is set, the object must fit one of the set bits; objects other than
        // edges count as not meta. With both bits set every object passes.
        if ((mask & (TSDGraphManager.META_EDGES | TSDGraphManager.NON_META_EDGES)) != 0) {
            boolean meta = (object instanceof TSDEdge) && ((TSDEdge) object).isMetaEdge();
            if (!(meta ? (mask & TSDGraphManager.META_EDGES) != 0 : (mask & TSDGraphManager.NON_META_EDGES) != 0)) {
                return false;
            }
        }
        // Setting both VIEWABLE and UNVIEWABLE matches nothing.
        boolean viewable = isViewable(object);
        if ((((mask & TSDGraphManager.VIEWABLE) != 0) && !viewable) || (((mask & TSDGraphManager.UNVIEWABLE) != 0) && viewable)) {
            return false;
        }
        if ((mask & (TSDGraphManager.REACHABLE | TSDGraphManager.UNREACHABLE)) != 0) {
            TSDGraph graph = (TSDGraph) object.getOwnerGraph();
            // Edges answer for themselves. Other objects take the reachability of their owner
            // graph and are unreachable without one.
            boolean reachable = (object instanceof TSDEdge) ? ((TSDEdge) object).isReachable()
                    : (graph != null) && graph.isReachable();
            if ((((mask & TSDGraphManager.REACHABLE) != 0) && !reachable) || (((mask & TSDGraphManager.UNREACHABLE) != 0) && reachable)) {
                return false;
            }
        }
        // The expanded and collapsed bits only apply to nodes; other objects pass them.
        if (object instanceof TSDNode) {
            TSDNode node = (TSDNode) object;
            if ((((mask & TSDGraphManager.EXPANDED_NODES) != 0) && !node.isExpanded())
                    || (((mask & TSDGraphManager.NON_EXPANDED_NODES) != 0) && node.isExpanded())
                    || (((mask & TSDGraphManager.COLLAPSED_NODES) != 0) && !node.isCollapsed())
                    || (((mask & TSDGraphManager.NON_COLLAPSED_NODES) != 0) && node.isCollapsed())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isViewable(TSGraphObject object) {
        if (object instanceof TSDNode) {
            return ((TSDNode) object).isViewable();
        }
        if (object instanceof TSDEdge) {
            return ((TSDEdge) object).isViewable();
        }
        if (object instanceof TSLabel) {
            return ((TSLabel) object).isViewable();
        }
        // Other objects fall back to plain visibility.
        return object.isVisible();
    }

    private static List filter(List objects, int mask) {
        List result = new GraphObjectList();
        for (Object object : objects) {
            if (matches((TSGraphObject) object, mask)) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * Returns a new list of the nodes that match the mask.
     */
    public List buildNodes(int mask) {
        return filter(nodes(), mask);
    }

    /**
     * Returns a new list of the edges (connected and, for the intergraph,
     * disconnected) that match the mask.
     */
    public List buildEdges(int mask) {
        // For the intergraph only its disconnected edges are filtered; for other graphs only the
        // connected ones.
        return filter(isIntergraph() ? disconnectedEdges() : edges(), mask);
    }

    public List buildNodeLabels(int mask) {
        List labels = new ArrayList();
        for (Object node : nodes()) {
            labels.addAll(((TSDNode) node).labels());
        }
        return filter(labels, mask);
    }

    public List buildEdgeLabels(int mask) {
        List labels = new ArrayList();
        for (Object edge : isIntergraph() ? disconnectedEdges() : edges()) {
            labels.addAll(((TSDEdge) edge).labels());
        }
        return filter(labels, mask);
    }

    public List buildConnectorLabels(int mask) {
        List labels = new ArrayList();
        for (Object node : nodes()) {
            for (Object connector : ((TSDNode) node).connectors()) {
                labels.addAll(((TSConnector) connector).labels());
            }
        }
        return filter(labels, mask);
    }

    public int numberOfNodeLabels() {
        // Builds the whole label list on each call, so the count costs as much as the list.
        return buildNodeLabels(0).size();
    }

    public int numberOfEdgeLabels() {
        return buildEdgeLabels(0).size();
    }

    public int numberOfConnectorLabels() {
        return buildConnectorLabels(0).size();
    }

    /**
     * Appends the meta-edges (<code>meta</code>) and the other edges
     * (<code>normal</code>) of this graph that are meta-edges to the list.
     */
    public void buildMetaEdges(List result, boolean meta, boolean normal) {
        List allEdges = new ArrayList(edges());
        allEdges.addAll(disconnectedEdges());
        for (Object object : allEdges) {
            TSDEdge edge = (TSDEdge) object;
            // With meta every meta-edge is added; with normal alone only meta-edges that are not
            // intergraph edges. With both false nothing is added.
            if (edge.isMetaEdge() && (meta || (normal && !edge.isIntergraphEdge()))) {
                result.add(edge);
            }
        }
    }

    /**
     * Returns the meta-edge from one node to the other, or <code>null</code>.
     */
    public TSDEdge getMetaEdge(TSDNode source, TSDNode target) {
        return getMetaEdge(null, source, target);
    }

    /**
     * Returns the meta-edge, other than <code>edge</code>, from one node to
     * the other, or <code>null</code>.
     */
    public TSDEdge getMetaEdge(TSDEdge edge, TSDNode source, TSDNode target) {
        List allEdges = new ArrayList(edges());
        allEdges.addAll(disconnectedEdges());
        for (Object object : allEdges) {
            TSDEdge candidate = (TSDEdge) object;
            // Direction matters: a meta-edge from target to source is not found. Connected edges
            // are searched before disconnected ones, and the first match wins.
            if ((candidate != edge) && candidate.isMetaEdge()
                    && (candidate.getSourceNode() == source) && (candidate.getTargetNode() == target)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns the intergraph edges attached to the nodes of this graph and
     * of the graphs nested in it.
     */
    public List buildAllAffectedIntergraphEdgeList() {
        List result = new GraphObjectList();
        TSGraphManager manager = getOwnerGraphManager();
        // The result is empty when the graph has no manager.
        if (manager == null) {
            return result;
        }
        List graphs = new ArrayList();
        graphs.add(this);
        buildAllChildGraphList(graphs);
        for (Object object : manager.intergraphEdges()) {
            TSDEdge edge = (TSDEdge) object;
            // Endpoints in a hide graph count as in the graph they hide from.
            if (graphs.contains(visibleGraph((TSDGraph) edge.getSourceNode().getOwnerGraph()))
                    || graphs.contains(visibleGraph((TSDGraph) edge.getTargetNode().getOwnerGraph()))) {
                result.add(edge);
            }
        }
        return result;
    }

    public void setAllPathNodesVisited(boolean visited) {
        List allEdges = new ArrayList(edges());
        allEdges.addAll(disconnectedEdges());
        for (Object edge : allEdges) {
            for (Object pathNode : ((TSDEdge) edge).pathNodes()) {
                ((TSPNode) pathNode).setVisited(visited);
            }
        }
    }

    /**
     * Checks that the nodes and edges of this graph are owned by it.
     */
    public void checkInvariants() {
        for (Object node : nodes()) {
            // Only connected edges are checked, not disconnected ones.
            TSSystem.tsAssert(((TSNode) node).getOwner() == this);
        }
        for (Object edge : edges()) {
            TSSystem.tsAssert(((TSEdge) edge).getOwner() == this);
        }
    }

    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        // The owned hide graph has its utility objects cleared too.
        if (hideGraph() != null) {
            hideGraph().nullifyUtilityObject();
        }
    }

    // Hit testing: the last object in drawing order whose bounds touch the
    // given world rectangle, skipping the given object.

    public TSDNode getLastNodeTouchingBounds(TSConstRect rect, Object except) {
        // Scans from the end so that the object drawn last, on top, wins. The rectangle is in
        // world coordinates; the local variant uses local ones.
        for (int i = nodes().size() - 1; i >= 0; i--) {
            TSDNode node = (TSDNode) nodes().get(i);
            if ((node != except) && node.isVisible() && node.intersects(rect)) {
                return node;
            }
        }
        return null;
    }

    public TSDNode getLocalLastNodeTouchingBounds(TSConstRect rect, Object except) {
        for (int i = nodes().size() - 1; i >= 0; i--) {
            TSDNode node = (TSDNode) nodes().get(i);
            if ((node != except) && node.isVisible() && node.locallyIntersects(rect)) {
                return node;
            }
        }
        return null;
    }

    public TSDEdge getLastEdgeTouchingBounds(TSConstRect rect, Object except) {
        return lastEdge(edges(), rect, except);
    }

    public TSDEdge getLastIntergraphEdgeTouchingBounds(TSConstRect rect, Object except) {
        TSGraphManager manager = getOwnerGraphManager();
        // Intergraph edges are listed by the manager, so none are found without one.
        return (manager == null) ? null : lastEdge(manager.intergraphEdges(), rect, except);
    }

    private static TSDEdge lastEdge(List edges, TSConstRect rect, Object except) {
        for (int i = edges.size() - 1; i >= 0; i--) {
            TSDEdge edge = (TSDEdge) edges.get(i);
            if ((edge != except) && edge.isVisible() && edge.intersects(rect)) {
                return edge;
            }
        }
        return null;
    }

    public TSNodeLabel getLastNodeLabelTouchingBounds(TSConstRect rect, Object except) {
        // The label list is rebuilt on each call.
        return (TSNodeLabel) lastLabel(buildNodeLabels(0), rect, except);
    }

    public TSEdgeLabel getLastEdgeLabelTouchingBounds(TSConstRect rect, Object except) {
        return (TSEdgeLabel) lastLabel(buildEdgeLabels(0), rect, except);
    }

    public TSConnectorLabel getLastConnectorLabelTouchingBounds(TSConstRect rect, Object except) {
        return (TSConnectorLabel) lastLabel(buildConnectorLabels(0), rect, except);
    }

    private static TSLabel lastLabel(List labels, TSConstRect rect, Object except) {
        for (int i = labels.size() - 1; i >= 0; i--) {
            TSLabel label = (TSLabel) labels.get(i);
            if ((label != except) && label.isVisible() && label.intersects(rect)) {
                return label;
            }
        }
        return null;
    }

    public TSConnector getLastConnectorTouchingBounds(TSConstRect rect, Object except) {
        for (int i = nodes().size() - 1; i >= 0; i--) {
            List connectors = ((TSDNode) nodes().get(i)).connectors();
            for (int j = connectors.size() - 1; j >= 0; j--) {
                TSConnector connector = (TSConnector) connectors.get(j);
                if ((connector != except) && connector.isVisible() && connector.intersects(rect)) {
                    return connector;
                }
            }
        }
        return null;
    }

    public TSPNode getLastPathNodeTouchingBounds(TSConstRect rect, Object except) {
        // Only path nodes of connected edges are tried, and with no visibility check, unlike the
        // node, edge and label hit tests.
        for (int i = edges().size() - 1; i >= 0; i--) {
            List pathNodes = ((TSDEdge) edges().get(i)).pathNodes();
            for (int j = pathNodes.size() - 1; j >= 0; j--) {
                TSPNode pathNode = (TSPNode) pathNodes.get(j);
                if ((pathNode != except) && pathNode.intersects(rect)) {
                    return pathNode;
                }
            }
        }
        return null;
    }

    public TSPEdge getLastPathEdgeTouchingBounds(TSConstRect rect, Object except) {
        for (int i = edges().size() - 1; i >= 0; i--) {
            List pathEdges = ((TSDEdge) edges().get(i)).pathEdges();
            for (int j = pathEdges.size() - 1; j >= 0; j--) {
                TSPEdge pathEdge = (TSPEdge) pathEdges.get(j);
                if ((pathEdge != except) && pathEdge.intersects(rect)) {
                    return pathEdge;
                }
            }
        }
        return null;
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tbounds = " + bounds;
    }

    private boolean hideGraph;
    private TSGraphTailor tailor;
    private TSRect bounds;
    private TSExpTransform transform;
    private boolean boundsUpdatingEnabled;
    private boolean geometryChangeNotified;
}
