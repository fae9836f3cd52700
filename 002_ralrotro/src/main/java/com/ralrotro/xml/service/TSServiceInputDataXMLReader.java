package com.ralrotro.xml.service;

import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.BoundedParameter;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * An XML reader that can be used to populate a TSServiceInputData object from XML to
 * be passed into a service's run method.
 */
public class TSServiceInputDataXMLReader extends TSTopLevelXMLReader {


	/** The service input data being populated. */
	TSServiceInputData serviceInputData;
	
	/** The identifier is either specified at construction time or
	 *  retrieved from the ServiceName field of the TSServiceInputData.
	 */
	String identifier;
	
	/** A boolean that is set to true if the latest defaults should be used. When true,
	 *  the defaults element is not parsed. Note this is false by default.
	 */
	boolean usingLatestDefaults;
	
	/**
	 * Default constructor.
	 */
	public TSServiceInputDataXMLReader(){
		super();
		init(null);
	}
	
	/**
	 * Constructor that accepts an identifier String.
	 */
	public TSServiceInputDataXMLReader(String identifier){
		super();
		init(identifier);
	}

	/**
	 * Reader based constructor.
	 * 
	 * @param in
	 *            The reader from which to read the XML data.
	 */
	public TSServiceInputDataXMLReader(Reader in, String identifier) {
		super(in);
		init(identifier);
	}

	/**
	 * Reader based constructor.
	 * 
	 * @param in
	 *            The reader from which to read the XML data.
	 */
	public TSServiceInputDataXMLReader(Reader in) {
		super(in);
		init(null);
	}
	
	/**
	 * File based constructor.
	 * 
	 * @param file
	 *            The File from which to read the XML data.
	 */
	public TSServiceInputDataXMLReader(File file, String identifier) {
		super(file);
		init(identifier);
	}

	/**
	 * File based constructor.
	 * 
	 * @param file
	 *            The File from which to read the XML data.
	 */
	public TSServiceInputDataXMLReader(File file) {
		super(file);
		init(null);
	}

	/**
	 * String based constructor.
	 */
	public TSServiceInputDataXMLReader(String string, String identifier) {
		super(string);
		init(identifier);
	}

	/**
	 * URL based constructor.
	 * 
	 * @param url
	 *            The URL from which to read the XML data.
	 */
	public TSServiceInputDataXMLReader(URL url) {
		super(url);
		init(null);
	}

	/**
	 * URL based constructor.
	 * 
	 * @param url
	 *            The URL from which to read the XML data.
	 */
	public TSServiceInputDataXMLReader(URL url, String identifier) {
		super(url);
		init(identifier);
	}
	
	/**
	 * Stores the identifier and sets the tag name as 'serviceInput'.
	 */
	private void init(String identifier){
		this.identifier = identifier;
		setTagName("serviceInput");
	}
	
	/**
	 * We set the object to read with what is passed in, if it is a
	 * TSServiceInputData object.
	 */
	protected void setObjectToRead(Object object) {
		if (object instanceof TSServiceInputData) {
			setServiceInputData((TSServiceInputData) object);
		}
	}

	/** Processes the DOM element by parsing the defaults, then the options and then the constraints.
	 * 
	 * @param element The dom element we are parsing
	 * @throws TSObjectNotFoundException if the context object of an option cannot be found.
	 */
	public void processDOMElement(Element element) throws TSObjectNotFoundException {
		// The service is resolved only when none is set yet, and an existing service name is kept.
		// If setObjectToRead never supplied input data, this block is skipped.
		if ( getServiceInputData()!=null && getServiceInputData().getServiceName()==null ){
			ServiceBase sL7 = null;
			ServiceBase notNLS7 = null;
			
			//Look the services up by reflection, taking the static public field of each class
			Class cl;
			try {
				// Each class is loaded by name, so either one may be absent; any failure leaves
				// its variable null. When several static fields exist, the last one read wins.
				cl = Class.forName("com.ralrotro.service.layout.jlayout.et");
				Field[] fields = cl.getFields();
				for (int i=0;i<fields.length;i++) {
					Field field = fields[i];
					if ((field.getModifiers() & Modifier.STATIC) != 0) {
						sL7 = (ServiceBase)field.get(null);
					}
				}
			} catch (Exception e3) {
			}
			try {
				cl = Class.forName("com.ralrotro.service.layout.nlayout.e7");
				Field[] fields = cl.getFields();
				for (int i=0;i<fields.length;i++) {
					Field field = fields[i];
					if ((field.getModifiers() & Modifier.STATIC) != 0) {
						notNLS7 = (ServiceBase)field.get(null);
					}
				}
			} catch (Exception e3) {
			}
			
			// When both are present, the "type" attribute chooses, and a missing or unmatched type
			// falls back to sL7. If neither loads, the service name stays null and options and
			// constraints are then skipped.
			if ( notNLS7 != null && sL7 != null ){
				//Both types are in CP
				String attrValue = TSXMLUtilities.parseStringAttribute("type", element);
				if ( sL7.getName().equals(attrValue) ){
					serviceInputData.setServiceName(sL7);
				} else if ( notNLS7.getName().equals(attrValue) ){
					serviceInputData.setServiceName(notNLS7);
				} else {
					//Just set it to the JAVA sL7 but print msg 
					serviceInputData.setServiceName(sL7);
					if ( TSXMLUtilities.isVerbose() ){
						System.err.println("Warning: edition not specified, assuming java edition");
					}
				}
			} else if ( sL7 != null ){
				//NLS is not in CP
				serviceInputData.setServiceName(sL7);
			} else if ( notNLS7 != null ){
				//sL7 is not in CP
				serviceInputData.setServiceName(notNLS7);
			}
		}
		// Defaults are applied before explicit options, so an option element overrides a default
		// with the same context and name.
		if (!isUsingLatestDefaults()){
			parseDefaults(element);
		}
		List options = TSXMLUtilities.getChildrenByName("option", element);
		for (Iterator i = options.iterator(); i.hasNext(); ){
			Element optionElement = (Element) i.next();
			String context = TSXMLUtilities.parseStringAttribute("context", optionElement);
			Object contextObject = null;
			// The literal "none" means no context. Any other value must resolve to an already read
			// object, or reading stops with TSObjectNotFoundException.
			if (!context.equals("none")){
				contextObject = getObject(context);
				if (contextObject==null){
					throw new TSObjectNotFoundException(context);
				}
			} 
			parseOption(optionElement, contextObject);
		}

		// Now read the constraints through the service.
		Element constraintsElement = TSXMLUtilities.findElement(element, "constraints");

		ServiceBase serviceBase = getServiceInputData().getServiceName();
		// if the constraints element is null, we just continue on.
		if (constraintsElement!=null && serviceBase!=null){
			// Constraints are read last, so the options are already set when they are read.
			serviceBase.readXml(constraintsElement, this);
		}
	}

	/**
	 * Parse the defaults element. We build a map of type to the optionDefaults element
	 * and then apply the defaults for the type of each context.
	 * @param element The DOM element that holds the defaults element.
	 */
	private void parseDefaults(Element element) {
		Element defaults = TSXMLUtilities.findElement(element, "defaults");
		if (defaults!=null){
			Hashtable optionDefaultsMap = new Hashtable();
			List optionDefaultsList = TSXMLUtilities.getChildrenByName("optionDefaults", defaults);
			for (Iterator i = optionDefaultsList.iterator(); i.hasNext(); ){
				Element current = (Element) i.next();
				String type = TSXMLUtilities.parseStringAttribute("type", current);
				// A later optionDefaults element with the same type replaces an earlier one.
				optionDefaultsMap.put(type, current);
			}
			
			List contexts = getAllContexts();
			
			// Lets go through each of the contexts and see if one of the context
			// types has defaults we need to set.
			for (Iterator j = contexts.iterator(); j.hasNext(); ){
				Object context = j.next();
				// Defaults require a resolved service name, since it is used here without a null
				// check.
				String typeName = getServiceInputData().getServiceName().getTypeName(context);
				if (typeName!=null){
					Element optionDefaultsElement = (Element) optionDefaultsMap.get(typeName);
					List optionDefaultList = TSXMLUtilities.getChildrenByName("optionDefault", optionDefaultsElement);
					for (Iterator k = optionDefaultList.iterator(); k.hasNext(); ){
						Element current = (Element) k.next();
						parseOption(current, context);
					}
				}
			}
		}
	}

	/**
	 * Returns the list of graph objects in the top level object table, except
	 * TSChildGraphForestEdges, that can be used as the context of an option.
	 * @return The List of valid options contexts.
	 */
	private List getAllContexts() {
		List retList = new LinkedList();
		Object[] topLevelObjects = getTopLevelObjectTable().getValues();
		for (int i =0; i < topLevelObjects.length; i++) {
			Object o = topLevelObjects[i];
			if (o instanceof TSGraphObject &&
				!(o instanceof TSChildGraphForestEdge)) {
				retList.add(o);
			}
		}
		return retList;
	}

	/**
	 * Parse an option element with the given context.
	 * @param optionElement The Element that defines the option.
	 * @param context The Object that represents the context.
	 */
	private void parseOption(Element optionElement, Object context) {
		String paramName = TSXMLUtilities.parseStringAttribute("name", optionElement);
		String valueString = TSXMLUtilities.parseStringAttribute("value", optionElement);
		ServiceBase service = getServiceInputData().getServiceName();
		if (service!=null){
			// Option names the service does not declare are ignored.
			BoundedParameter parameter = (BoundedParameter) service.getDescriptor().getInputDescription().getItem(paramName);
			if (parameter!=null){
				Object value = convertStringToValue(valueString, parameter);
				Object defaultValue = parameter.getDefaultValue();
				// Values equal to the parameter default are not stored, so the input data holds
				// only non-default options.
				if (!TSSystem.equals(value, defaultValue)){
					getServiceInputData().setOption(context, paramName, value);
				}
			}
		}
	}

	/**
	 * Convert the String to an Object that represents the value of an option.
	 * @param attrValue The String to convert to an Object.
	 * @param parameter The service parameter that describes the option.
	 * @return The converted Object value.
	 */
	private Object convertStringToValue(String attrValue, BoundedParameter parameter) {
		Object returnObject = null;
		Hashtable valueTable = parameter.getValueTable();
		if (valueTable != null) {
			try {
				// A name found in the value table wins. Otherwise the text is parsed as an
				// integer, so "3" becomes 3. Non-numeric unknown text yields null, which is then
				// compared with the default.
				returnObject = valueTable.get(attrValue);
				if (returnObject == null) {
					returnObject = new Integer(attrValue);
				}
			} catch (NumberFormatException ex) {
				returnObject = null;
			}
		} else {
			String paramType = parameter.getType();

			ServiceBase service = getServiceInputData().getServiceName();
			if (service != null) {
				// Without a value table, the service parses the text by its declared type. With no
				// service, the value stays null.
				returnObject = service.parseValue(paramType, attrValue, this);
			}
		}
		return returnObject;
	}

	public TSServiceInputData getServiceInputData() {
		return serviceInputData;
	}

	public void setServiceInputData(TSServiceInputData serviceInputData) {
		this.serviceInputData = serviceInputData;
		// An identifier given at construction is kept. Otherwise it becomes the service name, or
		// "serviceInput" when there is no service. The input data passed in must be non-null.
		if (identifier==null){
			ServiceBase service = this.serviceInputData.getServiceName();
			if (service!=null){
				identifier = service.getName();
			} else {
				identifier = "serviceInput";
			}
		}
	}

	/**
	 * Get the identifier that represents this file. It is sometimes specified in the constructor,
	 * otherwise it defaults to the name of the service of the TSServiceInputData or to "serviceInput".
	 * @return The identifier.
	 */
	public String getIdentifier(){
		return identifier;
	}
	
	/**
	 * Set the identifier on this object.
	 * @param identifier The string to set as the identifier.
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public boolean isUsingLatestDefaults() {
		return usingLatestDefaults;
	}

	public void setUsingLatestDefaults(boolean usingLatestDefaults) {
		this.usingLatestDefaults = usingLatestDefaults;
	}
	
}
