/*
 * Command that adds a connector to a node with the given constant and magnified offsets and the
 * specified and movable flags. doAction creates the connector and applies the stored values. Undo
 * detaches that same connector from the node and redo reinserts it, so getConnector keeps
 * returning the object in use; undoCleanup disposes it. doAction has to run before undo, redo or
 * cleanup, because the connector is null until then.
 */
package com.ralrotro.graph.command;

import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//The TSAddConnectorCommand class is responsible for adding a connector to a node.
public class TSAddConnectorCommand extends TSCommand {

    //-------------- Instance Variables --------------
    TSDNode node;
    double constantXOffset;
    double constantYOffset;
    double magnifiedXOffset;
    double magnifiedYOffset;
    boolean specified;
    boolean movable;

    TSConnector connector;


    //-------------- Constructors --------------
    public TSAddConnectorCommand(TSDNode aNode,
                                 double anXOffset, double aYOffset,
                                 double aMagnifiedXOffset, double aMagnifiedYOffset) {
        node = aNode;
        connector = null;
        constantXOffset = anXOffset;
        constantYOffset = aYOffset;
        magnifiedXOffset = aMagnifiedXOffset;
        magnifiedYOffset = aMagnifiedYOffset;
        // This form makes the connector specified and movable by default.
        specified = true;
        movable = true;
    }


    public TSAddConnectorCommand(TSDNode aNode,
                                 double anXOffset, double aYOffset,
                                 double aMagnifiedXOffset, double aMagnifiedYOffset,
                                 boolean isSpecified, boolean isMovable) {
        node = aNode;
        connector = null;
        constantXOffset = anXOffset;
        constantYOffset = aYOffset;
        magnifiedXOffset = aMagnifiedXOffset;
        magnifiedYOffset = aMagnifiedYOffset;
        specified = isSpecified;
        movable = isMovable;
    }


    //------------- public instance methods -------------
    protected void doAction() throws Throwable {
        // The offsets and flags are set after the node creates the connector, overwriting the
        // values it was created with.
        connector = node.addConnector();
        connector.setConstantXOffset(constantXOffset);
        connector.setConstantYOffset(constantYOffset);
        connector.setMagnifiedXOffset(magnifiedXOffset);
        connector.setMagnifiedYOffset(magnifiedYOffset);
        connector.setSpecified(specified);
        connector.setMovable(movable);
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();

        // The node is listed even before doAction runs, unless a null node was given.
        if (node != null)
            affected.add(node);

        return affected;
    }


    public TSConnector getConnector() {
        return connector;
    }


    public double getMagnifiedXOffset() {
        return magnifiedXOffset;
    }


    public double getMagnifiedYOffset() {
        return magnifiedYOffset;
    }


    public TSDNode getNode() {
        return node;
    }


    /**
     * getX and getY report the constant offsets, not the magnified ones.
     */
    public double getX() {
        return constantXOffset;
    }


    public double getY() {
        return constantYOffset;
    }


    public boolean isMovable() {
        return movable;
    }


    public boolean isSpecified() {
        return specified;
    }


    protected void redoAction() throws Throwable {
        // Reinserts the connector kept from doAction instead of making a new one, so its offsets
        // and flags carry over.
        node.insert(connector);
    }


    protected void undoAction() throws Throwable {
        node.remove(connector);
    }


    protected void undoCleanup() {
        connector.dispose();
    }
}
