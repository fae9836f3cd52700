package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSSpacing;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSystem;

/**
 * The graph tailor is used to store various spacing information in
 * {@link com.ralrotro.drawing.geometry.TSSpacing} objects.
 * There are 4 kinds of <code>TSSpacing</code> objects: <i>top</i>, <i>bottom</i>, <i>left</i>, and <i>right</i>,
 * kept both for the margins and for nested views.
 */
public class TSGraphTailor extends TSObject 
{
    /**
     * Default proportional margin spacing.
     */
    public static final double PROPORTIONAL_SPACING = 0.0;

    /**
     * Default magnified margin spacing.
     */
    public static final double MAGNIFIED_SPACING = 0.0;

    /**
     * Default constant margin spacing.
     */
    public static final double CONSTANT_SPACING = 20.0;
    
    /**
     * Default proportional spacing for nested views.
     * <p> Zero by default.
     */
    public static final double NESTED_VIEW_PROPORTIONAL_SPACING = 0.0;
    
    /**
     * Default magnified spacing for nested views.
     * <p> Zero by default.
     */
    public static final double NESTED_VIEW_MAGNIFIED_SPACING = 0.0;
    
    /**
     * Default constant spacing for nested views.
     * <p> Defaults to 10.
     */
    public static final double NESTED_VIEW_CONSTANT_SPACING = 10.0;
    
  
    // Spacing information for margins.
    TSSpacing rightMarginSpacing;
    /**
     * Each side has its own spacing object, and every setter changes these objects in place. The
     * getters hand out the same objects, so callers share them.
     */
    TSSpacing leftMarginSpacing;
    TSSpacing topMarginSpacing;
    TSSpacing bottomMarginSpacing;

    /**
     * The original constant margins hold the last value set through a public constant setter. The
     * Internal setters change only the current margin, so the two can diverge.
     */
    double originalRightConstantMargin;
    double originalLeftConstantMargin;
    double originalTopConstantMargin;
    double originalBottomConstantMargin;
    
    // Spacing information for nested views.
    TSSpacing leftNestedViewSpacing;
    TSSpacing rightNestedViewSpacing;
    TSSpacing topNestedViewSpacing;
    TSSpacing bottomNestedViewSpacing;

    /**
     * The graph to which this tailor is attached to.
     */
    TSDGraph graphOwner;
    
    
    
    /**
     * Creates a graph tailor with no owner.
     */
    protected TSGraphTailor() {
        this(null);
    }

    /**
     * Creates a graph tailor to be attached to the given graph.
     *
     * @param graph
     *            The graph to which this tailor is used.
     */
    protected TSGraphTailor(TSDGraph graph) {
        // Spacing objects must exist before an owner is attached, so no owner is set while init
        // runs its setters.
        init();
        if (graph != null) {
            setOwner(graph);
        }
    }

    /**
     * With no owner set yet, the setters called here fire no events.
     */
    private void init() {
        leftMarginSpacing = new TSSpacing();
        rightMarginSpacing = new TSSpacing();
        topMarginSpacing = new TSSpacing();
        bottomMarginSpacing = new TSSpacing();
        // This sets both the current and the original constant margins to the default of 20.
        setConstantMargin(CONSTANT_SPACING);
        setProportionalMargin(PROPORTIONAL_SPACING);
        leftNestedViewSpacing = new TSSpacing();
        rightNestedViewSpacing = new TSSpacing();
        topNestedViewSpacing = new TSSpacing();
        bottomNestedViewSpacing = new TSSpacing();
        // Nested view setters have no original value, so only the current constants are set.
        setNestedViewConstant(NESTED_VIEW_CONSTANT_SPACING);
        setNestedViewProportional(NESTED_VIEW_PROPORTIONAL_SPACING);
    }


    // //////////////////////////////////////
    //   Access/Modifier Methods
    // /////////////////////////////////////
    
    /**
     * Sets the constant margin spacing on all four sides, together with
     * the original constant margins.
     * <p>
     * A constant margin is an absolute distance between the edge of the visible rectangle being tailored and
     * the graph being tailored.
     * <p>
     * @param value The constant margin spacing.
     */

    public void setConstantMargin(double value) {
        // Each setter fires its own change event, so up to four events can fire here.
        setLeftConstantMargin(value);
        setRightConstantMargin(value);
        setTopConstantMargin(value);
        setBottomConstantMargin(value);

        // The side setters above already recorded these originals, so these calls repeat values
        // that are already stored.
        setOriginalLeftConstantMargin(value);
        setOriginalRightConstantMargin(value);
        setOriginalTopConstantMargin(value);
        setOriginalBottomConstantMargin(value);        
    }


    /**
     * Sets the proportional margin spacing on all four sides.
     * <p>
     * A proportional margin is set relative to the size of the graph after being tailored.
     * @param value The proportional margin spacing.
     */

    public void setProportionalMargin(double value) {
        setLeftProportionalMargin(value);
        setRightProportionalMargin(value);
        setTopProportionalMargin(value);
        setBottomProportionalMargin(value);
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sets/gets the constant or proportional margin spacing.
    //
    // <p>
    // A constant margin is an absolute distance between the edge of the visible rectangle being tailored and
    // the graph being tailored.
    // <p>
    // A proportional margin is set relative to the size of the graph after being tailored.
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    
    /**
     * Returns constant bottom margin spacing.
     * @return double The bottom constant margin spacing.
     */
    public double getBottomConstantMargin() {
        return bottomMarginSpacing.getConstantSpacing();
    }

    
    /**
     * Sets a constant bottom margin spacing.
     * @param value The bottom constant margin spacing.
     */
    public void setBottomConstantMargin(double value) {
        // The old value is cloned before the change because the spacing is changed in place.
        // Without the clone the event would compare an object with itself and never fire.
        TSSpacing oldSpacing = (TSSpacing) bottomMarginSpacing.clone();
        bottomMarginSpacing.setConstantSpacing(value);  
        // A public constant setter also resets the original margin, unlike
        // setBottomConstantMarginInternal.
        setOriginalBottomConstantMargin(value);
        fireMarginsChangedEvent(oldSpacing, bottomMarginSpacing);
    }
    
    
    /**
     * Returns the proportional bottom margin spacing.
     *
     * @return The bottom proportional margin spacing.
     */
    public double getBottomProportionalMargin() {
        return bottomMarginSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional bottom margin spacing.
     *
     * @param value
     *            The bottom proportional margin spacing.
     */
    public void setBottomProportionalMargin(double value) {
        // The clone keeps the pre-change value for the event comparison.
        TSSpacing oldSpacing = (TSSpacing) bottomMarginSpacing.clone();
        bottomMarginSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, bottomMarginSpacing);
    }
    
    
    /**
     * Returns constant left margin spacing.
     * @return double The left constant margin spacing.
     */
    public double getLeftConstantMargin() {
        return leftMarginSpacing.getConstantSpacing();
    }


    /**
     * Sets a constant left margin spacing.
     * @param value The left constant margin spacing.
     */
    public void setLeftConstantMargin(double value) {
        // The clone is taken before the in-place change so the event can see the difference.
        TSSpacing oldSpacing = (TSSpacing) leftMarginSpacing.clone();
        leftMarginSpacing.setConstantSpacing(value);
        // The original left margin follows every public set.
        setOriginalLeftConstantMargin(value);
        fireMarginsChangedEvent(oldSpacing, leftMarginSpacing);
    }
    
    
    /**
     * Returns the proportional left margin spacing.
     *
     * @return The left proportional margin spacing.
     */
    public double getLeftProportionalMargin() {
        return leftMarginSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional left margin spacing.
     *
     * @param value
     *            The left proportional margin spacing.
     */
    public void setLeftProportionalMargin(double value) {
        // The old value is cloned so the changed-event check compares distinct states.
        TSSpacing oldSpacing = (TSSpacing) leftMarginSpacing.clone();
        leftMarginSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, leftMarginSpacing);
    }
    
    
    /**
     * Returns constant right margin spacing.
     * @return double The right constant margin spacing.
     */
    public double getRightConstantMargin() {
        return rightMarginSpacing.getConstantSpacing();
    }


    /**
     * Sets a constant right margin spacing.
     * @param value The right constant margin spacing.
     */
    public void setRightConstantMargin(double value) {
        // The snapshot comes before the in-place change. The original right margin is updated too.
        TSSpacing oldSpacing = (TSSpacing) rightMarginSpacing.clone();
        rightMarginSpacing.setConstantSpacing(value);  
        setOriginalRightConstantMargin(value);
        fireMarginsChangedEvent(oldSpacing, rightMarginSpacing);      
    }
    
    
    /**
     * Returns the proportional right margin spacing.
     *
     * @return The right proportional margin spacing.
     */
    public double getRightProportionalMargin() {
        return rightMarginSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional right margin spacing.
     *
     * @param value
     *            The right proportional margin spacing.
     */
    public void setRightProportionalMargin(double value) {
        // The clone captures the old value before the in-place change.
        TSSpacing oldSpacing = (TSSpacing) rightMarginSpacing.clone();
        rightMarginSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, rightMarginSpacing);
    }
    
    
    /**
     * Returns constant top margin spacing.
     * @return double The top constant margin spacing.
     */
    public double getTopConstantMargin() {
        return topMarginSpacing.getConstantSpacing();
    }


    /**
     * Sets a constant top margin spacing.
     * @param value The top constant margin spacing.
     */
    public void setTopConstantMargin(double value) {
        // The snapshot is taken before the change, and the original top margin is updated along
        // with it.
        TSSpacing oldSpacing =(TSSpacing) topMarginSpacing.clone();
        topMarginSpacing.setConstantSpacing(value);     
        setOriginalTopConstantMargin(value);
        fireMarginsChangedEvent(oldSpacing, topMarginSpacing);   
    }
    
    
    /**
     * Returns the proportional top margin spacing.
     *
     * @return The top proportional margin spacing.
     */
    public double getTopProportionalMargin() {
        return topMarginSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional top margin spacing.
     *
     * @param value
     *            The top proportional margin spacing.
     */
    public void setTopProportionalMargin(double value) {
        // The clone keeps the old value so the event fires only on a real change.
        TSSpacing oldSpacing = (TSSpacing) topMarginSpacing.clone();
        topMarginSpacing.setProportionalSpacing(value); 
        fireMarginsChangedEvent(oldSpacing, topMarginSpacing);
    }

    
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Sets/gets the original constant margins in all directions.
    //
    //  <p>
    //  The original constant margins are updated whenever a constant margin is set through its public setter.
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Returns the initial zoom level for the bottom constant margin.
     *
     * @return The bottom constant margin zoom level.
     */
    public double getOriginalBottomConstantMargin() {
        // This value is set by the public constant setters and by copy, not by the Internal
        // setters.
        return originalBottomConstantMargin;
    }


    /**
     * Sets the initial zoom level for the bottom constant margin.
     *
     * @param originalBottomConstantMargin 
     *                   The bottom constant margin zoom level.
     */
    public void setOriginalBottomConstantMargin(double originalBottomConstantMargin) {
        this.originalBottomConstantMargin = originalBottomConstantMargin;
    }


    /**
     * Returns the initial zoom level for the left constant margin.
     *
     * @return The left constant margin zoom level.
     */
    public double getOriginalLeftConstantMargin() {
        return originalLeftConstantMargin;
    }


    /**
     * Sets the initial zoom level for the left constant margin.
     *
     * @param originalLeftConstantMargin 
     *                   The left constant margin zoom level.
     */
    public void setOriginalLeftConstantMargin(double originalLeftConstantMargin) {
        this.originalLeftConstantMargin = originalLeftConstantMargin;
    }


    /**
     * Returns the initial zoom level for the right constant margin.
     *
     * @return The right constant margin zoom level.
     */
    public double getOriginalRightConstantMargin() {
        return originalRightConstantMargin;
    }


    /**
     * Sets the initial zoom level for the right constant margin.
     *
     * @param originalRightConstantMargin 
     *                   The right constant margin zoom level.
     */
    public void setOriginalRightConstantMargin(double originalRightConstantMargin) {
        this.originalRightConstantMargin = originalRightConstantMargin;
    }


    /**
     * Returns the initial zoom level for the top constant margin.
     *
     * @return The top constant margin zoom level.
     */
    public double getOriginalTopConstantMargin() {
        return originalTopConstantMargin;
    }


    /**
     * Sets the initial zoom level for the top constant margin.
     *
     * @param originalTopConstantMargin 
     *                   The top constant margin zoom level.
     */
    public void setOriginalTopConstantMargin(double originalTopConstantMargin) {
        this.originalTopConstantMargin = originalTopConstantMargin;
    }



    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sets/gets the constant or proportional margin spacing of nested views.
    //
    // A constant nested view margin is an absolute distance between the edge of the visible rectangle being tailored 
    // and the graph being tailored.
    // <p>
    // A proportional nested view margin is set relative to the size of the graph after being tailored.
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Sets the constant margin spacing of nested views on all four sides.
     * <p>
     * A constant margin is an absolute distance between the edge of the 
     * visible rectangle being tailored and the graph being tailored.
     * <p>
     * @param value The constant margin spacing for the nested view.
     */
    public void setNestedViewConstant(double value) {
        // Each side fires its own event when its value changes.
        setLeftNestedViewConstant(value);
        setRightNestedViewConstant(value);
        setTopNestedViewConstant(value);
        setBottomNestedViewConstant(value); 
    }


    /**
     * Sets the proportional margin spacing of nested views on all four sides.
     * <p>
     * A proportional margin is set relative to the size of the graph after 
     * being tailored.
     * <p>
     * @param value The proportional margin spacing for the nested view.
     */
    public void setNestedViewProportional(double value) {  
        // Each side fires its own event when its value changes.
        setLeftNestedViewProportional(value);
        setRightNestedViewProportional(value);
        setTopNestedViewProportional(value);
        setBottomNestedViewProportional(value);
    }


    /**
     * Returns constant bottom margin spacing for a nested view.
     * @return double The bottom constant margin spacing.
     */
    public double getBottomNestedViewConstant() {
        return bottomNestedViewSpacing.getConstantSpacing();
    }

    /**
     * Sets a constant bottom margin spacing for a nested view.
     * @param value The bottom constant margin spacing for a nested view.
     */
    public void setBottomNestedViewConstant(double value) {
        // Nested view setters keep no original value and only fire the change event.
        TSSpacing oldSpacing = (TSSpacing) bottomNestedViewSpacing.clone();
        bottomNestedViewSpacing.setConstantSpacing(value);
        fireMarginsChangedEvent(oldSpacing, bottomNestedViewSpacing);
    }
    
    
    /**
     * Returns the proportional bottom margin spacing for a nested view.
     *
     * @return The bottom proportional margin spacing.
     */
    public double getBottomNestedViewProportional() {
        return bottomNestedViewSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional bottom margin spacing for a nested view.
     *
     * @param value
     *            The bottom proportional margin spacing.
     */
    public void setBottomNestedViewProportional(double value) {
        TSSpacing oldSpacing = (TSSpacing) bottomNestedViewSpacing.clone();
        bottomNestedViewSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, bottomNestedViewSpacing);
    }
    
    
    /**
     * Returns constant left margin spacing for a nested view.
     * @return double The left constant margin spacing.
     */
    public double getLeftNestedViewConstant() {
        return leftNestedViewSpacing.getConstantSpacing();
    }


    /**
     * Sets a constant left margin spacing for a nested view.
     * @param value The left constant margin spacing.
     */
    public void setLeftNestedViewConstant(double value) {
        TSSpacing oldSpacing = (TSSpacing) leftNestedViewSpacing.clone();
        leftNestedViewSpacing.setConstantSpacing(value);   
        fireMarginsChangedEvent(oldSpacing, leftNestedViewSpacing);  
    }
    
    
    /**
     * Returns the proportional left margin spacing for a nested view.
     *
     * @return The left proportional margin spacing.
     */
    public double getLeftNestedViewProportional() {
        return leftNestedViewSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional left margin spacing for a nested view.
     *
     * @param value
     *            The left proportional margin spacing.
     */
    public void setLeftNestedViewProportional(double value) {
        TSSpacing oldSpacing = (TSSpacing) leftNestedViewSpacing.clone();
        leftNestedViewSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, leftNestedViewSpacing);
    }
    
    
    /**
     * Returns constant right margin spacing for a nested view.
     * @return double The right constant margin spacing.
     */
    public double getRightNestedViewConstant() {
        return rightNestedViewSpacing.getConstantSpacing();
    }


    /**
     * Sets a constant right margin spacing for a nested view.
     * @param value The right constant margin spacing.
     */
    public void setRightNestedViewConstant(double value) {
        TSSpacing oldSpacing = (TSSpacing) rightNestedViewSpacing.clone();
        rightNestedViewSpacing.setConstantSpacing(value);
        fireMarginsChangedEvent(oldSpacing, rightNestedViewSpacing);
    }
    
    
    /**
     * Returns the proportional right margin spacing for a nested view.
     *
     * @return The right proportional margin spacing.
     */
    public double getRightNestedViewProportional() {
        return rightNestedViewSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional right margin spacing for a nested view.
     *
     * @param value
     *            The right proportional margin spacing.
     */
    public void setRightNestedViewProportional(double value) {
        TSSpacing oldSpacing = (TSSpacing) rightNestedViewSpacing.clone();
        rightNestedViewSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, rightNestedViewSpacing);
    }
    
    
    /**
     * Returns constant top margin spacing for a nested view.
     * @return double The top constant margin spacing.
     */
    public double getTopNestedViewConstant() {
        return topNestedViewSpacing.getConstantSpacing();
    }


    /**
     * Sets a constant top margin spacing for a nested view.
     * @param value The top constant margin spacing for a nested view.
     */
    public void setTopNestedViewConstant(double value) {
        TSSpacing oldSpacing = (TSSpacing) topNestedViewSpacing.clone();
        topNestedViewSpacing.setConstantSpacing(value);
        fireMarginsChangedEvent(oldSpacing, topNestedViewSpacing);
    }
    
    
    /**
     * Returns the proportional top margin spacing for a nested view.
     *
     * @return The top proportional margin spacing.
     */
    public double getTopNestedViewProportional() {
        return topNestedViewSpacing.getProportionalSpacing();
    }


    /**
     * Sets the proportional top margin spacing for a nested view.
     *
     * @param value
     *            The top proportional margin spacing.
     */
    public void setTopNestedViewProportional(double value) {
        TSSpacing oldSpacing = (TSSpacing) topNestedViewSpacing.clone();
        topNestedViewSpacing.setProportionalSpacing(value);
        fireMarginsChangedEvent(oldSpacing, topNestedViewSpacing);
    }


    // ////////////////////////////////////////////////////////////////
    // More access/modifier methods from superclass.
    // ////////////////////////////////////////////////////////////////

    /**
     * Copies attributes of another object to this one.
     *
     * @param obj The object whose attributes to copy.
     * @param copyAll Indicates whether all attributes should be copied.
     * @exception ClassCastException If the given object is not of the same class.
     */
    public void copy(Object obj,boolean copyAll) 
    {
        // check if the object to copy from is of the correct class
        if (!(obj instanceof TSGraphTailor)) {
            // A null obj fails the instanceof test, and then getClass throws NullPointerException
            // instead.
            throw new ClassCastException(obj.getClass().getName());
        }
        
        // Values are copied into the existing spacing objects, so the references other code holds
        // stay valid. No change events fire on this path.
        TSGraphTailor tailor = (TSGraphTailor)obj;
  
        // copy the margins spacing
        
        this.leftMarginSpacing.setSpacing(tailor.leftMarginSpacing);
        this.rightMarginSpacing.setSpacing(tailor.rightMarginSpacing);
        this.topMarginSpacing.setSpacing(tailor.topMarginSpacing);
        this.bottomMarginSpacing.setSpacing(tailor.bottomMarginSpacing);
                
        // copy nested views spacing
        this.leftNestedViewSpacing.setSpacing(tailor.leftNestedViewSpacing);
        this.rightNestedViewSpacing.setSpacing(tailor.rightNestedViewSpacing);
        this.topNestedViewSpacing.setSpacing(tailor.topNestedViewSpacing);
        this.bottomNestedViewSpacing.setSpacing(tailor.bottomNestedViewSpacing);
        
        // The originals are copied separately because setSpacing does not touch them.
        setOriginalLeftConstantMargin(tailor.getOriginalLeftConstantMargin());
        setOriginalRightConstantMargin(tailor.getOriginalRightConstantMargin());
        setOriginalTopConstantMargin(tailor.getOriginalTopConstantMargin());
        setOriginalBottomConstantMargin(tailor.getOriginalBottomConstantMargin());
    }

    /**
     * Returns a copy of this object 
     * @return a copy of this object 
     */
    public Object clone() 
    {
        // A shallow clone still shares the spacing objects with this tailor until init replaces
        // them. Without init, changes to the copy would show up in the original.
        TSGraphTailor newObj = (TSGraphTailor) super.clone();
        // give the copy its own spacing objects, then copy the spacing values
        newObj.init();
        // The copy keeps the clone's owner, since init and copy leave graphOwner unchanged.
        newObj.copy(this);
        return newObj;
    }    
    
    /**
     * Sets the left constant margin spacing without changing the
     * original left constant margin.
     *
     * @param constant The constant value.
     */
    public void setLeftConstantMarginInternal(double constant) {
        // This changes only the current margin. The original left margin keeps its last public
        // value.
        TSSpacing oldSpacing = (TSSpacing) leftMarginSpacing.clone();
        leftMarginSpacing.setConstantSpacing(constant);
        fireMarginsChangedEvent(oldSpacing, leftMarginSpacing);
    }


    /**
    * Sets the right constant margin spacing without changing the
    * original right constant margin.
    *
    * @param constant The constant value.
    */
    public void setRightConstantMarginInternal(double constant) {
       // The original right margin is left unchanged, and the event still fires when the value
       // differs.
       TSSpacing oldSpacing = (TSSpacing) rightMarginSpacing.clone();
        rightMarginSpacing.setConstantSpacing(constant);
        fireMarginsChangedEvent(oldSpacing, rightMarginSpacing);
    }


    /**
    * Sets the bottom constant margin spacing without changing the
    * original bottom constant margin.
    *
    * @param constant The constant value.
    */
    public void setBottomConstantMarginInternal(double constant) {
        // The original bottom margin is left unchanged.
        TSSpacing oldSpacing = (TSSpacing) bottomMarginSpacing.clone();
        bottomMarginSpacing.setConstantSpacing(constant);
        fireMarginsChangedEvent(oldSpacing, bottomMarginSpacing);
    }


    /**
     * Sets the top constant margin spacing without changing the
     * original top constant margin.
     *
     * @param constant The constant value.
     */
    public void setTopConstantMarginInternal(double constant) {
        // The original top margin is left unchanged.
        TSSpacing oldSpacing = (TSSpacing) topMarginSpacing.clone();
        topMarginSpacing.setConstantSpacing(constant);
        fireMarginsChangedEvent(oldSpacing, topMarginSpacing);
    }

    protected String getAttributeString() 
    {
        // This replaces the superclass string entirely and does not append to it.
        return "\trightMarginSpacing = " + getRightMarginSpacing() + TSSystem.eol +
               "\tleftMarginSpacing = " + getLeftMarginSpacing() + TSSystem.eol +
               "\ttopMarginSpacing = " + getTopMarginSpacing() + TSSystem.eol +
               "\tbottomMarginSpacing = " + getBottomMarginSpacing() + TSSystem.eol +
               "\tleftNestedViewSpacing = " + getLeftNestedViewSpacing() + TSSystem.eol +
               "\trightNestedViewSpacing = " + getRightNestedViewSpacing() + TSSystem.eol +
               "\ttopNestedViewSpacing = " + getTopNestedViewSpacing() + TSSystem.eol +
               "\tbottomNestedViewSpacing = " + getBottomNestedViewSpacing();
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Gets the top, bottom, left or right margin spacing.
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the top margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the top margin.
     */
    public TSSpacing getTopMarginSpacing() {
        // This returns the live object, so changing it directly fires no change event.
        return topMarginSpacing;
    }


    /**
     * Gets the bottom margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the bottom margin.
     */
    public TSSpacing getBottomMarginSpacing() {
        return bottomMarginSpacing;
    }


    /**
     * Gets the left margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the left margin.
     */
    public TSSpacing getLeftMarginSpacing() {
        return leftMarginSpacing;
    }


    /**
     * Gets the right margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the right margin.
     */
    public TSSpacing getRightMarginSpacing() {
        return rightMarginSpacing;
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Gets the left, right, top or bottom nested view margin spacing.
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the left nested view margin spacing.
     * @return The <code>TSSpacing</code> object for the left margin.
     */
    public TSSpacing getLeftNestedViewSpacing() {
        return leftNestedViewSpacing;
    }


    /**
     * Gets the right nested view margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the right margin.
     */
    public TSSpacing getRightNestedViewSpacing() {
        return rightNestedViewSpacing;
    }


    /**
     * Gets the top nested view margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the top margin.
     */
    public TSSpacing getTopNestedViewSpacing() {
        return topNestedViewSpacing;
    }


    /**
     * Gets the bottom nestedview margin spacing.
     *
     * @return The <code>TSSpacing</code> object for the bottom margin.
     */
    public TSSpacing getBottomNestedViewSpacing() {
        return bottomNestedViewSpacing;
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sets/gets the owner. Owner is the graph to which this tailor is attached.
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    
    /**
     * Sets the owner of this tailor.
     *
     * @param owner The graph owning this tailor.
     */
    void setOwner(TSDGraph owner) {
        // Package-private, so the owner is set from within this package. Events fire only while an
        // owner is set.
        graphOwner = owner;
    }


    /**
     * Gets the owner of this tailor.
     *
     * @return The graph owning this tailor.
     */
    public TSDGraph getOwner() {
        return graphOwner;
    }

    /**
     * Fires a margins changed event on the owner graph if the spacing changed.
     *
     * @param oldSpaceing the spacing before the change
     * @param newSpacing the spacing after the change
     */
    protected void fireMarginsChangedEvent(TSSpacing oldSpaceing,TSSpacing newSpacing)
    {
        // An event fires only with an owner and when the spacing actually changed. Setting the
        // same value again fires nothing.
        if ((graphOwner != null) && (!oldSpaceing.equals(newSpacing)))   
        {
            // 4194304L is the margins changed event type
            graphOwner.fireEvent( new TSDrawingChangeEvent( 4194304L, new TSDrawingChangeEventData(graphOwner,oldSpaceing,newSpacing)));
        }
    }

}
