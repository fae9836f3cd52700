/*
 * Builds the network view graph for one view id and writes it to the response as text. The request
 * gives the id, domain, filter join, type, layout, two inclusion flags and numbered per-table
 * filters, and the session's "webtopDAO" attribute is passed with them to NetViewServer.populate.
 * The graph writes itself through writeOutput. On failure the body is CommsBase.ERROR_MSG followed
 * by the exception message on the next line.
 */
package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.common.TopoGraphIFC;
import com.velvedex.topoviz.common.commsLayer.common.CommsBase;
import com.velvedex.topoviz.server.dblayer.NetViewServer;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class NetViewPopulaterServlet extends HttpServlet
    implements TopoConstants
{

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response) throws ServletException,
  IOException
  {
    doGet(request, response);
  } // doPost

  public void doGet(HttpServletRequest request,
                    HttpServletResponse response) throws ServletException,
  IOException
  {
    String idStr = request.getParameter("id");
    int id = Integer.parseInt(idStr);
    String domain = request.getParameter("domain");
    String filterJoin = request.getParameter("filterJoin");
 
    String type = request.getParameter("type");
    String layout = request.getParameter("layout");

    String includeEndNodesStr = request.getParameter("includeEndNodes");
    // Boolean.valueOf yields false when the parameter is absent, so both inclusion flags default
    // to off.
    boolean includeEndNodes = Boolean.valueOf(includeEndNodesStr).booleanValue();

    String includeMPLSCoreNodesStr = request.getParameter("includeMPLSCoreNodes");
    boolean includeMPLSCoreNodes = Boolean.valueOf(includeMPLSCoreNodesStr).booleanValue();

    // Process filters
    Hashtable filters = new Hashtable();

    // First, get filterCount
    String filterCountStr = request.getParameter("filterCount");
    // Capped at the number of distinct parameters, so filterCount=20 with 9 parameters reads at
    // most 9 table/filter pairs. A missing tableNameN or filterN makes Hashtable.put throw
    // NullPointerException before any output.
    int filterCount = Math.min(Integer.parseInt(filterCountStr),
        request.getParameterMap().size());

    for (int n = 0; n < filterCount; n++)
    {
      String tableName = request.getParameter("tableName" + n);
      String filter = request.getParameter("filter" + n);
      filters.put(tableName, filter);
    }

    // getSession() creates a session when none exists, and in that case the attribute read next is
    // null.
    HttpSession session = request.getSession();
    WebtopDAO webtopDAO = (WebtopDAO) session.getAttribute("webtopDAO");

    // The charset is set before getWriter, so the writer encodes in UTF-8. The buffer size must
    // also be set before anything is written.
    response.setContentType("text/html;charset=UTF-8");
    response.setBufferSize(8192);
    PrintWriter out = response.getWriter();

    try
    {
      // Populate data for viewId
      TopoGraphIFC graph = NetViewServer.getInstance().populate(
          id,
          type,
          domain,
          filterJoin,
          filters,
          includeEndNodes,
          includeMPLSCoreNodes,
          layout,
          webtopDAO);

      graph.writeOutput(out);
    }
    catch (Exception e)
    {
      System.err.println("Unable to populate Network View graph");
      // getQueryString covers only URL parameters, so values sent in a POST body do not appear in
      // this log line.
      System.err.println("Parameters: " + request.getQueryString());
      e.printStackTrace();
      out.println(CommsBase.ERROR_MSG);
      out.println(e.getMessage());
    }
  } // doGet

}
