package com.ralrotro.xml.service;

import com.ralrotro.service.BoundedParameter;
import com.ralrotro.service.ConstraintContainer;
import com.ralrotro.service.InputDataEntry;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.ServiceItem;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.xml.TSTopLevelXMLWriter;
import com.ralrotro.xml.TSXMLUtilities;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * An XML writer for the TSServiceInputData that is passed to a service's
 * run method. It writes what TSServiceInputDataXMLReader reads: the
 * service's defaults by object type (unless turned off), one "option"
 * element for each option whose context is written by ID, and the
 * constraints through the service's own constraint writer.
 */
public class TSServiceInputDataXMLWriter extends TSTopLevelXMLWriter {

	/** The service input data being written. */
	TSServiceInputData serviceInputData;

	/** The identifier written as the type; defaults to the service name. */
	String identifier;

	/** Whether the defaults of the service's options are written. */
	boolean writingDefaults = true;

	public TSServiceInputDataXMLWriter() {
		this(null);
	}

	public TSServiceInputDataXMLWriter(String identifier) {
		super();
		this.identifier = identifier;
		setTagName("serviceInput");
	}

	public void setWritingDefaults(boolean writingDefaults) {
		this.writingDefaults = writingDefaults;
	}

	/**
	 * Other objects are ignored and leave the input data as it was; populateDOMElement needs input
	 * data to have been set.
	 */
	protected void setObjectToWrite(Object object) {
		if (object instanceof TSServiceInputData) {
			serviceInputData = (TSServiceInputData) object;
		}
	}

	public void populateDOMElement(Element element) {
		ServiceBase service = serviceInputData.getServiceName();
		// The type is the identifier if given, else the service name, else "serviceInput".
		String type = identifier;
		if (type == null) {
			type = (service != null) ? service.getName() : "serviceInput";
		}
		TSXMLUtilities.writeStringAttribute("type", type, element);
		// Without a service the options have no types, so nothing else can be written.
		if (service == null) {
			return;
		}
		if (writingDefaults) {
			// Defaults are written before the options, so they come first in the document.
			writeDefaults(service, element);
		}
		for (Iterator i = serviceInputData.getAllValueList().iterator(); i.hasNext(); ) {
			InputDataEntry entry = (InputDataEntry) i.next();
			// A ConstraintContainer value is always written as constraints, whatever its name, and
			// never as an option.
			if (entry.getValue() instanceof ConstraintContainer) {
				writeConstraints(service, entry.getKey(), (ConstraintContainer) entry.getValue(), element);
				continue;
			}
			ServiceItem parameter = service.getDescriptor().getInputDescription().getItem(entry.getName());
			String value = null;
			// Options the service does not declare, and null values, are not written.
			if (parameter != null && entry.getValue() != null) {
				value = service.formatValue(parameter.getType(), entry.getValue(), this);
			}
			if (value != null) {
				Element optionElement = TSXMLUtilities.createElement("option", element);
				TSXMLUtilities.writeStringAttribute("context",
					(entry.getKey() == null) ? "none" : getID(entry.getKey()), optionElement);
				TSXMLUtilities.writeStringAttribute("name", entry.getName(), optionElement);
				TSXMLUtilities.writeStringAttribute("value", value, optionElement);
			}
		}
	}

	/**
	 * Writes the current default of each option, grouped by the type of the
	 * objects the option applies to.
	 */
	private void writeDefaults(ServiceBase service, Element element) {
		// The "defaults" element is written even when no parameter has a default.
		Element defaults = TSXMLUtilities.createElement("defaults", element);
		// Parameters with the same getName() share one optionDefaults element whose "type" is that
		// name; Hashtable rejects a null name.
		Hashtable optionDefaultsByType = new Hashtable();
		for (Iterator i = service.getDescriptor().getInputDescription().getItems().iterator(); i.hasNext(); ) {
			// Every input item must be a BoundedParameter, or this cast fails.
			BoundedParameter parameter = (BoundedParameter) i.next();
			if (parameter.getDefaultValue() != null) {
				Element optionDefaults = (Element) optionDefaultsByType.get(parameter.getName());
				if (optionDefaults == null) {
					optionDefaults = TSXMLUtilities.createElement("optionDefaults", defaults);
					TSXMLUtilities.writeStringAttribute("type", parameter.getName(), optionDefaults);
					optionDefaultsByType.put(parameter.getName(), optionDefaults);
				}
				Element optionDefault = TSXMLUtilities.createElement("optionDefault", optionDefaults);
				TSXMLUtilities.writeStringAttribute("name", parameter.getKey(), optionDefault);
				TSXMLUtilities.writeStringAttribute("value",
					service.formatValue(parameter.getType(), parameter.getDefaultValue(), this), optionDefault);
			}
		}
	}

	/**
	 * Writes the constraints of the given owner through the writer the
	 * service provides.
	 */
	private void writeConstraints(ServiceBase service, Object owner, ConstraintContainer container, Element element) {
		// An empty container writes no "constraints" element at all.
		if (container.getConstraints().isEmpty()) {
			return;
		}
		Element constraints = TSXMLUtilities.createElement("constraints", element);
		TSXMLUtilities.writeStringAttribute("parent", getID(owner), constraints);
		// The service's input XML must be a ConstraintXMLWriter; one writer is reused and given
		// each constraint in turn.
		ConstraintXMLWriter writer = (ConstraintXMLWriter) service.getInputXml();
		writer.setParent(this);
		for (Iterator i = container.getConstraints().iterator(); i.hasNext(); ) {
			writer.setConstraint((TSConstraint) i.next());
			// The tag comes from the writer, which is "constraint" unless a subclass changes it.
			writer.populateDOMElement(TSXMLUtilities.createElement(writer.getTagName(), constraints));
		}
	}
}
