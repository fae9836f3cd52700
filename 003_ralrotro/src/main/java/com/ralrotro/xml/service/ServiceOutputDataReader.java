package com.ralrotro.xml.service;

import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.ServiceItem;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.Reader;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Reads what ServiceOutputDataWriter writes into service output data. The
 * output data must name its service, which gives the value types.
 */
public class ServiceOutputDataReader extends TSTopLevelXMLReader
{
    private TSServiceOutputData outputData;

    public ServiceOutputDataReader(Reader reader)
    {
        super(reader);
        setTagName("serviceOutput");
    }

    public void setOutputData(TSServiceOutputData outputData)
    {
        this.outputData = outputData;
    }

    protected void setObjectToRead(Object object)
    {
        setOutputData((TSServiceOutputData)object);
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        // setOutputData or setObjectToRead must have given output data that names its service.
        ServiceBase service = outputData.getServiceName();
        for (Iterator i = TSXMLUtilities.getChildrenByName("value", element).iterator(); i.hasNext(); ) {
            Element valueElement = (Element)i.next();
            String context = TSXMLUtilities.parseStringAttribute("context", valueElement);
            String name = TSXMLUtilities.parseStringAttribute("name", valueElement);
            Object key = null;
            // "none" marks a global value with a null key; any other context is an ID that must
            // resolve, or TSObjectNotFoundException names it.
            if (!"none".equals(context)) {
                key = getObject(context);
                if (key == null) {
                    throw new TSObjectNotFoundException(context);
                }
            }
            // The context is resolved first, so an unknown ID fails even for a name the service
            // does not describe; such names are then skipped.
            ServiceItem item = service.getDescriptor().getOutputDescription().getItem(name);
            if (item != null) {
                outputData.setValue(key, name, service.parseValue(item.getType(),
                    TSXMLUtilities.parseStringAttribute("value", valueElement), this));
            }
        }
    }
}
