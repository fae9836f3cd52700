package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;

import java.util.Iterator;
import java.util.List;

/**
 * Tailors input data for the layout service.
 */
public class TSLayoutInputTailor extends TSGeneralOperationInputTailor {
    
    
    /**
     * Constructor. This convenience method creates a TSLayoutInputTailor for the specified
     * input data.
     *
     * @param inputData The input data to tailor.
     */
    public TSLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    
    /*------------------------------------------------
     *  Setting the current operation
     *------------------------------------------------*/
    
    /**
     * Sets this tailor as the one to be used for the current operation.
     */
    public void setAsCurrentOperation() {
        // This writes the same global operation key as the labeling and routing tailors. The last
        // call among them decides which operation runs.
        getInputData().setOption(null, "all:all:none:operation", 1000);
    }

    /*------------------------------------------------
     *  Layout style options
     *------------------------------------------------*/

    /**
     * Sets the incremental layout option for the graph manager.
     * @param incrementalLayout true if options are to be set for incremental layout.
     */
    public void setIncrementalLayout(boolean incrementalLayout) {
        // Graph-manager options are keyed on the graph manager rather than on a single graph, so
        // there is one value for each input data.
        getInputData().setOption(getGraphManager(), "layout:all:graphManager:incrementalLayout", incrementalLayout);
    }

    /**
     * Gets whether graph manager is incremental layout.
     * @return Whether graph manager is incremental layout.
     */
    public boolean getIncrementalLayout() {
        return getLayoutHelper().getBoolean(getInputData(), getGraphManager(), "layout:all:graphManager:incrementalLayout");
    }

    /**
     * Sets the horizontal spacing between an inter-graph edge and a non-root
     * node when not doing incremental layout.
     * @param horizontalSpacing The horizontal spacing to be used.
     */
    public void setHorizontalSpacingBetweenIntergraphEdges(double horizontalSpacing) {
        // The horizontal and vertical inter-graph spacings are separate keys. Setting one never
        // changes the other.
        getInputData().setOption(getGraphManager(), "layout:all:graphManager:horizontalSpacingBetweenIntergraphEdges",
            horizontalSpacing);
    }

    /**
     * Gets the horizontal spacing between an inter-graph edge
     * and a non-root node when not doing incremental layout.
     * @return The horizontal spacing between an inter-graph edge and a non-root node when not doing incremental layout.
     */
    public double getHorizontalSpacingBetweenIntergraphEdges() {
        return getLayoutHelper().getDouble(getInputData(), getGraphManager(), "layout:all:graphManager:horizontalSpacingBetweenIntergraphEdges");
    }

    /**
     * Sets the vertical spacing between an inter-graph edge and a non-root
     * node when not doing incremental layout.
     * @param verticalSpacing The vertical spacing to be used.
     */
    public void setVerticalSpacingBetweenIntergraphEdges(double verticalSpacing) {
        getInputData().setOption(getGraphManager(), "layout:all:graphManager:verticalSpacingBetweenIntergraphEdges",
            verticalSpacing);
    }

    /**
     * Gets the vertical spacing between an inter-graph edge
     * and a non-root node when not doing incremental layout.
     * @return The vertical spacing between an inter-graph edge and a non-root node when not doing incremental layout.
     */
    public double getVerticalSpacingBetweenIntergraphEdges() {
        return getLayoutHelper().getDouble(getInputData(), getGraphManager(), "layout:all:graphManager:verticalSpacingBetweenIntergraphEdges");
    }

    /**
     * Gets the layout style for the specified graph.
     * @param graph the graph whose layout style is to be returned.
     */
    public int getLayoutStyle(TSDGraph graph) {
        // The style is read per graph, so graphs under the same graph manager can report different
        // styles.
        return getLayoutHelper().getInt(getInputData(), graph, "layout:all:graph:layoutStyle");
    }

    /*------------------------------------------------
     *  Constraints
     * ------------------------------------------------*/

    /**
     * Adds an alignment constraint.
     * @param nodes The nodes.
     * @param style The style.
     * @param alignment The alignment.
     * @param priority The priority.
     * @return The new constraint.
     */
    public TSAlignmentConstraint addAlignmentConstraint(List nodes, int style, int alignment, int priority) {

        // Every add method builds its constraint with ID -1 and the caller's priority. Where the
        // constructor takes a style, it is the third argument.
        TSAlignmentConstraint constraint =
                new TSAlignmentConstraint(-1, priority, style);
        constraint.setAlignment(alignment);
        // Nodes are added in list order. A null list throws NullPointerException, and an element
        // that is not a TSDNode throws ClassCastException. Either failure happens before the
        // constraint is registered, so nothing is left half added.
        for(Iterator it = nodes.iterator(); it.hasNext();) {
            constraint.addNode((TSDNode) it.next());
        }
        // Registration is the last step, so the manager only ever sees a fully built constraint.
        // The manager is created here if none is stored yet.
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds an exact location constraint.
     * @param node The node.
     * @param x The x location.
     * @param y The y location.
     * @param priority The priority.
     * @return The new layout constraint.
     */
    public TSExactLocationConstraint addExactLocationConstraint(
            TSDNode node, double x, double y, int priority) {

        TSExactLocationConstraint constraint =
                new TSExactLocationConstraint(-1, priority);
        // The node and center are set before registration. For example, x 100 and y 50 ask for the
        // node's center at (100, 50).
        constraint.setNode(node);
        constraint.setCenter(x, y);
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds a group constraint.
     * @param nodes The nodes.
     * @param priority The priority.
     * @return The new constraint.
     */
    public TSGroupConstraint addGroupConstraint(List nodes, int priority) {

        TSGroupConstraint constraint =
                new TSGroupConstraint(-1, priority);
        for(Iterator it = nodes.iterator(); it.hasNext();) {
            constraint.addNode((TSDNode) it.next());
        }
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds a node via constraint.
     * @param nodes The nodes.
     * @param edge The edge which intersects the nodes.
     * @param priority The priority.
     * @return The new constraint.
     */
    public TSNodeViaConstraint addNodeViaConstraint(List nodes, TSDEdge edge, int priority) {

        TSNodeViaConstraint constraint =
                new TSNodeViaConstraint(-1, priority);
        // The edge is set before any node is added. This matters because
        // TSNodeViaConstraint.checkValidity treats a missing edge as invalid.
        constraint.setEdge(edge);
        for(Iterator it = nodes.iterator(); it.hasNext();) {
            constraint.addNode((TSDNode) it.next());
        }
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds a separation constraint.
     * @param firstNodes The first set of nodes.
     * @param secondNodes The second set of nodes.
     * @param style The style.
     * @param spacing The spacing.
     * @param priority The priority.
     * @return The new constraint.
     */
    public TSSeparationConstraint addSeparationConstraint(
        List firstNodes, List secondNodes, int style, double spacing, int priority) {
        

        TSSeparationConstraint constraint = new TSSeparationConstraint(-1, priority, style);
        constraint.setSpacing(spacing);
        // The two node lists are filled separately and kept apart. Swapping firstNodes and
        // secondNodes gives a different constraint.
        for(Iterator it = firstNodes.iterator(); it.hasNext();) {
            constraint.addNodeToFirstList((TSDNode) it.next());
        }
        for(Iterator it = secondNodes.iterator(); it.hasNext();) {
            constraint.addNodeToSecondList((TSDNode) it.next());
        }
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds a sequence constraint.
     * @param nodes The nodes.
     * @param style The style.
     * @param spacing The spacing.
     * @param priority The priority.
     * @return The new constraint.
     */
    public TSSequenceConstraint addSequenceConstraint(
            List nodes, int style, double spacing, int priority) {

        TSSequenceConstraint constraint = new TSSequenceConstraint(-1, priority, style);
        constraint.setSpacing(spacing);
        for(Iterator it = nodes.iterator(); it.hasNext();) {
            constraint.addNode((TSDNode) it.next());
        }
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds a WithinRange constraint.
     * @param nodes The nodes.
     * @param style The style.
     * @param distance The max distance among the nodes.
     * @param priority The priority.
     * @return The new constraint.
     */
    public TSWithinRangeConstraint addWithinRangeConstraint(
        List nodes, int style, double distance, int priority) {
        TSWithinRangeConstraint constraint = new TSWithinRangeConstraint(-1, priority, style);
        // The distance is stored unchecked, so zero or a negative value reaches the constraint as
        // given.
        constraint.setDistance(distance);
        for(Iterator it = nodes.iterator(); it.hasNext();) {
            constraint.addNode((TSDNode)it.next());
        }
        getOrAddConstraintManager().addConstraint(constraint);
        return constraint;
    }

    /**
     * Adds a constraint to the layout constraint manager for this graph manager.
     * @param constraint The constraint.
     */
    public void insertConstraint(TSLayoutConstraint constraint) {
        // Unlike the remove methods, this creates and stores a constraint manager if none exists.
        getOrAddConstraintManager().addConstraint(constraint);
    }

    /**
     * Removes a constraint from the layout constraint manager of this graph manager.
     * If the layout constraint manager of this graph manager doesn't exist yet, do nothing.
     * @param constraint The constraint.
     */
    public void removeConstraint(TSLayoutConstraint constraint) {
        TSLayoutConstraintManager constraintManager = getConstraintManager();
        // Removal never creates a manager. With none stored, there is nothing to remove, so the
        // call returns quietly.
        if (constraintManager != null) {
            constraintManager.removeConstraint(constraint);
        }
    }
    
    /**
     * Removes all constraints from the layout constraint manager of this graph manager.
     * If the layout constraint manager of this graph manager doesn't exist yet, do nothing.
     */
    public void removeAllConstraints() {
        TSLayoutConstraintManager constraintManager = getConstraintManager();
        if (constraintManager != null) {
            constraintManager.clearConstraints();
        }
    }
    
    /**
     * Gets the layout constraint manager associated with the graph manager.
     * Reports a wrong type if the stored value is not a TSLayoutConstraintManager.
     * @return The layout constraint manager object, or null if none is associated with the graph manager.
     */
    public TSLayoutConstraintManager getConstraintManager() {
        // The raw value is read so that an absent entry comes back as null. Only a non-null value
        // of another type counts as an error.
        Object constraintManagerObject = getInputData().getValue(getGraphManager(), "all:all:graphManager:constraintManager");
        if ((constraintManagerObject != null) && !(constraintManagerObject instanceof TSLayoutConstraintManager)) {
            // If throwWrongType ever returned normally, the cast below would still fail with a
            // ClassCastException.
            OptionReader.throwWrongType("all:all:graphManager:constraintManager");
        }
        return (TSLayoutConstraintManager)constraintManagerObject;
    }

    /**
     * Sets a layout constraint manager.
     * @param constraintManager The constraint manager to be associated with the graph manager.
     */
    public void setConstraintManager(TSLayoutConstraintManager constraintManager){
        getInputData().setOption(getGraphManager(), "all:all:graphManager:constraintManager", constraintManager);
    }

    /**
     * Returns the current constraint manager, creating it if it does not exist.
     * @return the current constraint manager, creating it if it does not exist.
     */
    private TSLayoutConstraintManager getOrAddConstraintManager(){
        TSLayoutConstraintManager constraintManager = getConstraintManager();
        if (constraintManager == null) {
            // The new manager is bound to this graph manager and stored before it is returned.
            // Later add calls then find and reuse it instead of creating another.
            constraintManager = new TSLayoutConstraintManager();
            constraintManager.setGraphManager(getGraphManager());
            setConstraintManager(constraintManager);
        }
        return constraintManager;
    }
}
