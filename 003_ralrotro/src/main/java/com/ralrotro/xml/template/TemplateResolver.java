package com.ralrotro.xml.template;

import com.ralrotro.xml.TSXMLUtilities;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for resolving template references.
 * 
 */
public class TemplateResolver
{
	/**
	 * The root element which contains the templates and instances.
	 */
	private Element root;

	/**
	 * Map of template name to template.
	 */
	private Map templatesByName;

	/**
	 * Path that is matched in the template. Used during resolution.
	 */
	private String currentPath;

	/**
	 * Constructor.
	 * 
	 * @param root element which contains the templates and instances
	 */
	public TemplateResolver(Element root)
	{
		this.root = root;
		templatesByName = new HashMap();
		// Templates are loaded once here; templates added to the document later are not seen by
		// this resolver.
		loadTemplates();
	}

	/**
	 * Loads all templates from the root and stores them in the templates map.
	 */
	private void loadTemplates()
	{
		Element temp;
		Element templateNode;
		NodeList childNodes;

		// First get all template elements
		temp = TSXMLUtilities.findElement(root, "templates");
		if(temp == null)
		{
			// With no templates element the map stays empty and resolve always returns null.
			return;
		}

		// Go through each template element and create a Template object
		childNodes = temp.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); ++i)
		{
			// Make sure the child is an element node and not e.g. a text node
			if(childNodes.item(i).getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}

			templateNode = (Element) childNodes.item(i);
			// Templates with the same id overwrite earlier ones, so the last one in document order
			// wins.
			registerTemplate(Template.read(templateNode));
		}
	}

	/**
	 * Adds a template to the templates map
	 * 
	 * @param template
	 *            template to add
	 */
	private void registerTemplate(Template template)
	{
		templatesByName.put(template.getId(), template);
	}

	/**
	 * Get the corresponding element from the templated found at the relative
	 * template path.
	 * 
	 * @param referringElem
	 *            the element containing the reference to the template of
	 *            interest
	 * @param relativePath
	 *            the relative path from the element found by
	 *            resolveTemplateRef to the element of interest
	 * @return element from the templated found at the relative template path
	 */
	public Element resolve(Element referringElem, String relativePath)
	{
		Element result = null;
		Template template;
		Template parentTemplate;

		// If there are no templates then just return null
		// and save the processing time
		if(templatesByName.isEmpty())
		{
			// This early return also skips setting currentPath, which is harmless since nothing
			// reads it afterwards.
			return result;
		}

		// Keep track of the current path
		currentPath = relativePath;

		// First find the correct template
		template = findTemplate(referringElem);
		if(template == null)
		{
			return result;
		}

		// currentPath now holds the path relative to the template, e.g. "graphics" from a child
		// edge becomes "edge/graphics".
		result = template.getElement(currentPath);

		if(result != null)
		{
			return result;
		}

		// Try to find the element using the parent template
		// If the parent is not found, return the element found in the
		// template, which can be null
		String parent = template.getParent();
		if (parent == null)
		{
			return result;
		}
		// The walk continues up the parent chain; a parent id missing from the map stops it with a
		// null result.
		parentTemplate = getTemplate(parent);
		
		// Keep searching the ancestors for the element
		while(parentTemplate != null)
		{
			result = parentTemplate.getElement(currentPath);
			if(result != null)
			{
				break;
			}
			
			// Try to find the element with the parent's parent
			// parentTemplate will be null if one of the ancestor
			//  templates is not found
			parentTemplate = getTemplate(parentTemplate.getParent());
		}

		// Return the element found in an ancestor template, or null if
		// none of them has it
		return result;

	}

	/**
	 * Finds the correct template for the given element and returns it by
	 * walking up the ancestor chain. The first element which has a 'template'
	 * attribute or a matching default template decides the template. The
	 * names of the elements passed on the way are prepended to currentPath.
	 * 
	 * @param elem
	 *            element whose template we're looking for
	 * @return the correct template or null if none is found
	 */
	private Template findTemplate(Element elem)
	{
		Template result = null;

		// Walk up the the ancestor chain all the way to but
		// excluding the document element looking for a template name
		Element root = (Element)elem.getOwnerDocument().getDocumentElement();
		// The document element itself is never checked for a template attribute or a default
		// template.
		while(elem != root)
		{
			String templateName = TSXMLUtilities.parseStringAttribute(
				"template", elem);
			if(templateName != null)
			{
				// Found it, stop now
				result = getTemplate(templateName);
				break;
			}

			// Look for a default template named after this element
			result = getTemplate(elem.getNodeName() + "Default");
			if(result != null)
			{
				// Found a default template, stop
				break;
			}

			// There was no default template found so prepend our element name
			// to the currentPath for use with an ancestor's template
			currentPath = elem.getNodeName() + "/" + currentPath;

			// Keep looking with the parent
			elem = (Element) elem.getParentNode();
		}

		return result;
	}

	/**
	 * Gets a template.
	 * 
	 * @param name
	 *            the name of the template to get
	 * @return a Template corresponding to the specified name
	 */
	private Template getTemplate(String name)
	{
		return (Template) templatesByName.get(name);
	}

	/**
	 * Returns the root element which contains all of the templates and
	 * instances.
	 * 
	 * @return the root element
	 */
	public Element getRoot()
	{
		return root;
	}

}
