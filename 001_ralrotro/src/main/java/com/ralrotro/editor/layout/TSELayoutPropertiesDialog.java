/*
 * Builds a modeless dialog for editing layout properties, with one tab for each layout style whose
 * bit is set in the flags mask. The constructor counts the set bits to size t_tabs, and init then
 * fills that array by creating each tab class through reflection. Every button is routed through
 * actionPerformed to onApply, onReset, onDefaults, onLayout or onHelp. Most of these walk the
 * first t_numberOfTabs entries of t_tabs and then disable Apply and Reset. The dialog also listens
 * to its graph window, and a change of type 4 rebinds every tab to the window's current graph and
 * reloads it.
 */
package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphChangeEvent;
import com.ralrotro.editor.TSEGraphChangeListener;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.command.TSELayoutCommand;
import com.ralrotro.layout.TSLayoutServer;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TSELayoutPropertiesDialog extends JDialog implements ActionListener, TSEGraphChangeListener {
    /**
     * Number of known tab types; it must match the length of tabNames and the number of SHOW_
     * bits, because computeNumberOfTabs and createTabbedPane scan exactly this many low bits of
     * flags.
     */
    int tabTypeCount;
    /**
     * Entry i belongs to flag bit 2^i and supplies the tab title, the tab class name and the icon
     * file name.
     */
    String[] tabNames;
    protected JTabbedPane tabbedPane;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton applyButton;
    protected JButton layoutButton;
    protected JButton resetButton;
    protected JButton defaultsButton;
    protected JButton helpButton;
    protected Rectangle bounds;
    /**
     * Holds only the created tabs, packed without gaps in display order; its index matches the tab
     * index in tabbedPane.
     */
    TSETabComponent[] t_tabs;
    /**
     * Count of entries in t_tabs that every loop walks; it equals the number of set bits among the
     * low tabTypeCount bits of flags.
     */
    int t_numberOfTabs;
    Window t_owner;
    protected TSLayoutServer layoutServer;
    TSEGraphWindow t_graphWindow;
    protected TSEResourceBundleWrapper labels;
    Class t_imageLoaderClass;
    /**
     * One bit per entry of tabNames, in the same order; combine with OR to form the mask passed to
     * the constructor.
     */
    public static int SHOW_GENERAL_PAGE = 1;
    public static int SHOW_DISCONNECTED_PAGE = 2;
    public static int SHOW_CIRCULAR_PAGE = 4;
    public static int SHOW_HIERARCHICAL_PAGE = 8;
    public static int SHOW_ORTHOGONAL_PAGE = 16;
    public static int SHOW_SYMMETRIC_PAGE = 32;
    public static int SHOW_TREE_PAGE = 64;
    public static int SHOW_ALL_PAGES;
    /**
     * Mask chosen at construction; bits above the seventh are ignored.
     */
    public int flags;
    public static final int DEFAULT_WIDTH = 565;
    public static final int DEFAULT_HEIGHT = 360;
    /**
     * Starts at DEFAULT_WIDTH and DEFAULT_HEIGHT and may grow in adjustSize; init uses width to
     * size the tabbed pane.
     */
    public int width;
    public int height;
    /**
     * Class objects for the tab constructor signature, looked up lazily on the first call to
     * createAppropriateTab and then reused.
     */
    static Class tsegraphClass;
    static Class jDialogClass;

    public TSELayoutPropertiesDialog(Frame frame, String string, TSEGraphWindow tSEGraphWindow, TSLayoutServer tSLayoutServer, Class clazz) {
        this(frame, string, tSEGraphWindow, tSLayoutServer, clazz, SHOW_ALL_PAGES);
    }

    /**
     * The steps must run in this order: flags is set before computeNumberOfTabs sizes t_tabs, and
     * adjustSize runs before setSize and before init, which reads width. The dialog registers
     * itself as a graph change listener here, and dispose removes it.
     */
    public TSELayoutPropertiesDialog(Frame frame, String string, TSEGraphWindow tSEGraphWindow, TSLayoutServer tSLayoutServer, Class clazz, int n) {
        super(frame, string, true);
        this.tabTypeCount = 7;
        this.tabNames = new String[]{"General", "Disconnected", "Circular", "Hierarchical", "Orthogonal", "Symmetric", "Tree"};
        this.t_owner = frame;
        this.t_graphWindow = tSEGraphWindow;
        this.t_graphWindow.addGraphChangeListener(this);
        this.layoutServer = tSLayoutServer;
        this.setImageLoaderClass(clazz);
        this.flags = n;
        this.computeNumberOfTabs();
        this.t_tabs = new TSETabComponent[this.t_numberOfTabs];
        // This overrides the true passed to super, so the dialog is modeless.
        this.setModal(false);
        this.width = 565;
        this.height = 360;
        this.adjustSize();
        this.setSize(this.width, this.height);
        this.setLocationRelativeTo(frame);
        this.init();
    }

    /**
     * Command strings are set in makeButtonPanel, and any command not matched here, "help"
     * included, goes to onHelp. "ok" and "cancel" hide the dialog first. "layout" applies pending
     * edits before running the layout so that the layout uses them.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String actionCommand = actionEvent.getActionCommand();
        if (actionCommand.equals("ok")) {
            this.setVisible(false);
            this.onApply();
        } else if (actionCommand.equals("cancel")) {
            this.setVisible(false);
            this.onReset();
        } else if (actionCommand.equals("apply")) {
            this.onApply();
        } else if (actionCommand.equals("layout")) {
            this.onApply();
            this.onLayout();
        } else if (actionCommand.equals("reset")) {
            this.onReset();
        } else if (actionCommand.equals("defaults")) {
            this.onDefaults();
        } else {
            this.onHelp();
        }
    }

    public void activateButtons() {
        this.applyButton.setEnabled(true);
        this.resetButton.setEnabled(true);
    }

    /**
     * Width grows by 10 per tab type (70 for the seven types) only when all types are shown and
     * either the OS name lacks "Win" or isJVM14 is true. For example, all pages on a non-Windows
     * OS give 565 + 70 = 635. Inside an applet the height grows by 15, or by 30 when isJava2 is
     * false.
     */
    protected void adjustSize() {
        int n = 0;
        if (System.getProperty("os.name").indexOf("Win") == -1 || TSSystem.isJVM14()) {
            if(this.getNumberOfTabs() >= this.tabTypeCount){
                this.width += 10 * this.tabTypeCount;
            }
        }
        if (TSSystem.isApplet()) {
            n = 15;
            if (!TSSystem.isJava2()) {
                n = 30;
            }
            this.height += n;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so it can be used
     * inside the lazy field initialisation.
     */
    static Class classForName(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Scans n2 = 1, 2, 4 … 64 and stops at 128 = 2^7, counting the bits set in flags. For example,
     * flags = 2 | 8 gives 2.
     */
    void computeNumberOfTabs() {
        int n = 0;
        int n2 = 1;
        while ((double)n2 < Math.pow(2.0, this.tabTypeCount)) {
            if ((n2 & this.flags) != 0) {
                ++n;
            }
            n2 *= 2;
        }
        this.setNumberOfTabs(n);
    }

    /**
     * Looks up a public (TSEGraph, JDialog) constructor on the named class and calls it with the
     * window's current graph and this dialog. Any failure, such as a missing class, a missing
     * constructor, an exception in the constructor or a failed cast, is swallowed.
     */
    protected TSETabComponent createAppropriateTab(String string) {
        TSETabComponent tSETabComponent = null;
        try {
            tSETabComponent = (TSETabComponent) Class.forName(string).getConstructor(tsegraphClass != null ? tsegraphClass : (tsegraphClass = TSELayoutPropertiesDialog.classForName("com.ralrotro.editor.TSEGraph")), jDialogClass != null ? jDialogClass : (jDialogClass = TSELayoutPropertiesDialog.classForName("javax.swing.JDialog"))).newInstance(this.getGraphWindow().getGraph(), this);
        }
        catch (Exception e) {
            // the tab cannot be created; null is returned
        }
        return tSETabComponent;
    }

    /**
     * n2 counts the skipped bits, so n - n2 is the next free index in both the pane and t_tabs.
     * For example, with flags = 2 | 8, bit 1 gives index 0 (Disconnected), and bit 3 with n2 = 2
     * gives index 1 (Hierarchical).
     */
    public JTabbedPane createTabbedPane() {
        TSETabComponent tSETabComponent;
        JTabbedPane jTabbedPane = new JTabbedPane();
        String string = "com.ralrotro.editor.layout.TSE";
        Color color = new Color(207, 207, 207);
        int n = 0;
        int n2 = 0;
        while (n < this.tabTypeCount) {
            if (((int) Math.pow(2.0, n) & this.flags) != 0) {
                String string2 = this.tabNames[n];
                // This builds the class name, for example
                // com.ralrotro.editor.layout.TSECircularTab. The class needs a public (TSEGraph,
                // JDialog) constructor.
                tSETabComponent = this.createAppropriateTab(new StringBuffer(string).append(string2).append("Tab").toString());
                if (this.getImageLoaderClass() != null) {
                    // The icon is loaded relative to the image loader class, for example
                    // images/circular.gif, and a tab whose image cannot be loaded gets a title
                    // only.
                    Image image = TSEImage.loadImage(this.getImageLoaderClass(), new StringBuffer("images/").append(string2.toLowerCase()).append(".gif").toString());
                    if (image != null) {
                        jTabbedPane.addTab(string2, new ImageIcon(image), tSETabComponent);
                    } else {
                        jTabbedPane.addTab(string2, tSETabComponent);
                    }
                } else {
                    jTabbedPane.addTab(string2, tSETabComponent);
                }
                this.t_tabs[n - n2] = tSETabComponent;
                jTabbedPane.setBackgroundAt(n - n2, color);
            } else {
                ++n2;
            }
            // This holds the number of tabs made so far, and after the last pass it equals the
            // value from computeNumberOfTabs. For example, with n = 6 and n2 skipped bits, both
            // branches give 7 - n2.
            this.setNumberOfTabs(n - n2 + 1);
            ++n;
        }
        // Style 0 is Font.PLAIN, at 11 points.
        jTabbedPane.setFont(new Font("Dialog", 0, 11));
        return jTabbedPane;
    }

    /**
     * The Layout button is disabled only when there is no layout server; otherwise its state is
     * left alone.
     */
    public void deactivateButtons() {
        this.applyButton.setEnabled(false);
        this.resetButton.setEnabled(false);
        if (this.layoutServer == null) {
            this.layoutButton.setEnabled(false);
        }
    }

    /**
     * Unregisters the listener added in the constructor before the window resources are released.
     */
    public void dispose() {
        this.t_graphWindow.removeGraphChangeListener(this);
        super.dispose();
    }

    public JButton getCancelButton() {
        return this.cancelButton;
    }

    public TSEGraphWindow getGraphWindow() {
        return this.t_graphWindow;
    }

    public Class getImageLoaderClass() {
        return this.t_imageLoaderClass;
    }

    public int getNumberOfTabs() {
        return this.t_numberOfTabs;
    }

    public JButton getOKButton() {
        return this.okButton;
    }

    public TSETabComponent[] getTabs() {
        return this.t_tabs;
    }

    /**
     * Only change type 4 is handled. Each tab is marked changed and bound to the window's current
     * graph before onReset reloads it, so the tabs show that graph's properties. The tab matching
     * the graph's layout style is then selected.
     */
    public void graphChanged(TSEGraphChangeEvent tSEGraphChangeEvent) {
        if (tSEGraphChangeEvent.getChangeType() != 4) {
            return;
        }
        TSEGraph tSEGraph = this.getGraphWindow().getGraph();
        for (int i = 0; i < this.getNumberOfTabs(); ++i) {
            this.t_tabs[i].setChanged(true);
            this.t_tabs[i].setGraph(tSEGraph);
        }
        this.onReset();
        this.selectCorrectTab();
        this.deactivateButtons();
    }

    /**
     * labels must be loaded before makeButtonPanel reads them, and tabbedPane must exist before
     * selectCorrectTab indexes it.
     */
    protected void init() {
        this.labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        JPanel jPanel = this.makeButtonPanel();
        this.tabbedPane = this.createTabbedPane();
        this.selectCorrectTab();
        Container container = this.getContentPane();
        // With a null layout the bounds below are absolute: tabs at (5,5), width - 10 wide and 295
        // high, with the buttons beneath at y = 300. The dialog is not resizable, so these bounds
        // stay fixed.
        container.setLayout(null);
        this.tabbedPane.setBounds(5, 5, this.width - 10, 295);
        jPanel.setBounds(5, 300, 550, 55);
        container.add(this.tabbedPane);
        container.add(jPanel);
        this.setResizable(false);
        this.addKeyListener(new TSEButtonKeyListener(this, this));
        // Closing the window hides the dialog without calling onReset.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Button texts come from the label bundle by key, and Apply and Reset start disabled.
     * FlowLayout(2) is right alignment.
     */
    public JPanel makeButtonPanel() {
        JPanel jPanel = new JPanel();
        this.okButton = new JButton(this.labels.getStringSafely("OK"));
        this.okButton.setActionCommand("ok");
        this.okButton.addActionListener(this);
        this.cancelButton = new JButton(this.labels.getStringSafely("Cancel"));
        this.cancelButton.setActionCommand("cancel");
        this.cancelButton.addActionListener(this);
        this.applyButton = new JButton(this.labels.getStringSafely("Apply"));
        this.applyButton.setActionCommand("apply");
        this.applyButton.addActionListener(this);
        this.layoutButton = new JButton(this.labels.getStringSafely("Layout"));
        this.layoutButton.setActionCommand("layout");
        this.layoutButton.addActionListener(this);
        this.resetButton = new JButton(this.labels.getStringSafely("Reset"));
        this.resetButton.setActionCommand("reset");
        this.resetButton.addActionListener(this);
        this.defaultsButton = new JButton(this.labels.getStringSafely("Defaults"));
        this.defaultsButton.setActionCommand("defaults");
        this.defaultsButton.addActionListener(this);
        this.helpButton = new JButton(this.labels.getStringSafely("Help"));
        this.helpButton.setActionCommand("help");
        this.helpButton.addActionListener(this);
        this.deactivateButtons();
        jPanel.setLayout(new FlowLayout(2));
        jPanel.add(this.okButton);
        jPanel.add(this.cancelButton);
        jPanel.add(this.applyButton);
        jPanel.add(this.layoutButton);
        jPanel.add(this.resetButton);
        jPanel.add(this.defaultsButton);
        jPanel.add(this.helpButton);
        if (this.layoutServer == null) {
            this.layoutButton.setEnabled(false);
        }
        return jPanel;
    }

    /**
     * Only tabs flagged as changed are applied. The window then fires a change event of type 2,
     * which graphChanged here ignores because it is not type 4.
     */
    public void onApply() {
        TSETabComponent tSETabComponent;
        for (int i = 0; i < this.t_numberOfTabs; ++i) {
            tSETabComponent = this.t_tabs[i];
            if (!tSETabComponent.isChanged()) continue;
            tSETabComponent.onApply();
        }
        this.getGraphWindow().fireGraphChangeEvent(2, true);
        this.deactivateButtons();
    }

    /**
     * All properties are removed from the graph first. Each tab is then marked changed, the flag
     * onApply checks, and asked to load its defaults.
     */
    public void onDefaults() {
        TSETabComponent tSETabComponent;
        this.getGraphWindow().getGraph().removeAllProperties();
        for (int i = 0; i < this.t_numberOfTabs; ++i) {
            tSETabComponent = this.t_tabs[i];
            tSETabComponent.setChanged(true);
            tSETabComponent.onDefaults();
        }
        this.deactivateButtons();
    }

    public void onHelp() {
        JOptionPane.showMessageDialog(this, this.labels.getStringSafely("Please_see_the_Reference_Guide_for_more\ninformation_on_layout_tailoring_options."), this.labels.getStringSafely("Layout_Properties_Help"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The style comes from the selected tab, falling back to the graph's style when the tab
     * reports null. Cursor 3 is WAIT_CURSOR and 0 is DEFAULT_CURSOR. User actions on the window
     * are disabled while the layout command is transmitted. Without a layout server nothing
     * happens.
     */
    public void onLayout() {
        if (this.layoutServer != null) {
            String string = ((TSETabComponent) this.tabbedPane.getSelectedComponent()).getLayoutStyle();
            if (string == null) {
                string = this.getGraphWindow().getGraph().getLayoutStyle();
            }
            this.setCursor(Cursor.getPredefinedCursor(3));
            this.getGraphWindow().setUserActionEnabled(false);
            this.t_graphWindow.transmit(new TSELayoutCommand(this.t_graphWindow, string, this.layoutServer));
            this.setCursor(Cursor.getPredefinedCursor(0));
            this.getGraphWindow().setUserActionEnabled(true);
        }
    }

    /**
     * Every tab reloads, whether or not it is flagged as changed, which discards unapplied edits.
     */
    public void onReset() {
        TSETabComponent tSETabComponent;
        for (int i = 0; i < this.t_numberOfTabs; ++i) {
            tSETabComponent = this.t_tabs[i];
            tSETabComponent.onReset();
        }
        this.deactivateButtons();
    }

    /**
     * Forwards the undirected setting to each created tab.
     */
    public void onUndirected(boolean bl) {
        TSETabComponent tSETabComponent;
        for (int i = 0; i < this.t_numberOfTabs; ++i) {
            tSETabComponent = this.t_tabs[i];
            tSETabComponent.onGlobalUndirected(bl);
        }
    }

    /**
     * Selects the first tab whose layout style equals the graph's, and index 0 when none match.
     * For example, with General and Tree shown and the graph using the Tree tab's style, index 1
     * is selected. With no tabs, nothing is selected.
     */
    protected void selectCorrectTab() {
        if (this.t_numberOfTabs > 0) {
            String string = this.getGraphWindow().getGraph().getLayoutStyle();
            int n = 0;
            for (int i = 0; i < this.getNumberOfTabs(); ++i) {
                if (this.t_tabs[i] == null || this.t_tabs[i].getLayoutStyle() == null || !this.t_tabs[i].getLayoutStyle().equals(string)) continue;
                n = i;
                break;
            }
            this.tabbedPane.setSelectedIndex(n);
            return;
        }
    }

    public void setGraphWindow(TSEGraphWindow tSEGraphWindow) {
        this.t_graphWindow = tSEGraphWindow;
    }

    public void setImageLoaderClass(Class clazz) {
        this.t_imageLoaderClass = clazz;
    }

    /**
     * Every loop over t_tabs uses this count, so it must not exceed the array length.
     */
    public void setNumberOfTabs(int n) {
        this.t_numberOfTabs = n;
    }

    public void setTabs(TSETabComponent[] tSETabComponentArray) {
        this.t_tabs = tSETabComponentArray;
    }

    /**
     * Reselects the tab matching the graph's current layout style each time the dialog is shown.
     */
    public void setVisible(boolean bl) {
        if (bl) {
            this.selectCorrectTab();
        }
        super.setVisible(bl);
    }

    static {
        // The OR of all seven bits, which is 127.
        SHOW_ALL_PAGES = SHOW_GENERAL_PAGE | SHOW_DISCONNECTED_PAGE | SHOW_CIRCULAR_PAGE | SHOW_HIERARCHICAL_PAGE | SHOW_ORTHOGONAL_PAGE | SHOW_SYMMETRIC_PAGE | SHOW_TREE_PAGE;
    }
}
