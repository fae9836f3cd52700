package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphChangeEvent;
import com.ralrotro.editor.TSEGraphChangeListener;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSCommandListener;
import com.ralrotro.util.command.TSCommandTransmitter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Base class for displaying a table of properties of various objects.
 */

public class TSEInspector implements TSEGraphChangeListener,
        TableModelListener, ActionListener, TSCommandTransmitter {

    public static final String[] DEFAULT_COLUMN_NAME_KEYS = {"Attribute",
                                                                 "Value"};

    protected String allString;
    protected String graphString;
    protected String nodeString;
    protected String edgeString;
    protected String bendString;
    protected String labelString;
    private TSEInspectorTable table;
    private javax.swing.JComboBox selectorComboBox;

    // Property IDs common to all selected objects, mapped to their reference
    // counts.
    private TSOrderedHashtable commonPropertyIDs;
    private TSList selectedInspectables;
    private Hashtable propertyIDCache;
    private TSOrderedHashtable commonProperties;
    private TSList commandListeners;
    private TSList selectedClasses = new TSSList(); // of Classes
    private boolean tableUpdating;
    private boolean refreshPending;

    protected TSEGraphWindow parentWindow;
    private Timer updateTimer;

    /**
     * Constructor taking the parent graph window.
     */
    public TSEInspector(TSEGraphWindow parentWindow) {
        super();
        selectedInspectables = new TSSList();
        propertyIDCache = new Hashtable();
        commonPropertyIDs = new TSOrderedHashtable();
        commonProperties = new TSOrderedHashtable();
        this.parentWindow = parentWindow;
        commandListeners = new TSSList();
        // The parent window is the first command listener, so property commands reach it.
        addCommandListener(getParentWindow());
        // A zero-delay, non-repeating, coalescing timer: it fires update() once on the Swing event
        // thread after the current events are handled.
        updateTimer = new Timer(0, this);
        updateTimer.setRepeats(false);
        updateTimer.setCoalesce(true);
        // The table is built before the combo box so the strings used for the combo items are set
        // first.
        table = getDefaultTable();
        table.getModel().addTableModelListener(this);
        allString = getDefaultAllString();
        graphString = getDefaultGraphString();
        nodeString = getDefaultNodeString();
        edgeString = getDefaultEdgeString();
        bendString = getDefaultBendString();
        labelString = getDefaultLabelString();
        selectorComboBox = getDefaultComboBox();
        selectorComboBox.addActionListener(this);
        setDefaultEditorsAndRenderers();
        setReadOnly(isReadOnlyByDefault());
    }

    public void actionPerformed(ActionEvent e) {

        // The timer and the combo box share this listener, so the event source decides which path
        // runs.
        if (e.getSource() == updateTimer)
            update();
        else if (e.getActionCommand().equals(selectorComboBox.getActionCommand())) {
            onComboBoxEvent(e);
            // A new combo choice changes the classes shown, so the property rows are rebuilt from
            // the current selection.
            refreshProperties();
        }
    }

    public void addCommandListener(TSCommandListener listener) {
        commandListeners.add(listener);
    }

    private void addInstancesOf(TSList aList, java.lang.Class aClass) {
        TSIterator iter = aList.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (aClass.isInstance(o))
                selectedInspectables.add(o);
        } // END of while (iter.hasNext())
    }

    /**
     * Cancels editing of a selected table cell value.
     */
    public void cancelEdit() {
        table.removeEditor();
        selectorComboBox.hidePopup();
    }

    private void cachePropertyIDs() {

        java.util.Iterator iter = selectedInspectables.iterator();
        while (iter.hasNext()) {
            TSEInspectable o = (TSEInspectable)iter.next();
            // IDs are cached per object and the cache is cleared on every update, so each refresh
            // asks objects for their IDs at most once.
            if (!propertyIDCache.containsKey(o)) {
                TSDList ids = new TSDList();
                o.getInspectorPropertyIDs(ids);
                propertyIDCache.put(o, ids);
            }
        }
    }

    /**
     * Gets the inspector's combo box.
     * @return The inspector's combo box.
     * @see #getParentWindow()
     */
    public javax.swing.JComboBox getComboBox() {
        return selectorComboBox;
    }

    public TSList getCommandListeners() {
        return commandListeners;
    }

    protected String getDefaultAllString() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return rb.getStringSafely("Shared_Selection_Properties");
    }

    protected String getDefaultBendString() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return rb.getStringSafely("Selected_Bend_Properties");
    }

    protected String[] getDefaultColumnNames() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return new String[]{
            rb.getStringSafely(DEFAULT_COLUMN_NAME_KEYS[0]),
            rb.getStringSafely(DEFAULT_COLUMN_NAME_KEYS[1])};
    }

    protected JComboBox getDefaultComboBox() {
        JComboBox cb = new javax.swing.JComboBox();
        // Items are added in the order of the strings set in the constructor. Subclasses that
        // change a default string change both the item and the match in onComboBoxEvent.
        cb.addItem(allString);
        cb.addItem(graphString);
        cb.addItem(nodeString);
        cb.addItem(edgeString);
        cb.addItem(bendString);
        cb.addItem(labelString);
        return cb;
    }

    protected String getDefaultEdgeString() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return rb.getStringSafely("Selected_Edge_Properties");
    }

    protected String getDefaultGraphString() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return rb.getStringSafely("Graph_Properties");
    }

    protected String getDefaultLabelString() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return rb.getStringSafely("Selected_Label_Properties");
    }

    protected String getDefaultNodeString() {
        TSEResourceBundleWrapper rb = TSEResourceBundleWrapper.getSystemLabelBundle();
        return rb.getStringSafely("Selected_Node_Properties");
    }

    protected TSEInspectorTable getDefaultTable() {
        TSEInspectorTable tbl = new TSEInspectorTable(this, getDefaultColumnNames());
        return tbl;
    }

    /**
     * Gets the parent graph window used by this inspector.
     * @return The parent graph window for this inspector.
     */
    public TSEGraphWindow getParentWindow() {
        return parentWindow;
    }

    /**
     * Gets the inspector's table.
     * @return The inspector's table.
     * @see #getParentWindow()
     */
    public TSEInspectorTable getTable() {
        return table;
    }

    public void graphChanged(TSEGraphChangeEvent evt) {

        int changeType = evt.getChangeType();

        // ignore changes coming from other graph windows
        if (evt.getSourceWindow() != getParentWindow())
            return;

        // Change type 3 with an empty selection is not refreshed at once. Editing is cancelled and
        // the refresh goes to the single-shot timer, so a burst of such events coalesces into one
        // update. Types 2, 3 and 4 otherwise refresh right away; other types are ignored.
        if (changeType == 3 &&
            getParentWindow().getGraph().hasSelected() == false) {
            // nothing is selected anymore: cancel editing and defer the
            // update to the update timer
            cancelEdit();
            updateTimer.start();
        } else if (changeType == 3 ||
                   changeType == 2 ||
                   changeType == 4)
            update(); // updates the inspector table

    }

    public boolean isReadOnly() {
        return table.editingDisabled;
    }

    /**
     * Default is false. Redefine in derivatives to make the inspector read-only.
     * @return True if the user should be denied of modifying the properties.
     */
    public boolean isReadOnlyByDefault() {
        return false;
    }

    public boolean isSmartUpdating() {
        return true;
    }

    /**
     * Determines whether the table uses commands.
     * @return True if the table uses commands that implement TSCommand
     * interface, false otherwise.
     */
    protected boolean isUsingCommands() {
        return true;
    }

    /**
     * When an event on the combo box occurs this method determines what classes
     * should be listed in the selectedClasses list of classes. Default
     * implementation picks the classes that belong to the selected combo
     * entry.
     * @param e The event.
     */
    public void onComboBoxEvent(ActionEvent e) {

        // determine which Inspectable classes we are looking at
        // and assemble their node type classes in a collection

        selectedClasses.clear();

        String item = (String)selectorComboBox.getSelectedItem();
        // With no item selected, no classes stay listed and refreshing shows no objects.
        if (item == null)
            return;

        if (item.equals(allString)) {
            selectedClasses.add(TSENode.class);
            selectedClasses.add(TSEEdge.class);
            selectedClasses.add(TSEEdgeLabel.class);
            selectedClasses.add(TSENodeLabel.class);
            selectedClasses.add(TSEPNode.class);
        } else if (item.equals(graphString)) {
            selectedClasses.add(TSEGraph.class);
        } else if (item.equals(nodeString)) {
            selectedClasses.add(TSENode.class);
        } else if (item.equals(edgeString)) {
            selectedClasses.add(TSEEdge.class);
        } else if (item.equals(bendString)) {
            selectedClasses.add(TSEPNode.class);
        } else if (item.equals(labelString)) {
            selectedClasses.add(TSEEdgeLabel.class);
            selectedClasses.add(TSENodeLabel.class);
        }
    }

    /**
     * Removes command listener.
     */
    public void removeCommandListener(TSCommandListener listener) {
        commandListeners.remove(listener);
    }

    /**
     * Notification method called usually when the inspector is switched between
     * an active and an inactive state. Default implementation takes care of
     * the registration/deregistration of graph change listener. Derivative classes
     * can override this to be notified whenever an inspector is being switched
     * in or out of an active state.
     * @param activity True if setting to active, false for inactive.
     */
    public void setActive(boolean activity) {

        // Removing first keeps the inspector from being registered twice when it is activated
        // while already active.
        getParentWindow().removeGraphChangeListener(this);

        if (activity)   // active = true
        {
            getParentWindow().addGraphChangeListener(this);
            cancelEdit();
            // Objects may have changed while the inspector was inactive, so property IDs are read
            // again.
            propertyIDCache.clear();
            smartUpdateTable();
        } else {
            selectedClasses.clear();
            selectedInspectables.clear();
            commonPropertyIDs.clear();
            commonProperties.clear();
            propertyIDCache.clear();
            // Inactive inspectors keep no references to graph objects and show an empty table.
            table.emptyProperties();
        }
    }

    /**
     * Sets up default editors and renderers for different property types. The
     * method is called in the constructor. Redefine in derivatives to set
     * editors and renderers for property types not handled here or to override
     * those handled by default.
     */
    public void setDefaultEditorsAndRenderers() {
        getTable().setDefaultPropertyEditor(TSEKeyValueInspectorProperty.class,
                                            new TSEKeyValueInspectorPropertyEditor());
        getTable().setDefaultPropertyEditor(TSEFilenameInspectorProperty.class,
                                            new TSEFilenameInspectorPropertyEditor());
        getTable().setDefaultEditor(TSEFont.class,
                                    new TSEFontEditor());
        getTable().setDefaultEditor(TSEColor.class,
                                    new TSEColorEditor());
        getTable().setDefaultEditor(Integer.class,
                                    new TSEIntegerEditor());
        getTable().setDefaultEditor(Double.class,
                                    new TSEDoubleEditor());
        getTable().setDefaultEditor(String.class,
                                    new TSETextEditor());
        getTable().setDefaultPropertyRenderer(TSEKeyValueInspectorProperty.class,
                                              new TSEKeyValueInspectorPropertyRenderer());
        getTable().setDefaultRenderer(TSEFont.class,
                                      new TSEFontRenderer());
        getTable().setDefaultRenderer(TSEColor.class,
                                      new TSEColorRenderer());
        getTable().setDefaultRenderer(String.class,
                                      new TSETextRenderer());

    }

    /**
     * Sets the 'read-only' flag prohibiting the user from editing inspector
     * values.
     * @param flag True if the user should not be allowed to modify the properties.
     */
    public void setReadOnly(boolean flag) {
        table.editingDisabled = flag;
    }

    /**
     * Performs a 'smart' update of which entry in the combo box to select depends
     * on whether graph, nodes, edges, bends or labels were selected. Used by the
     * inspector to determine how to update the list of properties, depending on
     * what object types were selected in the graph drawing area.
     */
    protected void smartUpdateTable() {
        TSEGraph graph = parentWindow.getGraph();
        boolean nodes = graph.hasSelectedNodes();
        boolean edges = graph.hasSelectedEdges();
        boolean bends = graph.hasSelectedPathNodes();
        boolean labels =
                graph.hasSelectedNodeLabels() || graph.hasSelectedEdgeLabels();
        // Nodes come before edges, and both come before bends and labels. The graph entry is
        // chosen when no bends or labels are selected, which also covers an empty selection. A mix
        // of bends and labels falls through to the shared entry. A null string skips its entry.
        // Selecting an item fires the combo box action, which rebuilds the rows.
        if (nodes && nodeString != null)
            selectorComboBox.setSelectedItem(nodeString);
        else if (edges && edgeString != null)
            selectorComboBox.setSelectedItem(edgeString);
        else if (!bends && !labels && graphString != null)
            selectorComboBox.setSelectedItem(graphString);
        else if (bends && !labels && bendString != null)
            selectorComboBox.setSelectedItem(bendString);
        else if (!bends && labels && labelString != null)
            selectorComboBox.setSelectedItem(labelString);
        else if (allString != null)
            selectorComboBox.setSelectedItem(allString);
    }

    public void tableChanged(TableModelEvent tme) {

        int type = tme.getType();
        int column = tme.getColumn();

        // Column -1 covers whole-row or structural changes, such as the rows populateTable() adds.
        // Only edits to one column count as user edits to send back to the objects.
        if (type == TableModelEvent.UPDATE && column != -1) {
            // Read by update() to defer refreshes until the loop below finishes.
            tableUpdating = true;
            if (isUsingCommands()) {
                MultiPropertyCommand cmd = new MultiPropertyCommand(this,
                        selectedInspectables);
                // The event may cover several rows, so each changed row's ID and value goes into
                // one command that is applied to every selected object.
                for (int i = tme.getFirstRow(); i <= tme.getLastRow(); i++)
                    cmd.addProperty(table.getPropertyID(i),
                                    table.getProperty(i));
                transmit(cmd);
            } else {
                java.util.Iterator iter = selectedInspectables.iterator();
                while (iter.hasNext()) {
                    TSEInspectable inspectable = (TSEInspectable)iter.next();
                    for (int i = tme.getFirstRow(); i <= tme.getLastRow();
                         i++)
                        inspectable.setInspectorProperty(table.getPropertyID(
                                i),
                                                         table.getProperty(
                                i));
                }
            }
            tableUpdating = false;
            // Runs the refresh that update() deferred while tableUpdating was set, with the same
            // steps update() takes: cancel editing, clear cached IDs, rebuild the rows.
            if (refreshPending) {
                refreshPending = false;
                cancelEdit();
                propertyIDCache.clear();
                refreshProperties();
            }
            // Values changed outside a command need the graph redrawn here too.
            getParentWindow().drawGraph();
            getParentWindow().fastRepaint();
        }
    }

    public synchronized int transmit(TSCommand command) {

        java.util.Iterator iter = commandListeners.iterator();
        while (iter.hasNext()) {
            ((com.ralrotro.util.command.TSCommandListener)iter.next()).listen(command);
        }


        // The result is always 1, whatever the listeners did.
        return 1;
    }

    /**
     * Forces an update of the inspector.
     */
    public void update() {
        updateTimer.stop();
        // While tableChanged is pushing edited values to the objects, the graph changes those
        // edits cause must not rebuild the table under the editor. The refresh is only marked
        // pending, and tableChanged runs it once the edit has been applied.
        if (tableUpdating)
            refreshPending = true;
        else {
            cancelEdit();
            propertyIDCache.clear();
            if (isSmartUpdating())
                smartUpdateTable();
            else
                refreshProperties();
        }
    }

    private void collectSelectedInspectables() {
        selectedInspectables.clear();
        TSEGraph g = getParentWindow().getGraph();

        java.util.Iterator iter = selectedClasses.iterator();
        while (iter.hasNext()) {
            java.lang.Class cls = (java.lang.Class)iter.next();
            // Each class reads only the matching selection list, so a class that is none of these
            // may still match the graph itself. Classes that are not inspectable are skipped.
            if (TSEInspectable.class.isAssignableFrom(cls)) {
                if (TSENode.class.isAssignableFrom(cls))
                    addInstancesOf(g.selectedNodes(), cls);
                else if (TSEEdge.class.isAssignableFrom(cls))
                    addInstancesOf(g.selectedEdges(), cls);
                else if (TSENodeLabel.class.isAssignableFrom(cls))
                    addInstancesOf(g.selectedNodeLabels(), cls);
                else if (TSEEdgeLabel.class.isAssignableFrom(cls))
                    addInstancesOf(g.selectedEdgeLabels(), cls);
                else if (TSEPNode.class.isAssignableFrom(cls))
                    addInstancesOf(g.selectedPathNodes(), cls);
                else if (cls.isInstance(g))
                    selectedInspectables.add(g);
            }
        }
    }

    /**
     * Order matters: each step reads what the one before filled in.
     */
    private void refreshProperties() {
        collectSelectedInspectables();
        cachePropertyIDs();
        computeCommonPropertyIDs();
        buildCommonProperties();
        populateTable();
    }

    private void buildCommonProperties() {
        commonProperties.clear();
        java.util.Iterator idIter = commonPropertyIDs.keyIterator();
        while (idIter.hasNext()) {
            TSEInspectorPropertyID id = (TSEInspectorPropertyID)idIter.next();
            TSEInspectorProperty prop = null;
            java.lang.Class type = id.getValueClass();
            java.util.Iterator    objIter = selectedInspectables.iterator();

            while (objIter.hasNext()) {
                TSEInspectorProperty current = 
                    ((TSEInspectable)objIter.next()).getInspectorProperty(id);
                if (current == null) {
                    continue;
                } else if (current.getValue() == null) {
                    throw new RuntimeException("Property \"" + id.getName() +
                                               "\"'s value is null.");
                } else {
                    java.lang.Class currentType = current.getValue().getClass();
                    // Strict IDs need the value's exact class. Non-strict IDs accept a value whose
                    // class is the declared class or a subclass or implementing class of it. Any other
                    // value, or a null value, stops the whole refresh with a RuntimeException.
                    if ((id.isStrict() && currentType.equals(type)) ||
                        (!id.isStrict() && type.isAssignableFrom(currentType))) { // is of the type that
                                                                                  // the property id says it is
                        if (prop == null)
                            prop = current;
                        else {   // take intersection of the properties
                            // Several objects share one row: when their values cannot be shown
                            // together the row's value becomes null, and when they cannot all be
                            // edited together the row turns read-only. This changes the first
                            // object's property object in place.
                            if (!prop.isRenderableWith(current))
                                prop.setValue(null);
                            if (!prop.isEditableWith(current))
                                prop.setEditable(false);
                        }
                    } else
                        throw new RuntimeException("Property \"" + id.getName() +
                                                   "\"'s value is not of the type " +
                                                   "that its propertyID requires. " +
                                                   "Required type:" +
                                                   type.getName() + 
                                                   ", actual type:" +
                                                   currentType.getName() + ", strict?:" +
                                                   id.isStrict() + ".");
                }

                // nothing to display and no new value to set, so continue
                // with the next property ID
                if (prop.getValue() == null && !prop.isEditable()) {
                    // Once the merged row has no value and cannot be edited, later objects cannot
                    // bring it back, so the rest of the objects are skipped. Reaching this line
                    // means prop is set, because a null current skips it with continue.
                    break;
                }
            }

            // An ID reported by every object but for which each returned a null property gets no
            // row.
            if (prop != null)
                commonProperties.put(id,
                                     prop);
        }

    }

    private void computeCommonPropertyIDs() {
        commonPropertyIDs.clear();
        // With nothing selected, no IDs remain and the table is emptied.
        if (selectedInspectables.isEmpty())
            return;

        java.util.Iterator i = selectedInspectables.iterator();
        // The first object sets the candidate IDs and their order. Every selected object must
        // already be in propertyIDCache.
        TSEInspectable firstObject = (TSEInspectable)i.next();
        java.util.Iterator j =
                ((TSList)propertyIDCache.get(firstObject)).iterator();
        while (j.hasNext())
            commonPropertyIDs.put((TSEInspectorPropertyID)j.next(), new RefCount());

        while (i.hasNext()) {
            firstObject = (TSEInspectable)i.next();
            j = ((TSList)propertyIDCache.get(firstObject)).iterator();
            while (j.hasNext()) {
                TSEInspectorPropertyID id = (TSEInspectorPropertyID)j.next();
                RefCount rf = (RefCount)commonPropertyIDs.get(id);
                if (rf != null)
                    rf.value++;
            }
        }
        int count = selectedInspectables.size();
        // A property survives only if every selected object reported it: RefCount starts at 1 for
        // the first object and gains one per later object that lists the same ID, so with three
        // objects selected only IDs whose count reached 3 remain. IDs that only later objects
        // report are never added. Removal goes through the key iterator so the walk stays valid.
        for (j = commonPropertyIDs.keyIterator(); j.hasNext(); ) {
            RefCount rf = (RefCount)commonPropertyIDs.get(j.next());
            if (rf.value != count)
                j.remove();
        }
    }

    private void populateTable() {
        table.emptyProperties();
        java.util.Iterator iter = commonProperties.keyIterator();
        while (iter.hasNext()) {
            TSEInspectorPropertyID id = (TSEInspectorPropertyID)iter.next();
            table.addProperty(id,
                              (TSEInspectorProperty)commonProperties.get(id));
        }
    }

    /**
     * Starts at 1 because the object that adds the ID counts as its first holder.
     */
    private static class RefCount {
        public int value = 1;
    }


}
