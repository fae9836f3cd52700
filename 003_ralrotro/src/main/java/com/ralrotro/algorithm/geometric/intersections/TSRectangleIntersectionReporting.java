package com.ralrotro.algorithm.geometric.intersections;

import com.ralrotro.algorithm.geometric.intervaltree.TSIntervalTree;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* This class provides the framework for solving the problem of
* reporting all intersecting pairs of rectangles. The algorithm used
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
public abstract class TSRectangleIntersectionReporting 
{
    /**
    * @tsname Find All Intersections Of Rectangles
    * @tsbrief Given list of rectangles finds all intersecting pairs
    *          of rectangles. For each pair of intersecting rectangles
    *          it calls <i>processIntersection()</i> method.
    * @tsdesc This method reports intersections of very large
    *         number of rectangles. The theoretical time complexity of this
    *         optimal method is <b>O</b>(<i>nlog(n)+k</i>), where <i>n</i>
    *         is the number of rectangles and <i>k</i> is number of intersections.
    * @tsparameter rects List of rectangles of type {@link com.ralrotro.drawing.geometry.TSConstRect}.
    */   
    public void findIntersections(List rects)
    {
        //create two endpoints for every rectangle
        //(left endpoint and right endpoint)
        List endpoints = SweepEndpoints.createEndpoints(rects);
        
        //sort the endpoint list
        Collections.sort(endpoints);
        
        //create a map of rectangles to their corresponding left endpoints
        Map leftByRect = SweepEndpoints.mapLeftEndpoints(endpoints);
        
        //create interval tree using endpoints list 
        TSIntervalTree tree = new TSIntervalTree(endpoints);
        
        //scan through the endpoints and do the calculations
        for(Iterator endpointIterator = endpoints.iterator(); endpointIterator.hasNext(); ) 
        {
            // The list is sorted by x, with a LEFT endpoint placed before a RIGHT endpoint at the
            // same x, so rectangles that only touch along a vertical side are still reported as
            // intersecting.
            SweepEndpoint endpoint = (SweepEndpoint)endpointIterator.next();

            //if it's the LEFT endpoint
            if(endpoint.getSide() == SweepEndpoint.LEFT)
            {
                //report intersections with all other rectangles
                List intersections = tree.getIntersectedIntervals(endpoint);
        
                // Every interval returned here belongs to a rectangle whose x range contains this
                // left edge and whose y range overlaps this one, so each pair is reported exactly
                // once, when the second of the two left edges is reached.
                for(Iterator i = intersections.iterator(); i.hasNext(); ) 
                {
                    // The tree is built from these same endpoints, so every stored interval is a
                    // SweepEndpoint and this cast holds.
                    SweepEndpoint intersectionEndpoint = (SweepEndpoint)i.next();
                    //report intersection of rectangles
                    processIntersection(endpoint.getRect(), intersectionEndpoint.getRect());
                }
                //add this endpoint to the tree
                tree.add(endpoint);       
            }
            else //it's the RIGHT endpoint
            {
                //get corresponding LEFT endpoint from a map
                SweepEndpoint leftEndpoint = (SweepEndpoint)leftByRect.get(endpoint.getRect());
                
                //remove it from the interval tree
                tree.remove(leftEndpoint);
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
