package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * This class represents a zoomed out version of an active <code>TSEGraphWindow</code>
 * and serves as a navigation tool for the graph. By default, the component allows
 * for unbounded panning within the graph. All graph images appearing in the
 * component reflect the live state of the active <code>TSEGraphWindow</code>.
 */
public class TSEOverviewComponent extends JComponent {
    /**
     * Represents the color used to denote the view bound coordinates of the
     * parent graph window in the Overview display.
     */
    public static final TSEColor BOUNDS_COLOR = new TSEColor(new Color(0, 153, 255));

    /**
     * Setting for unlimited view bound restriction.
     */
    public static final int NO_RESTRICTION = 0;

    /**
     * Setting for view bound restrictions meaning that panning within the active
     * window will be restricted to the work bounds of the target window.
     */
    public static final int RESTRICT_TO_SCROLLRANGE = 1;

    /**
     * Setting for view bound restrictions meaning that panning is restricted to
     * the visible area of the Overview component itself. That is, the viewing
     * area of the parent graph window can pan no further then the inner edges
     * of the Overview component.
     */
    public static final int RESTRICT_TO_COMPONENT = TSEOverviewComponent.RESTRICT_TO_SCROLLRANGE + 1;

    /**
     * The default overview window.
     *
     * @see OverviewGraphWindow
     */
    transient OverviewGraphWindow overview;

    /**
     * Color of box representing viewbounds.
     */
    TSEColor boundsColor;

    /**
     * Current value of the viewbound restriction. This value will be one of
     * the restraint constants specified in this class.
     *
     * @see #NO_RESTRICTION
     * @see #RESTRICT_TO_SCROLLRANGE
     * @see #RESTRICT_TO_COMPONENT
     */
    int viewBoundRestriction;

    /**
     * Set <i>true</i> if the overview displays the background color
     * of the graph.
     */
    boolean backgroundColorDrawn;

    /**
     * Set <i>true</i> if the overview displays the background image
     * of the graph.
     */
    boolean backgroundImageDrawn;

    /**
     * Set <i>true</i> if the overview displays the selection state.
     */
    boolean selectionStateDrawn;

    /**
     * Creates a new <code>TSEOverviewComponent</code> tied to the specified
     * graph window.
     *
     * @param window <code>TSEGraphWindow</code> for which the overview is
     *               being created.
     */
    public TSEOverviewComponent(TSEGraphWindow window) {
        // The layout must be set before the overview window is added so that it fills the centre
        // and follows the component's size.
        setLayout(new BorderLayout());
        // The overview window is built before the flags and colour are set, because setBoundsColor
        // repaints through it and would fail on a null field.
        overview = new OverviewGraphWindow(this, window);
        // Defaults are read through overridable methods, so a subclass can change the starting
        // state; these calls run during construction, before any subclass fields are set.
        viewBoundRestriction = getDefaultViewBoundRestriction();
        backgroundColorDrawn = isBackgroundColorDrawnByDefault();
        backgroundImageDrawn = isBackgroundImageDrawnByDefault();
        selectionStateDrawn = isSelectionStateDrawnByDefault();
        // BorderLayout.CENTER gives the overview window all of the component's space.
        add(overview, BorderLayout.CENTER);
        // Called last because it repaints the overview, which needs the window already created and
        // added.
        setBoundsColor(getDefaultBoundsColor());
    }

    /**
     * @see TSEGraphWindow#fitInWindow(boolean)
     */
    public void fitInWindow(boolean repaint) {
        overview.fitInWindow(repaint);
    }

    /**
     * Gets the current color used to draw the viewbound box in the overview.
     *
     * @return The current viewbound color.
     * @see #getDefaultBoundsColor()
     */
    public TSEColor getBoundsColor() {
        return boundsColor;
    }

    /**
     * Returns the default color used to draw view bounds in the overview.
     *
     * @return The default bounds color.
     */
    public TSEColor getDefaultBoundsColor() {
        return BOUNDS_COLOR;
    }

    /**
     * Returns the default view Bound Restriction for this overviews initial state.
     *
     * @return The default view Bound Restriction.
     * @see #getViewBoundRestriction()
     */
    public int getDefaultViewBoundRestriction() {
        return NO_RESTRICTION;
    }

    /**
     * Returns the <code>TSEGraphWindow</code> currently targeted for overview
     * display.
     *
     * @return the targeted graph window.
     */
    public TSEGraphWindow getGraphWindow() {
        return overview.getTargetWindow();
    }

    /**
     * Gets the <code>TSEGraphWindow</code> inside this
     * <code>TSEOverviewComponent</code> that displays the graph image.
     * <p/>
     * <br />
     * <br />
     * <b>Caution</b>:This method is not intended for public use.
     *
     * @return The <code>TSEGraphWindow</code> that displays the graph.
     */
    public JComponent getOverview() {
        return overview;
    }

    /**
     * Gets the current view bound restriction applied to panning operations
     * within the overview window.
     *
     * @return The current view bound restriction.
     * @see #RESTRICT_TO_COMPONENT
     * @see #RESTRICT_TO_SCROLLRANGE
     * @see #NO_RESTRICTION
     * @see #getDefaultViewBoundRestriction()
     */
    public int getViewBoundRestriction() {
        return viewBoundRestriction;
    }

    /**
     * Identifies whether or not background color is drawn in the overview.
     *
     * @return <i>true</i> if background color is drawn; <i>false</i>
     * otherwise
     * @see #setBackgroundColorDrawn(boolean)
     * @see #isBackgroundColorDrawnByDefault()
     */
    public boolean isBackgroundColorDrawn() {
        return backgroundColorDrawn;
    }

    /**
     * Identifies whether or not the background color is drawn in the overview by
     * default.
     *
     * @return The default identifier of whether or not the background color is
     * drawn in the overview.
     * @see #isBackgroundColorDrawn()
     */
    public boolean isBackgroundColorDrawnByDefault() {
        return true;
    }

    /**
     * Identifies whether or not background image is drawn in the overview.
     *
     * @return <i>true</i> if background image is drawn; <i>false</i>
     * otherwise
     * @see #setBackgroundImageDrawn(boolean)
     * @see #isBackgroundImageDrawnByDefault()
     */
    public boolean isBackgroundImageDrawn() {
        return backgroundImageDrawn;
    }

    /**
     * Identifies whether or not background image is drawn in the overview by
     * default.
     *
     * @return The default identifier for drawing background image.
     * @see #isBackgroundImageDrawn()
     */
    public boolean isBackgroundImageDrawnByDefault() {
        return true;
    }

    /**
     * Identifies whether or not the selection state is drawn in the overview.
     *
     * @return <i>true</i> if selection state is drawn; <i>false</i> otherwise
     * @see #setSelectionStateDrawn(boolean)
     * @see #isSelectionStateDrawnByDefault()
     */
    public boolean isSelectionStateDrawn() {
        return selectionStateDrawn;
    }

    /**
     * Identifies whether or not the selection state is drawn in the overview by
     * default.
     *
     * @return The default identifier for drawing the selection state.
     * @see #isSelectionStateDrawn()
     */
    public boolean isSelectionStateDrawnByDefault() {
        return false;
    }

    /**
     * Sets whether or not the overview displays the background color.
     *
     * @param shown <i>true</i> to show the background color of the graph;
     *              <i>false</i> otherwise
     * @see #isBackgroundColorDrawn()
     */
    public void setBackgroundColorDrawn(boolean shown) {
        // Only the flag changes; no repaint is requested, so the change shows on the next paint.
        backgroundColorDrawn = shown;
    }

    /**
     * Sets whether or not the overview displays the background image.
     *
     * @param shown <i>true</i> to show the background image of the graph;
     *              <i>false</i> otherwise
     * @see #isBackgroundImageDrawn()
     */
    public void setBackgroundImageDrawn(boolean shown) {
        // Only the flag changes; no repaint is requested, so the change shows on the next paint.
        backgroundImageDrawn = shown;
    }

    /**
     * Sets the color of the overview's viewbound box.
     *
     * @param color the new color of the viewbound box.
     * @see #getBoundsColor()
     * @see #getDefaultBoundsColor()
     */
    public void setBoundsColor(TSEColor color) {
        boundsColor = color;
        // Unlike the other setters, this one repaints at once, since the bounds box is drawn from
        // this colour.
        overview.fastRepaint();
    }

    /**
     * Sets the graph window which the overview is currently targeting.
     *
     * @param window the graph window being targeted.
     * @see #getGraphWindow()
     */
    public void setGraphWindow(TSEGraphWindow window) {
        // A null window detaches the overview from its current target without attaching a new one;
        // getGraphWindow still returns the old target afterwards.
        overview.retargetWindow(window);
    }

    /**
     * Sets whether or not the overview displays the selection state.
     *
     * @param shown <i>true</i> to show the selection state within the overview;
     *              <i>false</i> otherwise
     * @see #isSelectionStateDrawn()
     */
    public void setSelectionStateDrawn(boolean shown) {
        // Only the flag changes; the selection state is read on the next draw.
        selectionStateDrawn = shown;
    }

    /**
     * Sets the view bound restriction to apply to panning operations within
     * the overview. This should be one of the view bound restriction constants
     * specified in this class.
     *
     * @param restriction View bound restriction.
     * @see #RESTRICT_TO_COMPONENT
     * @see #RESTRICT_TO_SCROLLRANGE
     * @see #NO_RESTRICTION
     * @see #getDefaultViewBoundRestriction()
     */
    public void setViewBoundRestriction(int restriction) {
        // The value is not checked; anything other than the two restricting constants acts like
        // RESTRICT_TO_COMPONENT in panning, and NO_RESTRICTION turns clamping off.
        viewBoundRestriction = restriction;
    }
}
