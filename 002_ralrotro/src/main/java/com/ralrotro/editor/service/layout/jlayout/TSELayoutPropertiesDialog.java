package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.service.layout.properties.TSEBaseLayoutPropertiesDialog;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;

import java.awt.Frame;

/**
 * The tabbed pane layout properties dialog.
 * 
 * 
 */
@SuppressWarnings("serial")
public class TSELayoutPropertiesDialog extends TSEBaseLayoutPropertiesDialog {

    /**
     * The tab names for the corresponding panes on this tabbed pane.
     */
    static String[] tabNames = {"General", "Disconnected", "Hierarchical",
            "Orthogonal", "Symmetric", "Routing"};

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_GENERAL_PAGE = 1;

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_DISCONNECTED_PAGE = 2;

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_HIERARCHICAL_PAGE = 8;

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_ORTHOGONAL_PAGE = 16;

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_SYMMETRIC_PAGE = 32;

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_ROUTING_PAGE = 256;

    /**
     * Defines the pages that have to be shown in the tabbed pane.
     */
    public static int SHOW_ALL_PAGES = SHOW_GENERAL_PAGE | SHOW_DISCONNECTED_PAGE | SHOW_HIERARCHICAL_PAGE | SHOW_ORTHOGONAL_PAGE | SHOW_SYMMETRIC_PAGE | SHOW_ROUTING_PAGE;

    /**
     * Creates a new layout properties dialog.
     * 
     * @param inputData The input data instance.
     */
    public TSELayoutPropertiesDialog(Frame owner, String title,
            TSEGraphWindow window, TSServiceProxy proxy,
            TSEAllOptionsServiceInputData inputData) {
        // Delegates with the default image loader and, through the next constructor, with
        // SHOW_ALL_PAGES. That constructor already sets layoutHelper, so the assignment here
        // replaces it with a fresh instance.
        this(owner,
                title,
                window,
                proxy,
                inputData,
                TSEImage.getLoaderClass());

        /* Creates LayoutHelper instance */
        layoutHelper = new OptionErrorCodeResolver();
    }

    /**
     * Creates a new layout properties dialog.
     * 
     * @param inputData The input data instance.
     */
    public TSELayoutPropertiesDialog(Frame owner, String title,
            TSEGraphWindow window, TSServiceProxy proxy,
            TSEAllOptionsServiceInputData inputData, Class imageLoaderClass) {
        // SHOW_ALL_PAGES is 1|2|8|16|32|256 = 315, computed once when the class loads. Later
        // changes to the individual SHOW_ fields do not update it.
        super(owner,
                title,
                window,
                proxy,
                inputData,
                imageLoaderClass,
                SHOW_ALL_PAGES);

        /* Creates LayoutHelper instance */
        layoutHelper = new OptionErrorCodeResolver();
    }

    /**
     * Creates a new layout properties dialog.
     * 
     * @param inputData The input data instance.
     */
    public TSELayoutPropertiesDialog(Frame owner, String title,
            TSEGraphWindow window, TSServiceProxy proxy,
            TSEAllOptionsServiceInputData inputData, int currentPages) {
        // currentPages is a bit mask of the SHOW_ constants. For example, SHOW_GENERAL_PAGE |
        // SHOW_ROUTING_PAGE = 257 shows only those two tabs.
        super(owner,
                title,
                window,
                proxy,
                inputData,
                TSEImage.getLoaderClass(),
                currentPages);

        /* Creates LayoutHelper instance */
        layoutHelper = new OptionErrorCodeResolver();
    }

    /**
     * create the tab which user has provided, if it's valid.
     * 
     * @param tabName The name of the tab.
     * @return The tab component.
     */
    protected TSETabComponent createAppropriateTab(String tabName) {
        // Names are matched exactly and case-sensitively against the entries of tabNames. Any
        // other name returns null.
        TSETabComponent tab = null;
        if (tabName.equals("General")) {
            tab = new TSEGeneralTab(getGraph(), inputData, this);
        } else if (tabName.equals("Disconnected")) {
            tab = new TSEDisconnectedTab(getGraph(), inputData, this);
        } else if (tabName.equals("Hierarchical")) {
            tab = new TSEHierarchicalTab(getGraph(), inputData, this);
        } else if (tabName.equals("Orthogonal")) {
            tab = new TSEOrthogonalTab(getGraph(), inputData, this);
        } else if (tabName.equals("Symmetric")) {
            tab = new TSESymmetricTab(getGraph(), inputData, this);
        } else if (tabName.equals("Routing")) {
            tab = new TSERoutingTab(getGraph(), inputData, this);
        }
        return tab;
    }

    /**
     * List of the tabs.
     * 
     * @return The list of tab names.
     */
    protected String[] getTabNames() {
        // Returns the shared static array itself, so changing its entries affects every dialog of
        // this class.
        return tabNames;
    }

    /**
     * Construct a LayoutHelper instance.
     * 
     * @return the <code>LayoutHelper</code>
     */
    protected OptionReader newLayoutHelper() {
        // Returns a new resolver on each call; callers do not share an instance.
        return new OptionErrorCodeResolver();
    }
}
