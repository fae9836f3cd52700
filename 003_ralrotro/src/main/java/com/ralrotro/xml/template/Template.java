package com.ralrotro.xml.template;

import com.ralrotro.util.KeyValueTable;
import com.ralrotro.xml.TSXMLUtilities;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model class for storing paths to XML sections that are pulled out of multiple
 * graphs as a part of the templating optimization. The paths identify XML
 * data that are common across two or more graphs.
 * 
 */

public class Template

{

	/**
	 * The parent template's identifier on which this template is based.
	 */

	private String parent;

	/**
	 * Map of the full path to the corresponding XML element extracted from a
	 * graph.
	 */

	private KeyValueTable elements = new KeyValueTable();

	/**
	 * The keys are the full paths and the values are the signatures.
	 */

	private Hashtable signatures;

	/**
	 * The template identifier
	 */

	private String id;

	/**
	 * The list of nodes (match lines) that gave rise to this template.
	 */

	private List nodes;

	/**
	 * Constant used for separating the attribute values in a signature.
	 */

	private static final String SEPARATOR = "|";

	/**
	 * Constructor.
	 */

	public Template()

	{

		parent = null;

		id = null;

		signatures = null;

		nodes = null;

	}

	/**
	 * Sets the parent template's name on which this template is based.
	 * 
	 * @param parent
	 *            the parent template's name on which this template is based
	 */

	public void setParent(String parent)

	{

		this.parent = parent;

	}

	/**
	 * Returns the parent template's name on which this template is based.
	 * 
	 * @return the parent template's name on which this template is based.
	 */

	public String getParent()

	{

		return parent;

	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the id to set
	 */

	public void setId(String id)

	{

		this.id = id;

	}

	/**
	 * Returns the id.
	 * 
	 * @return the id
	 */

	public String getId()

	{

		return id;

	}

	/**
	 * Returns whether the template contains no elements.
	 * 
	 * @return true if no elements were added to the template
	 */

	public boolean isEmpty()

	{

		return elements.isEmpty();

	}

	/**
	 * Writes <code>Template</code> state to XML.
	 * 
	 * @param parentElement
	 *            the element to which <code>Template</code> will be written
	 * @param elementName
	 *            name of the element which will contain <code>Template</code>
	 *            content
	 */

	public void writeTo(Element parentElement, String elementName)

	{

		Element templateParent;

		Element sourceElement;

		String fullPath;

		templateParent = TSXMLUtilities.createElement(elementName,
				parentElement);

		// getId() may be null here; setAttribute is given it as is.
		templateParent.setAttribute("id", getId());

		// If there is no parent, don't set the attribute

		if(getParent() != null)

		{

			templateParent.setAttribute("parent", getParent());

		}

		Iterator iter = elements.keys();

		while(iter.hasNext())

		{

			fullPath = (String) iter.next();

			sourceElement = (Element) elements.get(fullPath);

			// Create the parent elements based on the stored path

			int index;

			Element parent = templateParent;

			// Only leading segments followed by '/' are walked; e.g. "a/b/c" finds "a", then "b",
			// and the remaining "c" names the element itself.
			while((index = fullPath.indexOf('/')) > 0)

			{

				// Relies on the ancestor path having been written first; the keys iterator order
				// of KeyValueTable determines whether that holds.
				parent = TSXMLUtilities.findElement(parent, fullPath.substring(
						0, index));

				fullPath = fullPath.substring(index + 1);

			}

			// Only the element and its attributes are copied; text content and child nodes of the
			// source are written through their own paths.
			Element targetElement = TSXMLUtilities.createElement(
					sourceElement.getNodeName(), parent);

			// Copy the attributes to the new element

			NamedNodeMap map = sourceElement.getAttributes();

			for(int i = 0; i < map.getLength(); ++i)

			{

				Attr attr = (Attr) map.item(i);

				targetElement.setAttribute(attr.getName(), attr.getValue());

			}
			
		}

	}

	/**
	 * Creates a new template from an XML element
	 * 
	 * @param elem
	 *            the element to parse
	 */

	public static Template read(Element elem)

	{

		Template result = new Template();

		result.setId(elem.getAttribute("id"));

		// getAttribute returns an empty string, not null, when "parent" is absent, so the resolver
		// looks up a template with an empty id.
		result.setParent(elem.getAttribute("parent"));

		result.loadChildren(elem, "");

		return result;

	}

	/**
	 * Loads all the children of the parent element and add them to the
	 * template.
	 * 
	 * @param parent
	 *            the parent element
	 * @param base
	 *            the base string that the child path with be appended to
	 */

	private void loadChildren(Element parent, String base)

	{

		NodeList children = parent.getChildNodes();

		for(int i = 0; i < children.getLength(); ++i)

		{

			Node child = children.item(i);

			if(child instanceof Element)

			{

				// Paths are built as "a", "a/b", "a/b/c", matching the keys TemplateMatcher stores
				// with the leading "/" removed.
				String path = base + ((Element) child).getNodeName();

				addElement(path, (Element) child);

				loadChildren((Element) child, path + "/");

			}

		}

	}

	/**
	 * Adds a new element to the template.
	 * 
	 * @param path
	 *            the path that is associated with the given element
	 * @param elem
	 *            the element to be added
	 */

	public void addElement(String path, Element elem)

	{

		elements.put(path, elem);

	}

	/**
	 * Gets the element that corresponds to the given path.
	 * 
	 * @param path
	 *            the path whose element is to be retrieved
	 * @return the element found at the given path
	 */

	public Element getElement(String path)

	{

		return (Element) elements.get(path);

	}

	/**
	 * Resets the template's nodes.
	 * 
	 * @param nodes
	 *            new list of nodes (match lines)
	 */

	public void setNodes(List nodes)

	{

		this.nodes = nodes;

	}

	/**
	 * Gets the template's nodes.
	 * 
	 * @return the list of nodes (match lines)
	 */

	public List getNodes()

	{

		return nodes;

	}

	/**
	 * Compares the count signatures of the element with the one at a given
	 * path.
	 * 
	 * @param relativePath
	 *            the path relative to the root of the template
	 * @param element
	 *            the element to be compared to the one found in the template's
	 *            path
	 * @return true if the signatures match. False otherwise.
	 */

	public boolean matches(String relativePath, Element element)

	{

		boolean result = false;

		// Signatures are built lazily once; elements added after the first call to matches are not
		// reflected.
		if(signatures == null)

		{

			buildSignatures();

		}

		String value = (String) signatures.get(relativePath);

		if(value != null)

		{

			result = value.equals(signature(element));

		}

		return result;

	}

	/**
	 * Builds a map of signatures and keys to improve performance.
	 */

	private void buildSignatures()

	{

		signatures = new Hashtable();

		Iterator iter = elements.keys();

		while(iter.hasNext())

		{

			String key = (String) iter.next();

			Element elem = (Element) elements.get(key);

			signatures.put(key, signature(elem));

		}

	}

	/**
	 * Gets the count signature of the element.
	 * 
	 * @param elem
	 *            the element whose signature is to be computed
	 * @return the computed signature
	 */

	public static String signature(Element elem)

	{

		// An element without attributes has the signature "|".
		String sig = SEPARATOR;

		if(elem.hasAttributes())

		{

			NamedNodeMap map = elem.getAttributes();

			if(map.getLength() == 1)

			{

				// A single attribute gives its bare value, e.g. "5", while several give "|a|b|";
				// attribute names are not part of the signature.
				sig = ((Attr) map.item(0)).getValue();

			}

			else

			{

				for(int i = 0; i < map.getLength(); ++i)

				{

					Attr attr = (Attr) map.item(i);

					sig = sig.concat(attr.getValue() + SEPARATOR);

				}

			}

		}

		return sig;

	}

}
