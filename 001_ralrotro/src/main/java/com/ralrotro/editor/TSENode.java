package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNodeLabel;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * Editor node that owns a node UI, tracks selection and drag state, and exposes its name, center
 * and size to the inspector.
 */
public class TSENode extends TSDNode implements TSESolidObject, TSEInspectable
{
    // Constants    
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "X_Center" ), Double.class );
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Y_Center" ), Double.class );
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Width" ), Double.class );
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Height" ), Double.class );
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Name" ), String.class );
    
    // Member variables.    
    TSENodeUI nodeUI;
    TSENodeUI originalUI;
    boolean draggedState;
    boolean selectedState;

    
	/**
	 * Creates a new node.
	 */
    protected TSENode(){
        super();
        setUI(newNodeUI());
    }

    
    
    
    /*-----------------------Methods for TSENode-----------------------------*/
    
	/**
	 * TSList containing all the connectors that touch this
	 * node, specified by containing the point p.
	 * 
	 * @param p The point.
	 * @return A list containing the connectors touching the node at point p.
	 */
    public TSList connectorsAtPoint(TSConstPoint p)
    {
        // A zero-size rectangle at p, so only connectors whose bounds contain that point are
        // returned.
        return getConnectorsTouchingBounds( new TSConstRect( p.getX(), p.getY(), p.getX(), p.getY() ) );
    }


	/**
	 * Copies the data values of given node to this node.
	 *
	 * @param origObject The original object.
	 */
    public void copy(Object origObject)
    {
        super.copy(origObject);
        
        TSENode that = (TSENode)origObject;
        // Remember whether bit 0x1000000 was already set, because it is forced on for the UI swap
        // and must be restored afterward.
        boolean userChangablePredefinedOn = ( this.getResizability() & 0x1000000 ) != 0;
        // Bit 0x1000000 is held on while the cloned UI is installed, so the resizability seen
        // during setUI, which also resets the shape, includes it.
        this.setResizability( this.getResizability() | 0x1000000 );
        this.setUI( (TSENodeUI)that.getUI().clone() );
        // Restore only when the bit was clear before; if the bit was already set, it is left set.
        if ( !userChangablePredefinedOn ) {
            this.setResizability( this.getResizability() & ~0x1000000 );
        }
        if(that.getOriginalUI()!=null)
            this.setOriginalUI( (TSENodeUI) that.getOriginalUI().clone());
        // A copy never inherits selection or drag state, so it is not entered into a graph's
        // selection list by copying.
        this.selectedState = false;
        this.draggedState = false;
    }
    
    

    /**
     * Gets an inspectable property for this node.
     * Inspectable objects implement this method to return properties which are displayed in the inspector pane of inspector dialog.  In the TSE Inspector, the name is shown in the left column and the value in the right.
     * 
     * @param propertyID ID of desired property.
     * @return inspectorProperty, null if none found.
     */
    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID ){
        // The name is checked before the UI and child graph so they can never override it; a
        // non-String tag shows as an empty name.
        if ( propertyID.equals( this.NAME_ID ) ) {
            if ( this.getTag() instanceof String ) {
                return new TSEInspectorProperty( new String( (String)this.getTag() ));
            } else {
                return new TSEInspectorProperty( new String() );
            }
        }
        
        // Lookup order is UI, then child graph, then this node's own geometry; the first non-null
        // answer wins, so a UI can replace center or size handling.
        if ( nodeUI != null) {
            TSEInspectorProperty tempProperty = nodeUI.getInspectorProperty( propertyID );
            if ( tempProperty != null){
                return tempProperty;
            }
        }
        
        if ( this.getChildGraph() instanceof TSEInspectable ) {
            TSEInspectorProperty tempProperty = ( (TSEInspectable)this.getChildGraph()).getInspectorProperty( propertyID );
            if ( tempProperty != null) {
                return tempProperty;
            }
        }
        
        if ( propertyID.equals( this.X_CENTER_ID ) ){
            return new TSENumericInspectorProperty( new Double( this.getCenterX() ), new Double( -999999.0 ), new Double( 999999.0 ) );
        }
        
        if ( propertyID.equals( this.Y_CENTER_ID ) ){
            return new TSENumericInspectorProperty( new Double( this.getCenterY() ), new Double( -999999.0 ), new Double( 999999.0 ) );
        }
        
        if ( propertyID.equals( this.WIDTH_ID ) ){
            int resizability = this.getResizability();
            boolean userChangable = true;
            if ( this.getUI() instanceof TSERectangularUI ) {
                userChangable = ((TSERectangularUI)this.getUI()).isResizable();
            }
            
            // Bit 0x1000000 or bit 1 or bit 4 makes the width read-only even when a rectangular UI
            // reports it is resizable.
            if ( ( resizability & 0x1000000 ) != 0 ||
                    ( resizability & 1) != 0 ||
                    ( resizability & 4) !=0 ){
                userChangable = false;
            }
            
            if ( userChangable ){
                // Editable width runs from the current minimum width up to 99999.0.
                return new TSENumericInspectorProperty( new Double( this.getWidth() ), new Double( this.getMinimumWidth() ), new Double( 99999.0 ) );
            } else {
                return new TSEInspectorProperty( new Double( this.getWidth() ), false );
            }
        }
        
        if ( propertyID.equals( this.HEIGHT_ID ) ){
            int resizability = this.getResizability();
            boolean userChangable = true;
            if ( this.getUI() instanceof TSERectangularUI ) {
                userChangable = ((TSERectangularUI)this.getUI()).isResizable();
            }
            
            // For height the mask uses bit 2 instead of bit 1, alongside 0x1000000 and 4.
            if ( ( resizability & 0x1000000 ) != 0 ||
                    ( resizability & 2) != 0 ||
                    ( resizability & 4) !=0 ){
                userChangable = false;
            }
            
            if ( userChangable ){
                return new TSENumericInspectorProperty( new Double( this.getHeight() ), new Double( this.getMinimumHeight() ), new Double( 99999.0 ) );
            } else {
                return new TSEInspectorProperty( new Double( this.getHeight() ), false );
            }
        }
        
        return null;
    }
    
    
    /**
     * Adds the property IDs for this node to the given list.
     * Inspectable objects implement this method to supply the IDs of properties which are returned by getInspectorProperty() method.
     * 
     * @param propertyIDs TSList with IDs added to it.
     */
    public void getInspectorPropertyIDs( TSList propertyIDs ){
        // Name comes first and the geometry IDs last, with UI and child graph IDs in between,
        // matching the lookup order in getInspectorProperty.
        propertyIDs.add( this.NAME_ID );
        if (nodeUI != null){
            nodeUI.getInspectorPropertyIDs( propertyIDs );
        }
        if ( this.getChildGraph() instanceof TSEInspectable ){
            ( (TSEInspectable)this.getChildGraph()).getInspectorPropertyIDs( propertyIDs );
        }
        propertyIDs.add( this.WIDTH_ID );
        propertyIDs.add( this.HEIGHT_ID );
        propertyIDs.add( this.X_CENTER_ID );
        propertyIDs.add( this.Y_CENTER_ID );
    }
    
    
	/**
	 * Gets the minimum height of the node.
	 * 
	 * @return The minimum height.
	 */
    public double getMinimumHeight()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiMinimumHeight = ((TSERectangularUI)getUI()).getMinimumHeight();
            // The larger of the UI's minimum and the inherited minimum wins; e.g. UI 40 against
            // inherited 20 gives 40.
            if (uiMinimumHeight > super.getMinimumHeight()) {
                return uiMinimumHeight;
            }
        }
        return super.getMinimumHeight();
    }
    
    
	/**
	 * Gets the minimum width of the node.
	 * 
	 * @return The minimum width.
	 */
    public double getMinimumWidth()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiMinimumWidth = ((TSERectangularUI)getUI()).getMinimumWidth();
            if (uiMinimumWidth > super.getMinimumWidth()) {
                return uiMinimumWidth;
            }
        }
        return super.getMinimumWidth();
    }
    
    
	/**
	 * Gets the original node UI.
	 * 
	 * @return The original UI of this node.
	 */
    public TSEObjectUI getOriginalUI()
    {
        return originalUI;
    }
    
    
	/**
	 * Gets the tight height of this node.
	 * 
	 * @return The tight height.
	 */
    public double getTightHeight()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiTightHeight = ((TSERectangularUI)getUI()).getTightHeight();
            // The UI's tight height is compared with the inherited minimum height, not the
            // inherited tight height; when it does not exceed that minimum the inherited tight
            // height is used.
            if (uiTightHeight > super.getMinimumHeight()) {
                return uiTightHeight;
            }
        }
        return super.getTightHeight();
    }
    
    
	/**
	 * Gets the tight width of this node.
	 * 
	 * @return The tight width.
	 */
    public double getTightWidth()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiTightWidth = ((TSERectangularUI)getUI()).getTightWidth();
            // Same rule for width: the UI value wins only when it exceeds the inherited minimum
            // width.
            if (uiTightWidth > super.getMinimumWidth()) {
                return uiTightWidth;
            }
        }
        return super.getTightWidth();
    }
    
    
	/**
	 * Gets the user interface of this node.
	 * 
	 * @return The user interface of this object.
	 */
    public TSEObjectUI getUI()
    {
        return nodeUI;
    }
    
    
	/**
	 * Indicates whether this node is being dragged.
	 * 
	 * @return <code>true</code> if the node is being dragged, 
	 *		   <code>false</code> otherwise.
	 */
    public boolean isDragged()
    {
        return draggedState;
    }
    
    
	/**
	 * Indicates whether this node is selected.
	 * 
	 * @return <code>true</code> if the node is selected, 
	 *		   <code>false</code> otherwise.
	 */
    public boolean isSelected()
    {
        return selectedState;
    }
    
    
	/**
	 * Creates a new label to be used by this node.
	 * 
	 * @return A new label to be used by this node.
	 */
    protected TSNodeLabel newLabel()
    {
        return new TSENodeLabel();
    }
    
    
	/**
	 * Creates a new user interface for this node.
	 * 
	 * @return A new user interface for this class.
	 */
    protected TSENodeUI newNodeUI()
    {
        return new TSEDefaultNodeUI();
    }
    
    
	/**
	 * Removes the object from the specified owner object,
	 * deselecting the node and its labels first.
	 *
	 * @param owner The owner of the object.
	 */
    protected void onRemove(TSGraphObject owner)
    {
        // Deselect before detaching, because setSelected needs the owning graph to update its
        // selection list.
        setSelected(false);
        TSIterator i = labels().iterator();
        while (i.hasNext()) {
            ((TSENodeLabel)i.next()).setSelected(false);
        }
        super.onRemove(owner);
    }
    
    
	/**
	 * Reads in the properties of this node. This implementation
	 * does nothing; the details need to be entered by subclasses.
	 * 
	 * @param table The graph object table.
	 * @param reader The reader to read from.
	 * @exception IOException If errors occur reading from the stream.
	 */
    public void read(TSGraphObjectTable table, Reader reader) throws IOException
    {
    }
    
    
	/**
	 * Reads in the properties of this node by delegating to
	 * {@link #read(TSGraphObjectTable, Reader)}.
	 * 
	 * @param table The graph object table.
	 * @param reader The reader to read from.
	 * @param in The stream tokenizer.
	 * @exception IOException If errors occur reading from the stream.
	 */
    public void read(TSGraphObjectTable table, Reader reader, StreamTokenizer in) throws IOException
    {
        read(table, reader);
    }
    
    
	/**
	 * Sets whether this node is being dragged.
	 * 
	 * @param val <code>true</code>, if the node is being dragged, <code>false
	 * </code> otherwise.
	 */
    public void setDragged(boolean val)
    {
        draggedState = val;
    }
    
    
    /**
     * Sets an inspectable property for this node.
     * 
     * @param propertyID ID of property that is being set.
     * @param propertyValue Object with the object value that this attribute is being set to.
     * @return a nonzero value if the property was handled, 0 otherwise.
     */
    public int setInspectorProperty( TSEInspectorPropertyID propertyID, TSEInspectorProperty propertyValue ){
        // The value is cast to String; a non-String value makes this throw ClassCastException.
        if ( propertyID.equals( this.NAME_ID ) ){
            this.setTag( (String)propertyValue.getValue() );
            return 1;
        }
        
        // The UI and child graph get first claim; a nonzero return from either ends the search.
        if ( nodeUI != null){
            int returnValue = nodeUI.setInspectorProperty( propertyID, propertyValue );
            if ( returnValue != 0){
                return returnValue;
            }
        }
        
        if ( this.getChildGraph() instanceof TSEInspectable ) {
            int returnValue = ( (TSEInspectable)this.getChildGraph()).setInspectorProperty( propertyID, propertyValue );
            if ( returnValue != 0) {
                return returnValue;
            }
        }       
        
        if ( propertyID.equals( this.X_CENTER_ID ) ){
            double doubleValue = ((Double)propertyValue.getValue()).doubleValue();
            this.setCenterX( doubleValue );
            return 1;
        }

        if ( propertyID.equals( this.Y_CENTER_ID ) ){
            double doubleValue = ((Double)propertyValue.getValue()).doubleValue();
            this.setCenterY( doubleValue );
            return 1;
        }
 
        if ( propertyID.equals( this.WIDTH_ID ) ){
            double doubleValue = ((Double)propertyValue.getValue()).doubleValue();
            // Width and height set both the current and the original size, so the inspector edit
            // is kept as the new original.
            this.setWidth( doubleValue );
            this.setOriginalWidth( doubleValue );
            return 1;
        }

        if ( propertyID.equals( this.HEIGHT_ID ) ) {
            double doubleValue = ((Double)propertyValue.getValue()).doubleValue();
            this.setHeight( doubleValue );
            this.setOriginalHeight( doubleValue );
            return 1;
        }
        
        return 0;
    }
    
    
	/**
	 * Sets the original node UI.
	 * 
	 * @param originalUI The UI to make the original.
	 */
    public void setOriginalUI(TSEObjectUI originalUI)
    {
        // Values that are not a TSENodeUI, null included, are ignored and leave the old original
        // UI in place.
        if (originalUI instanceof TSENodeUI) {
            this.originalUI = (TSENodeUI)originalUI;
        }
    }
    
    
	/**
	 * Sets whether this node is currently selected.
	 * 
	 * @param val <code>true</code> to select this node, <code>false</code> to
	 *		    deselect this node.
	 */
    public void setSelected(boolean val)
    {
        // Returning early on no change keeps the graph's selected list free of duplicates and lets
        // a detached, unselected node be deselected without an owner.
        if (val == selectedState){
            return;  // no change
        }
        
        // The owner must be a TSEGraph; any other owner type makes this cast throw.
        TSEGraph graph = (TSEGraph) getOwner();
        if (graph == null) {
            throw new IllegalStateException("object has no owner");
        }
        
        if (val) {
            // Select node.
            selectedState = true;
            graph.selectedNodes.add(this);
        } else {
            // Deselect node.
            selectedState = false;
            graph.selectedNodes.remove(this);
        }
    }
    
    
	/**
	 * Sets the tag (user identifiable information) for the node.
	 * Also notifies the UI of the text change if it's defined.
	 * 
	 * @param tag An object to identify the node for the user.
	 */
    public void setTag(Object tag)
    {
        // The UI is told of the new text only after the tag is stored, so getText already reflects
        // it.
        super.setTag(tag);
        if (nodeUI != null) {
            nodeUI.onTextChanged(getText());
        }
    }
    
    
	/**
	 * Sets the user interface of this node.
	 * 
	 * @param ui The specified user interface.
	 */
    public void setUI(TSEObjectUI ui)
    {
        // A UI that is not a TSENodeUI is silently ignored; otherwise the node adopts the UI's
        // shape.
        if (ui instanceof TSENodeUI) {
            nodeUI = (TSENodeUI)ui;
            nodeUI.setOwner(this);
            setShape(nodeUI.getShape());
        }
    }
    
    
	/**
	 * Writes the properties of this node by delegating to its UI.
	 * 
	 * @param table The graph object table.
	 * @param writer The writer.
	 * @exception IOException If errors occur writing to the stream.
	 */
    public void write(TSGraphObjectTable table, Writer writer) throws IOException
    {
        // Throws NullPointerException if no UI has been installed.
        getUI().writeInternal(table, writer);
    }
}
