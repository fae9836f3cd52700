/*
 * Command that adds a text label to a node, placed either at a center point or by an anchor name
 * and offset, depending on the constructor used. doAction creates the label, sets its text and
 * then places it. Undo and redo detach and reattach that same label, and undoCleanup disposes it.
 */
package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSNodeLabel;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//The TSAddNodeLabelCommand class is responsible for adding a node label to a node.
public class TSAddNodeLabelCommand extends TSCommand {

    //-------------- Instance Variables --------------
    TSDNode node;
    double x;
    double y;
    String anchor;
    double offset;
    String text;
    boolean useCenter;


    TSNodeLabel nodeLabel;


    //-------------- Constructors --------------
    public TSAddNodeLabelCommand(TSDNode aNode, double anXPos, double anYPos,
                                 String aText) {
        node = aNode;
        x = anXPos;
        y = anYPos;
        text = aText;
        // Marks center placement; anchor and offset stay null and 0.
        useCenter = true;
    }


    public TSAddNodeLabelCommand(TSDNode aNode, String anAnchor, double anOffset,
                                 String aText) {
        node = aNode;
        anchor = anAnchor;
        offset = anOffset;
        text = aText;
        // Marks anchor placement; x and y stay 0, so getX and getY return 0 for a command built
        // this way.
        useCenter = false;
    }


    //------------- public instance methods -------------
    protected void doAction() throws Throwable {
        nodeLabel = node.addLabel();
        nodeLabel.setText(text);

        // Only one placement is applied, and the other stored values are ignored.
        if (useCenter)
            nodeLabel.setCenter(x, y);
        else
            nodeLabel.setOffset(anchor, offset);
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();

        // Before doAction there is no label, so the list is empty.
        if (nodeLabel != null)
            affected.add(nodeLabel);

        return affected;
    }


    public TSDNode getNode() {
        return node;
    }


    public TSNodeLabel getNodeLabel() {
        return nodeLabel;
    }


    public String getText() {
        return text;
    }


    public double getX() {
        return x;
    }


    public double getY() {
        return y;
    }


    protected void redoAction() throws Throwable {
        node.insert(nodeLabel);
    }


    protected void undoAction() throws Throwable {
        node.remove(nodeLabel);
    }


    protected void undoCleanup() {
        nodeLabel.dispose();
    }
}
