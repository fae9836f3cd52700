/*
 * Serves connectivity data for a network view. The request gives the view type, domain, filter
 * join, end-node flag, numbered per-table filters and numbered selected ids, and these go to
 * NetViewDAO.getConnectivityInfo. The reply is a Java serialization stream holding either the
 * TopoProperty array or, on failure, a single String, so the client tells success from error by
 * the type of object it reads. POST is handled as GET.
 */
package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NetViewConnectivityServlet extends HttpServlet
    implements TopoConstants
{
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response) throws IOException,
  ServletException
  {
    String domain = request.getParameter("domain");
    String type = request.getParameter("type");
    String filterJoin = request.getParameter("filterJoin");

    String includeEndNodesStr = request.getParameter("includeEndNodes");
    // Boolean.valueOf gives false for a missing value or any value other than "true", ignoring
    // case.
    boolean includeEndNodes = Boolean.valueOf(includeEndNodesStr).booleanValue();

    // Process filters
    Hashtable filters = new Hashtable();

    // First, get filterCount
    String filterCountStr = request.getParameter("filterCount");
    // A missing or non-numeric filterCount throws NumberFormatException here, outside the try, so
    // no body is written. Capping at the number of distinct parameters bounds the loop:
    // filterCount=50 with 6 parameters runs 6 times.
    int filterCount = Math.min(Integer.parseInt(filterCountStr),
        request.getParameterMap().size());

    for (int n = 0; n < filterCount; n++)
    {
      String tableName = request.getParameter("tableName" + n);
      String filter = request.getParameter("filter" + n);
      // Hashtable rejects null keys and values, so a missing tableNameN or filterN throws
      // NullPointerException.
      filters.put(tableName, filter);
    }

    // Process selectedIds
    String selectedIdCountStr = request.getParameter("selectedIdCount");
    int selectedIdCount = Math.min(Integer.parseInt(selectedIdCountStr),
        request.getParameterMap().size());

    // An absent selectedIdN leaves a null entry in the array.
    String selectedIds[] = new String[selectedIdCount];
    for (int i = 0; i < selectedIdCount; i++)
    {
      selectedIds[i] = request.getParameter("selectedId" + i);
    }

    response.setContentType("text/plain; charset=UTF-8");
    response.setBufferSize(8192);
    OutputStream out = response.getOutputStream();

    try
    {
      TopoProperty[] connectivity =
          NetViewDAO.getConnectivityInfo(type, domain, filterJoin, filters,
          includeEndNodes, selectedIds);

      ObjectOutputStream objStream = new ObjectOutputStream(out);
      objStream.writeObject(connectivity);
      objStream.flush();
      objStream.close();
    }
    catch (Exception e)
    {
      System.err.println("Unable to get connectivity");
      e.printStackTrace();
      String excMessage = "Server encountered error obtaining connectivity information";
      if (e.getMessage()!=null)
        excMessage += " : " + e.getMessage();

      ObjectOutputStream objStream = new ObjectOutputStream(out);
      // The error reply is a String object, not an array, and it carries the exception message
      // after " : " when there is one.
      objStream.writeObject(excMessage);
      objStream.flush();
      objStream.close();
    }
  } // doGet

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response) throws IOException,
  ServletException
  {
    doGet(request, response);
  }
}
