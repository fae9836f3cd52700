package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSELocalization;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.inspector.command.TSESetInspectorPropertyCommand;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.KeyValueTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

// ////////////////////////////////////////////////////////////////////////////
/**
 * Inspects and allows editing to the properties of any TSEInspectable instances
 * in a TSEGraphManager.
 * <H2>Interaction</H2> When active, the TSEInspector registers a callback with
 * the TSEEventManager listening for any event that would change the state of
 * the selection in its parent TSEGraphWindow. When the selection changes, it
 * will rebuild its view of what is being inspected.
 * <H2>Usage</H2> A TSEInspector manages two main components -- a combo box,
 * and a TSEInspectorTable. When the TSEInspector is inactive, the table has
 * zero rows.
 */
public class TSEInspector implements TableModelListener, ActionListener
{
    // ////////////////////////////////////////////////////////////////////////
    /**
     * Fields that are used as defaults in the getDefaultXXX() methods.
     */
    public static final String[] DEFAULT_COLUMN_NAME_KEYS = {
        "Attribute",
        "Value",
    };

    protected String allString;
    protected String graphString;
    protected String nodeString;
    protected String connectorString;
    protected String edgeString;
    protected String bendString;
    protected String labelString;

    // ////////////////////////////////////////////////////////////////////////
    private TSEInspectorTable table;
    private JComboBox comboBox;
    /**
     * A list of all inspectees.
     */
    private List inspectees = new Vector();
    /**
     * A mapping from inspectees to their lists of TSEInspectorPropertyIDs.
     */
    private Hashtable selectionPropertyIDs = new Hashtable();
    private KeyValueTable tableProperties = new KeyValueTable();
    /**
     * A mapping from TSEInspectorPropertyIDs to lists of TSEInspectorPropertys.
     */
    private Hashtable propertyLists = new Hashtable();
    private List classList = new Vector();

    private boolean ignoringUpdates;
    private boolean needsUpdate;

    protected TSEGraphWindow parentWindow;
    private Timer updateTimer;
    protected TSEAnyChangeAdapter eventListener;

    /**
     * Number of inspectees that share a property ID.
     */
    private static class PropertyIDCount
    {
        /**
         * Counts start at 1 because each entry is created while the first inspectee is counted.
         */
        public int count = 1;
    }

    // ////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new TSEInspector. It will inspect the classes in the current
     * selection set in the given parent graph window.
     *
     * @param aParentWindow The window that the new inspector will be added to.
     */
    public TSEInspector(TSEGraphWindow aParentWindow)
    {
        parentWindow = aParentWindow;
        // The timer fires only once, and coalesced fires arrive through actionPerformed, which
        // calls update().
        updateTimer = new Timer(0, this);
        updateTimer.setRepeats(false);
        updateTimer.setCoalesce(true);
        // The table is created before setReadOnly() and setDefaultEditorsAndRenderers(), which
        // both depend on it.
        table = getDefaultTable();
        // Registered before the listeners are set up, so edits made in the table reach
        // tableChanged().
        table.getModel().addTableModelListener(this);
        // The label strings must be set before getDefaultComboBox(), which adds them as items.
        // They are also used to match the choice in onComboBoxEvent().
        allString = getDefaultAllString();
        graphString = getDefaultGraphString();
        nodeString = getDefaultNodeString();
        connectorString = getDefaultConnectorString();
        edgeString = getDefaultEdgeString();
        bendString = getDefaultBendString();
        labelString = getDefaultLabelString();
        comboBox = getDefaultComboBox();
        // Added after the items are filled, so building the box does not trigger a rebuild.
        comboBox.addActionListener(this);
        eventListener = new TSEAnyChangeAdapter()
        {
            public void anyChange(TSEvent event)
            {
                // Do not listen to events fired in the context set by tableChanged().
                if (event.getContext() != 15)
                {
                    update();
                }
            }
        };
        setDefaultEditorsAndRenderers();
        setReadOnly(isReadOnlyByDefault());
    }

    /**
     * Transfers all TSEInspectable instances from aList that are the same class as
     * aClass into inspectees.
     */
    private void addInspecteesFromList(List aList, Class aClass)
    {
        Object o;
        Iterator theIterator = aList.iterator();
        while (theIterator.hasNext())
        {
            // Iterate thru aList, extracting all the TSEInspectable instances.
            o = theIterator.next();
            if (aClass.isInstance(o))
            {
                inspectees.add(o);
            }
        }
    }

    /**
     * Update inspectees so that the list is equal or of a sublayer of the
     * selections in parentWindow and so that all of the TSEInspectable instances
     * in the list are of the classes in classList.
     */
    private void updateInspectees()
    {
        TSEGraphManager theManager;
        Class theClass;
        // Cleared first, so a missing window leaves no inspectees and the table ends up with zero
        // rows.
        inspectees.clear();
        if (getParentWindow() == null)
        {
            return;
        }
        theManager = getParentWindow().getGraphManager();
        Iterator classListIterator = classList.iterator();
        while (classListIterator.hasNext())
        {
            theClass = (Class) classListIterator.next();
            // Classes that are not TSEInspectable are skipped, because later steps cast every
            // inspectee to TSEInspectable.
            if (TSEInspectable.class.isAssignableFrom(theClass))
            {
                if (TSENode.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedNodes(), theClass);
                }
                else if (TSEConnector.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedConnectors(), theClass);
                }
                else if (TSEEdge.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedEdges(true), theClass);
                }
                else if (TSENodeLabel.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedNodeLabels(), theClass);
                }
                else if (TSEConnectorLabel.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedConnectorLabels(), theClass);
                }
                else if (TSEEdgeLabel.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedEdgeLabels(true), theClass);
                }
                else if (TSEPNode.class.isAssignableFrom(theClass))
                {
                    addInspecteesFromList(theManager.selectedPathNodes(true), theClass);
                }
                else if (theClass.isInstance(theManager.selectedGraph()) &&
                    inspectees.size() == 0)
                {
                    inspectees.add(theManager.selectedGraph());
                }
            }
        }
    }

    /**
     * For each TSEInspectable, gets the property IDs from the
     * getInspectorPropertyIDs(ObjectList) method. These
     * lists are placed in a hashtable with the inspectees as their keys.
     */
    private void fetchInspecteePropertyIDs()
    {
        ObjectList thePropertyIDs;
        TSEInspectable theInspectable;
        Iterator inspecteesIterator = inspectees.iterator();
        while (inspecteesIterator.hasNext())
        {
            theInspectable = (TSEInspectable) inspecteesIterator.next();
            // Eliminate redundant retrieval of propertyIDs.
            if (!selectionPropertyIDs.containsKey(theInspectable))
            {
                thePropertyIDs = new ObjectList();
                theInspectable.getInspectorPropertyIDs(thePropertyIDs);
                selectionPropertyIDs.put(theInspectable, thePropertyIDs);
            }
        }
    }

    /**
     * Builds a list of TSEInspectorPropertyIDs from the lists created in
     * fetchInspecteePropertyIDs().
     *
     * @return A list of TSEInspectorPropertyID objects based on the contents of
     * selectionPropertyIDs.
     */
    private List buildTablePropertyIDs()
    {
        Vector thePropertyIDs = new Vector();
        KeyValueTable thePropertyIDCounts = new KeyValueTable();

        // An empty selection gives an empty list, which also avoids calling next() on an empty
        // iterator below.
        if (inspectees.isEmpty())
        {
            return thePropertyIDs;
        }

        // Initialize a table, associating a count to each property ID.
        TSEInspectorPropertyID aPropertyID;
        TSEInspectable anInspectable;
        Iterator inspecteesIterator = inspectees.iterator();
        Iterator propertyIDsIterator;
        // The first inspectee seeds the counts at 1. IDs held only by later inspectees are never
        // added, so the result is the intersection. For example, with 3 inspectees where only A
        // and B have "color", its count is 2, not 3, and it is dropped.
        anInspectable = (TSEInspectable) inspecteesIterator.next();
        propertyIDsIterator = ((List) selectionPropertyIDs.get(anInspectable)).iterator();
        while (propertyIDsIterator.hasNext())
        {
            Object anID = propertyIDsIterator.next();
            thePropertyIDCounts.put(anID, new PropertyIDCount());
        }

        // Increment the values associated with each property ID.
        while (inspecteesIterator.hasNext())
        {
            anInspectable = (TSEInspectable) inspecteesIterator.next();
            propertyIDsIterator = ((List) selectionPropertyIDs.get(anInspectable)).iterator();
            while (propertyIDsIterator.hasNext())
            {
                aPropertyID = (TSEInspectorPropertyID) propertyIDsIterator.next();

                PropertyIDCount aCount = (PropertyIDCount) thePropertyIDCounts.get(aPropertyID);
                // IDs missing from the first inspectee's list are skipped. An ID listed twice by
                // one inspectee is counted twice, and that can push the count past the size so the
                // ID is dropped.
                if (aCount != null)
                {
                    aCount.count++;
                }
            }
        }

        // Keeps only the property IDs shared by every inspectee.
        int inspecteesSize = inspectees.size();
        propertyIDsIterator = thePropertyIDCounts.keyIterator();
        while (propertyIDsIterator.hasNext())
        {
            aPropertyID = (TSEInspectorPropertyID) propertyIDsIterator.next();

            if (((PropertyIDCount) thePropertyIDCounts.get(aPropertyID)).count == inspecteesSize)
            {
                thePropertyIDs.add(aPropertyID);
            }
        }
        return thePropertyIDs;
    }

    /**
     * Given a list of TSEInspectorPropertyIDs, this finds the properties
     * associated with each inspectable and fills tableProperties and
     * propertyLists.
     *
     * @param aTablePropertyIDs A list of TSEInspectorPropertyIDs.
     */
    private void updateTableProperties(List aTablePropertyIDs)
    {
        TSEInspectorPropertyID aTablePropertyID;
        TSEInspectable anInspectable;
        TSEInspectorProperty aProperty;
        TSEInspectorProperty aRepresentativeProperty;
        List theProperties;
        Iterator tablePropertyIDsIterator;
        tableProperties.clear();
        propertyLists.clear();
        // Loop thru the tablePropertyIDs builtup by buildTablePropertyIDs().
        tablePropertyIDsIterator = aTablePropertyIDs.iterator();
        while (tablePropertyIDsIterator.hasNext())
        {
            theProperties = new Vector();
            aTablePropertyID = (TSEInspectorPropertyID) tablePropertyIDsIterator.next();
            aProperty = null;
            // If the property ID is strict, only accept the same value class for every instance.
            // If the property ID is not strict, only accept the corresponding value class, or a superclass.
            Class aDesiredValueClass = aTablePropertyID.getValueClass();
            // For each inspectee, get the TSEInspectorProperty associated
            // with the property ID aTablePropertyID.
            Iterator inspecteesIterator = inspectees.iterator();
            while (inspecteesIterator.hasNext())
            {
                anInspectable = (TSEInspectable) inspecteesIterator.next();
                aRepresentativeProperty = anInspectable.getInspectorProperty(aTablePropertyID);
                // Nulls are added too, so position i in this list lines up with inspectee i. The
                // command depends on that order.
                theProperties.add(aRepresentativeProperty);
                if (aRepresentativeProperty != null)
                {
                    // A null value is rejected here because null is kept to mean "values differ"
                    // in the merged row (see below).
                    if (aRepresentativeProperty.getValue() == null)
                    {
                        throw new RuntimeException("Property \"" +
                                                   aTablePropertyID.getName() + "\"'s value is null.");
                    }
                    Class anActualValueClass = aRepresentativeProperty.getValue().getClass();
                    // A strict ID needs an exact class match. A non-strict ID accepts a value
                    // whose class is the required class or a subclass or implementing class of it.
                    // For example, with a required Number, an Integer value passes but a String fails.
                    if ((aTablePropertyID.isStrict() && !anActualValueClass.equals(aDesiredValueClass)) ||
                        (!aTablePropertyID.isStrict() && !aDesiredValueClass.isAssignableFrom(anActualValueClass)))
                    {
                        throw new RuntimeException("Property \"" +
                                                   aTablePropertyID.getName() + "\"'s value is not of the type " +
                                                   "that its propertyID requires. Required type:" +
                                                   aDesiredValueClass.getName() + ", actual type:" + anActualValueClass.getName() +
                                                   ", strict:" + aTablePropertyID.isStrict() + ".");
                    }
                    // The first non-null property becomes the merged row. It is a copy, so
                    // clearing its value or editability never changes the inspectee's own
                    // property.
                    if (aProperty == null)
                    {
                        aProperty = aRepresentativeProperty.copy();
                    }
                    // When the inspectees disagree, the row shows no value and is not editable.
                    // Once set, neither is undone for later inspectees.
                    if (!aProperty.isRenderableWith(aRepresentativeProperty))
                    {
                        aProperty.setValue(null);
                    }
                    if (!aProperty.isEditableWith(aRepresentativeProperty))
                    {
                        aProperty.setEditable(false);
                    }
                }
            }
            propertyLists.put(aTablePropertyID, theProperties);
            // An ID for which every inspectee returned null still gets a propertyLists entry, but
            // it gets no table row.
            if (aProperty != null)
            {
                tableProperties.put(aTablePropertyID, aProperty);
            }
        }
    }

    /**
     * Fills the TSEInspectorTable table with the contents of tableProperties.
     */
    private void updateTableRows()
    {
        TSEInspectorPropertyID aTablePropertyID;
        TSEInspectorProperty aProperty;
        table.emptyProperties();
        Iterator iterator = tableProperties.keyIterator();
        while (iterator.hasNext())
        {
            aTablePropertyID = (TSEInspectorPropertyID) iterator.next();

            aProperty = (TSEInspectorProperty) tableProperties.get(aTablePropertyID);
            table.addProperty(aTablePropertyID, aProperty);
        }
    }

    /**
     * Calls updateInspectees(), fetchInspecteePropertyIDs(),
     * buildTablePropertyIDs(), updateTableProperties() and
     * updateTableRows() in order.
     */
    private void updateTable()
    {
        // The order matters. Each step reads what the previous one filled: inspectees, then the
        // cached IDs, then the shared IDs, then the merged properties, then the rows.
        updateInspectees();
        fetchInspecteePropertyIDs();
        updateTableProperties(buildTablePropertyIDs());
        updateTableRows();
    }

    // ////////////////////////////////////////////////////////////////////////
    /**
     * Updates the selected item in the combo box based on the parent graph
     * manager's current selection set.
     */
    protected void smartUpdateTable()
    {
        TSEGraphManager theManager = parentWindow.getGraphManager();
        boolean hasNodes = theManager.hasSelectedNodes();
        boolean hasConnectors = theManager.hasSelectedConnectors();
        boolean hasEdges = theManager.hasSelectedEdges(true);
        boolean hasBends = theManager.hasSelectedPathNodes(true);
        boolean hasLabels = theManager.hasSelectedNodeLabels() ||
                            theManager.hasSelectedConnectorLabels() ||
                            theManager.hasSelectedEdgeLabels(true);
        // Priority runs nodes, connectors, edges. After those, graph is chosen only when there are
        // no bends or labels, and a mix of bends and labels falls back to "all". A null string
        // skips its branch. Setting the item fires the combo box action, and that is what rebuilds
        // the table.
        if (hasNodes && nodeString != null)
        {
            comboBox.setSelectedItem(nodeString);
        }
        else if (hasConnectors && connectorString != null)
        {
            comboBox.setSelectedItem(connectorString);
        }
        else if (hasEdges && edgeString != null)
        {
            comboBox.setSelectedItem(edgeString);
        }
        else if (!hasBends && !hasLabels &&
            graphString != null)
        {
            comboBox.setSelectedItem(graphString);
        }
        else if (hasBends && !hasLabels &&
            bendString != null)
        {
            comboBox.setSelectedItem(bendString);
        }
        else if (!hasBends && hasLabels &&
            labelString != null)
        {
            comboBox.setSelectedItem(labelString);
        }
        else if (allString != null)
        {
            comboBox.setSelectedItem(allString);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    /**
     * Cancels editing for all the rows in the inspector table. Then,
     * hides the combo box's drop down menu.
     */
    public void cancelEdit()
    {
        // Pending cell edits are dropped before the rows are replaced.
        table.removeEditor();
        comboBox.hidePopup();
    }

    /**
     * Incorporates any new selection and rebuilds the inspector's view of it.
     * While the table is writing changes, the update is deferred.
     */
    public void update()
    {
        // A pending timer fire is dropped, so one rebuild replaces a queued one.
        updateTimer.stop();
        if (ignoringUpdates)
        {
            needsUpdate = true;
        }
        else
        {
            cancelEdit();
            // The cached IDs are cleared on each selection change, so inspectees whose property
            // sets changed get fetched again.
            selectionPropertyIDs.clear();
            if (isSmartUpdating())
            {
                smartUpdateTable();
            }
            else
            {
                updateTable();
            }
        }
    }

    /**
     * Set all the default property editors and renderers. The default editors and
     * renderers, for example, are:
     * <UL>
     * <LI>com.ralrotro.editor.TSEFont --- TSEFontEditor
     * <LI>com.ralrotro.editor.TSEFont --- TSEFontRenderer
     * <LI>com.ralrotro.editor.TSEColor --- TSEColorEditor
     * <LI>com.ralrotro.editor.TSEColor --- TSEColorRenderer
     * <LI>java.lang.Integer --- TSEIntegerEditor
     * <LI>java.lang.Double --- TSEDoubleEditor
     * <LI>java.lang.String --- TSETextEditor
     * <LI>java.lang.String --- TSETextRenderer
     * </UL>
     * <P>
     * Meanwhile, the {@link com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty}
     * class gets a TSEKeyValueInspectorPropertyEditor and a
     * TSEKeyValueInspectorPropertyRenderer, and the
     * {@link com.ralrotro.editor.inspector.TSEFilenameInspectorProperty}
     * class gets a TSEFilenameInspectorPropertyEditor.
     */
    public void setDefaultEditorsAndRenderers()
    {
        getTable().setDefaultPropertyEditor(
                TSEKeyValueInspectorProperty.class,
                new TSEKeyValueInspectorPropertyEditor());
        getTable().setDefaultPropertyEditor(
                TSEFilenameInspectorProperty.class,
                new TSEFilenameInspectorPropertyEditor());
        getTable().setDefaultEditor(
                TSEFont.class,
                new TSEFontEditor());
        getTable().setDefaultEditor(
                TSEColor.class,
                new TSEColorEditor());
        getTable().setDefaultEditor(
                Integer.class,
                new TSEIntegerEditor());
        getTable().setDefaultEditor(
                Double.class,
                new TSEDoubleEditor());
        getTable().setDefaultEditor(
                String.class,
                new TSETextEditor());
        getTable().setDefaultPropertyRenderer(
                TSEKeyValueInspectorProperty.class,
                new TSEKeyValueInspectorPropertyRenderer());
        getTable().setDefaultRenderer(
                TSEFont.class,
                new TSEFontRenderer());
        getTable().setDefaultRenderer(
                TSEColor.class,
                new TSEColorRenderer());
        getTable().setDefaultRenderer(
                String.class,
                new TSETextRenderer());
    }

    /**
     * This is the class list used for the "all" choice. The order matters for the graph rule in
     * updateInspectees().
     */
    protected Class[] getSharedSelectionClasses()
    {
        return new Class[]{
               TSENode.class,
               TSEEdge.class,
               TSEEdgeLabel.class,
               TSENodeLabel.class,
               TSEConnectorLabel.class,
               TSEGraph.class};
    }

    // ////////////////////////////////////////////////////////////////////////
    /**
     * Called when the combo box is acted upon, this method rebuilds the classList
     * from the selected item.
     */
    public void onComboBoxEvent(ActionEvent e)
    {
        classList.clear();
        String theChoice = (String) comboBox.getSelectedItem();
        if (theChoice == null)
        {
            return;
        }
        // The choice is compared with equals() in this order. If two label strings were equal, the
        // earlier branch wins. A choice that matches nothing leaves classList empty, so nothing is
        // inspected.
        if (theChoice.equals(allString))
        {
            // A subclass may return null here, which means no classes.
            Class theSelectionClasses[] = getSharedSelectionClasses();
            if (theSelectionClasses != null)
            {
                for (int i = 0; i < theSelectionClasses.length; i++)
                {
                    classList.add(theSelectionClasses[i]);
                }
            }
        }
        else if (theChoice.equals(graphString))
        {
            classList.add(TSEGraph.class);
        }
        else if (theChoice.equals(nodeString))
        {
            classList.add(TSENode.class);
        }
        else if (theChoice.equals(connectorString))
        {
            classList.add(TSEConnector.class);
        }
        else if (theChoice.equals(edgeString))
        {
            classList.add(TSEEdge.class);
        }
        else if (theChoice.equals(bendString))
        {
            classList.add(TSEPNode.class);
        }
        else if (theChoice.equals(labelString))
        {
            classList.add(TSEEdgeLabel.class);
            classList.add(TSENodeLabel.class);
            classList.add(TSEConnectorLabel.class);
        }
    }

    /**
     * Listener method for action events. If sourced by the update timer, this
     * calls update(). If sourced by the combo box, it calls onComboBoxEvent(e)
     * and then rebuilds the table.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == updateTimer)
        {
            update();
        }
        else if (e.getActionCommand().equals(comboBox.getActionCommand()))
        {
            onComboBoxEvent(e);
            updateTable();
        }
    }

    /**
     * When the table model is updated, this method sets the changed
     * properties on every TSEInspectable instance in the inspectees list,
     * either through a command or directly.
     */
    public void tableChanged(TableModelEvent e)
    {
        // Only cell edits are written back. Structural changes, and updates with column -1 (all
        // columns), are ignored, so refilling the table never writes values back to the
        // inspectees.
        if (e.getType() == TableModelEvent.UPDATE && e.getColumn() != -1)
        {
            // While this flag is set, update() only records that a rebuild is pending. Rebuilding
            // here would empty the table rows while they are still being read.
            ignoringUpdates = true;
            TSBaseEventManager eventManager = ((TSEEventManager) getParentWindow().getGraphManager().getEventManager());
            int context = eventManager.getContext();
            // Listeners ignore events fired while the context is 15, so the writes below do not
            // rebuild the table mid-edit. The previous context is saved first and restored
            // afterwards.
            eventManager.setContext(15);
            if (isUsingCommands())
            {
                TSESetInspectorPropertyCommand command =
                    new TSESetInspectorPropertyCommand(this, inspectees, propertyLists);
                // Rows are inclusive from first to last. The command receives the live inspectee
                // list and propertyLists, so it sees the state from the last rebuild.
                for (int row = e.getFirstRow(); row <= e.getLastRow(); row++)
                {
                    command.add(table.getPropertyID(row), table.getProperty(row));
                }
                getParentWindow().transmit(command);
            }
            else
            {
                TSEInspectable inspectable;
                Iterator inspectees = this.inspectees.iterator();
                while (inspectees.hasNext())
                {
                    inspectable = (TSEInspectable) inspectees.next();
                    for (int row = e.getFirstRow(); row <= e.getLastRow(); row++)
                    {
                        inspectable.setInspectorProperty(
                                table.getPropertyID(row),
                                table.getProperty(row));
                    }
                }
            }
            // The context and the flag are restored in the reverse order from how they were set.
            // Neither is restored if a setter throws, and then later update() calls keep being
            // deferred.
            eventManager.setContext(context);
            ignoringUpdates = false;
            // A selection change that arrived during the write is applied now. This repeats the
            // non-smart path of update(), so the combo box choice is not reset.
            if (needsUpdate)
            {
                needsUpdate = false;
                cancelEdit();
                selectionPropertyIDs.clear();
                updateTable();
            }
        }
    }

    /**
     * Gets the underlying TSEInspectorTable.
     *
     * @return The table used by the receiver.
     */
    public TSEInspectorTable getTable()
    {
        return table;
    }

    /**
     * Creates the default table. This should <i>only</i> be called by the
     * constructor.
     */
    protected TSEInspectorTable getDefaultTable()
    {
        return new TSEInspectorTable(
                this,
                getDefaultColumnNames());
    }

    /**
     * Gets the underlying combo box.
     * @return The combo box used by the receiver.
     */
    public JComboBox getComboBox()
    {
        return comboBox;
    }

    /**
     * Creates the default combo box. This should <i>only</i> be called by the
     * constructor.
     */
    protected JComboBox getDefaultComboBox()
    {
        JComboBox aBox = new JComboBox();
        aBox.addItem(allString);
        aBox.addItem(graphString);
        aBox.addItem(nodeString);
        aBox.addItem(edgeString);
        aBox.addItem(labelString);
        aBox.addItem(connectorString);
        aBox.addItem(bendString);

        TSELocalization.setComponentOrientation(aBox);

        return aBox;
    }

    /**
     * Activates or deactivates the TSEInspector.
     * When active, it will start listening for graph change events.
     * If there is no parent window, the inspector is deactivated and the
     * table will be of size zero.
     */
    public void setActive(boolean on)
    {
        // Deactivate
        unregisterListeners();

        // The listeners are always removed first, so calling this twice does not register them
        // twice.
        if (!on || getParentWindow() == null)
        {
            classList.clear();
            inspectees.clear();
            tableProperties.clear();
            selectionPropertyIDs.clear();
            table.emptyProperties();
        }
        else
        {
            // Activate
            registerListeners();
            cancelEdit();
            selectionPropertyIDs.clear();
            // On activation the table is rebuilt through the combo box selection, not directly.
            smartUpdateTable();
        }
    }

    /**
     * Register listeners with the parent window's graph manager.
     */
    public void registerListeners()
    {
        if (getParentWindow() == null)
        {
            return;
        }
        final TSGraphManager gm = getParentWindow().getGraphManager();

        final TSEEventManager eventManager = ((TSEEventManager) gm
                .getEventManager());

        // The long arguments are event masks passed through to the event manager as given.
        eventManager.addGraphChangeListener(gm, eventListener, 3584L);
        eventManager.addDrawingChangeListener(gm, eventListener);
        eventManager.addComplexityChangeListener(gm, eventListener, 3L);
        eventManager.addSelectionChangeListener(gm, eventListener);
        eventManager.addPropertyChangeListener(gm, eventListener);
        eventManager.addServiceInputChangeListener(gm, eventListener);
    }

    /**
     * Unregister listeners with the parent window's graph manager.
     */
    public void unregisterListeners()
    {
        if (getParentWindow() != null)
        {
            // All registrations of this one listener are removed in a single call, matching the
            // several adds in registerListeners().
            getParentWindow().getGraphManager().getEventManager().removeListener(eventListener);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    /**
     * Checks whether the inspector should use commands to set the
     * properties of the inspected objects.
     */
    protected boolean isUsingCommands()
    {
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////
    // PROPERTIES
    // ////////////////////////////////////////////////////////////////////////
    /**
     * Checks whether the inspector table is read-only.
     * @return true if the properties of objects are not editable.
     */
    public boolean isReadOnly()
    {
        return table.readOnly;
    }

    public TSEGraphWindow getGraphWindow()
    {
        return parentWindow;
    }

    /**
     * Gets the graph window containing the manager being inspected.
     * @return The window containing the selections being inspected.
     */
    public TSEGraphWindow getParentWindow()
    {
        return getGraphWindow();
    }

    /**
     * Sets the parent graph window of this inspector.
     * This call has the same affect as calling setActive(false), setting the object's
     * parent window, and then calling setActive(true).
     * <P>
     * This is functionally the same as calling {@link #setParentWindow}.
     *
     * @param graphWindow The new parent.
     * @see #setParentWindow
     */
    public void setGraphWindow(TSEGraphWindow graphWindow)
    {
        // Deactivating first removes the listeners from the old window's manager before the window
        // is replaced. A null window leaves the inspector inactive and the table empty.
        setActive(false);
        parentWindow = graphWindow;
        if (graphWindow != null)
        {
            setActive(true);
            update();
        }
    }

    /**
     * Sets the parent graph window of this inspector.
     * This call has the same affect as calling setActive(false), setting the object's
     * parent window, and then calling setActive(true).
     * <P>
     * This is functionally the same as calling {@link #setGraphWindow}.
     *
     * @param graphWindow The new parent.
     * @see #setGraphWindow
     */
    public void setParentWindow(TSEGraphWindow graphWindow)
    {
        setGraphWindow(graphWindow);
    }

    /**
     * Sets the editability of the TSEInspectorTable.
     * @param readOnly Whether or not the properties of objects are editable.
     */
    public void setReadOnly(boolean readOnly)
    {
        table.readOnly = readOnly;
    }

    /**
     * Checks whether or not an uneditable table should be produced when the
     * TSEInspector is created.
     *
     * @return false by default.
     */
    public boolean isReadOnlyByDefault()
    {
        return false;
    }

    /**
     * Gets the strings to be used as the names of columns in the
     * TSEInspectorTable.
     *
     * @return An array of strings, looked up with the keys in
     * DEFAULT_COLUMN_NAME_KEYS.
     */
    protected String[] getDefaultColumnNames()
    {
        String[] names = new String[2];
        names[0] = TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely(DEFAULT_COLUMN_NAME_KEYS[0]);
        names[1] = TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely(DEFAULT_COLUMN_NAME_KEYS[1]);
        return names;
    }

    /**
     * Checks whether or not the TSEInspector tries to keep up-to-date as
     * selections are made.
     *
     * @return true.
     */
    public boolean isSmartUpdating()
    {
        return true;
    }

    /**
     * Gets the string to be used as the "All Inspectable Types"
     * string in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultAllString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Shared_Selection_Properties");
    }

    /**
     * Gets the string to be used as the "Graph" string
     * in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultGraphString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Selected_Graph_Properties");
    }

    /**
     * Gets the string to be used as the "Nodes" string
     * in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultNodeString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Selected_Node_Properties");
    }

    /**
     * Gets the string to be used as the "Connectors" string
     * in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultConnectorString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Selected_Connector_Properties");
    }

    /**
     * Gets the string to be used as the "Edges" string
     * in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultEdgeString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Selected_Edge_Properties");
    }

    /**
     * Gets the string to be used as the "Bends" string
     * in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultBendString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Selected_Bend_Properties");
    }

    /**
     * Gets the string to be used as the "Labels" string
     * in the TSEInspector combo box.
     * @return A string for use in the combo box.
     */
    protected String getDefaultLabelString()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Selected_Label_Properties");
    }
}
