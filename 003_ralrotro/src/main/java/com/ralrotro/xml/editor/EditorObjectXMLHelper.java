/*
 * Saves editor objects' visibility, URL, resizability and UI graphics into DOM elements, and reads
 * them back, along with the font, image and polygon-shape resources that graphics properties point
 * to. On writing, writeUI builds a "graphics" element whose type comes from the enumeration table,
 * with one child per UI property. Fonts, images and shapes are referenced by writer ID when a
 * TSEXMLImageWriter is in the writer's parent chain; otherwise they are written inline. On
 * reading, readGraphics resolves and instantiates the UI type, applies inline list, image, font
 * and shape children, then fills each UI property from the element named after it. readImage and
 * readFont register their results with reader.setID so that later "resource" attributes can
 * resolve them, and readImage waits on the shared TSEGraphManagerXMLReader.tracker for decoded
 * images.
 */
package com.ralrotro.xml.editor;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editorx.ui.TSEPolygonConnectorUI;
import com.ralrotro.editorx.ui.TSEPolygonNodeUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.TSXMLWriter;
import com.ralrotro.xml.drawing.ShapeXMLHelper;
import com.ralrotro.xml.editor.util.BmpDecoder;
import com.ralrotro.xml.editor.util.GifEncoder;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;
import com.ralrotro.xml.util.ByteTextCodec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditorObjectXMLHelper extends ShapeXMLHelper
{
    /**
     * Reads as many bytes as available() reports, growing the buffer on each pass, until
     * available() returns 0 or read returns -1. Returns a copy trimmed to the bytes read, an empty
     * array if nothing was available at the start, or null after a printed IOException.
     */
    static byte[] readAllBytes(InputStream inputStream)
    {
        try
        {
            byte[] result = null;
            int baSize = 0;
            int curSize = 0;
            int newSize = inputStream.available();
            while(newSize > 0)
            {
                if(curSize + newSize > baSize)
                {
                    // Growth is at least 1024 bytes. For example, starting empty with 300
                    // available gives max(0+1024, 300) = 1024; then 900 more available needs 1200,
                    // so the buffer becomes max(1024+1024, 1200) = 2048.
                    int maxSize = Math.max(baSize + 1024, curSize + newSize);
                    byte[] temp = new byte[maxSize];
                    if(result != null)
                    {
                        System.arraycopy(result, 0, temp, 0, curSize);
                    }
                    result = temp;
                    baSize = maxSize;
                }
                // read may deliver fewer bytes than requested, so curSize advances by the count
                // actually read.
                int read = inputStream.read(result, curSize, newSize);
                if(read < 0)
                {
                    break;
                }
                curSize += read;
                newSize = inputStream.available();
            }
            // Trims the spare capacity so the caller gets exactly curSize bytes.
            byte[] temp = new byte[curSize];
            if(result != null)
            {
                System.arraycopy(result, 0, temp, 0, curSize);
            }
            result = temp;
            return result;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    // =======================================================
    // URLs 
    // =======================================================
    
    
    

    static void writeUrl(TSEObject object, Element parent)
    {
        // The url element is always created; it is left without a value when the object has no
        // URL.
        Element urlNode = TSXMLUtilities.createElement("url", parent);
        if(object.getURL() != null)
        {
            GraphXMLUtilities.writeValue(object.getURL().toString(), urlNode);
        }
    }
    
    
    
    
    // =======================================================
    // Visible
    // =======================================================
    
    
    

    static void writeVisible(TSGraphObject graphObject, Element parent)
    {
        Element node = TSXMLUtilities.createElement("visible", parent);
        GraphXMLUtilities.writeValue(String.valueOf(graphObject.isVisible()), node);
    }
    
    
    

    static void readVisible(TSGraphObject graphObject, Element parent, TSXMLReader reader)
    {
        // A missing element leaves the current visibility untouched.
        Element node = reader.findElement(parent, "visible");
        if(node != null)
        {
            graphObject.setVisible(GraphXMLUtilities.parseBooleanValue(node));
        }
    }
    
    
    
    
    // =======================================================
    // url
    // =======================================================
    
    
    

    static void readUrl(TSEObject object, Element parent, TSXMLReader reader)
    {
        // An absent url element leaves the URL as it was, while a present element with no value
        // clears it.
        Element urlElem = reader.findElement(parent, "url");

        if(urlElem == null)
            return;

        String urlStr = GraphXMLUtilities.parseValue(urlElem);
        if(urlStr != null)
        {
            try
            {
                // A malformed string keeps the previous URL; the problem is reported only in
                // verbose mode.
                object.setURL(new URL(urlStr));
            }
            catch(MalformedURLException e)
            {
                if(TSXMLUtilities.isVerbose())
                    System.err.println("Malformed URL " + urlStr);
            }
        }
        else
            object.setURL(null);
    }
    
    
    
    
    // =======================================================
    // resizability
    // =======================================================
    
    
    

    static void writeResizability(TSESolidObject object, Element parent)
    {
        // Delegates so that callers holding a bare resizability value can write it the same way.
        writeResizabilityValue(object.getResizability(), parent);
    }

    /**
     * Writes the symbolic name from the "resizability" enumeration, or the decimal number when the
     * table has no name for it. For example, an unnamed value 7 is written as "7".
     * readResizability accepts both forms.
     */
    static void writeResizabilityValue(int resizability, Element parent)
    {
        Element scaleElem = TSXMLUtilities.createElement("resizability", parent);
        String resizabilityName = TSEEnumerationTable.getTable().getNameForValue("resizability", resizability);
        if(resizabilityName == null)
            resizabilityName = String.valueOf(resizability);
        GraphXMLUtilities.writeValue(resizabilityName, scaleElem);
    }

    static void readResizability(TSESolidObject object, Element parent, TSXMLReader reader)
    {
        Element scaleElem = reader.findElement(parent, "resizability");
        if(scaleElem == null)
            return;

        String resizabilityValue = null;
        int resizability = 0;
        resizabilityValue = GraphXMLUtilities.parseValue(scaleElem);
        if(resizabilityValue != null)
        {
            try
            {
                // The numeric form is tried first; any parse failure falls back to looking up the
                // text as an enumeration name.
                resizability = Integer.parseInt(resizabilityValue);
            }
            catch(Exception e)
            {
                resizability = TSEEnumerationTable.getTable().getValueForName("resizability", resizabilityValue);
            }
            // Set only when the element carries a value; an element with no value changes nothing.
            object.setResizability(resizability);
        }
    }
    
    
    
    
    // =======================================================
    // Graphics
    // =======================================================
    
    
    

    static void writeGraphics(TSEObject object, Element parent, TSXMLWriter writer, Class defaultType)
    {
        // Always asks for resource references; writeUI falls back to inline writing when no image
        // writer is available.
        writeUI(object.getUI(), parent, writer, defaultType, true);
    }
    
    
    

    /**
     * Writes a "graphics" element for the UI. embedResource decides whether fonts, images and
     * polygon shapes become "resource" ID references or inline elements.
     */
    static void writeUI(TSEObjectUI objectUI, Element parent, TSXMLWriter writer, Class defaultType, boolean embedResource)
    {
        if(embedResource)
        {
            // Resources can only be referenced when an image writer is available
            if(findImageWriter(writer) == null)
                embedResource = false;
        }

        Element graphicsElem = TSXMLUtilities.createElement("graphics", parent);

        // An unregistered UI class is written under the name registered for defaultType.
        String uiTypeName = TSEEnumerationTable.getTable().getNameForType(objectUI.getClass());
        if(uiTypeName == null)
            uiTypeName = TSEEnumerationTable.getTable().getNameForType(defaultType);
        TSXMLUtilities.writeStringAttribute("type", uiTypeName, graphicsElem);

        // write out any shape information
        String subType = null;
        // Only polygon node and connector UIs carry a subType; on reading, resolveUiType uses it
        // to remap the type name.
        if(objectUI instanceof TSEPolygonNodeUI)
        {
            subType = ((TSEPolygonNodeUI)objectUI).getShapeType();
        }
        else
        if(objectUI instanceof TSEPolygonConnectorUI)
        {
            subType = ((TSEPolygonConnectorUI)objectUI).getShapeType();
        }
        if(subType != null)
        {
            TSXMLUtilities.writeStringAttribute("subType", subType, graphicsElem);
        }

        TSProperty p;
        Iterator i = objectUI.getProperties().iterator();
        while(i.hasNext())
        {
            p = (TSProperty) i.next();
            // An element is created for every property up front; it is removed again for inline
            // resources, lists and imageURL.
            Element pElem = TSXMLUtilities.createElement(p.getName(), graphicsElem);
            String writeType = "value";
            String writeVal = null;
            String name = p.getName();
            Object val = p.getValue();
            if(val instanceof TSEFont || val instanceof TSEImage || val instanceof TSPolygonShape)
            {
                if(embedResource)
                {
                    // refer to the resource by its id
                    writeType = "resource";
                    // The writer's ID is what readGraphics later passes to reader.getObject.
                    writeVal = String.valueOf(writer.getID(val));
                }
                else
                {
                    // write out the values inline
                    if(val instanceof TSEImage)
                    {
                        // Inline writers add their own sibling elements ("image", "font" and the
                        // shape element), which readExtraProperties looks up by those names.
                        writeImage(graphicsElem, (TSEImage)val, writer);
                    }
                    else if(val instanceof TSEFont)
                    {
                        writeFont(graphicsElem, (TSEFont)val, writer);
                    }
                    else if(val instanceof TSPolygonShape)
                    {
                        writeShapeGeometry((TSPolygonShape)val, writer, graphicsElem);
                    }
                    // remove the extra element used for the resource
                    graphicsElem.removeChild(pElem);
                }
            }
            else if(val instanceof List)
            {
                // A list property becomes a "list" element holding one child per item, named after
                // the property. Each item is cast to String, so list values must hold strings.
                graphicsElem.removeChild(pElem);
                Element listNode = TSXMLUtilities.createElement("list", graphicsElem);
                Iterator j = ((List)val).iterator();
                while(j.hasNext())
                {
                    GraphXMLUtilities.writeValue((String)j.next(), TSXMLUtilities.createElement(name, listNode));
                }
            }
            else
            if(val instanceof Integer && TSEEnumerationTable.getTable().hasEnums(p.getName()))
            {
                    // Integer properties that have an enumeration are written by name, which
                    // readGraphics maps back to an Integer.
                    writeVal = TSEEnumerationTable.getTable().getNameForValue(name, (Integer)val);
            }
            else
            if(val != null)
            {    
                // Any other non-null value is written through toString; a null value leaves the
                // element without an attribute.
                writeVal = val.toString();
            }
            if(writeVal != null)
            {    
                TSXMLUtilities.writeStringAttribute(writeType, writeVal, pElem);
            }    
            // the imageURL property is not written out
            if(p.getName().equals("imageURL"))
            {
                graphicsElem.removeChild(pElem);
            }
        }
    }
    
    
    

    /**
     * Reads graphics while keeping the object's size. If the new UI changed the size or left a
     * non-zero resizability, the old size is set back while resizability is temporarily 0, and
     * then the old resizability is restored. For example, a 40x20 node that grows to 60x30 ends at
     * 40x20 with its original resizability.
     */
    static void readSolidGraphics(TSESolidObject object, Element parent, TSXMLReader reader, Class defaultType)
    {
        int oldResizability = object.getResizability();
        TSConstSize oldSize = object.getLocalSize();
        readGraphics(object, parent, reader, defaultType);
        if(0 != object.getResizability() || !object.getLocalSize().equals(oldSize))
        {
            // restore the original size under the original resizability
            object.setResizability(0);
            object.setLocalSize(oldSize);
            object.setResizability(oldResizability);
        }
    }
    
    
    

    /**
     * Leaves the object untouched when there is no graphics element. Otherwise it installs a new
     * UI and overwrites every property that has a matching child element.
     */
    static void readGraphics(TSEObject object, Element parent, TSXMLReader reader, Class defaultType) throws TSObjectNotFoundException
    {
        Element graphicsElem = reader.findElement(parent, "graphics");
        if(graphicsElem == null) // No defaults. Just leave properties as they were
        {
            return;
        }
        String guiString = TSXMLUtilities.parseStringAttribute("type", graphicsElem);
        String subTypeString = TSXMLUtilities.parseStringAttribute("subType", graphicsElem);
        // Maps older type and subType combinations to current UI type names before the lookup.
        String uiTypeName = resolveUiType(guiString, subTypeString, object);
        Class uiType = defaultType;
        if(uiTypeName != null)
        {
            // An unknown type name falls back to defaultType, as does a missing type attribute.
            uiType = TSEEnumerationTable.getTable().getTypeForName(uiTypeName);
            if(uiType == null)
                uiType = defaultType;
        }

        try
        {
            // If instantiation fails, the exception is ignored and the object keeps its current
            // UI.
            object.setUI((TSEObjectUI)uiType.newInstance());
        }
        catch(Exception e)
        {
        }

        TSProperty p = null;
        Iterator i = object.getUI().getProperties().iterator();
        // Inline list, image, font and shape children are applied before the per-property loop
        // below.
        readExtraProperties(reader, graphicsElem, object);
        while(i.hasNext())
        {
            p = (TSProperty) i.next();

            String propertyName = p.getName();
            // Properties are matched by an element whose tag equals the property name.
            Element propertyElem = reader.findElement(graphicsElem, propertyName);

            if(propertyElem != null)
            {
                Object val = null;
                String stringVal = null;
                String resourceVal = null;

                resourceVal = TSXMLUtilities.parseStringAttribute("resource", propertyElem);
                stringVal = GraphXMLUtilities.parseValue(propertyElem);

                // A resource attribute takes precedence over a plain value. An unknown ID throws
                // TSObjectNotFoundException, so referenced resources must be read and registered
                // before the graphics that use them.
                if(resourceVal != null)
                {
                    if((val = reader.getObject(resourceVal)) == null)
                    {
                        throw new TSObjectNotFoundException(resourceVal);
                    }
                }
                else if(stringVal != null)
                {
                    // Enumerated properties turn the stored name back into an Integer; all others
                    // keep the string.
                    if(TSEEnumerationTable.getTable().hasEnums(propertyName))
                    {
                        val = new Integer(TSEEnumerationTable.getTable().getValueForName(propertyName, stringVal));
                    }
                    else
                    {
                        val = stringVal;
                    }
                }
                // always set the value, even when it is null
                p.setValue(val);
                // An element with neither a resource attribute nor a value therefore resets the
                // property to null.
                object.getUI().setProperty(p);
            }
        }
    }
    
    
    

    /**
     * Restores properties that writeUI wrote inline: a string list and, when present, an image, a
     * font and a polygon shape, each stored on the object's current UI.
     */
    private static void readExtraProperties(TSXMLReader reader,
                                            Element graphicsElem,
                                            TSEObject object)
    {
        // get and set list of xml objects
        Element listNode = reader.findElement(graphicsElem, "list");
        if(listNode != null && listNode.hasChildNodes())
        {
            NodeList propertyNodes = listNode.getChildNodes();
            List propertyValue = new LinkedList();
            TSProperty property = null;
            // Non-element children such as whitespace text are skipped. The property name comes
            // from the first element child's tag, and every element child's value is appended to
            // the same list.
            for(int i = 0; i < propertyNodes.getLength(); i++)
            {
                Node node = propertyNodes.item(i);
                if(node instanceof Element)
                {
                    Element propertyNode = (Element)node;
                    if(property == null)
                    {
                        property = new TSProperty(propertyNode.getTagName(), propertyValue);
                    }
                    propertyValue.add(GraphXMLUtilities.parseValue(propertyNode));
                }
            }
            // The list property is set once, after all items have been collected.
            object.getUI().setProperty(property);
        }

        // get and set resource images
        Element imageNode = reader.findElement(graphicsElem, "image");
        if(imageNode != null)
        {
            // readImage also registers the image under its ID, so resource references to it
            // resolve later.
            TSEImage image = readImage(imageNode, reader);
            object.getUI().setProperty(new TSProperty("image", image));
        }

        // get and set resource fonts
        Element fontNode = reader.findElement(graphicsElem, "font");
        if(fontNode != null)
        {
            // readFont registers the font under its ID as well.
            TSEFont tseFont = readFont(fontNode, reader);

            object.getUI().setProperty(new TSProperty("font", tseFont));
        }

        // get and set resource shape geometry
        Element shapeNode = reader.findElement(graphicsElem, "polygonShape");
        if(shapeNode != null)
        {
            // The shape is read by the inherited shape helper and stored under the fixed name
            // "polygonShape".
            TSShape polygonShape = readShapeGeometry(shapeNode, reader);
            object.getUI().setProperty(new TSProperty("polygonShape", polygonShape));
        }
    }
    
    
    
    

    /**
     * Maps a type name to the UI type to look up. For example, "shapeNode" with "ellipse" gives
     * "ovalNode", and "shapeConnector" with "roundRectangle" gives "basicConnector"; other
     * subtypes keep guiString.
     */
    private static String resolveUiType(String guiString, String subTypeString, TSEObject object)
    {
        // if the subtype is set, we might have to remap the graphics type

        String uiTypeName = guiString;
        if((subTypeString != null) && (guiString != null))
        {
            if(guiString.equals("shapeNode"))
            {
                if(subTypeString.equals("rectangle"))
                    uiTypeName = "basicNode";
                else if(subTypeString.equals("ellipse"))
                    uiTypeName = "ovalNode";
                else if(subTypeString.equals("roundRectangle"))
                    uiTypeName = "roundRectangleNode";
            }
            else if(guiString.equals("shapeConnector"))
            {
                if(subTypeString.equals("rectangle") || subTypeString.equals("ellipse") || subTypeString.equals("roundRectangle"))
                    uiTypeName = "basicConnector";
            }
        }
        else
        // check for a flow chart node
        if("flowChartNode".equals(guiString))
        {
            if(object instanceof TSENode)
            {
                if(((TSENode)object).getShape() instanceof TSOvalShape)
                {
                    uiTypeName = "ovalNode";
                }
                else
                if(((TSENode)object).getShape() instanceof TSRect)
                {
                    uiTypeName = "basicNode";
                }
            }
        }

        return uiTypeName;
    }
    
    
    
    
    // ========================================================
    // Resource reading and writing
    // ========================================================
    
    
    

    public static void writeFont(Element parent, TSEFont font, TSXMLWriter writer)
    {
        // Writes the AWT font's name, bold and italic flags and integer point size under the
        // writer's ID, using the child names that readFont expects.
        Font f = font.getFont();
        Element fontNode = TSXMLUtilities.createElement("font", parent);
        GraphXMLUtilities.writeId(writer.getID(font), fontNode);

        Element fontNameNode = TSXMLUtilities.createElement("name", fontNode);
        GraphXMLUtilities.writeValue(f.getName(), fontNameNode);

        Element boldNode = TSXMLUtilities.createElement("bold", fontNode);
        GraphXMLUtilities.writeValue(String.valueOf(f.isBold()), boldNode);

        Element italicNode = TSXMLUtilities.createElement("italic", fontNode);
        GraphXMLUtilities.writeValue(String.valueOf(f.isItalic()), italicNode);

        Element fontHeightNode = TSXMLUtilities.createElement("fontHeight", fontNode);
        GraphXMLUtilities.writeValue(String.valueOf(f.getSize()), fontHeightNode);
    }

    /**
     * Writes an "image" element carrying the writer's ID, a type attribute and a reference path or
     * URL, plus the encoded image data when embedding applies.
     */
    public static void writeImage(Element parent, TSEImage tseImage, TSXMLWriter writer)
    {
        // Embed images unless an image writer says otherwise
        TSEXMLImageWriter ixw = findImageWriter(writer);
        // With no image writer in the chain, images are always embedded.
        boolean embedImages = ((ixw == null) || ixw.isEmbeddingImages());

        Element imgNode = TSXMLUtilities.createElement("image", parent);
        GraphXMLUtilities.writeId(writer.getID(tseImage), imgNode);
        String resPath = tseImage.getResource();
        String resourceType = "value";
        String imageType = tseImage.getImageType();
        if(imageType == null)
        {
            // When no type is set, the image is saved as gif if GifEncoder's color analysis
            // succeeds, otherwise as jpg. The guess is stored on the image, so later writes skip
            // this step.
            if(new GifEncoder(null).analyzeColors(tseImage.getImage()) != null)
            {
                if(TSXMLUtilities.isVerbose() && embedImages)
                    System.err.println("Warning: image type not specified. Assuming .gif format");
                imageType = "gif";
            }
            else
            {
                if(TSXMLUtilities.isVerbose() && embedImages)
                    System.err.println("Warning: image type not specified. Assuming .jpg format");
                imageType = "jpg";
            }
            tseImage.setImageType(imageType);
        }

        TSXMLUtilities.writeStringAttribute("type", imageType, imgNode);
        // The URL is used as the reference only when there is no resource path; it is written as a
        // "url" attribute instead of "value".
        if(resPath == null && tseImage.getURL() != null)
        {
            resPath = tseImage.getURL().toString();
            resourceType = "url";
        }

        // An animated image is written as a reference only.
        // Otherwise the image data is written within the cdata.
        if((embedImages) && !tseImage.isAnimated())
        {
            try
            {
                byte[] image = null;

                // get the image stream
                if(tseImage.getResource() != null)
                {
                    // The resource path is tried through the image loader class first, then as a
                    // plain file path. A missing file leaves image null, which leads to
                    // re-encoding below.
                    InputStream in = TSEImage.getLoaderClass().getResourceAsStream(resPath);
                    if(in == null)
                    {
                        try
                        {
                            in = new FileInputStream(new File(resPath));
                            image = readAllBytes(in);
                        }
                        catch(FileNotFoundException e)
                        {
                            image = null;
                        }
                    }
                    else
                    {
                        image = readAllBytes(in);
                    }
                }
                else if(tseImage.getURL() != null)
                {
                    URLConnection urlConn = tseImage.getURL().openConnection();
                    InputStream in = urlConn.getInputStream();
                    if(in == null)
                        image = null;
                    else
                        image = readAllBytes(in);
                }

                // When the original bytes cannot be read, the in-memory image is re-encoded in its
                // declared type.
                if(image == null)
                {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    if("jpg".equalsIgnoreCase(tseImage.getImageType()))
                    {
                        BufferedImage imageToSave = null;
                        // A non-buffered image can only be converted when its width and height are
                        // already known (both greater than 0); otherwise nothing is encoded.
                        if(tseImage.getImage() instanceof BufferedImage)
                        {
                            imageToSave = (BufferedImage)tseImage.getImage();
                        }
                        else if((tseImage.getImage().getWidth(null) > 0) && (tseImage.getImage().getHeight(null) > 0))
                            // Will not succeed if the image has never been loaded by the tracker
                        {
                            imageToSave = toBufferedImage(tseImage.getImage());
                        }

                        if(imageToSave != null)
                        {
                            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
                            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(imageToSave);
                            // Quality 100 keeps re-encoding loss as small as the JPEG encoder
                            // allows.
                            param.setQuality(100f, false);
                            encoder.setJPEGEncodeParam(param);

                            if(imageToSave != null)
                                encoder.encode(imageToSave);
                        }
                    }
                    else if("gif".equalsIgnoreCase(tseImage.getImageType()))
                    {
                        GifEncoder encoder = new GifEncoder(os);
                        encoder.encode(tseImage.getImage());
                    }
                    // Note: bmp is read-only.

                    image = os.toByteArray();
                }

                if(image != null)
                {
                    // The bytes are stored as text inside a CDATA section, which readImage decodes
                    // with the same codec.
                    TSXMLUtilities.createCDATASection(ByteTextCodec.encode(image), imgNode);
                }
            }
            catch(Exception e)
            {
                if(TSXMLUtilities.isVerbose())
                {
                    System.err.println("Image writing failed");
                    e.printStackTrace();
                }
                // On any failure the whole image element is removed from the parent.
                parent.removeChild(imgNode);
            }
        }
        // The reference is written even when data is embedded. readImage tries the reference first
        // and falls back to the CDATA data only when the reference cannot be loaded.
        if(resPath != null)
        {
            TSXMLUtilities.writeStringAttribute(resourceType, resPath, imgNode);
        }
    }
    
    
    
    

    /**
     * Walks the writer's parent chain recursively, returning the first TSEXMLImageWriter found, or
     * null once the chain ends.
     */
    private static TSEXMLImageWriter findImageWriter(TSXMLWriter writer)
    {
        TSEXMLImageWriter ixw = null;
        if(writer instanceof TSEXMLImageWriter)
        {
            ixw = (TSEXMLImageWriter)writer;
        }
        else
        if(writer != null)
        {
            ixw = findImageWriter(writer.getParent());
        }
        return ixw;
    }
    
    
    

    /**
     * Copies the image into a TYPE_INT_RGB buffer so the JPEG encoder can use it. The target has
     * no alpha channel, so any transparency is lost, and the caller must ensure the width and
     * height are positive.
     */
    private static BufferedImage toBufferedImage(Image image)
    {
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),
                                                        image.getHeight(null),
                                                        BufferedImage.TYPE_INT_RGB);

        Graphics g = bufferedImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }
    
    
    

    /**
     * Rebuilds an image from its name, its URL or its embedded CDATA data, registers it under the
     * element's ID and returns it. Returns null when none of these yields an image.
     */
    public static TSEImage readImage(Element imageNode, TSXMLReader reader)
    {
        String id = GraphXMLUtilities.parseId(imageNode);
        Image image=null;

        String imageName = GraphXMLUtilities.parseValue(imageNode);
        String imageURLStr = TSXMLUtilities.parseStringAttribute("url", imageNode);

        TSEImage tseImage = null;
        boolean needCdata = true;
        if(imageName != null)
        {
            tseImage = new TSEImage(imageName);
            // Set the resource to the imageName. Fall back on the standard "images/" directory
            needCdata = (tseImage.getImage() == null);
            // A name that does not load is retried as a file name under "images/"; for example,
            // "pics/logo.gif" becomes "images/logo.gif".
            if(needCdata) // make sure the local image is really there before we don't need the CDATA
            {
                // Try to fall back on the resource in the images directory
                File f = new File(imageName);
                imageName = "images/" + f.getName();
                tseImage = new TSEImage(imageName);
                needCdata = (tseImage.getImage() == null);
            }
        }
        else if(imageURLStr != null)
        {
            // The URL is used only when there is no name. A malformed URL leaves tseImage null and
            // needCdata true.
            try
            {
                URL url = new URL(imageURLStr);
                tseImage = new TSEImage(url);
                needCdata = (tseImage.getImage() == null);
            }
            catch(MalformedURLException mue)
            {
            }
        }

        CDATASection cdPcdata = TSXMLUtilities.findCDATASection(imageNode);
        // The embedded data is decoded only when no reference was given or the reference failed to
        // load.
        if(needCdata && cdPcdata != null)
        {
            byte[] imageBytes = ByteTextCodec.decode(cdPcdata.getData());
            String imgType = TSXMLUtilities.parseStringAttribute( "type", imageNode);
            // BMP data is decoded with an optional transparentColor child and then labelled gif,
            // so a later writeImage re-encodes it as gif. Other types are decoded by the AWT
            // toolkit.
            if("bmp".equals(imgType))
            {
                Element transColorNode = reader.findElement(imageNode, "transparentColor");
                Color transparentColor = null;
                if(transColorNode != null)
                {
                    String value = GraphXMLUtilities.parseValue(transColorNode);
                    TSEColor tsiColor = new TSEColor(value);
                    transparentColor = tsiColor.getColor();
                }
                BmpDecoder decoder = new BmpDecoder(transparentColor);
                image = decoder.decode(new ByteArrayInputStream(imageBytes));
                imgType = "gif";
            }
            else
            {
                image = Toolkit.getDefaultToolkit().createImage(imageBytes);
            }
            
            // Need to load the image before a resource can be given to it
            if(image != null)
            {
                // The shared tracker is used with ID 0 and waits up to the maximum loading time.
                // The image is removed afterward so the tracker does not keep it, and an interrupt
                // is printed before reading continues.
                TSEGraphManagerXMLReader.tracker.addImage(image, 0);
                try
                {
                    TSEGraphManagerXMLReader.tracker.waitForID(0, TSEImage.getMaximumImageLoadingTime());
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                TSEGraphManagerXMLReader.tracker.removeImage(image);
            }
            tseImage = new TSEImage( image );
            tseImage.setImageType(imgType);
        }

        if(tseImage != null)
        {
            // Registration lets "resource" attributes in graphics elements resolve to this image;
            // nothing is registered when no image was built.
            reader.setID( id , tseImage);
        }
        return tseImage;
    }
    
    
    

    /**
     * Builds a font from the name, bold, italic and fontHeight children, defaulting to SansSerif,
     * plain, size 10 for any that are missing, and registers it under the element's ID.
     */
    public static TSEFont readFont(Element fontNode, TSXMLReader reader)
    {
        // font node children: name, bold, italic and fontHeight
        String id = GraphXMLUtilities.parseId(fontNode);
        String fname = "SansSerif";
        int style = Font.PLAIN;
        int fsize = 10;

        Element fontNameNode = reader.findElement(fontNode, "name");
        if(fontNameNode != null)
        {
            fname = GraphXMLUtilities.parseValue(fontNameNode);
            // Two common system font names are mapped to the Java logical names Monospaced and
            // Serif; all other names pass through unchanged.
            if(fname.equals("Courier New"))
                fname = "Monospaced";
            else if(fname.equals("Times New Roman"))
                fname = "Serif";
        }

        Element boldNode = reader.findElement(fontNode, "bold");
        if(boldNode != null)
        {
            if(GraphXMLUtilities.parseBooleanValue(boldNode))
                style += Font.BOLD;
        }

        Element italicNode = reader.findElement(fontNode, "italic");
        if(italicNode != null)
        {
            if(GraphXMLUtilities.parseBooleanValue(italicNode))
                style += Font.ITALIC;
        }

        Element sizeNode = reader.findElement(fontNode, "fontHeight");
        if(sizeNode != null)
        {
            fsize = GraphXMLUtilities.parseIntValue(sizeNode);
            // A negative height is made positive; for example, -12 becomes size 12.
            if(fsize < 0)
                fsize = -fsize;
        }

        Font awtFont = new Font(fname, style, fsize);
        TSEFont tseFont = new TSEFont(awtFont);
        // The font is registered so later "resource" references to its ID resolve to it.
        reader.setID(id, tseFont);
        return tseFont;
    }
}
