package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Chooses among the visible edges of a node. The edges are ordered by the
 * angle between a reference point and their far end, and repeated calls
 * cycle through them. This allows the user to navigate around a ring by
 * clicking in the general direction of an edge.
 */
class TSEEdgeChooser
{
    private final TSELinkNavigationTool tool;

    /**
     * currentIndex starts at -1, meaning no edge chosen yet; hasCurrent relies on this.
     */
    TSEEdgeChooser(TSELinkNavigationTool tool)
    {
        this.tool = tool;
        currentIndex = -1;
    }

    /**
     * Rotates to the next edge.
     * 
     * @param node TSENode the node that the user is currently trying to navigate
     * along edges.
     * @param reverseDirection if true, advance to the next edge even when an edge
     * is already current.
     * @param pointInput the reference point used to sort the edges.
     * @return TSEEdge the next edge in the sorted list of edges.
     */
    public TSEEdge nextEdge(TSENode node, boolean reverseDirection, TSConstPoint pointInput)
    {
        // The reference point is stored for computeAngle, which sortEdges calls.
        point = pointInput;
        // If a different node is hit, set up a new list of edges.
        if (node != this.node || (node.inEdges().size() + node.outEdges().size()) > edges.size())
        {
            // The list is rebuilt when the node changes or when the node now has more edges than
            // the list holds. On the first call the node differs from null, so edges, still null,
            // is never sized.
            Iterator it;

            this.node = node;
            edges = new Vector<TSEEdge>();

            directions = new Vector<Boolean>();
            distances = new Vector<Double>(); // Angles corresponding to edges.

            // Add the outEdges and inEdges in the orderList.
            TSEEdge currentEdge;
            // Out-edges are forward (true) and in-edges are not (false). Hidden edges are skipped,
            // so only visible edges can be chosen. directions stays parallel to edges.
            for (it = this.node.outEdges().iterator(); it.hasNext();)
            {
                currentEdge = (TSEEdge) it.next();
                if (currentEdge.isVisible())
                {
                    edges.add(currentEdge);
                    directions.add(new Boolean(true));
                }
            }

            for (it = this.node.inEdges().iterator(); it.hasNext();)
            {
                currentEdge = (TSEEdge) it.next();
                if (currentEdge.isVisible())
                {
                    edges.add(currentEdge);
                    directions.add(new Boolean(false));
                }
            }

            // Add the inter-graph edges in the orderList.
            for (Iterator it2 = this.node.buildIncidentIntergraphEdgeList(true, false, false, true)
                    .iterator(); it2.hasNext();)
            {
                currentEdge = (TSEEdge) it2.next();
                // Inter-graph edges are kept only when one end is this node. They count as forward
                // when this node is the source.
                if ((currentEdge.getTargetNode() == this.node || currentEdge.getSourceNode() == this.node)
                        && currentEdge.isVisible())
                {
                    edges.add(currentEdge);
                    if (currentEdge.getSourceNode() == this.node)
                    {
                        directions.add(new Boolean(true));
                    }
                    else
                    {
                        directions.add(new Boolean(false));
                    }
                }
            }

            sortEdges();

            int size = edges.size() - 1;
            // Rotate the list so that the last navigated edge ends up last.
            int currentEdgeIndex = size - edges.indexOf(tool.lastNavigatedEdge);
            for (int i = 0; i < currentEdgeIndex; ++i)
            {
                edges.add(0, edges.remove(size));
                directions.add(0, directions.remove(size));
            }

            // If the input node has changed, reset the current index since we
            // have a new orderList.
            currentIndex = -1;
        }

        if (this.node != null)
        {
            // The first call after a rebuild moves from -1 to 0; later calls with reverseDirection
            // false keep returning the same edge.
            if (currentIndex < 0 || reverseDirection)
            {
                ++currentIndex;
            }
            // Cycle the edges.
            if (currentIndex >= edges.size())
            {
                // Wraps past the last edge back to the first.
                currentIndex = 0;
            }
        }

        // Gives null when the node has no visible edges or the chosen edge belongs to a hidden
        // graph.
        if (currentIndex >= edges.size() || currentIndex < 0 || ((TSEGraph) ((TSEEdge) edges.get(currentIndex))
                .getOwner()).isHideGraph())
        {
            return null;
        }

        return (TSEEdge) edges.get(currentIndex);
    }

    /**
     * Sort the edges in decreasing order of the angles.
     */
    private void sortEdges()
    {
        // An insertion sort into new lists, in decreasing order, keeps edges and directions
        // paired.
        List<TSEEdge> newEdges = new Vector<TSEEdge>();
        List<Boolean> newDirections = new Vector<Boolean>();
        List<Double> newDistances = new Vector<Double>();
        int index;

        // distances is reused and cleared so it lines up index for index with edges.
        distances.clear();

        // Computes the angles.
        Iterator<TSEEdge> itg;
        Iterator<Boolean> itb;
        for (itg = edges.iterator(), itb = directions.iterator(); itg.hasNext();)
        {
            TSEEdge edge = (TSEEdge) itg.next();
            boolean isForward = (Boolean) itb.next();
            distances.add(new Double(computeAngle(edge, false, isForward)));
        }

        // Sort the distances and the edges in decreasing order of angles.
        Iterator<Double> it;
        for (index = 0, it = distances.iterator(); it.hasNext(); ++index)
        {
            Double distance = (Double) it.next();

            // Find values which are equal.
            boolean equalFlag = false;
            int counter = 0;
            for (Iterator<Double> it2 = distances.iterator(); it2.hasNext(); ++counter)
            {
                Double distance2 = (Double) it2.next();

                // Any exact tie in angle sorts that edge by the angle of its other end instead, so
                // edges in the same direction still get a distinct order.
                if (distance.compareTo(distance2) == 0 && counter != index)
                {
                    equalFlag = true;
                    break;
                }
            }

            // If a value exists more than once in the list, use the angle
            // at the other end of the edge to determine its order in the
            // sorted list.
            if (equalFlag)
            {
                // A tied edge is inserted by the angle at its other end, not by the shared angle.
                Double value = new Double(computeAngle((TSEEdge) edges.get(index), true, isForward(index)));
                int j = 0;
                for (Iterator<Double> it2 = newDistances.iterator(); it2.hasNext(); ++j)
                {
                    Double value2 = it2.next();

                    // Inserts before the first smaller value, so equal values keep their arrival
                    // order. With [3,1], inserting 2 gives [3,2,1].
                    if (value.compareTo(value2) > 0)
                    {
                        break;
                    }
                }
                newDistances.add(j, value);
                newEdges.add(j, (TSEEdge) edges.get(index));
                newDirections.add(j, (Boolean) directions.get(index));
            }
            else
            {
                // If this is the first element, insert it directly into the
                // list.
                if (newDistances.isEmpty())
                {
                    newDistances.add(distance);
                    // With newDistances holding one element, indexOf is 0, so this always takes
                    // the first edge and direction.
                    newEdges.add((TSEEdge) edges.get(newDistances.indexOf(distance)));
                    newDirections.add((Boolean) directions.get(newDistances.indexOf(distance)));
                }
                else
                {
                    int i = 0;
                    for (Iterator<Double> it2 = newDistances.iterator(); it2.hasNext(); ++i)
                    {
                        Double value = it2.next();
                        if (distance.compareTo(value) > 0)
                        {
                            break;
                        }
                    }
                    newDistances.add(i, distance);
                    newEdges.add(i, (TSEEdge) edges.get(index));
                    newDirections.add(i, (Boolean) directions.get(index));
                }
            }
        }

        // Both lists are replaced together so directions stays parallel to edges.
        edges = newEdges;
        directions = newDirections;
    }

    /**
     * Computes the angle of the line between the current point and an end of
     * the edge.
     * 
     * @param edge the edge.
     * @param isATanPoint whether to use the opposite end of the edge.
     * @param isAtSource whether the edge leaves the current node.
     * @return the angle in radians.
     */
    private double computeAngle(TSEEdge edge, boolean isATanPoint, boolean isAtSource)
    {
        // Get the mouse point.
        double x1 = point.getX();
        double y1 = point.getY();

        double x2 = 0;
        double y2 = 0;
        double angle;

        // Get which end point is used.
        if ((isAtSource && !isATanPoint) || (!isAtSource && isATanPoint))
        {
            x2 = edge.getSourceClippingPoint().getX();
            y2 = edge.getSourceClippingPoint().getY();
        }
        else
        {
            x2 = edge.getTargetClippingPoint().getX();
            y2 = edge.getTargetClippingPoint().getY();
        }

        // Get the angle of the line between the end point and the current
        // point.
        angle = Math.atan(Math.abs((y1 - y2)) / Math.abs((x1 - x2)));

        // The branches extend the 0 to pi/2 result into a full signed angle that depends on which
        // quadrant the end lies in relative to the point.
        if (x1 < x2 && y1 > y2)
        {
            // With the point at (0,0): an end at (1,1) gives pi/4, (1,-1) gives -pi/4, (-1,-1)
            // gives -3pi/4, and (-1,1) gives -5pi/4.
            angle = -angle;
        }
        else if (x1 > x2 && y1 > y2)
        {
            angle -= Math.PI;
        }
        else if (x1 > x2 && y1 < y2)
        {
            angle = -angle - Math.PI;
        }

        return angle;
    }

    /**
     * Checks if a current edge has been chosen.
     * 
     * @return boolean
     */
    protected boolean hasCurrent()
    {
        // -1 only before the first nextEdge call after construction or a rebuild.
        return currentIndex != -1;
    }

    /**
     * Checks if current forwards.
     * 
     * @return boolean
     */
    protected boolean isCurrentForward()
    {
        return isForward(currentIndex);
    }

    /**
     * Checks if forwards.
     * 
     * @param i int
     * @return boolean
     */
    protected boolean isForward(int i)
    {
        // Throws if called while currentIndex is -1 or past the list; callers check hasCurrent or
        // a non-null nextEdge result first.
        return (Boolean) directions.get(i);
    }

    /**
     * Gets the current node.
     * 
     * @return TSENode
     */
    public TSENode getNode()
    {
        return node;
    }

    /**
     * List of edges that the TSEEdgeChooser is choosing from.
     */
    private List edges;
    /**
     * Direction flag for each edge; true if the edge leaves the current node.
     */
    private List directions;
    /**
     * The index of the current edge.
     */
    private int currentIndex;
    /**
     * The current hit point.
     */
    TSConstPoint point;
    /**
     * The current node.
     */
    private TSENode node;
    /**
     * The angle of each edge.
     */
    private List distances;

}
