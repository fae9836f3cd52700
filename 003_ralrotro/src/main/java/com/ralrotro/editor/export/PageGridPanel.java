package com.ralrotro.editor.export;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A layout panel that arranges printed pages in a grid.
 */
class PageGridPanel extends JPanel {
    /**
     * Constructor.
     *
     * @param columns      Number of columns.
     * @param rows         Number of rows.
     * @param gap          Gap between pages.
     * @param skipFinalUpdate Skips painting the children once.
     */
    public PageGridPanel(int columns, int rows, int gap, boolean skipFinalUpdate) {
        // The grid never validates its counts. Zero columns or rows makes cellValue return 0.0,
        // while negative counts yield a negative preferred size.
        this.columns = columns;
        this.rows = rows;
        this.gap = gap;
        // When true, the first paintChildren call paints nothing and clears the flag, so children
        // are painted from the second paint onward.
        this.skipPaint = skipFinalUpdate;
        setBackground(BACKGROUND_COLOR);
    }

    /**
     * Override of "getPreferredSize".
     */
    public Dimension getPreferredSize() {
        // Size to the first component.
        if (this.getComponentCount() == 0) {
            // With no pages the panel still reserves one gap in each direction instead of
            // collapsing to zero.
            return new Dimension(gap, gap);
        }
        // Every cell is sized from the first component alone, so all pages are assumed to share
        // its preferred size.
        Component component = getComponent(0);
        Dimension d = component.getPreferredSize();
        int pageWidth = d.width;
        int pageHeight = d.height;
        // Each cell adds a gap on its leading side, and one more gap closes the far edge. For
        // example, 3 columns of 100 with gap 10 need 3 * 110 + 10 = 340.
        int neededWidth = columns * (pageWidth + gap) + gap;
        int neededHeight = rows * (pageHeight + gap) + gap;
        Insets insets = getInsets();
        neededWidth += insets.left + insets.right;
        neededHeight += insets.top + insets.bottom;
        return new Dimension(neededWidth, neededHeight);
    }

    /**
     * Override of "getMaximumSize".
     */
    public Dimension getMaximumSize() {
        // Maximum and minimum both match the preferred size, so layouts that honour them keep the
        // grid at a fixed size.
        return getPreferredSize();
    }

    /**
     * Override of "getMinimumSize".
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Computes the size of one cell for the given overall size and asks
     * the first cell for its value at that size.
     */
    public double cellValue(int width, int height) {
        Insets insets = getInsets();
        // This guard prevents integer division by zero below. It runs before getComponent(0),
        // which would still throw on an empty panel.
        if (columns == 0 || rows == 0) {
            return 0.0;
        }
        // This inverts the sizing in getPreferredSize. For example, width 340 with 3 columns and
        // gap 10 gives (340 - 40) / 3 = 100, and any remainder is dropped.
        int cellWidth = (width - insets.left - insets.right - (columns + 1) * gap) / columns;
        int cellHeight = (height - insets.top - insets.bottom - (rows + 1) * gap) / rows;
        Component component = getComponent(0);
        // The first child must be a ScaledCell, otherwise this cast throws ClassCastException.
        ScaledCell scaledCell = (ScaledCell) component;
        return scaledCell.getFitScale(cellWidth, cellHeight);
    }

    /**
     * Override of "doLayout".
     */
    public void doLayout() {
        Insets insets = getInsets();
        int x = insets.left + gap, y = insets.top + gap;
        int nComp = this.getComponentCount();
        if (nComp == 0) {
            return;
        }
        // All children are placed at the first child's preferred size, which matches the cell size
        // used by getPreferredSize.
        Component component = getComponent(0);
        Dimension d = component.getPreferredSize();
        int width = d.width;
        int height = d.height;
        int i = 0;
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                // The grid is filled row by row. Extra children beyond columns * rows are never
                // given bounds.
                if (i < nComp) {
                    component = getComponent(i++);
                    component.setBounds(x, y, width, height);
                } else {
                    // Once the components run out, the rest of the grid is left empty and layout
                    // stops.
                    return;
                }
                x += width + gap;
            }
            y += height + gap;
            // Each new row starts again at the left inset plus one gap.
            x = insets.left + gap;
        }
    }

    /**
     * Set the gap.
     */
    public void setGap(int gap) {
        // Changing the gap does not trigger a relayout or repaint here.
        this.gap = gap;
    }

    /**
     * Get the gap.
     */
    public int getGap() {
        return gap;
    }

    /**
     * Override of "paintChildren".
     */
    public void paintChildren(Graphics g) {
        if (skipPaint) {
            // Skip the next paint.
            skipPaint = !skipPaint;
            return;
        }
        super.paintChildren(g);
    }

    // No. of columns of diagrams on each printed page.
    int columns;
    // No. of rows.
    int rows;
    // Gap between pages.
    int gap;
    // Suppresses one paint of the children.
    private boolean skipPaint;

    public static final Color BACKGROUND_COLOR = Color.gray;
}
