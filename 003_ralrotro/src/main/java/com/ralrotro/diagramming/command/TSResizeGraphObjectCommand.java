package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command is used to resize any TSDraw graphobject(node, label, connector).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TSResizeGraphObjectCommand extends TSCommand {

    /** Stores the bounds of the existing graph object. */
    TSConstRect oldBounds;

    /** Stores the new bounds of the graph object. */
    TSConstRect newBounds;

    /** Stores the graph object. */
    TSSolidGeometricObject graphObject;

    /** Stores the original size of the node prior to resizing. */
    TSConstSize oldOriginalSize;

    /** Contains the graphs whose margins are stored in {@link #margins}. */
    List graphs;

    /** Contains the margins of each graph in {@link #graphs}. */
    List margins;

    /**
     * Constructs a new <code>TSResizeGraphObjectCommand</code> instance.
     *
     * @param graphObject The graph object to resize.
     * @param oldBounds The existing bounds of the graph object.
     * @param newBounds The new bounds of the graph object.
     * @exception IllegalArgumentException If any of the arguments are <code>null</code>.
     */
    public TSResizeGraphObjectCommand(TSSolidGeometricObject graphObject, TSConstRect oldBounds, TSConstRect newBounds) {
        // The old and new bounds must be non-null because doAction, undoAction and redoAction all
        // read them without checking.
        if (graphObject == null || oldBounds == null || newBounds == null) {
            throw new IllegalArgumentException("null graphObject, oldBounds, or newBounds");
        }
        this.graphObject = graphObject;
        this.oldBounds = oldBounds;
        this.newBounds = newBounds;
        // Only TSDNode carries an original size, so oldOriginalSize stays null for labels and
        // connectors, and undo restores it only for nodes.
        if (this.graphObject instanceof TSDNode) {
            TSDNode node = (TSDNode)this.graphObject;
            // back up original size
            if (oldOriginalSize == null) {
                oldOriginalSize = node.getLocalOriginalSize();
            }

        }
    }

    /**
     * Runs the algorithm.
     */
    protected void doAction() throws Throwable {
        // The event hint depends on the kind of object: nodes get one value, connectors a second,
        // and all other objects, such as labels, a third.
        long eventHintMask;
        if (graphObject instanceof TSNode){
            eventHintMask = 65536L;
        } else if (graphObject instanceof TSConnector){
            eventHintMask = 262144L;
        }else{
            eventHintMask = 131072L;
        }

        // call events before resize
        if (graphObject.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(
            eventHintMask,
            new TSDrawingChangeEventData(
                graphObject, oldBounds, newBounds)
        ), true)) {
            resizeObject();
        }else{
            setAddToUndoStack(false);
        }

    }

    /**
     * Undoes the algorithm.
     */
    protected void undoAction() throws Throwable {
        TSDNode node;
        if (graphObject instanceof TSDNode) {
            node = (TSDNode) graphObject;
            // The original size is restored before the bounds, so that adjustBounds below works
            // from the node's size before the resize.
            node.setLocalOriginalSize(oldOriginalSize);
        }
        // The bounds start as a copy of oldBounds. adjustBounds may then change them for nodes and
        // labels before setLocalBounds applies them.
        TSRect bounds = new TSRect(oldBounds);
        if (graphObject instanceof TSDNode || graphObject instanceof TSLabel) {
            if (graphObject instanceof TSDNode) {
                ((TSDNode) graphObject).adjustBounds(oldBounds.getLeft(),
                        oldBounds.getBottom(), oldBounds.getRight(),
                        oldBounds.getTop(), bounds);
            } else {
                ((TSLabel) graphObject).adjustBounds(oldBounds.getLeft(),
                        oldBounds.getBottom(), oldBounds.getRight(),
                        oldBounds.getTop(), bounds);
            }
        }
        // Set the bounds of the object.
        graphObject.setLocalBounds(bounds);
        // This does nothing unless graphs was filled by setMarginLists or storeOldMargins.
        // Otherwise undo restores only this object.
        restoreMargins();
    }

    /**
     * Applies the new bounds to the graph object.
     */

    private void resizeObject() {
        TSDNode node;
        if (graphObject instanceof TSDNode) {
            node = (TSDNode)graphObject;
            // The original size is set from the adjusted new width and height before
            // setLocalBounds runs, so redo repeats the same order as the first resize.
            node.setLocalOriginalSize(node.adjustSize(newBounds.getWidth(), newBounds.getHeight(), null));
        }

        TSRect bounds = new TSRect(newBounds);
        if (graphObject instanceof TSDNode || graphObject instanceof TSLabel) {
            if (graphObject instanceof TSDNode) {
                ((TSDNode) graphObject).adjustBounds(newBounds.getLeft(),
                        newBounds.getBottom(), newBounds.getRight(),
                        newBounds.getTop(), bounds);
            } else {
                ((TSLabel) graphObject).adjustBounds(newBounds.getLeft(),
                        newBounds.getBottom(), newBounds.getRight(),
                        newBounds.getTop(), bounds);
            }
        }
        // set the bounds of the object.
        graphObject.setLocalBounds(bounds);
    }

    protected void redoAction() throws Throwable {
        // Redo skips the pre-change event that doAction fires, so a resize that was allowed once
        // is always reapplied.
        resizeObject();
    }

    /**
     * Gets the graph object that got resized.
     *
     * @return The graph object that was resized.
     */
    public TSSolidGeometricObject getGraphObject() {
        return graphObject;
    }

    /**
     * Gets the graph object's new bounds.
     *
     * @return The graph object's new bounds.
     */
    public TSConstRect getNewBounds() {
        return newBounds;
    }

    /**
     * Gets the graph object's old bounds.
     *
     * @return The graph object's old bounds.
     */
    public TSConstRect getLocalOldBounds() {
        return oldBounds;
    }

    // Returns null unless the resized object is a TSDNode.
    public TSConstSize getLocalOldOriginalSize() {
        return oldOriginalSize;
    }

    // Captures the constant margins of every nested graph under the main display graph. Each entry
    // in margins holds left, right, bottom and top, in that order, at the same index as its graph
    // in graphs. If there is no owner graph or graph manager, graphs and margins keep their
    // earlier values.
    private void storeOldMargins() {
        if (graphObject.getOwnerGraph() == null) {
            return;
        }
        TSDGraphManager gm = (TSDGraphManager)
                graphObject.getOwnerGraph().getOwnerGraphManager();
        if (gm == null) {
            return;
        }
        graphs = new Vector();
        margins = new Vector();
        TSDGraph g = gm.getMainDisplayGraph();
        TSNestingManager.buildNestedGraphList(g, graphs, false);
        if (graphs != null) {
            for (Iterator<TSDGraph> it = graphs.iterator(); it.hasNext();) {
                g = it.next();
                double constantMargins[] = new double[4];
                TSGraphTailor tailor = g.getTailor();
                constantMargins[0] = tailor.getLeftConstantMargin();
                constantMargins[1] = tailor.getRightConstantMargin();
                constantMargins[2] = tailor.getBottomConstantMargin();
                constantMargins[3] = tailor.getTopConstantMargin();
                margins.add(constantMargins);
            }
        }
    }

    // graphs and margins are read in step, so margins must hold at least as many entries as
    // graphs. Each entry must be a double[4] in left, right, bottom, top order.
    private void restoreMargins() {
        if (graphs != null) {
            TSDGraph g;
            double constantMargins[];
            for (Iterator it1 = graphs.iterator(), it2 = margins.iterator();
                    it1.hasNext();) {
                g = (TSDGraph) it1.next();
                TSGraphTailor tailor = g.getTailor();
                constantMargins = (double[]) it2.next();
                // save the original constant margins since they will get
                // changed by the setters below, and put them back
                // afterwards.
                double old1 = tailor.getOriginalLeftConstantMargin();
                // The original margins are read before the setters run and written back after
                // them. The setters change these values too, and undo should restore only the
                // constant margins.
                double old2 = tailor.getOriginalRightConstantMargin();
                double old3 = tailor.getOriginalBottomConstantMargin();
                double old4 = tailor.getOriginalTopConstantMargin();
                tailor.setLeftConstantMargin(constantMargins[0]);
                tailor.setRightConstantMargin(constantMargins[1]);
                tailor.setBottomConstantMargin(constantMargins[2]);
                tailor.setTopConstantMargin(constantMargins[3]);
                tailor.setOriginalLeftConstantMargin(old1);
                tailor.setOriginalRightConstantMargin(old2);
                tailor.setOriginalBottomConstantMargin(old3);
                tailor.setOriginalTopConstantMargin(old4);
                // The graph bounds are recomputed once all four margins of this graph are
                // restored.
                g.updateBounds();
            }
        }
    }

    /**
     * Set up the lists of graphs and margins.
     */
    public void setMarginLists(List oldGraphList, List tailoredMargins) {
        // Both lists are copied, so later changes to the caller's lists do not affect undo. The
        // two lists must be in the same order, with margins matching restoreMargins' layout.
        graphs = new Vector(oldGraphList);
        margins = new Vector(tailoredMargins);
    }

}
