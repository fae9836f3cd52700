package com.ralrotro.xml.template;

import com.ralrotro.xml.TSXMLUtilities;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

import org.w3c.dom.Element;

/**
 * Holds the template rules as static state shared by all callers; loading happens once per class
 * loader.
 */
public class TemplateRules {
	
	/**
	 * The path to the <code>TemplateRules</code> file.
	 */
	private static String rulesPath = "com/ralrotro/xml/template/templaterules.xml";
	
	/**
	 * A list of template rules for detecting duplicated structures.
	 */
	private static List rules;
	
	/**
	 * Set even when loading fails, so a missing or broken rules file is not retried and rules
	 * stays null.
	 */
	private static boolean loaded;

	/**
	 * Ensures that the rules are loaded.
	 */
	public static void ensureLoaded(){
		
		if(!loaded){
			// Not synchronized; concurrent first calls may both load the rules.
			loadRules();
			loaded = true;
		}
		
	}
	
	/**
	 * Iterates through all rules and extracts the templates.
	 * @param root the root element whose children may contain template instances
	 * and the root element under which all templates will be put.
	 */
	public static void applyRules(Element root){
		
		if(!loaded){
			ensureLoaded();
		}
		
		// rules stays null when the rules file could not be found or parsed.
		if (rules == null || rules.isEmpty()) {
			return;
		}
		
		TemplateMatcher matcher;
		TemplateRule rule;
		List templates;
		Element instances;
		Element parent;
		
		matcher = new TemplateMatcher(root);
		instances = TSXMLUtilities.findElement(root, "instances");
		
		if(instances != null){
			// Add templates element and put it before instances element
			parent = TSXMLUtilities.createElement("templates", root);
			root.removeChild(parent);
			root.insertBefore(parent, instances);
			
			// Try to match and extract a template for each rule
			for(Iterator iter = rules.iterator(); iter.hasNext();){
				rule = (TemplateRule)iter.next();
				templates = matcher.match(rule);
				if(templates != null){
					for(Iterator t = templates.iterator(); t.hasNext();){
						Template temp = (Template)t.next();
						if(!temp.isEmpty()){
							// Each template is written under an element named after the rule's
							// templateName, with its id taken from the rule name.
							temp.writeTo(parent, rule.getTemplateName());
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the path to the file which contains the template rules.
	 * @param path the path to the <code>TemplateRules</code> file.
	 */
	public static void setRulesPath(String path){	
		// Only takes effect before the rules are first loaded, since loading happens once.
		rulesPath = path;
	}

	/**
	 * Returns rulesPath
	 * @return rulesPath 
	 */
	public static String getRulesPath(){
		return rulesPath;
	}

	/**
	 * Initializes rules from file
	 */
	private static void loadRules(){

		DocumentBuilder	documentBuilder;
		
		// Look for the template rules file as a Java resource
		String			sURI = "/" + getRulesPath();

		try{
			URL															resource;
			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

			documentBuilderFactory.setIgnoringComments(true);
			documentBuilderFactory.setIgnoringElementContentWhitespace(true);
			// Do not resolve external entities while parsing the rules
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			documentBuilder = documentBuilderFactory.newDocumentBuilder();

			resource = TemplateRules.class.getResource(sURI);

			if(resource == null){
				if(TSXMLUtilities.isVerbose()){
					System.err.println(
						"Warning: template rules file is" +
						"missing in com/ralrotro/xml/template, templates will" +
						"not be generated");
				}
			}else{
				parseRules(documentBuilder.parse(resource.toExternalForm()).getDocumentElement());
			}
		}catch(Exception exc){
			// Failures are only printed; rules stays null and applyRules then does nothing.
			exc.printStackTrace();
		}catch(FactoryConfigurationError exc){
			System.err.println("Could not locate a factory class");
		}
	}

	/**
	 * Parses template rules.
	 * @param root the root element which contains all template rules
	 */
	private static void parseRules(Element root){

		Element templateRule;
		TemplateRule tr;

		// A fresh list replaces any previous rules; an empty file yields an empty list.
		rules = new Vector();

		for(Iterator i = TSXMLUtilities.getChildrenByName("templateRule", root).iterator(); i.hasNext();){
			templateRule = (Element)i.next();
			tr = new TemplateRule(templateRule);
			rules.add(tr);
		}
	}

	/**
	 * @return a list of template rules for detecting duplicated structures.
	 */
	public static List getRules(){
		return rules;
	}

	
}
