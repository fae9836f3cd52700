package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEDefaultNodeLabelUI;
import com.ralrotro.editor.ui.TSENodeLabelUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNodeLabel;
import com.ralrotro.util.TSList;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * Editor label for a node; selection is recorded in the graph that owns the label's node.
 */
public class TSENodeLabel extends TSNodeLabel implements TSESolidObject, TSEInspectable
{
    // Constants    
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "X_Center" ), Double.class );
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Y_Center" ), Double.class );
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Width" ), Double.class );
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Height" ), Double.class );
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Name" ), String.class );
    
    // Member variables.
    TSENodeLabelUI labelUI;
    boolean selectedState;
    boolean draggedState;
    
	/**
	 * Creates a new node label.
	 */
    protected TSENodeLabel(){
        super();
        setUI(newNodeLabelUI());
    }


    /*------------------------Methods for TSENodeLabel-----------------------------*/
    
	/**
	 * Copies the data values of an existing label to this label.
	 *
	 * @param origObject The original object.
	 */
    public void copy(Object origObject)
    {
        super.copy(origObject);
        TSENodeLabel that = (TSENodeLabel)origObject;
        // Bit 0x1000000 is forced on while the cloned UI is installed and then cleared again
        // unless it was already set.
        boolean userChangablePredefinedOn = ( this.getResizability() & 0x1000000 ) != 0;
        this.setResizability( this.getResizability() | 0x1000000 );
        this.setUI( (TSENodeLabelUI)that.getUI().clone() );
        
        if ( !userChangablePredefinedOn ) {
            this.setResizability( this.getResizability() & ~0x1000000 );
        }
        // Copies start deselected and not dragged.
        this.selectedState = false;
        this.draggedState = false;
    }
    
    public int getDefaultResizability(){
        // Default resizability 3 sets bits 1 and 2, so both width and height show as read-only in
        // the inspector.
        return 3;	
    }
    
    
    /**
     * Gets an inspectable property for this node label.
     * Inspectable objects implement this method to return properties which are displayed in the inspector pane of inspector dialog.  In the TSE Inspector, the name is shown in the left column and the value in the right.
     * 
     * @param propertyID ID of desired property.
     * @return inspectorProperty, null if none found.
     */
    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID ){
        // For labels the name is the label text, not the tag as on nodes.
        if ( propertyID.equals( this.NAME_ID ) ) {
            return new TSEInspectorProperty( this.getText() );
        }
        
        if ( labelUI != null){
            TSEInspectorProperty tempProperty = labelUI.getInspectorProperty( propertyID );
            if ( tempProperty != null){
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
            
            // Width is read-only when bit 0x1000000, 1 or 4 is set.
            if ( ( resizability & 0x1000000 ) != 0 ||
                    ( resizability & 1) != 0 ||
                    ( resizability & 4) !=0 ){
                userChangable = false;
            }
            
            if ( userChangable ){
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
            
            // Height is read-only when bit 0x1000000, 2 or 4 is set.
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
     * Adds the property IDs for this node label to the given list.
     * Inspectable objects implement this method to supply the IDs of properties which are returned by getInspectorProperty() method.
     * 
     * @param propertyIDs TSList with IDs added to it.
     */
    public void getInspectorPropertyIDs( TSList propertyIDs ){
        propertyIDs.add( this.NAME_ID );
        if (labelUI != null){
            labelUI.getInspectorPropertyIDs( propertyIDs );
        }
        propertyIDs.add( this.WIDTH_ID );
        propertyIDs.add( this.HEIGHT_ID );
        propertyIDs.add( this.X_CENTER_ID );
        propertyIDs.add( this.Y_CENTER_ID );
    }
    
    
	/**
	 * Gets the minimum height of this node label.
	 * 
	 * @return The minimum height.
	 */
    public double getMinimumHeight()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiMinimumHeight = ((TSERectangularUI)getUI()).getMinimumHeight();
            // The larger of the UI minimum and the inherited minimum wins.
            if (uiMinimumHeight > super.getMinimumHeight()) {
                return uiMinimumHeight;
            }
        }
        return super.getMinimumHeight();
    }
    
    
	/**
	 * Gets the minimum width of this node label.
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
	 * Gets the tight height of this node label.
	 * 
	 * @return The tight height of this node label.
	 */
    public double getTightHeight()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiTightHeight = ((TSERectangularUI)getUI()).getTightHeight();
            // The UI tight value is compared with the inherited minimum, not the inherited tight
            // value.
            if (uiTightHeight > super.getMinimumHeight()) {
                return uiTightHeight;
            }
        }
        return super.getTightHeight();
    }
    
    
	/**
	 * Gets the tight width of this node label.
	 * 
	 * @return The tight width of this node label.
	 */
    public double getTightWidth()
    {
        if (getUI() instanceof TSERectangularUI) {
            double uiTightWidth = ((TSERectangularUI)getUI()).getTightWidth();
            if (uiTightWidth > super.getMinimumWidth()) {
                return uiTightWidth;
            }
        }
        return super.getTightWidth();
    }
    
    
	/**
	 * Gets the user interface associated with this node label.
	 * 
	 * @return The user interface associated with this node label.
	 */
    public TSEObjectUI getUI()
    {
        return labelUI;
    }
    
    
	/**
	 * Indicates whether this node label is being dragged.
	 * 
	 * @return <code>true</code> if this node label is being dragged, 
	 *		   <code>false</code> otherwise.
	 */
    public boolean isDragged()
    {
        return draggedState;
    }
    
    
	/**
	 * Indicates whether this node label is currently selected.
	 * 
	 * @return <code>true</code> if this node label is selected, 
	 *		   <code>false</code> otherwise.
	 */
    public boolean isSelected()
    {
        return selectedState;
    }
    
    
	/**
	 * Creates a new node label UI for this node label.
	 * 
	 * @return A new node label UI for this node label.
	 */
    protected TSENodeLabelUI newNodeLabelUI()
    {
        return new TSEDefaultNodeLabelUI();
    }
    
    
	/**
	 * Removes the object from the specified owner object,
	 * deselecting it first.
	 *
	 * @param owner The owner of the calling object. 
	 */
    protected void onRemove(TSGraphObject owner)
    {
        // Deselect while the owner chain still exists, because setSelected needs node and graph.
        setSelected(false);
        super.onRemove(owner);
    }
    
    
	/**
	 * Reads in the properties of this node label. This implementation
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
	 * Reads in the properties of this node label by delegating to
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
	 * Sets whether this node label is being dragged.
	 * 
	 * @param val <code>true</code> to set this node label to be dragged, <code>
	 *			  false</code> otherwise.
	 */
    public void setDragged(boolean val)
    {
        draggedState = val;
    }
    
    
    /**
     * Sets an inspectable property for this node label.
     * 
     * @param propertyID ID of property that is being set.
     * @param propertyValue Object with the object value that this attribute is being set to.
     * @return a nonzero value if the property was handled, 0 otherwise.
     */
    public int setInspectorProperty( TSEInspectorPropertyID propertyID, TSEInspectorProperty propertyValue ){
        if ( propertyID.equals( this.NAME_ID ) ){
            // Sets text directly; a non-String value makes the cast throw ClassCastException.
            this.setText( (String)propertyValue.getValue() );
            return 1;
        }
        
        if ( labelUI != null){
            int returnValue = labelUI.setInspectorProperty( propertyID, propertyValue );
            if ( returnValue != 0){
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
        
        // Unlike TSENode, a label only changes its current size and never records an original
        // size.
        if ( propertyID.equals( this.WIDTH_ID ) ){
            double doubleValue = ((Double)propertyValue.getValue()).doubleValue();
            this.setWidth( doubleValue );
            return 1;
        }
        
        if ( propertyID.equals( this.HEIGHT_ID ) ) {
            double doubleValue = ((Double)propertyValue.getValue()).doubleValue();
            this.setHeight( doubleValue );
            return 1;
        }
        
        return 0;
    }
    
    
	/**
	 * Sets whether this node label is currently selected.
	 * 
	 * @param val <code>true</code> to select this node label, <code>false
	 *            </code> to deselect this node label.
	 */
    public void setSelected(boolean val)
    {
        if (val == selectedState){
            return;
        }
        
        // Selection is stored two levels up: label, then node, then graph; a missing link throws
        // IllegalStateException.
        TSENode node = (TSENode) getOwner();
        if (node == null) {
            throw new IllegalStateException("object has no owner");
        }
        
        TSEGraph graph = (TSEGraph) node.getOwner();
        if (graph == null) {
            throw new IllegalStateException("owner node has no owner");
        }
        
        if (val) {
            // Select node label.
            selectedState = true;
            graph.selectedNodeLabels.add(this);
        } else {
            // Deselect node label.
            selectedState = false;
            graph.selectedNodeLabels.remove(this);
        }
    }
    
    
	/**
	 * Sets the object associated with this node label.
	 * Also notifies the UI of the text change if it's defined.
	 * 
	 * @param tag The object associated with this node label.
	 */
    public void setTag(Object tag)
    {
        super.setTag(tag);
        if (labelUI != null) {
            labelUI.onTextChanged(getText());
        }
    }
    
    
	/**
	 * Sets the user interface for this node label.
	 * 
	 * @param ui The user interface for this node label.
	 */
    public void setUI(TSEObjectUI ui)
    {
        // Non-label UIs are ignored; unlike nodes, no shape is taken from the UI.
        if (ui instanceof TSENodeLabelUI) {
            labelUI = (TSENodeLabelUI)ui;
            labelUI.setOwner(this);
        }
    }
    
    
	/**
	 * Writes the properties of this node label by delegating to its UI.
	 * 
	 * @param table The graph object table.
	 * @param writer The writer.
	 * @exception IOException If errors occur writing to the stream.
	 */
    public void write(TSGraphObjectTable table, Writer writer) throws IOException
    {
        // Throws NullPointerException if no UI is installed.
        getUI().writeInternal(table, writer);
    }
}
