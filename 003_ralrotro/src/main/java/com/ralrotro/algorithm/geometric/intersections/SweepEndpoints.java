package com.ralrotro.algorithm.geometric.intersections;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
* This class performs operations on a list of endpoints.
*/
class SweepEndpoints
{
    /**
    * Constructs endpoints from given rectangles.
    * 
    * @param rects Rectangles from which we create endpoints.
    * 
    * @return List of endpoints. Two endpoints per rectangle
    *        are created (left and right).
    */
    static List createEndpoints(List rects)
    {
        // For each rectangle the left endpoint is added immediately before its right endpoint, in
        // input order.
        List endpoints = new LinkedList();
        
        for(Iterator i = rects.iterator(); i.hasNext(); ) 
        {
            TSConstRect rect = (TSConstRect)i.next();
            
            SweepEndpoint endpointLeft = new SweepEndpoint(rect, SweepEndpoint.LEFT);
		    endpoints.add(endpointLeft);
            
            SweepEndpoint endpointRight = new SweepEndpoint(rect, SweepEndpoint.RIGHT);
            endpoints.add(endpointRight);    
        }
        
        return endpoints;
    }
    /**
    * Maps rectangles to its left sweep endpoints
    * 
    * @param endpoints List of endpoints.
    * 
    * @return Map from rectangles to its left sweep endpoints.
    */
    static Map mapLeftEndpoints(List endpoints)
    {
        // The map is keyed on the rectangle, so a rectangle that appears twice keeps only its last
        // left endpoint.
        Map leftByRect = new HashMap();

        for(Iterator i = endpoints.iterator(); i.hasNext(); ) 
        {
            SweepEndpoint endpoint = (SweepEndpoint)i.next();
            int side = endpoint.getSide();
            
            if(side == SweepEndpoint.LEFT)
            {
                // The sweep uses this to remove exactly the object that was added, because the
                // trees tell endpoints apart by id, not by value.
                leftByRect.put(endpoint.getRect(), endpoint); //map rectangle to its left endpoint
            }
        }
        return leftByRect;
    }
}
