package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.TSEWindowState;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.command.TSSetTagCommand;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This is one {@linkplain com.ralrotro.editor.TSEInputState input state}
 * modeling online editing of the text of a graph object.
 * <p>
 * Text may be edited in
 * {@linkplain com.ralrotro.editor.ui.TSEAnnotatedUI} objects.
 * <p>
 * The state manages a {@linkplain JTextComponent} which it customizes for
 * display in online text editing.  The text component may have one or more
 * lines of text.  
 * <p>
 * Editing ends with a left mouse press or by typing the
 * <code>Enter</code> key. A new line is inserted by typing the
 * <code>Enter</code> key with the <code>&lt;Shift&gt;</code> key pressed.
 */
public class TSEEditTextState
    extends TSEWindowInputState
    implements DocumentListener, ActionListener, KeyListener {
    TSConstRect constBounds;
    TSESolidObject changedObject;
    TSEAnnotatedUI annotatedUI;
    JTextComponent textComponent;
    Object oldTagValue;
    int maximumFontSize;
    int minimumFontSize;

    /**
     * Constructs a text editing state whose parent is the specified
     * state, and that acts on the specified graph object.
     * 
     * @param  state         the parent state, must not be null
     * @param  changedObject valid graph object supporting the text
     *                       input state
     */
    public TSEEditTextState(TSEWindowState state, TSESolidObject changedObject) {
        super(state);
        TSSystem.tsAssert(state != null);
        this.changedObject = changedObject;
        this.annotatedUI = (TSEAnnotatedUI)this.changedObject.getUI();
        this.oldTagValue = this.changedObject.getTag();
        setDefaultCursor(TSECursorManager.getCursor("EditText.32x32",
                                                    Cursor.TEXT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("EditText.32x32",
                                                   Cursor.TEXT_CURSOR));
        textComponent = createDefaultTextComponent();
        textComponent.setText(changedObject.getText());
        // The component starts off-screen with zero size so nothing shows before the first paint
        // positions it through updateComponent.
        textComponent.setLocation( -100, -100);
        textComponent.setSize(0, 0);
        // Maximum is set before minimum because each setter checks against the other; with both
        // fields still zero the minimum could not be set first (10 < 0 fails).
        setMaximumFontSize(getDefaultMaximumFontSize());
        setMinimumFontSize(getDefaultMinimumFontSize());
    }

    /**
     * Commits the changes and ends text editing.
     * 
     * @param event {@linkplain ActionEvent}
     * @see TSEWindowState#finalizeState()
     */
    public void actionPerformed(ActionEvent event) {
        commitChanges();
        finalizeState();
    }

    /** @see TSEWindowState#cancelAction() */
    public void cancelAction() {
        // A String tag is restored through the changed object; any other tag, including null, goes
        // back through the UI's owner.
        if (this.oldTagValue instanceof String) {
            this.changedObject.setTag((String)oldTagValue);
        } else {
            annotatedUI.getOwner().setTag(oldTagValue);
        }
        finalizeState();
    }

    /** @see javax.swing.event.DocumentListener#changedUpdate(DocumentEvent) */
    public void changedUpdate(DocumentEvent event) {
        updateText();
    }

    /**
     * Transmits an edit command to change the text to the contents of the
     * text control.
     */
    public void commitChanges() {
        // Comparing against the old tag means an unchanged text sends no command, so no undoable
        // edit is recorded.
        if (!textComponent.getText().equals(oldTagValue)) {
            // The live edits already wrote each keystroke into the tag, so the old value is put
            // back first; the transmitted command then records the change from old to new text.
            annotatedUI.getOwner().setTag(oldTagValue);
            getGraphWindow().transmit(new
                TSSetTagCommand( (TSGraphObject) changedObject,
                                textComponent.
                                getText()));
        }
    }
    
    /**
     * A hook to adjust the attributes of the default text component.
     * 
     * @return {@linkplain JTextArea}
     */
    protected JTextComponent createDefaultTextComponent() {
        JTextComponent component = new JTextArea();
        component.
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.
            createLineBorder(Color.black),
            BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        return component;
    }

    /** @see TSEWindowState#finalizeState() */
    public void finalizeState() {
        // Order matters: listeners and the keymap are removed before the component is detached and
        // nulled, so later document or key events do not reach this state.
        annotatedUI = null;
        textComponent.transferFocus();
        textComponent.getDocument().removeDocumentListener(this);
        textComponent.setKeymap(null);
        textComponent.removeKeyListener(this);
        // After this the component is null; paint checks for null so a repaint during teardown
        // does nothing.
        getCanvas().remove(textComponent);
        textComponent = null;
        getCanvas().requestFocus();
        // The object is invalidated after the editor is gone so its region is redrawn without the
        // overlay.
        getGraphWindow().addInvalidRegion(changedObject);
        getGraphWindow().updateInvalidRegions();
        getGraphWindow().fastRepaint();
        super.finalizeState();
    }

    /**
     * Returns the object whose text is being changed.
     *   
     * @return {@linkplain TSESolidObject}
     */
    public TSESolidObject getChangedGraphObject() {
        return changedObject;
    }
    
    /** @return 144 */
    public int getDefaultMaximumFontSize() {
        return 144;
    }

    /** @return 10 */
    public int getDefaultMinimumFontSize() {
        return 10;
    }
    
    /** @return #maximumFontSize */
    public int getMaximumFontSize() {
        return maximumFontSize;
    }

    /** @return #minimumFontSize */
    public int getMinimumFontSize() {
        return minimumFontSize;
    }

    /**
     * Returns the current content of the text component, which is the new
     * text.
     * 
     * @return the content of {@linkplain #textComponent}.
     */
    public String getNewText() {
        return textComponent.getText();
    }

    /**
     * @return The tag value before the edit state changed it.
     */
    public Object getOldTagValue() {
        return oldTagValue;
    }
    
    /** 
     * Adds the text control to the canvas and installs listeners to react
     * as text is typed.
     */
    protected void init() {
        super.init();
        // The component is added and listeners installed only here, not in the constructor, so the
        // state does not react until it becomes active.
        getCanvas().add(textComponent);
        textComponent.getDocument().addDocumentListener(this);
        textComponent.addKeyListener(this);
        textComponent.selectAll();
        // Do not allow empty tags...
        if (oldTagValue == null) {
            // The region is invalidated both before and after the tag change so the area of the
            // old and the new bounds are both redrawn.
            getGraphWindow().addInvalidRegion(annotatedUI.
                getBounds());
            changedObject.setTag(" ");
            getGraphWindow().addInvalidRegion(annotatedUI.
                getBounds());
        }
        getGraphWindow().addInvalidRegion(changedObject);
        getGraphWindow().updateInvalidRegions(true);
    }

    /** @see javax.swing.event.DocumentListener#insertUpdate(DocumentEvent) */
    public void insertUpdate(DocumentEvent event) {
        updateText();
    }
    
    /** 
     * Allows for placing a hard return by holding down the
     * <code>&lt;shift&gt;</code> key.
     * 
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent event) {
        // Shift+Enter inserts a line break by hand; plain Enter commits and ends editing.
        if (event.getKeyChar() == '\n') {
            if (event.isShiftDown()) {
                ((JTextArea)textComponent).insert("\n", textComponent.getCaretPosition());
            } else {
                // A text that is only a line break is treated as empty before committing.
                if (textComponent.getText().equals("\n")) {
                    textComponent.setText("");
                }
                commitChanges();
                finalizeState();
            }
        }
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     * 
     * @param event
     */
    public void keyReleased(KeyEvent event) {
        
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     * 
     * @param event
     */
    public void keyTyped(KeyEvent event) {
        
    }
    
    /**
     * Ends edit on a left mouse press, or on a press reporting no mouse
     * button.
     * 
     * @see TSEInputState#onMousePressed(MouseEvent)
     */
    public void onMousePressed(MouseEvent event) {
        int eventMods = event.getModifiers();
        // A press reporting no button is treated as a left press.
        if ((eventMods & InputEvent.BUTTON1_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON2_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON3_MASK) == 0) {
            eventMods += InputEvent.BUTTON1_MASK;
        }
        if ((eventMods & InputEvent.BUTTON1_MASK) != 0) {
             commitChanges();
             finalizeState();
        } else {
            super.onMousePressed(event);
        }
    }

    /**
     * Updates the rectangle dimensions assuming a scrolling component may be 
     * required.  Updates the font based on the saved maximum and minimum 
     * sizes.  Acquires focus and repaints
     */
    public void paint(Graphics graphics, TSTransform transform) {
        Rectangle textClip;
        Shape clipStart;

        // The component is null once the state has been finalized.
        if (textComponent != null) {
            updateComponent();
            if (!textComponent.hasFocus()) {
                // Show having focus while the state is active...
                textComponent.requestFocus();
            }
            // Must preserve the clipping rectangle created to embed the
            // control appropriately...
            textClip = textComponent.getBounds();
            clipStart = graphics.getClip();
            
            // Translating to the component's origin lets it paint in its own coordinates; the
            // translation and clip are undone afterwards so later painting is unaffected.
            graphics.translate(textClip.x, textClip.y);
            graphics.setClip(0, 0, textClip.width, 
                             textClip.height);
            getGraphWindow().invalidate();
            textComponent.paint(graphics);
            textComponent.repaint();
            graphics.translate( -textClip.x, -textClip.y);
            graphics.setClip(clipStart);
        }
    }

    /** @see DocumentListener#removeUpdate(DocumentEvent) */
    public void removeUpdate(DocumentEvent event) {
        updateText();
    }

    /** @param  maximumFontSize {@linkplain #maximumFontSize} */
    public void setMaximumFontSize(int maximumFontSize) {
        // A value is ignored unless it is positive and stays above the current minimum, so maximum
        // is always greater than minimum once both are set.
        if (maximumFontSize > 0 && maximumFontSize > getMinimumFontSize()) {
            this.maximumFontSize = maximumFontSize;
        }
    }

    /** @param  minimumFontSize {@linkplain #minimumFontSize} */
    public void setMinimumFontSize(int minimumFontSize) {
        // A value is ignored unless it is positive and stays below the current maximum.
        if (minimumFontSize > 0 && minimumFontSize < getMaximumFontSize()) {
            this.minimumFontSize = minimumFontSize;
        }
    }

    /**
     * Sizes the text component based on transform scale, {@linkplain #annotatedUI},
     * and {@linkplain #changedObject}.
     */
    protected void updateComponent() {
        TSTransform transform;
        Font scaledFont;
        int maxWidth, maxHeight, width, height, left, top;

        transform = getGraphWindow().getTransform();
        scaledFont = annotatedUI.getScaledFont(transform);
        // The scaled font is clamped to the minimum and maximum so the editor stays readable when
        // zoomed far out and bounded when zoomed far in; by default between 10 and 144.
        if (scaledFont.getSize() > getMaximumFontSize()) {
            scaledFont = new Font(scaledFont.getName(),
                                  scaledFont.getStyle(),
                                  getMaximumFontSize());
        } else if (scaledFont.getSize() < getMinimumFontSize()) {
            scaledFont = new Font(scaledFont.getName(),
                                  scaledFont.getStyle(),
                                  getMinimumFontSize());
        }
        textComponent.setFont(scaledFont);

        maxWidth = transform.getDeviceBounds().width;
        maxHeight = transform.getDeviceBounds().height;

        // The component is never larger than the visible device area.
        width = Math.min(textComponent.getPreferredSize().width, maxWidth);
        height = Math.min(textComponent.getPreferredSize().height, maxHeight);

        // The component is centered on the object's center plus the text offset, in device
        // coordinates.
        left = transform.xToDevice(changedObject.getCenterX() +
            annotatedUI.getTextOffsetX()) -
            width / 2;
        top = transform.yToDevice(changedObject.getCenterY() +
            annotatedUI.getTextOffsetY()) -
            height / 2;
        // The box is shifted back inside the window; for example with a window 800 wide, width 200
        // and left 700, left becomes 600.
        if (left < 0) {
            left = 0;
        } else if ( (left + width) > maxWidth) {
            left = (maxWidth - width);
        }
        if (top < 0) {
            top = 0;
        } else if ( (top + height) > maxHeight) {
            top = (maxHeight - height);
        }
        textComponent.setBounds(left, top, width, height);
    }

    /**
     * Sets the tag of the changed object to the current text and resizes
     * the text component.
     */
    public void updateText() {
        String text = textComponent.getText();
        // An empty document is stored as a single space so the tag is never empty.
        if (text.length() == 0) {
            // Do not allow empty tags...
            text = " ";
        }
        // Invalidating before and after setting the tag covers both the old and the new label area
        // when the text size changes.
        getGraphWindow().addInvalidRegion(changedObject);
        changedObject.setTag(text);
        getGraphWindow().addInvalidRegion(changedObject);
        getGraphWindow().updateInvalidRegions(true);
        updateComponent();
        textComponent.repaint();
    }
}
