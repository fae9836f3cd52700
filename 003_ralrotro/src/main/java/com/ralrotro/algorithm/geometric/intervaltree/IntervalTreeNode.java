package com.ralrotro.algorithm.geometric.intervaltree;

import java.util.Comparator;
import java.util.TreeSet;

/**
* A node of the interval tree, holding the intervals that contain its center.
*/
class IntervalTreeNode 
{
    /**
    * Center value of the node
    */
    private double center;
    /**
    * Children of this node
    */
    private IntervalTreeNode left, right;
    /**
    * Intervals containing the center, sorted by ascending min and by descending max
    */
    private TreeSet intervalsByMin, intervalsByMax;
    
    /**
     * Construct a node with the given parameters.
     * 
     * @param center Center of the node.
     * @param left Left child.
     * @param right Right child.
     */
    public IntervalTreeNode(double center, IntervalTreeNode left, IntervalTreeNode right) 
    {
		this.center = center;
		this.left = left;
		this.right = right;
		
		//create comparator for sorting intervals (based on their min values)
		Comparator intervalComparatorByMin = new Comparator() {
            // Equal intervals still differ by id, so the TreeSet does not merge two rectangles
            // that have the same bounds.
            public int compare(Object o1, Object o2) {
                TSConstInterval i1 = (TSConstInterval)o1;
                TSConstInterval i2 = (TSConstInterval)o2;
                int result = 0;
                
                if(i1.getMin() < i2.getMin())
                {
                    result = -1;
                }
                else if(i1.getMin() > i2.getMin())
                {
                    result = 1;
                }
                else //if two minimum values are equal
                     //compare them by their ids
                {
                    //this guarantee the uniqueness of keys
                    //in the TreeSet
                    result = i1.getId() - i2.getId();
                }
                return result;
            }
        };
        Comparator intervalComparatorByMax = new Comparator() {
            public int compare(Object o1, Object o2) {
                TSConstInterval i1 = (TSConstInterval)o1;
                TSConstInterval i2 = (TSConstInterval)o2;
                int result = 0;
                
                // The ordering is reversed, so iteration starts with the largest max.
                if(i1.getMax() > i2.getMax())
                {
                    result = -1;
                }
                else if(i1.getMax() < i2.getMax())
                {
                    result = 1;
                }
                else //if two maximum values are equal
                     //compare them by their ids
                {
                    //this guarantee the uniqueness of keys
                    //in the TreeSet
                    result = i1.getId() - i2.getId();        
                }
                return result;
            }
        };		
		// Both sets must hold the same intervals. The tree's add and remove are the only places
		// that keep them in step.
		this.intervalsByMin = new TreeSet(intervalComparatorByMin);
        this.intervalsByMax = new TreeSet(intervalComparatorByMax);
	}
	
	/**
     * Returns center of the node.
     * 
     * @return Center of the node.
     */
    public double getCenter()
    {
        return center;
    }    
    /**
     * Returns left child of the node.
     * 
     * @return Left child of the node.
     */
    public IntervalTreeNode getLeft()
    {
        return left;
    }
    /**
     * Returns right child of the node
     * 
     * @return Right child of the node
     */
    public IntervalTreeNode getRight()
    {
        return right;
    }
    /**
     * Returns the set of all intervals sorted by their left endpoint 
     * 
     * @return the set of all intervals sorted by their left endpoint 
     */    
    public TreeSet getIntervalsByMin()
    {
        return intervalsByMin;
    }
    /**
     * Returns the set of all intervals sorted by their right endpoint
     * 
     * @return the set of all intervals sorted by their right endpoint 
     */
    public TreeSet getIntervalsByMax()
    {
        return intervalsByMax;    
    }
}
