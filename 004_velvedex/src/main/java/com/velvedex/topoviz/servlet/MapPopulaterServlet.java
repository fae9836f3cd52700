package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.common.TopoGraphIFC;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.common.CommsBase;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MapPopulaterServlet extends HttpServlet {
    private TopoContext m_Context;
    /**
     * Not used by requests; each request resolves its own locale locally.
     */
    private Locale clientLocale = null;

    public void init() throws ServletException {
        m_Context = TopoContext.getContext();
    } // init


    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException,
            IOException {
        // Unlike LicenseFilter, this path fails with an exception instead of forwarding to the
        // error page.
        if (!m_Context.isLicensed())
            throw new ServletException("No server license available");

        try {
            String mapName = request.getParameter("MAP_NAME");
            request.getParameter("MAP_DATA");

            // Requests without MAP_NAME produce no output at all.
            if (mapName != null) {
                doGraphPopulate(request, response);
            } // if
        } // try
        catch (ServletException e) {
            e.printStackTrace();
            throw e;
        } // catch
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        } // catch
    } // doGet


    public void doPost(HttpServletRequest request,
                       HttpServletResponse response) throws ServletException,
            IOException {
        doGet(request, response);
    } // doPost


    public void doGraphPopulate(HttpServletRequest request,
                                HttpServletResponse response) throws ServletException,
            IOException {
        response.setContentType("text/html; charset=UTF-8");
        // Set before getWriter so the buffer size is applied before anything is written.
        response.setBufferSize(8192);
        PrintWriter out = response.getWriter();

        // Pick up parameters from the request
        String mapName = getMapName(request);
        String seedId = request.getParameter("DEVICE_ID");

        String layoutStyle = request.getParameter("LayoutStyle");

        // Get the domain name for this request
        String domain = request.getParameter("DOMAIN");

        String language = request.getParameter("localeLanguage");
        String country = request.getParameter("localeCountry");

        // A country without a language is ignored and the request locale is used instead.
        Locale clientLocale;
        if (language != null) {
            if (country != null)
                clientLocale = new Locale(language, country);
            else
                clientLocale = new Locale(language);
        } // if
        else
            clientLocale = request.getLocale();

        HttpSession session = request.getSession();

        try {
            TopoServerIFC access = TopoContext.getContext().getTopoServer();
            // The session's WebtopDAO may be null if the filter did not create one.
            TopoGraphIFC graph = access.populate(domain, mapName, seedId,
                                                  layoutStyle,
                                                  (WebtopDAO)session.getAttribute("webtopDAO"),
                                                  clientLocale);
            // Send the graph to the client
            graph.writeOutput(out);
        } // try
        catch (Exception e) {
            System.err.println("Error in MapPopulaterServlet populating graph : " + e);
            // Errors are sent in-band after the error marker, with status still 200, so the client
            // must check for the marker.
            out.println(CommsBase.ERROR_MSG);
            out.println(e.getMessage());
        } // catch

        out.close();
    } // doGraphPopulate


    public void destroy() {
    } // destroy


    /**
     * Takes the value of the MAP_NAME parameter of the query string, wherever it stands, as raw
     * text without URL-decoding it (the map name carries its filter value URL-encoded and
     * decodes it itself). For example, "x=1&MAP_NAME=core" gives "core". Without MAP_NAME in
     * the query string, as in a form post, the MAP_NAME parameter of the request is taken.
     */
    private String getMapName(HttpServletRequest request) {
        String query = request.getQueryString();
        int start = (query == null) ? -1 : ("&" + query).indexOf("&MAP_NAME=");
        if (start < 0)
            return request.getParameter("MAP_NAME");
        start += "MAP_NAME=".length();
        int end = query.indexOf('&', start);
        String mapName;
        if (end < 0)
            mapName = query.substring(start);
        else
            mapName = query.substring(start, end);
        return mapName;
    } // getMapName


    public String getServletInfo() {
        return "The MapPopulaterServlet builds Physical and Layer 3 Connectivity maps.";
    } // getServletInfo

} // class MapPopulaterServlet
