package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEDockableDialog;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.WindowConstants;

/**
 * An overview window is a window that contains a floating graph that
 * displays an overview of a graph window. The overview
 * can be used for panning the graph window to a specific location.
 * See {@link TSEOverviewComponent} for more details.
 */
public class TSEOverviewWindow extends TSEDockableDialog {
    /**
     * The default width of the overview.
     */
    public static final int WIDTH = 200;
    
    /**
     * The default height of the overview.
     */
    public static final int HEIGHT = 200;
    
    // The overview component contained within this window.
    transient TSEOverviewComponent overviewComponent;
    
    /**
     * Constructs a global overview window. An overview component will be
     * created using the specified graph window.
     * 
     * @param owner The parent frame.
     * @param title The title of the window.
     * @param window The graph window to show in this global overview.
     * @category Constructors
     */
    public TSEOverviewWindow(Frame owner, String title, TSEGraphWindow window) {
        // The license check in the component's constructor runs here, before the dialog is
        // created.
        this(owner, title, new TSEOverviewComponent(window));
    }
    
    /**
     * Constructs a global overview window.
     * 
     * @param owner The parent frame.
     * @param title The title of the window.
     * @param overviewComponent The overview component to be contained in this
     *                          window.
     * @category Constructors
     */
    public TSEOverviewWindow(Frame owner, String title, TSEOverviewComponent overviewComponent) {
        super(owner, title);
        
        this.overviewComponent = overviewComponent;
        // The component fills the content pane.
        getContentPane().add(this.overviewComponent, BorderLayout.CENTER);
        
        // Closing only hides the dialog, so it can be shown again with the same component. Only an
        // explicit dispose detaches the graph window.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }
    
    /**
     * Returns the overview component contained in the overview window.
     * 
     * @return The overview component contained in the overview window.
     */
    public TSEOverviewComponent getOverviewComponent(){
        return overviewComponent;
    }
    
    /**
     * Sets the graph window of the overview window.
     * 
     * @param window The graph window to set.
     */
    public void setGraphWindow(TSEGraphWindow window){
        overviewComponent.setGraphWindow(window);
    }
    
    /**
     * Returns the graph window of the overview window.
     * 
     * @return The graph window of the overview window.
     */
    public TSEGraphWindow getGraphWindow(){
        return overviewComponent.getGraphWindow();
    }
    
    /**
     * Overrides isFocusTraversable() so the overview window is not focus
     * traversable.
     */
    public boolean isFocusTraversable() {
        return false;
    }
    
    /**
    * Overrides dispose() so that the graph window is detached from the
    * overview component first.
    */
    public void dispose() {
        // The graph window is detached, and the panel removed, before the dialog's own resources
        // are released.
        getOverviewComponent().setGraphWindow( null );
        super.dispose();
    }
        
    /**
     * Overridden to fit the graph in the window upon each show.
     */
    public void setVisible( boolean state ) {
        // This acts only on an actual change, so a repeated setVisible(true) does not refit and
        // discard the current overview zoom.
        if ( state != isVisible() ) {
        	if ( state && overviewComponent != null) {
        		// The graph is fitted before showing so the first paint shows the whole graph.
        		// overviewComponent is null until the second constructor assigns it.
        		overviewComponent.fitInWindow( true );
        	}
        	super.setVisible( state );
        }
    }
}
