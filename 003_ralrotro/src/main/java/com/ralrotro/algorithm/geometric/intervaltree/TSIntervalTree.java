package com.ralrotro.algorithm.geometric.intervaltree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
* Implementation of an interval tree. Interval tree is a search tree
* that allows fast searching on given set of intervals. 
**/
public class TSIntervalTree
{
    /**
    * Root of the tree
    */
    private IntervalTreeNode root;

    /**
    * @tsname Construct Interval Tree
    * @tsbrief Construction of the interval tree
    * @tsdesc Time of the construction is <b>O</b>(<i>nlogn</i>), where <i>n</i>
    *         is the number of intervals.
    * @tsparameter intervals The list of intervals to be used in the constructed tree.
    */
    public TSIntervalTree(List intervals)
    {
        // The tree shape is fixed at build time from these midpoints, and later adds never create
        // nodes.
        double[] midpoints = getMidpoints(intervals);
        // For an empty list this is createSubtree(m, 0, -1), which gives a null root, so every
        // query then returns an empty list.
        root = createSubtree(midpoints, 0, midpoints.length - 1);    
    }  
    
    /**
     * @tsname Add Interval Into The Tree
     * @tsbrief Adds given interval into the correct place in the interval tree
     * @tsdesc Complexity: <b>O</b>(<i>h</i>), where <i>h</i> is the height of
     *         the tree.
     * @tsparameter interval Interval to be added into tree.
     * @tsreturn <i>True</i> if interval is added into the tree, <i>False</i> otherwise.
     */
    public boolean add(TSConstInterval interval)
    {
        IntervalTreeNode coveredTreeNode = getCoveredTreeNode(interval);
        boolean isAdded = false;
        
        //null means interval in not covered by any tree node
        //just don't add intervals like this to the tree
        if(coveredTreeNode != null)
        {
            // If the first add fails because the interval is already present, the second add is
            // skipped by short-circuit evaluation, so both sets stay in step.
            isAdded = coveredTreeNode.getIntervalsByMin().add(interval) && 
                      coveredTreeNode.getIntervalsByMax().add(interval);
        }
        
        return isAdded;
    }
    
    /**
     * @return Return true if the interval is removed from the tree,
     *         return false otherwise.
     */
    public boolean remove(TSConstInterval interval)
    {
        IntervalTreeNode coveredTreeNode = getCoveredTreeNode(interval);
        boolean isRemoved = false;
        
        if(coveredTreeNode != null)
        {
            // For the same reason, the byMax removal runs only if the byMin removal succeeds.
            isRemoved = coveredTreeNode.getIntervalsByMin().remove(interval) && 
                        coveredTreeNode.getIntervalsByMax().remove(interval);
        }
        
        return isRemoved;
    }
    
    /**
    @tsbrief This method returns list of intersected intervals with the given one
    @tsparameter interval Given interval
    @tsreturn List of intervals that each intersects with given one
    */
    public List getIntersectedIntervals(TSConstInterval interval)
    {
        ArrayList list = new ArrayList(); //keeps the resulting intervals
        IntervalTreeNode intervalTreeNode = root;
        
        // Descend while the node's center lies strictly outside the query. At each such node, only
        // the stored intervals that reach toward the query can overlap it.
        while(intervalTreeNode != null && 
             (interval.getMax() < intervalTreeNode.getCenter() || 
              interval.getMin() > intervalTreeNode.getCenter()))
        {
            if(interval.getMax() < intervalTreeNode.getCenter())
            {
                //if root's center is bigger than maximal value in given interval
                getMinIntersectedIntervals(intervalTreeNode, interval.getMax(), list);
                intervalTreeNode = intervalTreeNode.getLeft();
            }
            else
            {
                // Here the center is below the query's min, so the stored intervals that overlap
                // are those whose max is at least the query's min.
                getMaxIntersectedIntervals(intervalTreeNode, interval.getMin(), list);
                intervalTreeNode = intervalTreeNode.getRight();            
            }
        }
              
        // This node's center lies inside the query, so every interval stored here overlaps the
        // query.
        if(intervalTreeNode != null)
        {
            getIntervals(intervalTreeNode, list);
              
            IntervalTreeNode leftIntervalTreeNode = intervalTreeNode.getLeft();
                
            while(leftIntervalTreeNode != null)
            {
                // When the query reaches down to this center, this node's intervals and the whole
                // right subtree lie within the query range.
                if(interval.getMin() <= leftIntervalTreeNode.getCenter())
                {
                    getIntervals(leftIntervalTreeNode, list);
                    getIntervalsRecursive(leftIntervalTreeNode.getRight(), list);    
                    leftIntervalTreeNode = leftIntervalTreeNode.getLeft();
                }
                else
                {
                    getMaxIntersectedIntervals(leftIntervalTreeNode, interval.getMin(), list);
                    leftIntervalTreeNode = leftIntervalTreeNode.getRight();
                }
            }
              
            IntervalTreeNode rightIntervalTreeNode = intervalTreeNode.getRight();
                
            while(rightIntervalTreeNode != null)
            {
                // This mirrors the left walk: when the query reaches up to this center, this
                // node's intervals and the whole left subtree are included.
                if(interval.getMax() >= rightIntervalTreeNode.getCenter())
                {
                    getIntervals(rightIntervalTreeNode, list);
                    getIntervalsRecursive(rightIntervalTreeNode.getLeft(), list);   
                    rightIntervalTreeNode = rightIntervalTreeNode.getRight();                
                }
                else
                {
                    getMinIntersectedIntervals(rightIntervalTreeNode, interval.getMax(), list);
                    rightIntervalTreeNode = rightIntervalTreeNode.getLeft();
                }
            }
        }
        
        return list;
    }
    
    /**
    @tsbrief Returns a list of intervals that contain given point
    @tsparameter point Given value on a real line
    @tsreturn List of intervals that each contains given point, bounds included
    */
    public List getContainingIntervals(double point)
    {
        ArrayList list = new ArrayList(); //keeps the resulting intervals
        IntervalTreeNode intervalTreeNode = root;

        //perform the search of a point stabbing all intervals
        while(intervalTreeNode != null)
        {
            // At the center itself, min-ordered scanning includes intervals that start at or
            // before the point, and all of them contain the center.
            if(point <= intervalTreeNode.getCenter())
            {
                //report all intervals in the center node with minimal
                //values less than given point
                getMinIntersectedIntervals(intervalTreeNode, point, list);
                intervalTreeNode = intervalTreeNode.getLeft();
            }
            else
            {
                getMaxIntersectedIntervals(intervalTreeNode, point, list);
                intervalTreeNode = intervalTreeNode.getRight();
            }
        }
        
        return list;
    }

    /**
    * Finds the centers of intervals from a list applied to a real line
    * @tsparam intervals List of intervals
    * @tsreturn Array containing centers of intervals from a list, sorted
    * in an ascending order and containing NO duplicates.
    */
    private double[] getMidpoints(List intervals)
    {
        //for each interval we need to get its center on real line
        double[] midpoints = new double[intervals.size()];
        Iterator iterator = intervals.iterator();
    
        //this loop finds the center values of intervals
        for(int i=0; i < midpoints.length; i++)
        {
            TSConstInterval interval = (TSConstInterval)iterator.next();
            // For example, an interval from 2 to 6 gives a midpoint of 4.
            midpoints[i] =  (interval.getMin() + interval.getMax()) / 2.0;
        }
        
        //sort the array
        Arrays.sort(midpoints);
        
        //this loop counts the distinct values
        int numberOfDuplicates = 0;
        for(int i=0; i<midpoints.length; i++)
        {
            // This check relies on the array being sorted, so equal values are adjacent.
            if(i == 0 || (midpoints[i-1] != midpoints[i]))
            {
                numberOfDuplicates++;
            }       
        }
                
        //create a new array without duplicates
        double[] result = new double[numberOfDuplicates];
        
        //fill the result array with non duplicates
        for(int i=0, j=0; i<midpoints.length; i++)
        {
            if(i == 0 || (midpoints[i-1] != midpoints[i]))
            {
                result[j] = midpoints[i];
                j++;
            }       
        }              
        //return result array
        return result;
    }
    
    /**
    * Creates an interval search tree
    * @tsparam midpoints Sorted array of center points of intervals without duplicate values.
    * @tsparam low Lowest possible index in midpoints array
    * @tsparam high Highest possible index in midpoints array
    * @tsreturn Resulting subtree that contains given midpoints.
    */
    private IntervalTreeNode createSubtree(double[] midpoints, int low, int high)
    {
        IntervalTreeNode node = null;
        if(low <= high)
        {
            // Taking the median keeps the tree balanced. For example, low 0 and high 4 gives
            // median 2.
            int median = (low + high)/2;
            node = new IntervalTreeNode
            (
                midpoints[median],
                createSubtree(midpoints, low, median - 1),
                createSubtree(midpoints, median + 1, high)
            );
        }
        return node;
    }
    
    /**
    * Finds the highest node whose center lies within the given interval,
    * or null if there is none.
    */
    private IntervalTreeNode getCoveredTreeNode(TSConstInterval interval)
    {
        IntervalTreeNode intervalTreeNode = root;
        // This is the same descent as in the query. An interval that contains no center along the
        // path gets null.
        while(intervalTreeNode != null && 
             (interval.getMax() < intervalTreeNode.getCenter() || 
              interval.getMin() > intervalTreeNode.getCenter()))
        {
            if(interval.getMax() < intervalTreeNode.getCenter())
            {
                intervalTreeNode = intervalTreeNode.getLeft();
            }
            else
            {
                intervalTreeNode = intervalTreeNode.getRight();            
            }
        }
        return intervalTreeNode;
    }  
    
    /**
    @tsbrief This utility method adds all intervals from a node that starts
    at min value less or equal than given
    @tsdesc All intervals are sorted on their min values. we are 
            adding them until we do not start seeing values that are
            bigger than given
    @tsparameter intervalTreeNode Interval tree node to search for.
    @tsparameter value Value that we look for some intervals
    @tsparameter resultContainer Container where we add intervals found
    */
    private void getMinIntersectedIntervals(IntervalTreeNode intervalTreeNode, double value, List resultContainer)
    {
        // for this center report all intervals
        // with minValue less than given maxValue
        Iterator iterator = (intervalTreeNode.getIntervalsByMin()).iterator();
        boolean isDone = false;
        while(iterator.hasNext() && isDone == false)
        {
            TSConstInterval currentInterval = (TSConstInterval)iterator.next();
        
            // The set is ordered by ascending min, so once one min is above the value, all the
            // rest are too.
            if(currentInterval.getMin() > value)
            {
                //since we have sorted values
                //view only until min values are bigger
                //than maxValue given
                isDone = true;
            }
            else
            {
                //add this interval
                resultContainer.add(currentInterval);
            }
        }
    }
    /**
    @tsbrief This utility method adds all intervals from a node that ends
    at max value greater or equal than given point
    @tsdesc All intervals are sorted on their max values. we are 
            adding them until we do not start seeing values that are
            smaller than given point
    @tsparameter intervalTreeNode Interval tree node to search for.
    @tsparameter value Value that we look for some intervals
    @tsparameter resultContainer Container where we add intervals found    
    */    
    private void getMaxIntersectedIntervals(IntervalTreeNode intervalTreeNode, double value, List resultContainer)
    {
        Iterator iterator = intervalTreeNode.getIntervalsByMax().iterator();

        //for this center report all intervals
        //with maxValue bigger or equal than given point
        boolean iterationIsComplete = false;
        while(iterator.hasNext() && iterationIsComplete == false)
        {
            TSConstInterval currentInterval = (TSConstInterval)iterator.next();
            // The set is ordered by descending max, so once one max is below the value, all the
            // rest are too.
            if(currentInterval.getMax() < value)
            {
                //values are sorted descending, so the rest are smaller too
                iterationIsComplete = true;
            }
            else
            {
                //add this interval
                resultContainer.add(currentInterval);
            }
        }
    }
    
    /**
    @tsbrief Utility methods that adds intervals from a node into the container
    @tsparam node Node from which we take intervals
    @tsparam intervals Container where we add intervals.
    */
    private void getIntervals(IntervalTreeNode node, List intervals)
    {
        if(node != null)
        {
            // Every interval at a node contains its center, so byMin alone holds the full set.
            intervals.addAll(node.getIntervalsByMin());
        }
    }
    
    /**
    @tsbrief Utility method adds intervals recursively from a node into the container 
    @tsdesc Gets all the intervals in preorder
    @tsparam node Subtree root from where we need to get all intervals 
            and recursively add them into the container
    @tsparam intervals Container where we add recursively all intervals from
            subtree rooted at "node".
    @tssee com.ralrotro.algorithm.geometric.intervaltree.TSIntervalTree#getIntervals(IntervalTreeNode, List)
    */
    private void getIntervalsRecursive(IntervalTreeNode node, List intervals)
    {
        if(node != null)
        {
            getIntervals(node, intervals);
            getIntervalsRecursive(node.getLeft(), intervals);
            getIntervalsRecursive(node.getRight(), intervals);
        }
    }
}
