package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSProperty;

import java.util.List;

/**
 * A node UI that draws an image over the node's bounds, under its text.
 * The TSProperty <code>imageUsed</code> names the image resource.
 */
public class TSEImageNodeUI extends TSENodeUI
{
    /**
     * Property name of the image resource.
     */
    public static final String IMAGE = "imageUsed";

    /**
     * The image this node draws.
     */
    TSEImage image;

    public void reset()
    {
        super.reset();
        // Resetting drops the image.
        image = null;
    }

    public void copy(TSEObjectUI ui)
    {
        super.copy(ui);
        // ui must be a TSEImageNodeUI or the cast throws. The same TSEImage object ends up shared
        // by both UIs.
        setImage(((TSEImageNodeUI) ui).getImage());
    }

    public TSEImage getImage()
    {
        return image;
    }

    public void setImage(TSEImage image)
    {
        TSEImage oldImage = this.image;
        this.image = image;
        firePropertyChangedEvent(IMAGE, oldImage, image);
    }

    /**
     * Draws the fill, the image over the node's bounds, then the border,
     * text and marks as the default node UI does.
     */
    public void draw(TSEGraphics graphics)
    {
        // A UI with no owner node draws nothing.
        if (getOwnerNode() == null) {
            return;
        }
        TSConstRect bounds = getOwnerNode().getLocalBounds();
        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillRect(bounds);
        }
        // The image goes over the fill but under the border and text. Nothing is drawn when either
        // the TSEImage or its loaded image is null.
        if (image != null && image.getImage() != null) {
            graphics.drawImage(image.getImage(), bounds, null);
        }
        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            graphics.drawRect(bounds);
        }
        if (getOwner().getText() != null) {
            drawText(graphics);
        }
        if (getOwnerNode().hasChildGraph()) {
            drawChildGraphMark(graphics);
        }
        if (hasHideMark()) {
            drawHideMark(graphics);
        }
        drawConstraintBadge(graphics);
    }

    public List getProperties()
    {
        List props = super.getProperties();
        // The value is the TSEImage object, which setProperty accepts as is.
        props.add(new TSProperty(IMAGE, image));
        return props;
    }

    public List getChangedProperties()
    {
        // Returns every property, not just changed ones.
        return getProperties();
    }

    /**
     * Takes the image from a TSEImage value or from a resource name.
     */
    public void setProperty(TSProperty property)
    {
        if (IMAGE.equals(property.getName())) {
            Object value = property.getValue();
            // A TSEImage is kept as is and null clears the image. Any other value is taken by its
            // toString as a resource name.
            setImage((value instanceof TSEImage) ? (TSEImage) value
                : (value == null) ? null : new TSEImage(value.toString()));
        } else {
            super.setProperty(property);
        }
    }
}
