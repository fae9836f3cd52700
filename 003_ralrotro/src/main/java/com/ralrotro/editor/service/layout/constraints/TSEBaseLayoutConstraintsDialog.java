package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.dialog.TSDoubleField;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.service.ConstraintContainer;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeAdapter;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The base of the dialogs that show the layout constraints of a graph
 * manager as a tree: categories, constraint types, the constraints with their
 * values and the lists of nodes or edges they hold. A toolbar and popup menus
 * create and discard constraints and put the selected graph objects into their
 * lists; a value is edited below the tree. Derived classes define the
 * constraint types of their layout service.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class TSEBaseLayoutConstraintsDialog extends JDialog implements ActionListener, KeyListener {

    /**
     * The option under which the constraint manager of a graph manager is
     * kept in the input data.
     */
    static final String CONSTRAINT_MANAGER = "all:all:graphManager:constraintManager";

    /**
     * Builds the dialog for the graph window's graph manager.
     *
     * @param parent      the frame that owns the dialog.
     * @param layoutAction the title of the dialog, translated.
     * @param graphWindow the graph window whose constraints are shown.
     * @param proxy       the layout service proxy.
     * @param inputData   the input data that holds the constraints.
     */
    public TSEBaseLayoutConstraintsDialog(Frame parent, String layoutAction, TSEGraphWindow graphWindow,
            TSServiceProxy proxy, TSEAllOptionsServiceInputData inputData) {
        // Not modal, so the user can keep selecting nodes and edges in the graph window while Add
        // Selected and Assign Selected read that selection.
        super(parent, translateText(layoutAction), false);
        this.graphWindow = graphWindow;
        this.proxy = proxy;
        this.inputData = inputData;
        // init runs inside this constructor, before a derived class's field initializers and
        // constructor body. Anything createRoot needs must be set in an overriding init before it
        // calls this one.
        init();
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Builds the toolbar, the editors, the tree and the menus and registers
     * the listener. Derived classes set <code>layoutHelper</code> first.
     */
    protected void init() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The buttons are only created here; addToToolbar and resetToolBar decide which of them
        // the toolbar shows.
        newButton = createButton(TSEConstraintTypeTreeNode.NEW);
        discardButton = createButton(TSELayoutConstraintTreeNode.DISCARD);
        stylesButton = createButton(TSELayoutConstraintTreeNode.STYLES);
        addSelectedButton = createButton(TSEListTreeNode.ADD_SELECTED);
        assignSelectedButton = createButton(TSEListTreeNode.ASSIGN_SELECTED);
        deleteAllButton = createButton(TSEListTreeNode.DELETE_ALL);
        removeButton = createButton(TSEObjectTreeNode.REMOVE);
        showAllButton = new JToggleButton(translateText("Show_All"));
        showAllButton.setActionCommand(SHOW_ALL);
        showAllButton.addActionListener(this);

        editor = new TSDoubleField("0", 8, 0, Integer.MAX_VALUE, 0);
        editor.addKeyListener(this);
        // Items are listed in value order, so an item's index is its direction value;
        // getDirectionValue maps the text back.
        directionEditor = createComboBox(new String[] {getDirectionString(0), getDirectionString(1),
            getDirectionString(2), getDirectionString(3)});
        alignmentEditor = createComboBox(new String[] {getAlignmentString(0), getAlignmentString(1),
            getAlignmentString(2)});
        editingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        stylesDialog = new StylesDialog();

        tree = new JTree(new DefaultTreeModel(createRoot()));
        // A non-null tool tip registers the tree with the tool tip manager, so tree nodes can show
        // their own tips.
        tree.setToolTipText("");
        tree.addTreeSelectionListener(e -> onSelect());
        // Popup menus are checked on both press and release, because platforms differ in which of
        // them is the popup trigger.
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(editingPanel, BorderLayout.CENTER);
        bottom.add(showAllButton, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        // The listener is registered on the graph manager and removed again in dispose. The tree
        // must exist by now, because the listener reloads it.
        listener = newListener();
        TSEEventManager eventManager = (TSEEventManager) graphWindow.getGraphManager().getEventManager();
        eventManager.addServiceInputChangeListener(graphWindow.getGraphManager(), listener);
        eventManager.addConstraintChangeListener(graphWindow.getGraphManager(), listener);
    }

    JButton createButton(String action) {
        // Labels are looked up with underscores for spaces, while the command keeps the spaces:
        // "Show All" is labeled by the key "Show_All".
        JButton button = new JButton(translateText(action.replace(' ', '_')));
        button.setActionCommand(action);
        button.addActionListener(this);
        return button;
    }

    JComboBox createComboBox(String[] items) {
        JComboBox box = new JComboBox(items);
        box.addActionListener(this);
        box.addKeyListener(this);
        return box;
    }

    // Abstract operations of the layout service

    /**
     * Returns the root of the tree: categories, constraint types and the
     * constraints of the constraint manager.
     */
    protected abstract MutableTreeNode createRoot();

    /**
     * Creates the constraint of the type of the given constraint type node.
     */
    protected abstract TSLayoutConstraint newConstraint(MutableTreeNode selectedObject);

    /**
     * Adds the value and list nodes of the constraint to its tree node.
     */
    public abstract void initializeConstraintTreeNode(TSELayoutConstraintTreeNode constraintTreeNode);

    public abstract TSEValueTreeNode newValueTreeNode(TSLayoutConstraint constraint, String action, String text, String value);

    public abstract int getStyleFlag(int layoutStyle);

    public abstract List getLayoutStyles();

    public abstract boolean isSupported(Class constraintClass, int layoutStyle);

    public abstract boolean checkValidity(TSELayoutConstraintTreeNode node);

    protected abstract Listener newListener();

    /**
     * Returns whether a constraint may apply to several layout styles.
     */
    public boolean supportMultipleStyles() {
        // With false, the constraint menu offers Discard only, without Styles.
        return false;
    }

    // Tree nodes

    public DefaultMutableTreeNode newCategoryTreeNode(String name) {
        return new TSECategoryTreeNode(name, this);
    }

    public DefaultMutableTreeNode newConstraintTypeTreeNode(String name) {
        return new TSEConstraintTypeTreeNode(name, this);
    }

    public TSELayoutConstraintTreeNode newLayoutConstraintTreeNode(TSLayoutConstraint constraint) {
        return new TSELayoutConstraintTreeNode(constraint, this);
    }

    public TSENodeListTreeNode newNodeListTreeNode(TSLayoutConstraint constraint) {
        return new TSENodeListTreeNode(constraint, this);
    }

    public TSEFirstNodeListTreeNode newFirstNodeListTreeNode(TSLayoutConstraint constraint) {
        return new TSEFirstNodeListTreeNode(constraint, this);
    }

    public TSESecondNodeListTreeNode newSecondNodeListTreeNode(TSLayoutConstraint constraint) {
        return new TSESecondNodeListTreeNode(constraint, this);
    }

    public TSEListTreeNode newSingleNodeTreeNode(TSLayoutConstraint constraint) {
        return new TSESingleNodeTreeNode(constraint, this);
    }

    /**
     * Adds a tree node for each of the given nodes or edges to the list
     * node.
     */
    public void addObjects(TSEListTreeNode listTreeNode, List objects) {
        // Objects that are neither nodes nor edges get no tree node.
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object object = it.next();
            TSEObjectTreeNode child = null;
            if (object instanceof TSENode) {
                child = new TSENodeTreeNode(listTreeNode.getConstraint(), (TSENode) object, this);
            } else if (object instanceof TSEEdge) {
                child = new TSEEdgeTreeNode(listTreeNode.getConstraint(), (TSEEdge) object, this);
            }
            if (child != null) {
                // The parent link lets Remove find the list that holds the object.
                child.setParentNode(listTreeNode);
                listTreeNode.add(child);
            }
        }
    }

    // Accessors

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    public TSEGraph getGraph() {
        return graphWindow.getGraph();
    }

    /**
     * Returns the constraint manager of the graph manager, or
     * <code>null</code> if it has none yet.
     */
    public ConstraintContainer getConstraintManager() {
        // This stays null until the first constraint is created; createConstraint then stores a
        // new manager under this option.
        return (ConstraintContainer) inputData.getValue(graphWindow.getGraphManager(), CONSTRAINT_MANAGER);
    }

    /**
     * Returns the map from each constraint shown to its tree node.
     */
    public Map getConstraints() {
        return constraints;
    }

    public int getCurrentLayoutStyle() {
        return layoutHelper.getInt(inputData, getGraph(), "layout:all:graph:layoutStyle");
    }

    public int getCurrentLayoutStyleFlag() {
        return getStyleFlag(getCurrentLayoutStyle());
    }

    public String getDefaultConstraintName() {
        return translateText("Constraint") + " ";
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public AbstractButton getShowAllButton() {
        return showAllButton;
    }

    public AbstractButton getNewButton() {
        return newButton;
    }

    public AbstractButton getDiscardButton() {
        return discardButton;
    }

    public AbstractButton getStylesButton() {
        return stylesButton;
    }

    public AbstractButton getAddSelectedButton() {
        return addSelectedButton;
    }

    public AbstractButton getAssignSelectedButton() {
        return assignSelectedButton;
    }

    public AbstractButton getDeleteAllButton() {
        return deleteAllButton;
    }

    public AbstractButton getRemoveButton() {
        return removeButton;
    }

    public void addToToolbar(AbstractButton button) {
        toolBar.add(button);
    }

    public void resetToolBar() {
        toolBar.removeAll();
    }

    public boolean isShowingToolTips() {
        return true;
    }

    // Menus

    JPopupMenu createMenu(String[] actions) {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < actions.length; i++) {
            // The command keeps the text with spaces, because actionPerformed compares against the
            // constants themselves.
            JMenuItem item = new JMenuItem(translateText(actions[i].replace(' ', '_')));
            item.setActionCommand(actions[i]);
            item.addActionListener(this);
            menu.add(item);
        }
        return menu;
    }

    public JPopupMenu getConstraintTypeMenu() {
        // Each call builds a new menu.
        return createMenu(new String[] {TSEConstraintTypeTreeNode.NEW});
    }

    public JPopupMenu getConstraintMenu() {
        return createMenu(supportMultipleStyles()
            ? new String[] {TSELayoutConstraintTreeNode.DISCARD, TSELayoutConstraintTreeNode.STYLES}
            : new String[] {TSELayoutConstraintTreeNode.DISCARD});
    }

    public JPopupMenu getListMenu() {
        return createMenu(new String[] {TSEListTreeNode.ADD_SELECTED, TSEListTreeNode.ASSIGN_SELECTED,
            TSEListTreeNode.DELETE_ALL});
    }

    public JPopupMenu getGraphObjectMenu() {
        return createMenu(new String[] {TSEObjectTreeNode.REMOVE});
    }

    void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            // The node under the mouse is selected first, because the menu actions work on the
            // tree selection.
            if (path != null && path.getLastPathComponent() instanceof TSETreeNode) {
                tree.setSelectionPath(path);
                JPopupMenu menu = ((TSETreeNode) path.getLastPathComponent()).getPopupMenu();
                if (menu != null) {
                    menu.show(tree, e.getX(), e.getY());
                }
            }
        }
    }

    // Text

    /**
     * Returns the text of the label bundle for the given key.
     */
    public static String translateText(String key) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(key);
    }

    /**
     * Returns the tool tip text for the given key, or <code>null</code> if
     * tool tips are not shown.
     */
    public String processToolTip(String key) {
        // A null tip shows no tool tip.
        return isShowingToolTips() ? translateText(key) : null;
    }

    /**
     * Returns the description shown as the tool tip of a tree node of the
     * given type.
     */
    protected String getDescriptionForType(String type) {
        // The match is by prefix, so any type that begins with the action name gets that
        // description.
        if (type.startsWith(TSEValueTreeNode.EDIT_PRIORITY)) {
            return processToolTip("Specify_the_priority_of_the_constraint");
        } else if (type.startsWith(TSEValueTreeNode.FULFILLED)) {
            return processToolTip("Shows_whether_the_last_layout_fulfilled_the_constraint");
        }
        return processToolTip("Select_to_edit_the_constraints");
    }

    public String getDirectionString(int direction) {
        // An index out of range falls back to the first entry: getDirectionString(7) gives the
        // text of index 0.
        return translateText(DIRECTIONS[(direction >= 0 && direction < DIRECTIONS.length) ? direction : 0]);
    }

    public int getDirectionValue(String text) {
        // The lookup compares translated texts. Unknown text gives 0, and if two texts translate
        // alike, the lower index wins.
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (getDirectionString(i).equals(text)) {
                return i;
            }
        }
        return 0;
    }

    public String getAlignmentString(int alignment) {
        return translateText(ALIGNMENTS[(alignment >= 0 && alignment < ALIGNMENTS.length) ? alignment : 0]);
    }

    public int getAlignmentValue(String text) {
        for (int i = 0; i < ALIGNMENTS.length; i++) {
            if (getAlignmentString(i).equals(text)) {
                return i;
            }
        }
        return 0;
    }

    // Editing values

    /**
     * Shows the editor for the value of the given tree node below the tree.
     */
    public void startEditing(TSEValueTreeNode valueTreeNode) {
        editor.setText(valueTreeNode.getValue());
        currentEditor = editor;
    }

    /**
     * Returns the value that the given text stands for.
     */
    public int parsePropertyValue(TSEValueTreeNode valueTreeNode, String text) {
        try {
            // The text is read as a number and truncated toward zero: "12.9" gives 12, "-0.5"
            // gives 0. Text that is not a number, such as a combo box item, gives 0.
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets the property of the constraint of the given tree node; the base
     * class knows the priority.
     */
    public void setProperty(TSEValueTreeNode valueTreeNode, int value) {
        // Only the priority is handled here; any other action changes nothing.
        if (TSEValueTreeNode.EDIT_PRIORITY.equals(valueTreeNode.getAction())) {
            valueTreeNode.getConstraint().setPriority(value);
        }
    }

    /**
     * Applies the value of the current editor to the edited tree node.
     */
    void finishEditing() {
        if (editedNode == null || currentEditor == null) {
            return;
        }
        // For a combo box the selected item's text is used; otherwise the text of the numeric
        // field is used.
        String text = (currentEditor instanceof JComboBox)
            ? String.valueOf(((JComboBox) currentEditor).getSelectedItem()) : editor.getText();
        int value = parsePropertyValue(editedNode, text);
        setProperty(editedNode, value);
        // A numeric node shows the parsed value, so "12.9" is shown as "12"; a combo box node
        // keeps the chosen text.
        editedNode.setValue((currentEditor instanceof JComboBox) ? text : String.valueOf(value));
        ((DefaultTreeModel) tree.getModel()).nodeChanged(editedNode);
    }

    /**
     * Called when a tree node is selected: the node sets up the toolbar and a
     * value node starts its editor.
     */
    void onSelect() {
        // The editor of the previous selection is dropped first, so Enter cannot apply its text to
        // the new node.
        editingPanel.removeAll();
        editedNode = null;
        currentEditor = null;
        Object selected = getSelectedTreeNode();
        if (selected instanceof TSETreeNode) {
            ((TSETreeNode) selected).onSelect();
        }
        // A fulfilled node shows a result of the last layout and is not editable.
        if (selected instanceof TSEValueTreeNode && !TSEValueTreeNode.FULFILLED.equals(((TSEValueTreeNode) selected).getAction())) {
            editedNode = (TSEValueTreeNode) selected;
            startEditing(editedNode);
            if (currentEditor != null) {
                editingPanel.add(currentEditor);
            }
        }
        editingPanel.revalidate();
        editingPanel.repaint();
    }

    Object getSelectedTreeNode() {
        TreePath path = tree.getSelectionPath();
        return (path == null) ? null : path.getLastPathComponent();
    }

    // Highlighting

    public void highlightObjects(TSEListTreeNode listTreeNode) {
        highlightObjects(listTreeNode.getChildren());
    }

    /**
     * Highlights the graph objects of the given object tree nodes, and no
     * other.
     */
    public void highlightObjects(List treeNodes) {
        // Only objects this dialog highlighted are cleared, so highlighting set elsewhere is kept.
        for (Iterator it = highlighted.iterator(); it.hasNext();) {
            setHighlighted(it.next(), false);
        }
        highlighted.clear();
        for (Iterator it = treeNodes.iterator(); it.hasNext();) {
            Object treeNode = it.next();
            if (treeNode instanceof TSEObjectTreeNode) {
                Object object = ((TSEObjectTreeNode) treeNode).getObject();
                setHighlighted(object, true);
                highlighted.add(object);
            }
        }
        graphWindow.updateInvalidRegion();
    }

    public void highlightSelectedObjects() {
        List selected = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected.
        for (int i = 0; paths != null && i < paths.length; i++) {
            selected.add(paths[i].getLastPathComponent());
        }
        highlightObjects(selected);
    }

    static void setHighlighted(Object object, boolean highlighted) {
        if (object instanceof TSENode) {
            ((TSENode) object).setHighlighted(highlighted);
        } else if (object instanceof TSEEdge) {
            ((TSEEdge) object).setHighlighted(highlighted);
        }
    }

    // Actions

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        Object selected = getSelectedTreeNode();
        // ASSIGN_SELECTED empties the list and then adds, DELETE_ALL only empties, and
        // ADD_SELECTED only adds.
        if (TSEConstraintTypeTreeNode.NEW.equals(action) && selected instanceof MutableTreeNode) {
            createConstraint((MutableTreeNode) selected);
        } else if (TSELayoutConstraintTreeNode.DISCARD.equals(action) && selected instanceof TSELayoutConstraintTreeNode) {
            discardConstraint(((TSELayoutConstraintTreeNode) selected).getConstraint());
        } else if (TSELayoutConstraintTreeNode.STYLES.equals(action) && selected instanceof TSELayoutConstraintTreeNode) {
            stylesDialog.setConstraint(((TSELayoutConstraintTreeNode) selected).getConstraint());
            stylesDialog.setVisible(true);
        } else if (selected instanceof TSEListTreeNode && (TSEListTreeNode.ADD_SELECTED.equals(action)
                || TSEListTreeNode.ASSIGN_SELECTED.equals(action) || TSEListTreeNode.DELETE_ALL.equals(action))) {
            TSEListTreeNode listTreeNode = (TSEListTreeNode) selected;
            if (!TSEListTreeNode.ADD_SELECTED.equals(action) && listTreeNode.getList() != null) {
                // A copy is removed, since removing changes the list being read.
                removeObjects(listTreeNode, new ArrayList(listTreeNode.getList()));
            }
            if (!TSEListTreeNode.DELETE_ALL.equals(action)) {
                addSelectedObjects(listTreeNode);
            }
        } else if (TSEObjectTreeNode.REMOVE.equals(action) && selected instanceof TSEObjectTreeNode) {
            TSEObjectTreeNode objectTreeNode = (TSEObjectTreeNode) selected;
            List objects = new ArrayList();
            objects.add(objectTreeNode.getObject());
            removeObjects(objectTreeNode.getParentNode(), objects);
        } else if (SHOW_ALL.equals(action)) {
            reload();
        } else if (e.getSource() == currentEditor) {
            finishEditing();
        }
    }

    /**
     * Creates a constraint of the type of the given node and adds it to the
     * constraint manager, which is created if the graph manager has none.
     */
    void createConstraint(MutableTreeNode typeTreeNode) {
        TSLayoutConstraint constraint = newConstraint(typeTreeNode);
        // A null constraint means nothing is created and the tree is left unchanged.
        if (constraint == null) {
            return;
        }
        ConstraintContainer container = getConstraintManager();
        if (container == null) {
            TSLayoutConstraintManager manager = new TSLayoutConstraintManager();
            manager.setGraphManager(graphWindow.getGraphManager());
            inputData.setOption(graphWindow.getGraphManager(), CONSTRAINT_MANAGER, manager);
            container = manager;
        }
        // The change is made in the dialog context, so the listener does not rebuild the tree
        // while the new node is still being added.
        int context = setContext();
        container.addConstraint(constraint);
        restoreContext(context);
        TSELayoutConstraintTreeNode constraintTreeNode = newLayoutConstraintTreeNode(constraint);
        initializeConstraintTreeNode(constraintTreeNode);
        constraints.put(constraint, constraintTreeNode);
        ((DefaultTreeModel) tree.getModel()).insertNodeInto(constraintTreeNode, typeTreeNode, typeTreeNode.getChildCount());
        // Selecting the new node runs onSelect, which sets up the toolbar for it.
        tree.setSelectionPath(new TreePath(constraintTreeNode.getPath()));
    }

    void discardConstraint(TSLayoutConstraint constraint) {
        // The node is looked up before the constraint leaves its manager. A constraint without a
        // node, or with no manager, is still dropped from the map.
        TSELayoutConstraintTreeNode constraintTreeNode = (TSELayoutConstraintTreeNode) constraints.remove(constraint);
        int context = setContext();
        if (constraint.getConstraintManager() != null) {
            constraint.getConstraintManager().removeConstraint(constraint);
        }
        restoreContext(context);
        if (constraintTreeNode != null && constraintTreeNode.getParent() != null) {
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(constraintTreeNode);
        }
        highlightObjects(new LinkedList());
    }

    /**
     * Puts the selected nodes or edges of the graph that the list accepts
     * into the list of its constraint.
     */
    void addSelectedObjects(TSEListTreeNode listTreeNode) {
        // Nodes come before edges. Objects the list rejects, and objects already in it, are
        // skipped; the others are appended at the end, at index 0 when there is no list yet.
        List candidates = new ArrayList(getGraph().selectedNodes());
        candidates.addAll(getGraph().selectedEdges());
        List added = new ArrayList();
        int context = setContext();
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            TSEObject object = (TSEObject) it.next();
            if (listTreeNode.canAdd(object) && (listTreeNode.getList() == null || !listTreeNode.getList().contains(object))) {
                listTreeNode.add((listTreeNode.getList() == null) ? 0 : listTreeNode.getList().size(), object);
                added.add(object);
            }
        }
        restoreContext(context);
        // Only the objects actually added get tree nodes, so the tree matches the list.
        addObjects(listTreeNode, added);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(listTreeNode);
        highlightObjects(listTreeNode);
    }

    void removeObjects(TSEListTreeNode listTreeNode, List objects) {
        // The constraint is changed first, in the dialog context; the tree nodes of the removed
        // objects are then dropped from a copy of the children.
        int context = setContext();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            listTreeNode.remove((TSEObject) it.next());
        }
        restoreContext(context);
        for (Iterator it = new ArrayList(listTreeNode.getChildren()).iterator(); it.hasNext();) {
            TSEObjectTreeNode child = (TSEObjectTreeNode) it.next();
            if (objects.contains(child.getObject())) {
                listTreeNode.remove(child);
            }
        }
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(listTreeNode);
        highlightObjects(listTreeNode);
    }

    /**
     * Sets the event context of the dialog's own changes, so its listener
     * leaves them alone; returns the previous context.
     */
    int setContext() {
        // The previous context is returned and restored afterwards, so nested changes end in the
        // context they started in.
        TSBaseEventManager eventManager = (TSBaseEventManager) graphWindow.getGraphManager().getEventManager();
        int context = eventManager.getContext();
        eventManager.setContext(DIALOG_CONTEXT);
        return context;
    }

    void restoreContext(int context) {
        ((TSBaseEventManager) graphWindow.getGraphManager().getEventManager()).setContext(context);
    }

    /**
     * Builds the tree again from the constraint manager.
     */
    public void reload() {
        // These are cleared before the new root is built, so entries of the discarded tree are not
        // kept. The selection and any edit in progress are lost.
        constraints.clear();
        fulfilledNodes.clear();
        ((DefaultTreeModel) tree.getModel()).setRoot(createRoot());
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter applies the edited value, just as choosing a combo box item does.
            finishEditing();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void dispose() {
        // Without these removals the graph manager would keep calling the disposed dialog;
        // highlights are cleared so no graph object stays marked.
        TSEEventManager eventManager = (TSEEventManager) graphWindow.getGraphManager().getEventManager();
        eventManager.removeServiceInputChangeListener(graphWindow.getGraphManager(), listener);
        eventManager.removeConstraintChangeListener(graphWindow.getGraphManager(), listener);
        highlightObjects(new LinkedList());
        super.dispose();
    }

    /**
     * Listens for changes of the input data and the constraints made outside
     * the dialog, and shows them.
     */
    public class Listener extends TSServiceInputChangeAdapter implements TSConstraintChangeListener {

        public void constraintChanged(TSConstraintChangeEvent event) {
            // Only changes made outside the dialog rebuild the tree; its own changes already
            // updated it.
            if (((TSBaseEventManager) graphWindow.getGraphManager().getEventManager()).getContext() != DIALOG_CONTEXT) {
                reload();
            }
        }
    }

    /**
     * The dialog that chooses the layout styles a constraint applies to.
     */
    public class StylesDialog extends JDialog implements ActionListener {

        TSLayoutConstraint constraint;

        JPanel checkBoxes = new JPanel(new FlowLayout(FlowLayout.LEFT));

        StylesDialog() {
            // Modal and owned by the constraints dialog, so styles are chosen before anything else
            // is edited.
            super(TSEBaseLayoutConstraintsDialog.this, translateText("Styles"), true);
            getContentPane().add(checkBoxes);
        }

        /**
         * Shows the styles of the given constraint.
         */
        public void setConstraint(TSLayoutConstraint constraint) {
            this.constraint = constraint;
            checkBoxes.removeAll();
            for (Iterator it = getLayoutStyles().iterator(); it.hasNext();) {
                int style = ((Integer) it.next()).intValue();
                // A style outside the known names is labeled "Style". A box is checked when the
                // constraint's style has that style's flag bit: flag 4 in style 5 is checked.
                JCheckBox box = new JCheckBox(translateText((style >= 0 && style < STYLES.length) ? STYLES[style] : "Style"),
                    (constraint.getStyle() & getStyleFlag(style)) != 0);
                box.setActionCommand(String.valueOf(style));
                box.addActionListener(this);
                checkBoxes.add(box);
            }
            pack();
        }

        public void actionPerformed(ActionEvent e) {
            int flag = getStyleFlag(Integer.parseInt(e.getActionCommand()));
            // The bit is set or cleared and the others are kept: unchecking flag 4 turns style 5
            // into 1.
            int style = ((JCheckBox) e.getSource()).isSelected() ? (constraint.getStyle() | flag) : (constraint.getStyle() & ~flag);
            int context = setContext();
            constraint.setStyle(style);
            restoreContext(context);
        }
    }

    /**
     * The event context of the changes the dialog makes itself.
     */
    static final int DIALOG_CONTEXT = 18;

    static final String SHOW_ALL = "Show All";

    static final String[] DIRECTIONS = {"Left_To_Right", "Bottom_To_Top", "Right_To_Left", "Top_To_Bottom"};

    static final String[] STYLES = {"No_Style", "Hierarchical", "Orthogonal", "Symmetric", "Circular", "Tree", "Grid"};

    static final String[] ALIGNMENTS = {"Center", "Left_Or_Top", "Right_Or_Bottom"};

    protected TSEGraphWindow graphWindow;

    protected TSServiceProxy proxy;

    protected TSEAllOptionsServiceInputData inputData;

    /**
     * Reads the options of the input data; set by derived classes.
     */
    protected OptionReader layoutHelper;

    // Maps each constraint shown to its tree node; reload empties it.
    protected Map constraints = new HashMap();

    /**
     * The value nodes that show whether each constraint was fulfilled.
     */
    protected List fulfilledNodes = new LinkedList();

    protected JComponent currentEditor;

    protected TSDoubleField editor;

    protected JComboBox directionEditor;

    protected JComboBox alignmentEditor;

    public StylesDialog stylesDialog;

    protected JTree tree;

    protected Listener listener;

    TSEValueTreeNode editedNode;

    JPanel editingPanel;

    JToolBar toolBar;

    AbstractButton showAllButton;

    AbstractButton newButton;

    AbstractButton discardButton;

    AbstractButton stylesButton;

    AbstractButton addSelectedButton;

    AbstractButton assignSelectedButton;

    AbstractButton deleteAllButton;

    AbstractButton removeButton;

    // The graph objects this dialog has highlighted, so that exactly these are cleared next time.
    List highlighted = new ArrayList();
}
