/*
 * Performs the same run call as the servlet proxy, but as an Apache SOAP RPC call over HTTP. The
 * constructor parses the endpoint and creates one Call object that every invokeRemote reuses.
 * setTargetName is the only place the call's target URI is set, so it has to run before a call
 * meant for a particular target. run formats the input through the context, sends the text in
 * invokeRemote, and decodes the reply with the table kept from formatting. invokeRemote posts a
 * "runRemote" call carrying two string parameters, the service class name and the formatted input.
 * It returns the string result, or throws code 80 when the server reports a fault. The description
 * getters answer locally.
 */
package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.ItemRegistry;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.xml.util.TSObjectTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * The proxy used on the client side of our SOAP based messaging.
 * Just uses the Apache SOAP services libraries to make an
 * Http SOAP invocation on the server side.
 */
class SoapServiceProxy implements TSIServiceProxy {

    /**
     * Never assigned in this class; getTextDescription, getInputDescription and
     * getOutputDescription read the service context's descriptor instead.
     */
    private TSService service = null;
    private ServiceBase context;
    private URL endpoint;
    /**
     * Created once and shared across calls; each invokeRemote overwrites its method name, encoding
     * and parameter list, so nothing from an earlier call carries over except the target URI.
     */
    private Call call;
    private static int debugLevel = 0;
    /**
     * Holds whatever setTargetName stored last; it stays null until that method is called.
     */
    private String targetName;

    public SoapServiceProxy(ServiceBase context, String url)
            throws TSServiceException {
        this.context = context;
        endpoint = null;
        call = null;
        try {
            endpoint = new URL(url);
            // Only the URL parse can throw the caught exception; creating the Call does not change
            // the error code.
            call = new Call();
        } catch (MalformedURLException e) {
            throw new TSServiceException(81, e.getMessage());
        }
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "Have allocated a url and call without any exceptions.");
        }
    }

    public void run(TSServiceInputData data, TSServiceOutputData outputData)
            throws TSServiceException {
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "About convert input data to string.");
        }

        StringBuffer inputData = new StringBuffer();
        // formatTable fills inputData and returns the object table that decodeOutput later pairs
        // with the reply.
        TSObjectTable objectTable =
                context.getParameters().formatTable(data, inputData, context);

        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "About to redirect run call to actual remote service with converted input string:\n" +
                    inputData.toString() + "\n.");
        }

        // A server fault or SOAP error surfaces here as a TSServiceException with code 80, before
        // any decoding is done.
        String dataReturned = invokeRemote(inputData.toString());

        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "Have returned from runRemote call with output:\n" +
                    dataReturned);
        }
        // Decoding uses the table from this same run's formatting step.
        context.getParameters()
                .decodeOutput(dataReturned, objectTable, outputData, context);
    }

    protected String invokeRemote(String remoteInput)
            throws TSServiceException {
        Response resp = null;
        if (debugLevel > 0) {
            System.out
                    .println("TSISOAPServiceProxy debug: Starting run using strings.");
        }
        try {
            // The name of the server-side method invoked for every run.
            call.setMethodName("runRemote");
            // The standard SOAP encoding namespace, used for the call and repeated for each
            // parameter.
            call.setEncodingStyleURI(
                    "http://schemas.xmlsoap.org/soap/encoding/");
            Vector params = new Vector();
            // The first argument tells the server which service class to run, taken from the
            // context's class name.
            Parameter name =
                    new Parameter("TSServiceName", String.class, context.getClassName(),
                            "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(name);
            // The second argument carries the whole formatted input as a single string.
            Parameter serviceData =
                    new Parameter("TSService", String.class, remoteInput,
                            "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(serviceData);
            // Replaces any parameter list left on the shared call.
            call.setParams(params);
        } catch (Exception e) {
            // Any failure while preparing the call becomes code 80, with the original message.
            throw new TSServiceException(80, e.getMessage());
        }
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "Have set up run call, about to execute call.invoke.");
        }
        try {
            // Sends the call with an empty SOAPAction header value.
            resp = call.invoke(endpoint, "");

            // Check the response.

            if (resp.generatedFault()) {
                Fault fault = resp.getFault();

                // Fault details go to standard output whatever the debug level; the check that
                // follows the try block then turns the fault into an exception.
                System.out.println("The call failed: ");
                System.out.println("" + "Fault Code   = " + "" +
                        fault.getFaultCode());
                System.out.println("" + "Fault String = " + "" +
                        fault.getFaultString());
            }
        } catch (SOAPException e) {
            // If we see a soap exception at this level, throw it
            // as a TSServiceException instead.

            throw new TSServiceException(80,
                    "" + "Caught SOAPException (" + "" + e.getFaultCode() +
                            "): " + e.getMessage());
        }
        // Checked again outside the try so that a fault response, which does not throw, still ends
        // in an exception.
        if (!resp.generatedFault()) {
            if (debugLevel > 0) {
                System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                        "Returned from server call ok.\n");
            }

            // Extract the result.

            Parameter result = resp.getReturnValue();
            // The server's return value is expected to be the reply string that decodeOutput
            // parses.
            String returnedData = (String) result.getValue();

            if (debugLevel > 0) {
                System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                        "Output data returned from server is\n" +
                        returnedData);
            }
            return returnedData;
        } else {
            Fault fault = resp.getFault();
            if (debugLevel > 0) {
                System.err.println("" + "TSISOAPServiceProxy error:" + " " +
                        "Server generated fault: " + "" + fault);
            }
            // Only the fault string reaches the caller; the fault code is printed, but only on the
            // first check above.
            throw new TSServiceException(80, fault.getFaultString());
        }
    }

    public String getTextDescription() {
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "About to redirect getTextDescription call to actual service.");
        }
        // Read from the context; no SOAP call is made.
        String tmpStr = context.getDescription();
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "Have returned from getTextDescription call, value is:" +
                    "\n" + tmpStr);
        }
        return tmpStr;
    }

    public ItemRegistry getInputDescription() {
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "About to redirect getInputDescription call to actual service.");
        }

        // Comes from the context's descriptor, not from the remote service.
        ItemRegistry tmpRegistry = context.getDescriptor().getInputDescription();
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "Have returned from getInputDescription call.");
        }
        return tmpRegistry;
    }

    public ItemRegistry getOutputDescription() {
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "About to redirect getOutputDescription call to actual service.");
        }

        // Like the input description, this is answered from the local descriptor.
        ItemRegistry tmpRegistry = context.getDescriptor().getOutputDescription();
        if (debugLevel > 0) {
            System.out.println("" + "TSISOAPServiceProxy debug:" + " " +
                    "Have returned from getOutputDescription call.");
        }
        return tmpRegistry;
    }

    /**
     * Set the name that we use for the target object.
     *
     * @param targetName the name of the target object
     */
    void setTargetName(String targetName) {
        this.targetName = targetName;
        // The SOAP target object URI is "urn:" followed by the name, so a name of "Calc" gives
        // "urn:Calc".
        call.setTargetObjectURI("" + "urn:" + "" + this.targetName);
    }

    /**
     * Return the name of our target.
     *
     * @return the target name
     */
    String getTargetName() {
        // Returns null until setTargetName has been called.
        return targetName;
    }
}
