package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Utility class for writing and parsing graph objects in its XML format.
 */
public class GraphXMLUtilities extends TSXMLUtilities
{
	/**
	 * Read and write utility function. Writes the name of the graph object
	 * to XML. Objects without a tag only get a name element when they are
	 * written as part of a graph manager.
	 * 
	 * @param graphObject the graph object whose name is being written to XML
	 * @param element the element to be updated with attributes needed to
	 * describe the object
	 * @param writer the XML writer writing the object
	 */
	public static void writeName(
		TSGraphObject graphObject,
		Element element,
		TSXMLWriter writer)
	{
		// Starts true so that any object with a tag always gets a name element; only the untagged
		// cases below turn it off.
		boolean	writeName = true;
		
		// An untagged object is skipped when its writer has no parent, when a graph writer is not
		// owned by a graph manager writer, or when a node or edge writer's grandparent is not a
		// graph manager writer.
		if(
			(graphObject.getTag() == null) &&
			(writer.getParent() == null ||
			((writer instanceof TSGraphXMLWriter) &&
			!(writer.getParent() instanceof TSGraphManagerXMLWriter)) ||
			(((writer instanceof TSNodeXMLWriter) ||
			(writer instanceof TSEdgeXMLWriter)) &&
			!(writer.getParent().getParent() instanceof TSGraphManagerXMLWriter)))
		)
		{
			writeName = false;
		}
		
		// an object without a tag gets a name only when its writer
		// belongs to a graph manager writer
		if(writeName)
		{
			// The name element is created even when the text is null, so the reader still finds it
			// and sets a null tag.
			Element nameElement = createElement("name", element);
			
			// The text is written but read back into the tag, so a round trip turns the text into
			// the tag.
			if(graphObject.getText() != null)
			{
				// substitute the 0xa character if present thereby hiding
				// the '\n' and normalizing platform
				writeValue(
					TSSystem.replace(graphObject.getText(), "\n", "&#10;"),
					nameElement);
			}
		}
	}
	
	/**
	 * Read and write utility function. Reads the name of the graph object
	 * from XML and sets it as the object's tag.
	 * 
	 * @param graphObject the graph object whose name is being read
	 * @param element the element read from the XML document
	 * of the object whose name is being read
	 * @param reader the XML reader reading the object
	 */
	public static void readName(
		TSGraphObject graphObject,
		Element element,
		TSXMLReader reader)
	{
		// next read the name of the graph object
		Element nameElement = reader.findElement(element, "name");
		
		if(nameElement != null)
		{
			// Reverses the newline substitution done by writeName; with no name element the tag is
			// left unchanged.
			graphObject.setTag(TSSystem.replace(
				parseValue(nameElement),
				"&#10;", "\n"));
		}
	}
	
	/**
	 * Read and write utility function. Writes an identifier of the object
	 * to XML.
	 * 
	 * @param id the identifier to be written to XML
	 * @param element the element to be updated with the attribute needed to
	 * describe the object identifier
	 */
	public static void writeId(String id, Element element)
	{
		// A null id writes no attribute at all rather than an empty one.
		if(id != null)
		{
			TSXMLUtilities.writeStringAttribute("id", id, element);
		}
	}
	
	/**
	 * Read and write utility function. Parses an identifier of an object.
	 * 
	 * @param element the element specified by the XML parser
	 * whose identifier is being read
	 * @return the object identifier found in the input element
	 */
	public static String parseId(Element element)
	{
		return TSXMLUtilities.parseStringAttribute("id", element);
	}
	
	/**
	 * Read and write utility function. Writes a string value to XML.
	 * 
	 * @param value the value to be written to XML
	 * @param element the element to be updated with the attributes describing the
	 * String object's state
	 */
	public static void writeValue(
		String value,
		Element element)
	{
		TSXMLUtilities.writeStringAttribute("value", value, element);
	}
	
	/**
	 * Read and write utility function. Parses a string value.
	 * 
	 * @param element the element specified by the XML parser
	 * whose value is being read
	 * @return the String value found in the input element
	 */
	public static String parseValue(Element element)
	{
		return TSXMLUtilities.parseStringAttribute("value", element);
	}
	
	/**
	 * Read and write utility function. Parses a double value.
	 * 
	 * @param element the element specified by the XML parser
	 * whose double value is being read
	 * @return the double value found in the input element
	 */
	public static double parseDoubleValue(Element element)
	{
		return TSXMLUtilities.parseDoubleAttribute("value", element);
	}
	
	/**
	 * Read and write utility function. Parses a boolean value.
	 * 
	 * @param element the element specified by the XML parser
	 * whose Boolean value is being read
	 * @return the Boolean value found in the input element
	 */
	public static boolean parseBooleanValue(Element element)
	{
		return TSXMLUtilities.parseBooleanAttribute("value", element);
	}
	
	/**
	 * Read and write utility function. Parses an int value.
	 * 
	 * @param element the element specified by the XML parser
	 * whose int value is being read
	 * @return the int value found in the input element
	 */
	public static int parseIntValue(Element element)
	{
		return TSXMLUtilities.parseIntAttribute("value", element);
	}
	
	/**
	 * Read and write utility function. Parses a long value.
	 * 
	 * @param element the element specified by the XML parser
	 * whose long value is being read
	 * @return the long value found in the input element
	 */
	public static long parseLongValue(Element element)
	{
		return TSXMLUtilities.parseLongAttribute("value", element);
	}

	/**
	 * Read and write utility function. Parses an integer value of the type
	 * attribute.
	 * 
	 * @param element the element specified by the XML parser
	 * whose "type" attribute is being read.
	 * @param defaultValue the default value in case that the type could not
	 *  be parsed.
	 * @return the int type value found in the input element
	 */
	public static int parseType(Element element, int defaultValue)
	{
		int value = defaultValue;

		try
		{
			// A missing attribute gives an empty string, which makes parseInt throw, so absent,
			// empty and non-numeric values all yield defaultValue.
			value = Integer.parseInt(element.getAttribute("type"));
		}
		catch(Exception e)
		{
			//just return the defaultValue
		}

		return value;
	}
}
