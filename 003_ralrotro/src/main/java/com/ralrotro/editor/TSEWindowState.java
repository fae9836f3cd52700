package com.ralrotro.editor;

/** 
 * A window tool that offers state-named variants of the tool methods
 * of {@link com.ralrotro.editor.TSEWindowTool}.
 */
public class TSEWindowState extends TSEWindowTool {

    /**
     * Default Constructor.
     */
    public TSEWindowState() {

    }
    
    /**
     * @param parentTool The parent state.
     */
    public TSEWindowState(TSEWindowState parentTool) {
        super(parentTool);
    }
    
    /** 
     * Finalizes this state by calling finalizeTool().
     */
    public void finalizeState() {
        // A state is a tool under another name; each state method just forwards to the matching
        // tool method, so the two APIs always behave the same.
        finalizeTool();
    }
    /** 
     * Resets this state by calling resetTool().
     */
    public void resetState() {
        resetTool();
    }
    
    /**
     * Sets the specified state by calling setTool(state).
     */
    public void setState(TSEWindowState state) {
        setTool(state);
    }
    
    /**
     * Returns the parent tool by calling getParentTool().
     * 
     * @return The parent tool.
     */
    public TSEWindowTool getParentState() {
        // The parent is typed as a tool, because a state may sit under a parent that is not itself
        // a state.
        return getParentTool();
    }
}
