package com.ralrotro.editor.graphics;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSTransform;

import java.awt.Graphics;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * This class is an implementation of an interface that defines an object
 * that allows drawing into a printer job. This class extends from
 * TSEDefaultGraphics so that the positions of elements can be
 * specified by world coordinates and/or points.
 * Invokes TSEDefaultGraphics's methods using primitive device coordinates.
 */
public class TSEDefaultPrinterGraphics extends TSEDefaultGraphics implements PrinterGraphics {
    /**
     * Construct a printer graphics object with the given parameters.
     *
     * @param graphWindow The graph window associated with this graphics
     * object.
     * @param graphics The graphics into which this object will draw. This
     * graphics must be an instance of PrinterGraphics.
     * @param transform The TSTransform to use to convert drawn
     * coordinates to device coordinates.
     */
    public TSEDefaultPrinterGraphics(TSEGraphWindow graphWindow, Graphics graphics, TSTransform transform) {
        super(graphWindow, graphics, transform);
        // The check runs only after super has already consumed the graphics. getPrinterJob relies
        // on this check because it casts without testing again.
        if (!(graphics instanceof PrinterGraphics)) {
            throw new IllegalArgumentException("graphics not instanceof PrinterGraphics");
        }
    }

    /**
     * @see TSEGraphics
     */
    @Override
    public TSEGraphics deriveGraphics(TSTransform transform) {
        // A null transform is rejected here rather than being passed into the new object.
        if (transform == null) {
            throw new IllegalArgumentException("null transform");
        }
        // The derived object draws into the same underlying Graphics and graph window; only the
        // transform is replaced.
        return new TSEDefaultPrinterGraphics(this.getGraphWindow(), this.getGraphics(), transform);
    }

    /**
     * @see java.awt.print.PrinterGraphics#getPrinterJob()
     */
    @Override
    public PrinterJob getPrinterJob() {
        // This cast cannot fail because the constructor rejects any graphics that is not a
        // PrinterGraphics.
        return ((PrinterGraphics) super.graphics).getPrinterJob();
    }
}
