package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.util.LicenseManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * The overview component is a swing component that can be added to anything
 * just like any other swing component. It shows an overview of the graph of a
 * graph window and lets the user pan and zoom that graph window from the
 * overview.
 */
public class TSEOverviewComponent extends JComponent {
    /**
     * The default blue color used to draw the bounds of the focus node.
     * 
     * @category Color
     */
    public static final TSEColor BOUNDS_COLOR = new TSEColor(new Color(0, 153, 255));

    /**
     * No restriction.
     * 
     * @category View
     */
    public static final int NO_RESTRICTION = 0;

    /**
     * Restricts the visible area to scroll range.
     * 
     * @category View
     */
    public static final int RESTRICT_TO_SCROLLRANGE = 1;

    /**
     * Restricts the visible area to component (overview) bounds.
     * 
     * @category View
     */
    public static final int RESTRICT_TO_COMPONENT = 2;

    /**
     * Marquee displays in style one. In this style the marquee is drawn
     * unless the viewport of the graph window contains the whole area shown
     * in the overview.
     */
    public static final int MARQUEE_STYLE_ONE = 1;

    /**
     * Marquee displays in style two. In this style the marquee is drawn only
     * when the viewport of the graph window is smaller than the area shown in
     * the overview in both width and height.
     */
    public static final int MARQUEE_STYLE_TWO = 2;

    // The overview panel used for the functionality of the overview component.
    transient OverviewPanel overview;

    // The blue color used to draw the bounds of the focus node.
    TSEColor boundsColor;
    
    //The restriction of the view bounds.
    int viewBoundRestriction;

    // Whether or not the background color of the graph should be drawn.
    boolean drawBackgroundColor;

    // Whether or not the background image of the graph should be drawn.
    boolean drawBackgroundImage;

    // Whether or not the selection state of the graph should be drawn.
    boolean drawSelectionState;
    
    // The marquee display style - can either be style one or style two.
    int marqueeDisplayStyle;

    // The state of the overview - enabled/disabled.
    boolean toolEnabled;

    /**
     * Constructs an overview component with a graph window. The overview
     * component will contain a representation of the graph, which can respond
     * to GUI events and update the graph window when necessary.
     * 
     * @param window The graph window to represent in this overview component.
     */
    public TSEOverviewComponent( TSEGraphWindow window ) {
        // Make sure we have the feature.
        LicenseManager.checkFeature( LicenseManager.overviewWindowFeature );

        // BorderLayout lets the panel, added at CENTER, fill the whole component.
        setLayout( new BorderLayout() );
        
        // Init all the variables.
        this.viewBoundRestriction = getDefaultViewBoundRestriction();
        // The defaults come from overridable methods and are stored before the panel is built. The
        // panel's constructor reads isToolEnabled and isSelectionStateDrawn from this component,
        // so these fields must be set first. An overriding default method must not touch the
        // panel, which is still null here.
        this.drawBackgroundColor = isBackgroundColorDrawnByDefault();
        this.drawBackgroundImage = isBackgroundImageDrawnByDefault();
        this.drawSelectionState = isSelectionStateDrawnByDefault();
        this.marqueeDisplayStyle = getDefaultMarqueeDisplayStyle();
        this.toolEnabled = isToolEnabledByDefault();

        // Init the overview panel.
        overview = new OverviewPanel( this, window );

        // The bounds color is set only after the panel exists, because setBoundsColor repaints
        // through it.
        add( overview, BorderLayout.CENTER );

        // Init the focus node's bounds color.
        setBoundsColor( getDefaultBoundsColor() );
    }
    
    /**
     * Sets the view bounds restriction.
     * 
     * @param viewBoundRestriction The viewport's restriction.
     */
    public void setViewBoundRestriction(int viewBoundRestriction){
        // Any int is accepted. Every value other than NO_RESTRICTION clamps panning. Only
        // RESTRICT_TO_SCROLLRANGE uses the source window's work bounds, so every other nonzero
        // value behaves like RESTRICT_TO_COMPONENT. A pan reads this setting when it starts.
        this.viewBoundRestriction = viewBoundRestriction;
    }
    
    /**
     * Returns the view bounds restriction.
     * 
     * @return The viewport's restriction.
     */
    public int getViewBoundRestriction(){
        return viewBoundRestriction;
    }
    
    /**
     * Returns the default view bounds restriction.
     * 
     * @return The viewport's default restriction. Default is no restriction.
     */
    public int getDefaultViewBoundRestriction(){
        return NO_RESTRICTION;
    }

    /**
     * Sets whether or not the background color of the graph being rendered will
     * be drawn in the overview. Defaults to true.
     * 
     * @param backgroundColorDrawn Whether or not the background color of the
     *            graph being rendered will be drawn in the overview.
     */
    public void setBackgroundColorDrawn( boolean backgroundColorDrawn ) {
        // No repaint is triggered; the new setting shows on the next paint of the overview.
        drawBackgroundColor = backgroundColorDrawn;
    }

    /**
     * Returns whether or not the background color of the graph being rendered
     * will be drawn in the overview.
     * 
     * @return Whether or not the background color of the graph being rendered
     *         will be drawn in the overview.
     */
    public boolean isBackgroundColorDrawn() {
        return drawBackgroundColor;
    }

    /**
     * Returns whether or not the background color of the graph being rendered
     * will be drawn in the overview be default.
     * 
     * @return Whether or not the background color of the graph being rendered
     *         will be drawn in the overview be default.
     */
    public boolean isBackgroundColorDrawnByDefault() {
        return true;
    }

    /**
     * Sets whether or not the background image of the graph being rendered will
     * be drawn in the overview. Defaults to true.
     * 
     * @param backgroundImageDrawn Whether or not the background image of the
     *            graph being rendered will be drawn in the overview.
     */
    public void setBackgroundImageDrawn( boolean backgroundImageDrawn ) {
        drawBackgroundImage = backgroundImageDrawn;
    }

    /**
     * Returns whether or not the background image of the graph being rendered
     * will be drawn in the overview.
     * 
     * @return Whether or not the background image of the graph being rendered
     *         will be drawn in the overview.
     */
    public boolean isBackgroundImageDrawn() {
        return drawBackgroundImage;
    }

    /**
     * Returns whether or not the background image of the graph being rendered
     * will be drawn in the overview be default.
     * 
     * @return Whether or not the background image of the graph being rendered
     *         will be drawn in the overview be default.
     */
    public boolean isBackgroundImageDrawnByDefault() {
        return true;
    }

    /**
     * Sets whether or not the selection state of the graph being rendered will
     * be drawn in the overview. Defaults to false.
     * 
     * @param selectionStateDrawn Whether or not the selection state of the
     *            graph being rendered will be drawn in the overview.
     */
    public void setSelectionStateDrawn( boolean selectionStateDrawn ) {
        // The drawing picks this up on the next paint. Whether a selection listener is registered
        // is decided only when the source listeners are added, so a change here affects that only
        // after the next window switch.
        drawSelectionState = selectionStateDrawn;
    }

    /**
     * Returns whether or not the selection state of the graph being rendered
     * will be drawn in the overview.
     * 
     * @return Whether or not the selection state of the graph being rendered
     *         will be drawn in the overview.
     */
    public boolean isSelectionStateDrawn() {
        return drawSelectionState;
    }

    /**
     * Returns whether or not the selection state of the graph being rendered
     * will be drawn in the overview be default.
     * 
     * @return Whether or not the selection state of the graph being rendered
     *         will be drawn in the overview be default.
     */
    public boolean isSelectionStateDrawnByDefault() {
        return false;
    }
    
    /**
     * Sets the marquee's display style.
     * 
     * @param displayStyle The marquee's display style.
     */
    public void setMarqueeDisplayStyle(int displayStyle) {
        // Any value other than MARQUEE_STYLE_TWO behaves as style one. The style is read on every
        // paint and mouse move.
        this.marqueeDisplayStyle = displayStyle;
    }
    
    /**
     * Returns the marquee's display style.
     * 
     * @return The marquee's display style.
     */
    public int getMarqueeDisplayStyle() {
        return marqueeDisplayStyle;
    }
    
    /**
     * Returns the marquee's default display style.
     * 
     * @return The marquee's default display style.
     */
    public int getDefaultMarqueeDisplayStyle() {
        return MARQUEE_STYLE_ONE;
    }
    
    /**
     * Sets the marquee's line width.
     * 
     * @param lineWidth The marquee's line width.
     */
    public void setMarqueeLineWidth(int lineWidth) {
        // The panel ignores negative widths. A width of 0 draws no rectangle, but the corner
        // grapples are still drawn.
        overview.setMarqueeLineWidth(lineWidth);
    }
    
    /**
     * Returns the marquee's line width.
     * 
     * @return The marquee's line width.
     */
    public int getMarqueeLineWidth() {
        return overview.getMarqueeLineWidth();
    }
    
    /**
     * Returns the marquee's default line width.
     * 
     * @return The marquee's default line width.
     */
    public int getDefaultMarqueeLineWidth() {
        // The panel's default is 3 pixels.
        return overview.getDefaultMarqueeLineWidth();
    }

    /**
     * Sets the state of the overview. Defaults to true.
     * <p>
     * NOTE: setStateEnabled(), isStateEnabled(), and isStateEnabledByDefault()
     * delegate to setToolEnabled(), isToolEnabled(), and
     * isToolEnabledByDefault() respectively.
     * 
     * @param stateEnabled The state of the overview.
     * @category ToolEnabled
     */
    public void setStateEnabled( boolean stateEnabled ) {
        setToolEnabled( stateEnabled );
    }
    
    /**
     * Sets the state of the overview. Defaults to true.
     * 
     * @param stateEnabled The state of the overview.
     */
    public void setToolEnabled( boolean stateEnabled ) {
        // This is a no-op when the state is unchanged, so start or stop of mouse input never runs
        // twice in a row.
        if( toolEnabled != stateEnabled ) {
            toolEnabled = stateEnabled;

            // Without a panel the flag is only recorded. A panel reads it when it installs its
            // tool.
            if( overview == null ) {
                return;
            }

            // The default tool is the marquee tool that the panel installs when it attaches a
            // window.
            TSEWindowInputTool defaultTool = (TSEWindowInputTool)overview
                .getDefaultTool();

            if( toolEnabled ) {
                defaultTool.startMouseInput();
            } else {
                defaultTool.stopMouseInput();
                // The cursor is reset so the zoom or pan cursor does not stay shown while input is
                // off.
                defaultTool.setCursor( Cursor
                    .getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }

    /**
     * Returns true if the overview is enabled.
     * <p>
     * NOTE: setStateEnabled(), isStateEnabled(), and isStateEnabledByDefault()
     * delegate to setToolEnabled(), isToolEnabled(), and
     * isToolEnabledByDefault() respectively.
     * 
     * @return True if the overview is enabled.
     * @category ToolEnabled
     */
    public boolean isStateEnabled() {
        return isToolEnabled();
    }

    /**
     * Returns true if the overview is enabled.
     * 
     * @return True if the overview is enabled.
     */
    public boolean isToolEnabled() {
        return toolEnabled;
    }

    /**
     * Returns true if the overview is by default enabled.
     * <p>
     * NOTE: setStateEnabled(), isStateEnabled(), and isStateEnabledByDefault()
     * delegate to setToolEnabled(), isToolEnabled(), and
     * isToolEnabledByDefault() respectively.
     * 
     * @return True if the overview is by default enabled.
     * @category ToolEnabled
     */
    public boolean isStateEnabledByDefault() {
        return isToolEnabledByDefault();
    }

    /**
     * Returns true if the overview is by default enabled.
     * 
     * @return True if the overview is by default enabled.
     */
    public boolean isToolEnabledByDefault() {
        return true;
    }

    /**
     * Sets the graph window whose graph is rendered by this component.
     * 
     * @param window The graph window to set.
     * @category WindowStuff
     */
    public void setGraphWindow( TSEGraphWindow window ) {
        // The panel is retargeted to the new window and added back. Adding a child that is already
        // present moves it rather than duplicating it. A null constraint in BorderLayout means
        // CENTER.
        if( window != null ) {
            overview.switchWindow( window );

            add( overview );
            revalidate();
            repaint();
        } else {
            // A null window only removes the panel from view. The panel keeps its previous source
            // window, which getGraphWindow still returns.
            remove( overview );
            revalidate();
            repaint();
        }
    }

    /**
     * Returns the graph window whose graph is rendered by this component.
     * 
     * @return The graph window whose graph is rendered by this component.
     */
    public TSEGraphWindow getGraphWindow() {
        // This is still the last attached window after setGraphWindow(null).
        return overview.getSourceWindow();
    }

    /**
     * Fits the graph into the overview graph window.
     * 
     * @param fitInWindow Passed on to the overview graph window's
     *            fitInWindow.
     */
    public void fitInWindow( boolean fitInWindow ) {
        // true is used when the window is shown and after source changes; false is used on resize.
        overview.fitInWindow( fitInWindow );
    }

    /**
     * Returns the actual overview panel.
     * 
     * @return the actual overview panel.
     */
    public JComponent getOverview() {
        return overview;
    }

    /**
     * Returns the corresponding bounds color.
     * 
     * @return the corresponding bounds color.
     * @category Color
     */
    public TSEColor getBoundsColor() {
        return boundsColor;
    }

    /**
     * Sets the corresponding bounds color.
     * 
     * @param color the color to be used for drawing the focus node's bounds.
     * @category Color
     */
    public void setBoundsColor( TSEColor color ) {
        boundsColor = color;
        // The repaint is needed because paint reads boundsColor each time. The panel must already
        // exist.
        overview.fastRepaint();
    }

    /**
     * Returns the default blue color for drawing the focus node's bounds. The
     * default is a standard blue.
     * 
     * @return the default blue used when painting.
     * @category Color
     */
    public TSEColor getDefaultBoundsColor() {
        return BOUNDS_COLOR;
    }
}
