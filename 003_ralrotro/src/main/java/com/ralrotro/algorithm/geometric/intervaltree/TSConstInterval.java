package com.ralrotro.algorithm.geometric.intervaltree;

/**
* This class represents an interval - an interval on real line with given
* minimal and maximal values. The minimal value cannot be bigger than
* the maximal value.
**/
public class TSConstInterval
{
    /**
    * ID given to the next created interval
    */
    private static int nextId = 0;
    /**
    * Minimal interval value on real line
    */
    private double min;
    /**
    * Maximal interval value on real line
    */
    private double max;
    /**
    * Every created interval gets an ID
    */
    private int id;            

    /**
    * @tsname Create Interval
    * @tsbrief Creates an interval with specified minimal and maximal values
    * @tsparameter min Minimal interval value
    * @tsparameter max Maximal interval value
    * @tsthrows java.lang.IllegalArgumentException When <i>max</i> < <i>min</i>
    */
    public TSConstInterval(double min, double max)
    {
        // Equal bounds are allowed, so a zero-height interval is valid.
        if(min > max)
        {
            throw new IllegalArgumentException("Minimal bound greater than maximal bound");
        }
        this.min = min;
        this.max = max;
        // Ids come from a static counter that is shared by all intervals and never reset. The node
        // comparators use the id to break ties, so each new interval stays distinct.
        this.id = nextId;
        nextId++;
    }
    
    /**
    * @tsname Get Interval Minimal Value
    * @tsbrief Returns interval's minimal value
    * @tsreturn Interval's minimal value
    */
    public double getMin()
    {
        return min;
    }
    /**
    * @tsname Get Interval Maximal Value
    * @tsbrief Returns interval's maximal value
    * @tsreturn Interval's maximal value
    */
    public double getMax()
    {
        return max;
    }
    
    /**
    @tsbrief Returns interval's ID
    @tsreturn Interval's ID
    */
    int getId()
    {
        return id;
    }
}
