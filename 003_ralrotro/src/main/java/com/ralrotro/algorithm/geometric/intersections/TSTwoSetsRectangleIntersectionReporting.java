package com.ralrotro.algorithm.geometric.intersections;

import com.ralrotro.algorithm.geometric.intervaltree.TSIntervalTree;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* This class provides the framework for solving the problem of
* reporting all intersecting pairs of rectangles between given
* two sets of rectangles. The algorithm used
* has optimal <b>O</b>(<i>nlogn + k</i>) time complexity. This algorithm
* can be used for finding either simple intersections between rectangles
* or for finding overlaps as well. The <i>processIntersection</i> method
* allows user to implement different approaches in finding intersections.
* This algorithm is based on simple sweep line technique
* using interval tree for keeping track of locations of vertical rectangle sides.
* Interval tree is a search tree and query operations on it have theoretical
* <b>O</b>(<i>log(k)</i>) time complexity, where <i>k</i> is the number
* of rectangles in a set for which the query is performed.
**/
public abstract class TSTwoSetsRectangleIntersectionReporting 
{
    /**
    * @tsname Find All Intersections Of Rectangles
    * @tsbrief Given two sets of rectangles finds all intersections
    *          <i>between the rectangles from these two sets</i>. For
    *          each intersecting pair of rectangles (one rectangle from
    *          the first set, another from the second set) the method
    *          <i>processIntersection()</i> is called
    * @tsdesc It finds intersections of the rectangles between
    *         two sets of rectangles. Intersections withing each
    *         set are not being taken into account. The theoretical time
    *         complexity of this method is <b>O</b>(<i>nlog(n)+k</i>),
    *         where <i>n</i> is the size of both sets (<i>n=m1+m2</i>) and
    *         <i>k</i> is number of intersections.
    * @tsparameter rects1 One set of rectangles
    * @tsparameter rects2 Another set of rectangles
    */
    public void findIntersections(List rects1, List rects2)
    {
        //create two endpoints for every rectangle
        //(left endpoint and right endpoint)
        List endpoints1 = SweepEndpoints.createEndpoints(rects1);
        // Both lists feed a single sweep so that the x order is shared, but each set keeps its own
        // tree so that pairs within one set are never tested.
        List endpoints2 = SweepEndpoints.createEndpoints(rects2);
        // A new list is used so that endpoints1 is left unchanged for building tree1 below.
        List allEndpoints = new LinkedList(endpoints1);
        allEndpoints.addAll(endpoints2);
        
        //sort the endpoints list
        Collections.sort(allEndpoints);
        
        //create a map of rectangles to their corresponding left endpoints
        Map leftByRect = SweepEndpoints.mapLeftEndpoints(allEndpoints);

        //create a set of rectangles of the first set
        //to distinguish between two sets when we scan through endpoints
        Set setOfRects1 = new HashSet(rects1);
                
        //create two interval tree using endpoints lists 
        TSIntervalTree tree1 = new TSIntervalTree(endpoints1);
        // Each tree is built only from the midpoints of its own set, and every interval added
        // later comes from that same set, so each interval always has a node to go to.
        TSIntervalTree tree2 = new TSIntervalTree(endpoints2);
        
        //scan through the endpoints and do the calculations
        for(Iterator endpointIterator = allEndpoints.iterator(); endpointIterator.hasNext(); ) 
        {
            // Membership in the first set is decided by the rectangle itself, so a rectangle that
            // appears in both lists is treated as belonging to the first set on both of its
            // endpoints.
            SweepEndpoint endpoint = (SweepEndpoint)endpointIterator.next();

            //if it's from the first set
            if(setOfRects1.contains(endpoint.getRect()))
            {
                //if it's the LEFT endpoint
                if(endpoint.getSide() == SweepEndpoint.LEFT)
                {
                    //report intersections with all rectangles from the second set
                    List intersections = tree2.getIntersectedIntervals(endpoint);
        
                    // Tree2 holds only the second-set rectangles that are open at this x, so each
                    // returned pair crosses the two sets.
                    for(Iterator i = intersections.iterator(); i.hasNext(); ) 
                    {
                        // These endpoints come from tree2, so their rectangles belong to the
                        // second set.
                        SweepEndpoint intersectionEndpoint = (SweepEndpoint)i.next();
                        //report intersection of rectangles
                        processIntersection(endpoint.getRect(), intersectionEndpoint.getRect());
                    }
                    //add this endpoint to the first tree
                    tree1.add(endpoint);       
                }
                else //it's the RIGHT endpoint
                {
                    //get corresponding LEFT endpoint from a map
                    SweepEndpoint leftEndpoint = (SweepEndpoint)leftByRect.get(endpoint.getRect());
                
                    //remove it from the first interval tree
                    tree1.remove(leftEndpoint);
                }
            }
            else //it's from the second set
            {
                //if it's the LEFT endpoint
                if(endpoint.getSide() == SweepEndpoint.LEFT)
                {
                    //report intersections with all rectangles from the first set
                    List intersections = tree1.getIntersectedIntervals(endpoint);
        
                    for(Iterator i = intersections.iterator(); i.hasNext(); ) 
                    {
                        // The arguments are swapped so that the first-set rectangle is always
                        // passed first, the same as in the other branch.
                        SweepEndpoint intersectionEndpoint = (SweepEndpoint)i.next();
                        //report intersection of rectangles
                        processIntersection(intersectionEndpoint.getRect(), endpoint.getRect());
                    }
                    //add this endpoint to the second tree
                    tree2.add(endpoint);       
                }
                else //it's the RIGHT endpoint
                {
                    //get corresponding LEFT endpoint from a map
                    SweepEndpoint leftEndpoint = (SweepEndpoint)leftByRect.get(endpoint.getRect());
                
                    //remove it from the second interval tree
                    tree2.remove(leftEndpoint);
                }                
            }
        }
        
    }
    /**
    @tsbrief Method process intersection of two given rectangles
    @tsdesc Implementation of this method should be provided by subclasses. Implementation
            done by subclasses differentiate between various methods of finding
            intersections of rectangles.
    @tsparameter rect1 One of the rectangles
    @tsparameter rect2 Another rectangle
    */
    protected abstract void processIntersection(TSConstRect rect1, TSConstRect rect2);
}
