package com.ralrotro.service.server;

import com.ralrotro.service.ServiceBase;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The endpoint the servlet proxy posts to: the request body holds the
 * service (a serialized ServiceBase) and the encoded input data (a String);
 * the service of ServiceBase.getClassName() is run on the input and the
 * encoded output is answered as a serialized String.
 */
public class TSServiceServlet extends HttpServlet
{
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        ServiceBase service;
        String input;
        // Like the proxy's reading of the answer, only the expected classes are deserialized.
        ObjectInputStream in = new ObjectInputStream(request.getInputStream()) {
            protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException
            {
                // The class is resolved first, so an unknown class still fails with
                // ClassNotFoundException.
                Class c = super.resolveClass(desc);
                // The check covers every class named in the stream, including the field types of a
                // ServiceBase, not only the top-level objects. Subclasses of ServiceBase pass.
                if (c != String.class && !ServiceBase.class.isAssignableFrom(c)) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in service request");
                }
                return c;
            }
        };
        try {
            service = (ServiceBase)in.readObject();
            input = (String)in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
            return;
        }
        String output = new TSSOAPServiceServer().runRemote(service.getClassName(), input);
        response.setContentType("application/java");
        // The answer is a single serialized String, like the input in the request.
        ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
        out.writeObject(output);
        out.flush();
    }
}
