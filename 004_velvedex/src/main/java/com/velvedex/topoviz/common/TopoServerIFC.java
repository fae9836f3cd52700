/*
 * Declares the operations a topology server offers: populate turns a domain, host, port, user,
 * data-access object and locale into a TopoGraphIFC, and the other calls exchange node data as
 * TopoProperty objects or arrays, return images and property sets, and act on per-domain caches.
 * Each method declares Exception, so callers must handle any failure.
 */
package com.velvedex.topoviz.common;

import com.velvedex.topoviz.webtop.WebtopDAO;

import java.awt.Image;
import java.util.Locale;

public interface TopoServerIFC {
    public TopoGraphIFC populate(String domain,
                           String hostname,
                           String port,
                           String username,
                           WebtopDAO dao,
                           Locale locale)
        throws Exception;

    public void killPopulate()
        throws Exception;

    public TopoProperty[] getConnectivityInfo(String domain,
                                        String source,
                                        String target,
                                        String[] connections)
        throws Exception;

    /**
     * Both the nodes passed in and the result are TopoProperty arrays, which TopoProperty can join
     * into one string with convertArrayToString and split back with convertArrayFromString.
     */
    public TopoProperty[] getInfo(String domain, TopoProperty[] nodes)
        throws Exception;

    public TopoProperty[] findInfo(String domain,
                             String elementType,
                             String originType,
                             String conditionName,
                             String conditionValue,
                             TopoProperty[] topoProperty)
        throws Exception;

    /**
     * Same search as the overload above, plus two int arguments, count and rows.
     */
    public TopoProperty[] findInfo(String domain,
                             String elementType,
                             String originType,
                             String conditionName,
                             String conditionValue,
                             TopoProperty[] topoProperty, int count, int rows)
        throws Exception;

    public int getCount(String domain,
                        String elementType,
                        String originType) throws Exception;

    public Image getImage(String serviceClass)
        throws Exception;

    public TopoProperty getFileProps()
        throws Exception;

    public TopoProperty getResourceBundleProps(String filename, Locale locale)
        throws Exception;
    
    public void flushCache(String domain, boolean flushIcons)
        throws Exception;
    
    /**
     * Unlike flushCache, this names a single id within the domain.
     */
    public void removeCache(String domain, String id)
        throws Exception;

    public void stop()
        throws Exception;
}
