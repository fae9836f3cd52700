package com.ralrotro.xml.template;

import com.ralrotro.util.KeyValueTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class which encapsulates all functionality to search for elements which match
 * the path of a rule.
 * 
 */
public class TemplateMatcher{

	/**
	 * The root element to match against.
	 */
	private Element root;

	/**
	 * The cache of node lists matched by tag name.
	 */
	private Map nodeListCache;

	/**
	 * Paths which are added to a template even if they occur only once.
	 */
	private Set ignoredTags;

	/**
	 * Constructor.
	 * 
	 * @param root the element which contains the elements to match.
	 */
	public TemplateMatcher(Element root){
		this.root = root;
		nodeListCache = new HashMap();
		ignoredTags = new HashSet();
		// Graphics subtrees are put in the template from their first occurrence even when no
		// signature repeats.
		ignoredTags.add("graphics");
	}

	/**
	 * Try to extract a template based on the given rule. All duplicate
	 * constructions will be returned as separate templates. If no duplications
	 * are found for an element then the first found instance of that element
	 * will be set in the template. The node list from which the templates we
	 * generated is also set in the template.
	 * 
	 * @param rule
	 *            the rule used as a basis for detecting duplications
	 * @return a List with the completed Templates and null if no Templates can
	 *         be generated
	 */
	public List match(TemplateRule rule){
		List nodes = findCandidates(rule);
		List templates = null;

		// An empty candidate list returns null, which applyRules checks for.
		if(!nodes.isEmpty()){
			KeyValueTable paths = groupByPath(rule, nodes);
			templates = buildTemplates(rule, paths, nodes);
			applyTemplates(rule, templates);
		}

		return templates;
	}

	/**
	 * Tries to match the given rule by getting all the nodes which match the
	 * first element in the rule's path.
	 * 
	 * @param rule
	 *            rule whose path is to be matched
	 * @return a List containing all the elements matching the given rule
	 */
	private List findCandidates(TemplateRule rule){
		Vector matches = new Vector();
		// Only the first segment is searched document-wide; deeper segments are matched among
		// direct children only.
		NodeList nodes = getElementsByTag((String)rule.getPathSegments().get(0));
		int len = nodes.getLength();
		for(int i = 0; i < len; ++i){
			collectMatches((Element)nodes.item(i), 0, rule.getPathSegments(), matches);
		}
		return matches;
	}

	/**
	 * Retrieves all elements which have the given tag name. Note: This method
	 * is meant to cache the NodeList since it is expensive to find all
	 * occurrences of an element.
	 * 
	 * @param tagName
	 *            name of the node to retrieve
	 * @return a NodeList containing all elements with the given tag name
	 */
	private NodeList getElementsByTag(String tagName){
		NodeList nodes = (NodeList)nodeListCache.get(tagName);
		if(nodes == null){
			nodes = getRoot().getElementsByTagName(tagName);
			// The NodeList is live, so the cached list reflects later pruning of the document.
			nodeListCache.put(tagName, nodes);
		}
		return nodes;
	}

	/**
	 * Matches the current node with the path and if it matches then it will
	 * collect all appropriate elements along this path.
	 * 
	 * @param elem
	 *            the element to compare to the path
	 * @param index
	 *            the current path index we're matching
	 * @param pathSegments
	 *            the list of the segments in the path to match
	 * @param matches
	 *            the list where all matching (final element) elements will be
	 *            appended
	 */
	private void collectMatches(Element elem, int index, List pathSegments,
			List matches){
		// If we've matched the last path segment then add the element to the
		// match list
		if(index == pathSegments.size() - 1){
			matches.add(elem);
		}else{
			// Find and match all children whose name matches the path segment
			NodeList children = elem.getChildNodes();
			int len = children.getLength();
			// The index is advanced before the lookup, so the children are compared with the next
			// segment.
			String pathSegment = (String)pathSegments.get(++index);
			for(int i = 0; i < len; ++i){
				Node child = children.item(i);
				if(child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equals(pathSegment)){
					collectMatches((Element)child, index, pathSegments,
							matches);
				}
			}
		}
	}

	/**
	 * Group all paths for a list of candidates and count the number of
	 * occurrences.
	 * 
	 * @param rule
	 *            the rule used as a basis for grouping the paths
	 * @param candidates
	 *            the list of nodes matched by the rule
	 * @return the table where the paths and their counters are stored
	 */
	private KeyValueTable groupByPath(TemplateRule rule,
			List candidates){
		Iterator iter = candidates.iterator();
		KeyValueTable groupings = new KeyValueTable();
		while(iter.hasNext()){
			// Starting with "/" makes every child path begin with "/", the form exclusions are
			// written in.
			collectPaths(rule, (Element)iter.next(), "/", groupings);
		}
		return groupings;
	}

	/**
	 * Adds all paths for this element and recurses to add paths for all its
	 * descendents. Add the path to the map (with the leading "/" removed) and
	 * increment the occurrence count.
	 * 
	 * @param rule
	 *            the rule used as a basis for collecting the paths
	 * @param elem
	 *            the element
	 * @param path
	 *            the path to the parent element
	 * @param paths
	 *            the map where all the compute path - occurrence(pair) are being
	 *            stored
	 */
	private void collectPaths(TemplateRule rule, Element elem, String path, KeyValueTable paths){
		NodeList children = elem.getChildNodes();
		int len = children.getLength();

		for(int i = 0; i < len; ++i){
			Node child = children.item(i);
			// Computed for every child, text nodes included, but only used for element nodes.
			String childPath = path.concat(child.getNodeName());

			if(child.getNodeType() == Node.ELEMENT_NODE
					&& !rule.isExcluded(childPath)){
				// Remove leading /
				String key = childPath.substring(1);
				ElementCounter temp;
				if(!paths.containsKey(key)){
					temp = new ElementCounter();
					paths.put(key,temp);
				}else{
					temp = (ElementCounter)paths.get(key);
				}
				temp.record((Element)child);
				collectPaths(rule, (Element)child, childPath + '/', paths);
			}
		}
	}

	/**
	 * Generates the templates from the list of paths and their occurrence
	 * counts. Only the paths whose most common signature occurs more than once
	 * are added to the template, plus the paths in ignoredTags that are not
	 * in the template yet.
	 * 
	 * @param rule
	 *            the rule used as a basis for building the templates
	 * @param paths
	 *            the paths counted
	 * @param candidates
	 *            the list of nodes (match lines)
	 * @return a List containing the generated template
	 */
	private List buildTemplates(TemplateRule rule, KeyValueTable paths, List candidates){
		List templates = new Vector();

		Template temp = new Template();
		temp.setId(rule.getName());
		for(Iterator iter = paths.keys(); iter.hasNext();){
			String name = (String)iter.next();
			ElementCounter ec = (ElementCounter)paths.get(name);
			// A path is kept when one signature occurs at least twice; && binds tighter than ||,
			// so ignored tags are added only when not present yet.
			if(ec.getMaxCount() >= 2 || 
				ignoredTags.contains(name) && temp.getElement(name) == null){
				temp.addElement(name, ec.getRepresentative());
			}
		}
		// Only one template per rule is built, though callers treat the result as a list.
		temp.setNodes(candidates);
		templates.add(temp);

		return templates;
	}

	/**
	 * Applies each template to its nodes.
	 * 
	 * @param rule
	 *            the rule the template is based on
	 * @param templates
	 *            the list of templates to be applied
	 */
	private void applyTemplates(TemplateRule rule, List templates){
		for(Iterator titer = templates.iterator(); titer.hasNext();){
			Template temp = (Template)titer.next();
			for(Iterator citer = temp.getNodes().iterator(); citer.hasNext();){
				pruneMatched(rule, temp, (Element)citer.next(), "");
			}
		}
	}

	/**
	 * Determines which nodes in the tree match a given template. If an element
	 * matches a template node then the entire subtree starting at that node is
	 * pruned out.
	 * 
	 * @param elem
	 *            the element to test
	 * @param path
	 *            the path of elem relative to the matched node
	 * @return true if the subtree node matches one of the templates false
	 *         otherwise
	 */
	private boolean pruneMatched(TemplateRule rule, Template temp, Element elem, String path){
		boolean matched = true;
		NodeList children = elem.getChildNodes();
		List subtrees = new LinkedList();

		for(int i = 0, len2 = children.getLength(); i < len2; ++i){
			Node child = children.item(i);

			if(child.getNodeType() == Node.ELEMENT_NODE){
				// The path keeps its leading "/" for exclusion checks and is stripped only for the
				// template lookup.
				String childPath = path.concat("/").concat(child.getNodeName());
				if(!rule.isExcluded(childPath)){
					boolean isMatch = temp.matches(childPath.substring(1), (Element)child);
					// Recursion runs before the decision, so matching grandchildren are removed
					// even when this child stays.
					boolean isFullyMatched = pruneMatched(rule, temp, (Element)child, childPath);
	
					// If this node is not a match then all its ancestors cannot match
					if(isMatch && isFullyMatched){
						subtrees.add(child);
					}else{
						// A single unmatched or excluded child keeps this element, and with it
						// every ancestor, from being pruned.
						matched = false;
					}
				}else{
					matched = false;
				}
			}
		}

		// Remove all matching subtrees so the template isn't duplicated anywhere else
		for(Iterator i = subtrees.iterator(); i.hasNext();){
			// Removal is deferred until the loop ends because the child NodeList is live and
			// removal during iteration would skip nodes.
			elem.removeChild((Node)i.next());
		}

		return matched;
	}

	/**
	 * Gets the root.
	 * 
	 * @return the root element to match against
	 */
	public Element getRoot(){
		return root;
	}
}
