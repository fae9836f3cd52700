package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Used to handle switching between disconnected nodes and connected components modes
 * of the <i>Layout</i> dialog box tab group. The disconnected nodes and connected
 * areas parameters are each assigned to their own special tab editors, and this special
 * tab handles switching between them.
 *
 * @see TSEConnectedPanel
 * @see TSEDisconnectedPanel
 */
public class TSEDisconnectedTab
    extends TSETabComponent
    implements ActionListener {
    /**
     * Panel that encapsulates disconnected node parameter fields.
     */
    protected TSETabComponent discPanel;
    /**
     * Panel that encapsulates connected area parameter fields.
     */
    protected TSETabComponent connectedPanel;
    /**
     * The Swing button group.
     */
    protected ButtonGroup connectionGroup;
    /**
     * The Swing radio button that indicates that the parameters of disconnected nodes are to be set.
     */
    protected JRadioButton disconnectedNodes;
    /**
     * The Swing radio button that indicates that components are to be laid out.
     */
    protected JRadioButton components;
    /**
     * Indicates whether disconnected nodes are selected.
     */
    public boolean disconnectedSelected;


    /**
     * Creates an instance of this tab.
     *
     * @param m Reference to the current graph manager.
     * @param d Reference to the containing dialog box.
     */
    public TSEDisconnectedTab(TSEGraph m, JDialog d) {
        super(m, d);
    }


    /**
     * Handles disconnected nodes and components mode switches.
     *
     * @param event The Swing action event.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // The flag check makes a click on the already active button a no-op, so the visible panel
        // is never removed or added twice.
        if (command.equals("Connected Components") && disconnectedSelected) {
            onComponents();
        } else if (command.equals("Disconnected Nodes") && !disconnectedSelected) {
            onDisconnectedNodes();
        }
    }


    /**
     * Initializes this tab.
     */
    protected void init() {
        super.init();
        // The radio buttons must exist before any selection callback can run, so the connection
        // panel is built first.
        JPanel connectionPanel = (JPanel) makeConnectionPanel();
        discPanel = new TSEDisconnectedPanel(web, dialog);
        connectedPanel = new TSEConnectedPanel(web, dialog);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        connectionPanel.setAlignmentX(0.0F);
        discPanel.setAlignmentX(0.0F);
        connectedPanel.setAlignmentX(0.0F);
        add(connectionPanel);
        // Only the connected panel is shown at start, matching disconnectedSelected being false;
        // the other panel is swapped in by onDisconnectedNodes.
        add(connectedPanel);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 3));
        disconnectedSelected = false;
    }


    /**
     * Indicates whether any settings have been changed.
     *
     * @return <code>true</code> if any settings have been changed;
     *         <code>false</code> otherwise.
     */
    public boolean isChanged() {
        // Both panels count, so an edit in the hidden panel still marks the tab as changed.
        return discPanel.isChanged() || connectedPanel.isChanged();
    }


    /**
     * Creates the Swing disconnected nodes and connected components radio buttons.
     *
     * @return A Swing panel that contains all of the radio buttons.
     */
    protected Component makeConnectionPanel() {
        JPanel connectionPanel = new JPanel();
        disconnectedNodes = createRadioButton(
            "Disconnected_Nodes", "Disconnected Nodes");
        components = createRadioButton("Connected_Components", "Connected Components");
        connectionGroup = new ButtonGroup();
        connectionGroup.add(disconnectedNodes);
        connectionGroup.add(components);
        connectionPanel.setLayout(new BoxLayout(connectionPanel, BoxLayout.X_AXIS));
        connectionPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        connectionPanel.add(disconnectedNodes);
        // The wide gap separates the two radio buttons within the single horizontal row.
        connectionPanel.add(Box.createRigidArea(new Dimension(96, 0)));
        connectionPanel.add(components);
        return connectionPanel;
    }


    /**
     * Called when the <i>Apply</i> button is clicked.
     */
    public void onApply() {
        // Each panel is applied on its own, so pending edits in the hidden panel are applied as
        // well and only changed panels are touched.
        if (discPanel.isChanged()) {
            discPanel.onApply();
        }
        if (connectedPanel.isChanged()) {
            connectedPanel.onApply();
        }
    }


    /**
     * Called when the <i>Components</i> radio button is selected.
     */
    public void onComponents() {
        disconnectedSelected = false;
        // Removing the panel that is not present is harmless, so this runs the same whether or not
        // the swap is needed.
        remove(discPanel);
        add(connectedPanel);
        // The tab is refreshed so the swapped panel is laid out and painted.
        updateUI();
    }


    /**
     * Called when the <i>Disconnected Nodes</i> radio button is selected.
     */
    public void onDisconnectedNodes() {
        disconnectedSelected = true;
        remove(connectedPanel);
        add(discPanel);
        updateUI();
    }


    /**
     * Called when the <i>Reset</i> button is clicked.
     */
    public void onReset() {
        // Only panels with edits are reverted; an unchanged panel keeps its state.
        if (discPanel.isChanged()) {
            discPanel.setDefaults();
        }
        if (connectedPanel.isChanged()) {
            connectedPanel.setDefaults();
        }
    }


    /**
     * Sets the 'changed' status of the settings in this tab.
     *
     * @param flag If <code>true</code>, the settings have been changed;
     *             <code>false</code> otherwise.
     */
    public void setChanged(boolean flag) {
        // The flag goes to both panels so isChanged stays consistent with them.
        connectedPanel.setChanged(flag);
        discPanel.setChanged(flag);
    }


    /**
     * Sets the default values of the fields associated with the currently selected parameters.
     */
    public void setDefaults() {
        // The returned graph is not used here.
        getGraph();
        // The radio button is reselected from the stored flag and the matching panel is shown, so
        // the buttons and the visible panel agree.
        if (disconnectedSelected) {
            disconnectedNodes.setSelected(true);
            onDisconnectedNodes();
        } else {
            components.setSelected(true);
            onComponents();
        }
    }


    /**
     * Sets the current graph manager.
     *
     * @param m Reference to the graph manager.
     */
    protected void setGraph(TSEGraph m) {
        // The panels get the new graph before this tab stores it, so all three refer to the same
        // graph.
        connectedPanel.setGraph(m);
        discPanel.setGraph(m);
        web = m;
    }
}
