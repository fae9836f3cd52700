/*
 * Command that adds a label with given text and center to an edge. Undo and redo detach and
 * reattach the same label object, and undoCleanup disposes it.
 */
package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//The TSAddEdgeLabelCommand class is responsible for adding an edge label to an edge.
public class TSAddEdgeLabelCommand extends TSCommand {
    //-------------- Instance Variables --------------
    double x;
    double y;
    String text;
    TSDEdge edge;

    TSEdgeLabel edgeLabel;


    //-------------- Constructors --------------
    public TSAddEdgeLabelCommand(TSDEdge anEdge, double anXPos, double anYPos,
                                 String aText) {
        edge = anEdge;
        x = anXPos;
        y = anYPos;
        text = aText;
    }


    //-------------- public instance methods --------------
    protected void doAction() throws Throwable {
        edgeLabel = edge.addLabel();
        // The offset the new label starts with is saved here and written back after the text and
        // center are set. The label therefore keeps that offset whatever those setters change.
        TSConstSize currentOffdevice = edgeLabel.getOffset();

        edgeLabel.setText(text);
        edgeLabel.setCenter(x, y);
        edgeLabel.setOffset(currentOffdevice);
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();

        // The label is null until doAction creates it, so the list is empty before then.
        if (edgeLabel != null)
            affected.add(edgeLabel);

        return affected;
    }


    public TSDEdge getEdge() {
        return edge;
    }


    public TSEdgeLabel getEdgeLabel() {
        return edgeLabel;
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
        // Reattaches the label from doAction, so getEdgeLabel still returns the label that sits on
        // the edge.
        edge.insert(edgeLabel);
    }


    protected void undoAction() throws Throwable {
        edge.remove(edgeLabel);
    }


    protected void undoCleanup() {
        edgeLabel.dispose();
    }

}
