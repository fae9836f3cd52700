package com.ralrotro.service;

/**
 * Defines the interface for constraints that have a priority.
 */
public interface TSHasPriorityConstraint
{
    /**
     * This interface sets no range or order for priority values.
     */
    public int getPriority();

    public void setPriority(int priority);
}
