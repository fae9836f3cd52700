package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.command.TSESetTagCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This interactive tool allows editing the tag of a given graph object.
 */
public class TSEEditTextTool extends TSEWindowInputTool implements DocumentListener, ActionListener, KeyListener
{
    /**
     * The old bounds of the object being edited.
     */
    TSConstRect oldBounds;

    /**
     * The object with the tag to edit with this tool.
     */
    TSESolidObject object;

    /**
     * Any data related to the UI of the object, initialized from the state of the object.
     */
    TSEAnnotatedUI objectUI;

    /**
     * The editing text component.
     */
    JTextComponent textCompo;

    /**
     * The old tag value before the editing component was first invoked
     */
    Object oldTagValue;

    /**
     * The maximum font size for the editing component.
     */
    int maximumFontSize;

    /**
     * The minimum font size for the editing component.
     */
    int minimumFontSize;

    /**
     * The list of objects affected by the change and that need to be invalidated.
     * It may contain edges and/or nodes.
     */
    List affectedObjects;

    /**
     * The old size of the object being edited.
     */
    TSConstSize oldSize;

    /**
     * Creates this tool for editing the tag of the given object.
     *
     * @param parentTool The parent tool to fall back to on activation by this
     *  tool.
     * @param object The graph object whose tag is to be edited by this tool.
     */
    public TSEEditTextTool(TSEWindowTool parentTool, TSESolidObject object)
    {
        // The parent tool is required because onMouseMoved and finalizeTool read its cursors
        // without a null check.
        super(parentTool);
        TSSystem.tsAssert(parentTool != null);
        this.object = object;
        this.objectUI = (TSEAnnotatedUI)this.object.getUI();
        this.oldTagValue = this.object.getTag();

        // sets the tool's cursor to the default:
        setDefaultCursor(TSECursorManager.getCursor("EditText.32x32", 2));
        setActionCursor(TSECursorManager.getCursor("EditText.32x32", 2));

        // creates a new text component for the object:
        textCompo = createDefaultTextComponent();

        // sets initial text and positioning information for the editing
        // component:
        textCompo.setText(object.getText());
        // The component starts off-screen at one pixel square; updateComponent gives it its real
        // font, position and size on the first paint.
        textCompo.setLocation(-100, -100);
        textCompo.setSize(1, 1);
        // The maximum is set before the minimum because setMinimumFontSize only accepts a value
        // below the current maximum, which is still 0 here.
        setMaximumFontSize(getDefaultMaximumFontSize());
        setMinimumFontSize(getDefaultMinimumFontSize());

        // saves the old size of the object:
        this.oldSize = object.getSize();
    }

    /**
     * Creates a the default text component to be used for editing.
     * Subclasses may override this method to use a different text component.
     *
     * @return The default text component for editing.
     */
    protected JTextComponent createDefaultTextComponent()
    {
        JTextArea ret = new JTextArea()
        {
            public int getRowHeight()
            {
                return super.getRowHeight();
            }
        };

        // sets auxilliary information:
        ret.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.black),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)
            )
        );

        return ret;
    }

    protected void init()
    {
        super.init();

        // adds the editing component to the canvas:
        getCanvas().add(textCompo);

        // adds this tool as a listener to the text component:
        textCompo.getDocument().addDocumentListener(this);

        textCompo.addKeyListener(this);
        textCompo.selectAll();

        // forces the initial paint of the object if it has no tag yet:
        if (oldTagValue==null)
        {
            // An object with no tag may have nothing painted yet, so its own region is invalidated
            // before the affected list is built.
            getGraphWindow().addInvalidRegion(object);
        }

        // updates the invalid regions:
        affectedObjects = new Vector();
        affectedObjects.add(object);
        // For a node, the incident edges and intergraph edges are redrawn too, because a tag
        // change can resize the node and move their end points.
        if (object instanceof TSENode)
        {
            affectedObjects.addAll(((TSENode)object).inEdges());
            affectedObjects.addAll(((TSENode)object).outEdges());
            affectedObjects.addAll(((TSENode)object).buildIncidentIntergraphEdgeList(true, false, true, true));
        }
        getGraphWindow().addInvalidRegion(affectedObjects);

        // updates the invalid regions:
        getGraphWindow().updateInvalidRegion(true);
    }

    public void onMousePressed(MouseEvent e)
    {
        // commits the changes:
        commitChanges();

        // pops the current tool:
        finalizeTool();
    }

    public void onMouseMoved(MouseEvent e)
    {
        if (getParentTool() instanceof TSESelectTool)
            super.onMouseMoved(e);
        else
        {
            setCursor(getParentTool().getActionCursor());
        }
    }

    public void cancelAction()
    {
        // restores the original tag value for the object:
        getGraphWindow().addInvalidRegion(affectedObjects);
        // The text is a String, so when the original tag was null this test is always true and the
        // tag is set back to null.
        if (!textCompo.getText().equals(oldTagValue))
        {
            object.setTag(oldTagValue);
        }

        // pops the current tool:
        finalizeTool();
    }

    /**
     * Removes the editing component, releases its listeners and pops this
     * tool.
     */
    public void finalizeTool()
    {
        // releases resources taken up by the tool:
        objectUI = null;

        // releases the focus and the listeners of the text component:
        textCompo.transferFocus();
        textCompo.getDocument().removeDocumentListener(this);
        // Clearing the keymap and listeners stops the component from sending further edits to this
        // tool after it has been popped.
        textCompo.setKeymap(null);
        textCompo.removeKeyListener(this);

        // removes the editing component from the canvas:
        getCanvas().remove(textCompo);
        // textCompo is null from here on, so paint skips its body and getNewText or a second
        // finalizeTool would throw a NullPointerException.
        textCompo = null;

        // returns the focus to the canvas component:
        getCanvas().requestFocus();

        // repaints the graph to fully show the text:
        getGraphWindow().addInvalidRegion(affectedObjects);
        getGraphWindow().updateInvalidRegion();
        getGraphWindow().fastRepaint();

        // The parent tool's cursor is read only after super.finalizeTool has restored the parent.
        super.finalizeTool();

        // restores the default cursor:
        setCursor(getParentTool().getDefaultCursor());
    }

    /**
     * Sets the component up before repainting it.
     */
    protected void updateComponent()
    {
        TSTransform transform = getGraphWindow().getTransform();

        // sets font:
        Font font = objectUI.getScaledFont(transform);
        // The scaled font is clamped to the configured range so the editor stays readable at
        // extreme zoom levels, for example 200 becomes 144 and 4 becomes 10 with the default
        // limits.
        if (font.getSize()>getMaximumFontSize())
        {
            font = new Font(
                            font.getName(),
                            font.getStyle(),
                            getMaximumFontSize());
        }
        else if (font.getSize()<getMinimumFontSize())
        {
            font = new Font(
                            font.getName(),
                            font.getStyle(),
                            getMinimumFontSize());
        }
        textCompo.setFont(font);

        // sets the location:
        int xlocation = transform.xToDevice(object.getCenterX() + objectUI.getTextOffsetX());
        int ylocation = transform.yToDevice(object.getCenterY() + objectUI.getTextOffsetY());

        // finds the maximum width:
        int maxPermitted = transform.getDeviceBounds().width;
        int maxPermittedHeight = transform.getDeviceBounds().height;
        // The box is centred on the text location, so its half-width may not pass either window
        // edge: at x 100 in an 800-pixel-wide view the width limit is 200.
        int maxWidth = Math.min(
            Math.min(2*xlocation, 2*((int)transform.getDeviceBounds().getMaxX()-xlocation)),
            maxPermitted);
        int maxHeight = Math.min(
            Math.min(2*ylocation, 2*((int)transform.getDeviceBounds().getMaxY()-ylocation)),
            maxPermittedHeight);
        // Once the component reaches the width limit, word wrapping is switched on; it is switched
        // off again only when the wrapped text fits in less than two lines.
        if (textCompo.getSize().width>=maxWidth)
        {
            JTextArea wrappingTextCompo = (JTextArea)textCompo;
            if (!wrappingTextCompo.getLineWrap())
            {
                wrappingTextCompo.setLineWrap(true);
                wrappingTextCompo.setWrapStyleWord(true);
            }
            else if (wrappingTextCompo.getLineWrap()&&wrappingTextCompo.getPreferredSize().getHeight()<2*wrappingTextCompo.getFontMetrics(wrappingTextCompo.getFont()).getHeight())
            {
                wrappingTextCompo.setLineWrap(false);
                wrappingTextCompo.setWrapStyleWord(false);
            }
        }
        else
        {
            // Below the limit, the component is shrunk to one pixel so the preferred size below is
            // computed from the text alone and not from the previous bounds.
            textCompo.setSize(1, 1);
        }
        int width = Math.min(textCompo.getPreferredSize().width, maxWidth);
        int height = Math.min(textCompo.getPreferredSize().height, maxHeight);

        // sets the size:
        int x = xlocation - width/2;
        int y = ylocation - height/2;
        // The component is placed so that its centre falls on the text location.
        textCompo.setBounds(x, y, width, height);
    }

    public void paint(TSEGraphics g)
    {
        // After finalizeTool, textCompo is null and nothing is painted.
        if (textCompo!=null)
        {
            // sets the font, location and size of the text component first:
            updateComponent();

            // requests the focus of the editing component:
            if (!textCompo.hasFocus())
            {
                textCompo.requestFocus();
            }

            // saves the graphics state:
            Rectangle clipRect = textCompo.getBounds();
            // The clip is saved before it is narrowed to the component so it can be restored for
            // the rest of the painting.
            Shape shape = g.getClip();

            // translates:
            g.translate(clipRect.x, clipRect.y);

            // clips:
            g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

            // invalidates the window before painting the text component:
            getGraphWindow().invalidate();

            // paints the text component:
            textCompo.paint(g);
            textCompo.repaint();

            // restores the translation:
            g.translate(-clipRect.x, -clipRect.y);

            // restores the clipping:
            g.setClip(shape);
        }
    }

    // interface DocumentListener
    //
    public void changedUpdate(DocumentEvent e)
    {
        updateText();
    }

    public void insertUpdate(DocumentEvent e)
    {
        updateText();
    }

    public void removeUpdate(DocumentEvent e)
    {
        updateText();
    }

    // interface ActionListener
    //
    public void actionPerformed(ActionEvent e)
    {
        // commits the changes:
        commitChanges();

        // pops the current tool:
        finalizeTool();
    }

    // interface KeyListener
    //
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyChar()=='\n')
        {
            // Shift+Enter inserts a line break, while Enter alone commits the edit and closes the
            // tool.
            if (e.isShiftDown())
            {
                ((JTextArea)textCompo).insert("\n", textCompo.getCaretPosition());
            }
            else
            {
                // clears a text that consists of a single newline only:
                if (textCompo.getText().equals("\n"))
                {
                    // A text holding only a newline becomes empty, so commitChanges turns it into
                    // a null tag.
                    textCompo.setText("");
                }

                // commits the changes:
                commitChanges();

                // pops the current tool:
                finalizeTool();
            }
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    // end interface

    /**
     * Updates the text in the graph object for the current text in the text
     * component.
     */
    public void updateText()
    {
        // if the tag has changed, then:
        String newTag = textCompo.getText();
        // An empty text is shown as a single blank, so the object keeps a tag while the user is
        // still editing.
        if (!newTag.equals(object.getTag()))
        {
            // sets the new tag to a single blank character in case it is empty:
            if (newTag.length()==0)
            {
                newTag = " ";
            }

            // repaints the graph object:
            getGraphWindow().addInvalidRegion(object);

            // sets the tag using silent event mode and invalidates all the
            // invalid regions:
            boolean previousSetting = getEventManager().isFiringEvents();
            // Events are muted so the intermediate tags typed while editing are not reported; only
            // commitChanges sends a command.
            getEventManager().setFireEvents(false);
            object.setTag(newTag);
            getGraphWindow().getGraphManager().getEventManager().
                setFireEvents(previousSetting);

            // repaints the graph:
            getGraphWindow().addInvalidRegion(affectedObjects);
            getGraphWindow().updateInvalidRegion(true);

            // has to set the component up again because setTag could have affected
            // its font:
            updateComponent();

            // repaints the component:
            textCompo.repaint();
        }
    }

    /**
     * Transmits the change made with this tool to the graph as a command,
     * or redraws the graph if the tag has not changed.
     */
    public void commitChanges()
    {
        // commits the changes in the object, but first check to see if we
        // actually have to do a command, i.e. if the old value is
        // different from the new value.
        String newTag = textCompo.getText();
        // An empty text commits as a null tag, so clearing the text removes the tag.
        if ("".equals(newTag))
        {
            newTag = null;
        }

        // This is true when the new tag differs from the old one; when the old tag is null it is
        // true unless the new tag is null as well.
        if (oldTagValue!=newTag
            && ((oldTagValue!=null
                 && !oldTagValue.equals(newTag))
                 || oldTagValue==null))
        {
            // restores the tag to its old value using silent event mode and
            // invalidates all the invalid regions:
            boolean previousSetting = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            // The old tag is restored silently first, so the command records the old value and can
            // undo back to it.
            object.setTag(oldTagValue);
            getEventManager().setFireEvents(previousSetting);

            // sets the tag of the object through the command:
            int previousEventContext = getEventManager().getContext();
            getEventManager().setContext(getEventContext());

            TSESetTagCommand cmd = new TSESetTagCommand((TSGraphObject)object, newTag);
            // The size from before editing is given to the command, because the live edits may
            // already have resized the object.
            cmd.setOldSize(this.oldSize);
            getGraphWindow().transmit(cmd);
            getEventManager().setContext(previousEventContext);
        }
        else
        {
            // When nothing changed but the object still holds the blank shown during editing, the
            // null tag is restored silently.
            if (newTag==null && object.getTag()!=null)
            {
                boolean previousSetting = getEventManager().isFiringEvents();
                getEventManager().setFireEvents(false);
                object.setTag(null);
                getEventManager().setFireEvents(previousSetting);
            }

            // updates the graph:
            getGraphWindow().drawGraph();
            getGraphWindow().repaint();
        }
    }

    /**
     * Returns the tag value before the editing was invoked.
     *
     * @return The tag value before the editing was invoked.
     */
    public Object getOldTagValue()
    {
        return oldTagValue;
    }

    /**
     * Returns the new text the tool is currently editing.
     *
     * @return The new text of the tool.
     */
    public String getNewText()
    {
        return textCompo.getText();
    }

    /**
     * Gets the instance of the graph object that has been or is currently
     * modified by this tool.
     *
     * @return The graph object that has been or is currently modified by
     *  this tool.
     */
    public TSESolidObject getChangedGraphObject()
    {
        return object;
    }

    /**
     * Return the maximum font size allowed for the tag text component.
     */
    public int getMaximumFontSize()
    {
        return maximumFontSize;
    }

    /**
     * Sets the maximum font size allowed for the tag text component.
     *
     * @param fontsize The new maximum font size allowed for the tag text
     * component.  The font size must be positive value greater than
     * the minimum allowable font size.
     */
    public void setMaximumFontSize(int fontsize)
    {
        // Values that are zero or below, or not above the current minimum, are ignored without an
        // error.
        if (fontsize>0 && fontsize>getMinimumFontSize())
            this.maximumFontSize = fontsize;
    }

    /**
     * Gets the default maximum tag font size allowed.
     *
     * @return The default maximum tag font size allowed.
     */
    public int getDefaultMaximumFontSize()
    {
        return 144;
    }

    /**
     * Return the minimum font size allowed for the tag text component.
     */
    public int getMinimumFontSize()
    {
        return minimumFontSize;
    }

    /**
     * Sets the minimum font size allowed for the tag text component.
     *
     * @param fontsize The new minimum font size allowed for the tag text
     * component.  The font size must be positive value smaller than
     * the maximum allowable font size.
     */
    public void setMinimumFontSize(int fontsize)
    {
        // Values that are zero or below, or not below the current maximum, are ignored without an
        // error.
        if (fontsize>0 && fontsize<getMaximumFontSize())
            this.minimumFontSize = fontsize;
    }

    /**
     * Gets the default minimum tag font size allowed.
     *
     * @return The default minimum tag font size allowed.
     */
    public int getDefaultMinimumFontSize()
    {
        return 10;
    }

    /**
     * Returns the event context of this tool.
     */
    public int getEventContext()
    {
        return 3;
    }
}
