package com.ralrotro.xml.service;

import com.ralrotro.service.InputDataEntry;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.ServiceItem;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.xml.TSTopLevelXMLWriter;
import com.ralrotro.xml.TSXMLUtilities;

import java.io.Writer;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes service output data as XML: one "value" element for each value
 * that the service describes as an output, with the ID of the object it
 * belongs to ("none" for global values). The IDs come from the object table
 * of the input data, so that ServiceOutputDataReader resolves them to the
 * objects the input was written from.
 */
public class ServiceOutputDataWriter extends TSTopLevelXMLWriter
{
    private TSServiceOutputData outputData;

    public ServiceOutputDataWriter(Writer writer)
    {
        super(writer);
        setTagName("serviceOutput");
    }

    public void setOutputData(TSServiceOutputData outputData)
    {
        this.outputData = outputData;
    }

    protected void setObjectToWrite(Object object)
    {
        setOutputData((TSServiceOutputData)object);
    }

    public void populateDOMElement(Element element)
    {
        ServiceBase service = outputData.getServiceName();
        // Values are written in the order of getAllValueList.
        for (Iterator i = outputData.getAllValueList().iterator(); i.hasNext(); ) {
            InputDataEntry entry = (InputDataEntry)i.next();
            ServiceItem item = service.getDescriptor().getOutputDescription().getItem(entry.getName());
            String value = null;
            // A value is left out when its name is not a described output, it is null, or
            // formatValue gives null; the reader then sees no element for it.
            if (item != null && entry.getValue() != null) {
                value = service.formatValue(item.getType(), entry.getValue(), this);
            }
            if (value != null) {
                Element valueElement = TSXMLUtilities.createElement("value", element);
                TSXMLUtilities.writeStringAttribute("context",
                    (entry.getKey() == null) ? "none" : getID(entry.getKey()), valueElement);
                TSXMLUtilities.writeStringAttribute("name", entry.getName(), valueElement);
                TSXMLUtilities.writeStringAttribute("value", value, valueElement);
            }
        }
    }
}
