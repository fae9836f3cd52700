package com.velvedex.topoviz.action;

import static com.velvedex.topoviz.TopoFixture.DOMAIN;
import static com.velvedex.topoviz.TopoFixture.NO_WEBTOP;
import static com.velvedex.topoviz.TopoFixture.form;
import static com.velvedex.topoviz.TopoFixture.mapping;
import static com.velvedex.topoviz.TopoFixture.params;
import static com.velvedex.topoviz.TopoFixture.response;
import static com.velvedex.topoviz.TopoFixture.userRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.when;

import com.velvedex.topoviz.TopoFixture;
import com.velvedex.topoviz.bean.HopViewBean;
import com.velvedex.topoviz.server.dblayer.TopoJdbcServer;
import com.velvedex.topoviz.servlet.MapPopulaterServlet;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The hop view: its toolbar with the back/forward history, and its map, which the licensed
 * MapPopulaterServlet hands to the hop-view server.
 */
public class HopViewJobsTest {

    @Rule
    public final ExternalResource m_Network = TopoFixture.withNetwork();

    @Test
    public void toolbarKeepsTheHistoryOfTheViewedDevices() throws Exception {
        // The first request creates the session and the second reuses it, so both views are
        // recorded in one history.
        HttpSession session = null;
        for (String seed : new String[] {"9001", "9002"}) {
            HttpServletRequest request = userRequest(params("action", "view", "seed", seed, "hops", "2", "domain", DOMAIN));
            if (session != null)
                when(request.getSession()).thenReturn(session);
            session = request.getSession();
            assertEquals("toolbar", new HopViewToolBarAction().execute(mapping("/hopview/ToolBar"), form("hopViewForm"), request, null).getName());
        }
        // After two views the back stack holds one entry, the first view; the current view is not
        // on it.
        assertEquals(1, ((Stack) session.getAttribute("hopViewBackStack")).size());

        HttpServletRequest back = userRequest(params("action", "back"));
        when(back.getSession()).thenReturn(session);
        // A fresh form is used: back fills it with the previous seed and pushes the view it leaves
        // onto the forward stack.
        HopViewBean current = (HopViewBean) form("hopViewForm");
        new HopViewToolBarAction().execute(mapping("/hopview/ToolBar"), current, back, null);

        assertEquals("9001", current.getSeed());
        assertEquals(1, ((Stack) session.getAttribute("hopViewForwardStack")).size());
    }

    @Test
    public void backOnTheFirstViewKeepsTheView() throws Exception {
        HttpServletRequest view = userRequest(params("action", "view", "seed", "9001", "hops", "1", "domain", DOMAIN));
        HopViewBean current = (HopViewBean) form("hopViewForm");
        new HopViewToolBarAction().execute(mapping("/hopview/ToolBar"), current, view, null);
        HttpSession session = view.getSession();

        HttpServletRequest back = userRequest(params("action", "back"));
        when(back.getSession()).thenReturn(session);
        // Back with an empty history still goes to the toolbar and leaves the seed unchanged.
        assertEquals("toolbar", new HopViewToolBarAction().execute(mapping("/hopview/ToolBar"), current, back, null).getName());
        assertEquals("9001", current.getSeed());
    }

    @Test
    public void mapOfTheHopsAroundADevice() throws Exception {
        HttpServletRequest request = userRequest(params("MAP_NAME", "I9001_H1L2", "DEVICE_ID", "9001", "DOMAIN", DOMAIN));
        // The query string is stubbed with the same values as the parameters.
        when(request.getQueryString()).thenReturn("MAP_NAME=I9001_H1L2&DEVICE_ID=9001&DOMAIN=" + DOMAIN);
        MapPopulaterServlet servlet = new MapPopulaterServlet();
        servlet.init();
        // Without a server license the servlet throws instead of writing a map. So the map content
        // is checked below against TopoJdbcServer directly.
        try {
            servlet.doGet(request, response(new ByteArrayOutputStream()));
            fail("the unlicensed servlet populated a map");
        }
        catch (ServletException e) {
            assertEquals("No server license available", e.getMessage());
        }

        TopoJdbcServer server = new TopoJdbcServer();
        try {
            StringWriter oneHop = new StringWriter();
            // Map "I9001_H1L2" reaches r9001 and s9002 but not n9003; map "NI9001_H2L2" also
            // reaches n9003.
            server.populate(DOMAIN, "I9001_H1L2", "9001", "hierarchical", NO_WEBTOP, Locale.ENGLISH).writeOutput(oneHop);
            assertTrue(oneHop.toString(), oneHop.toString().contains("r9001") && oneHop.toString().contains("s9002"));
            assertFalse(oneHop.toString(), oneHop.toString().contains("n9003"));

            StringWriter twoHops = new StringWriter();
            server.populate(DOMAIN, "NI9001_H2L2", "9001", "hierarchical", NO_WEBTOP, Locale.ENGLISH).writeOutput(twoHops);
            assertTrue(twoHops.toString(), twoHops.toString().contains("n9003"));
        }
        finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
