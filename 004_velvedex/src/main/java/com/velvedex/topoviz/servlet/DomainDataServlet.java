/*
 * Serves the domain list as one serialized Java object: doGet takes the ListBean from DomainDAO
 * and writes it straight onto the response body with an ObjectOutputStream, and doPost hands over
 * to doGet so both verbs answer alike.
 */
package com.velvedex.topoviz.servlet;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.ListBean;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DomainDataServlet extends HttpServlet {
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws IOException, ServletException {
        // Pick up the ListBean
        ListBean domainList = DomainDAO.getDomainList();

        // Spit out the bean with the domains in it
        ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
        // No content type is set, so the client has to read the body back with an
        // ObjectInputStream.
        out.writeObject(domainList);
    } // doGet


    public void doPost(HttpServletRequest request,
                       HttpServletResponse response) throws IOException, ServletException {
        doGet(request, response);
    } // doPost

} // class DomainDataServlet
