/*
 * Sends one service run to a remote servlet over an HTTP URL connection and turns the reply back
 * into output data. The constructor parses the endpoint URL once. run formats the input through
 * the context's parameters, keeps the object table that formatting returns, and hands the
 * resulting string to invokeRemote. It then passes the reply together with that same table to
 * decodeOutput. invokeRemote writes the serialized context followed by the input string and reads
 * back a single String object, refusing any other class. The three description getters never
 * contact the server; they answer from the local context.
 */
package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.ItemRegistry;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.xml.util.TSObjectTable;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Servlet communication proxy.
 */
class ServletServiceProxy implements TSIServiceProxy {

    /**
     * Never assigned in this class; the three description getters read the service context's
     * descriptor instead.
     */
    private TSService service = null;
    /**
     * Used for formatting and decoding in run and by the description getters, and also written to
     * the server as the first serialized object of each request.
     */
    private ServiceBase context;
    /**
     * Set only by the constructor; invokeRemote opens a fresh connection to it on every call.
     */
    private URL endpoint;
    /**
     * Nothing in this class changes it, so tracing output appears only if it is set above zero.
     */
    private static int debugLevel = 0;

    public ServletServiceProxy(ServiceBase context, String url)
            throws TSServiceException {
        this.context = context;
        endpoint = null;
        try {
            // A bad URL fails here, at construction, with code 81, the same code that invokeRemote
            // uses for I/O failures.
            endpoint = new URL(url);
        } catch (MalformedURLException e) {
            throw new TSServiceException(81, e.getMessage());
        }
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "Have allocated a url without any exceptions.");
        }
    }

    public void run(TSServiceInputData data, TSServiceOutputData outputData)
            throws TSServiceException {
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "About convert input data to string.");
        }

        StringBuffer inputData = new StringBuffer();

        // formatTable writes the request text into inputData and returns the table that
        // decodeOutput needs later, so both calls must be paired within one run.
        TSObjectTable objectTable =
                context.getParameters().formatTable(data, inputData, context);

        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "About to redirect run call to actual remote service with converted input string:\n" +
                    inputData.toString() + "\n.");
        }

        String dataReturned = invokeRemote(inputData.toString());

        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "Have returned from runRemote call with output:\n" +
                    dataReturned);
            // Prints request and reply sizes as "request:reply", for example "120:45".
            System.err.println("" + inputData.length() + ":" + "" +
                    dataReturned.length());
        }
        // Reuses the objectTable from formatting so that decoded values can be matched to the
        // objects that produced the request.
        context.getParameters()
                .decodeOutput(dataReturned, objectTable, outputData, context);
    }

    protected String invokeRemote(String remoteInput)
            throws TSServiceException {
        String dataReturned = null;

        if (debugLevel > 0) {
            System.out.println("TSIServletServiceProxy debug: Starting run using strings.");
        }
        try {
            // No connection is reused, so each run pays for a full request and response.
            URLConnection urlConn = endpoint.openConnection();

            // This instructs the connection that we intend to write and then
            // read data. The default is only to read...

            urlConn.setDoInput(true);
            // Must be set before getOutputStream, which refuses to open a stream for a connection
            // that is not marked for output; the request properties below must also be set before
            // the connection is made.
            urlConn.setDoOutput(true);

            // we do not want the connection cached...

            urlConn.setUseCaches(false);

            // Let the server know that we have serialized data
            // headed its way.

            urlConn.setRequestProperty("Content-Type", "application/java");

            // start writing the serialized data...

            OutputStream outputStream = urlConn.getOutputStream();
            // Writes its stream header at construction, so the body begins before any object is
            // written.
            ObjectOutputStream objectOutputStream =
                    new ObjectOutputStream(outputStream);
            // The server must read the context first and the input string second; swapping these
            // writes breaks that contract.
            objectOutputStream.writeObject(context);
            objectOutputStream.writeObject(remoteInput);
            objectOutputStream.flush();
            // Closing ends the request body, and the response is read only after this.
            outputStream.close();

            // Get ready to start reading the response...

            ObjectInputStream objectInputStream =
                    new ObjectInputStream(urlConn.getInputStream()) {
                        // Resolves only java.lang.String; any other class descriptor in the reply
                        // raises InvalidClassException, which as an IOException surfaces as code
                        // 81.
                        protected Class resolveClass(ObjectStreamClass desc)
                                throws IOException, ClassNotFoundException {
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName(),
                                        "Unexpected class in service response");
                            }
                            return super.resolveClass(desc);
                        }

                        // Dynamic proxy classes are refused outright, so only the single expected
                        // String can be read from the reply.
                        protected Class resolveProxyClass(String[] interfaces)
                                throws IOException, ClassNotFoundException {
                            throw new InvalidClassException(
                                    "Unexpected proxy class in service response");
                        }
                    };
            // The cast cannot meet a class other than String, because resolveClass has already
            // filtered the stream.
            dataReturned = (String) objectInputStream.readObject();

            urlConn.getInputStream().close();

        } catch (IOException ioException) {
            // Covers network errors and rejected reply classes alike, reporting each with the
            // exception's message under code 81.
            throw new TSServiceException(81, ioException.getMessage());
        } catch (ClassNotFoundException classNotFoundException) {
            // Class resolution failures are reported with code 80, keeping them separate from
            // transport errors.
            throw new TSServiceException(80, classNotFoundException.getMessage());
        }
        return dataReturned;
    }

    public String getTextDescription() {
        if (debugLevel > 0) {
            System.out.println("TSIServletServiceProxy debug: About to redirect getTextDescription call to actual service.");
        }
        // Answered locally from the context; no request is made.
        String tmpStr = context.getDescription();
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "Have returned from getTextDescription call, value is:" +
                    "\n" + tmpStr);
        }
        return tmpStr;
    }

    public ItemRegistry getInputDescription() {
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "About to redirect getInputDescription call to actual service.");
        }

        // Read from the context's descriptor, so the result matches what formatTable works from
        // rather than anything on the server.
        ItemRegistry tmpRegistry = context.getDescriptor().getInputDescription();
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "Have returned from getInputDescription call.");
        }
        return tmpRegistry;
    }

    public ItemRegistry getOutputDescription() {
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "About to redirect getOutputDescription call to actual service.");
        }

        // Like the input description, this comes from the local descriptor without a network call.
        ItemRegistry tmpRegistry = context.getDescriptor().getOutputDescription();
        if (debugLevel > 0) {
            System.out.println("" + "TSIServletServiceProxy debug:" + " " +
                    "Have returned from getOutputDescription call.");
        }
        return tmpRegistry;
    }
}
