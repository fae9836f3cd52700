package com.velvedex.topoviz.action;

import static com.velvedex.topoviz.TopoFixture.DOMAIN;
import static com.velvedex.topoviz.TopoFixture.NO_WEBTOP;
import static com.velvedex.topoviz.TopoFixture.USER;
import static com.velvedex.topoviz.TopoFixture.form;
import static com.velvedex.topoviz.TopoFixture.mapping;
import static com.velvedex.topoviz.TopoFixture.params;
import static com.velvedex.topoviz.TopoFixture.readObject;
import static com.velvedex.topoviz.TopoFixture.request;
import static com.velvedex.topoviz.TopoFixture.response;
import static com.velvedex.topoviz.TopoFixture.userRequest;
import static com.velvedex.topoviz.TopoFixture.value;
import static com.velvedex.topoviz.TopoFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.TopoFixture;
import com.velvedex.topoviz.bean.BasicNetViewBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;
import com.velvedex.topoviz.server.dblayer.NetViewGraph;
import com.velvedex.topoviz.server.dblayer.NetViewServer;
import com.velvedex.topoviz.servlet.NetViewConnectivityServlet;
import com.velvedex.topoviz.servlet.NetViewPopulaterServlet;
import com.velvedex.topoviz.servlet.NetViewTreeServlet;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.DynaActionForm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The network view jobs: the view tree, opening and laying out a view, its connectivity, and
 * creating, editing, copying, moving and deleting views, each reached as its request reaches it.
 */
public class NetViewJobsTest {

    @Rule
    public final ExternalResource m_Network = TopoFixture.withNetwork();

    private static List<String> names(ListBean views) {
        List<String> names = new ArrayList<String>();
        for (Object view : views)
            names.add(((BasicNetViewBean) view).getName());
        return names;
    }

    @Test
    public void viewTreeShowsTheViewsOfTheChosenType() throws Exception {
        int parent = view("test folder", "container", -1, null);
        int child = view("test routers", "layer2", parent, "topoVizType = 'router'");
        HttpServletRequest request = userRequest(params());
        DynaActionForm viewTypeForm = (DynaActionForm) form("viewTypeForm");
        new NetworkViewTreeToolBarAction().execute(mapping("/netview/TreeToolBar"), viewTypeForm, request, null);
        assertEquals("user:" + USER, viewTypeForm.get("viewType"));
        assertEquals(USER, request.getAttribute("accessId"));

        String html = tree(userRequest(params("accessLevel", "user", "accessId", USER)));
        assertTrue(html, html.contains("test folder"));
        assertTrue(html, html.contains("/topoviz/netview/ToolBar.do?action=view&amp;id=" + child));
    }

    @Test
    public void openingAViewShowsItsToolbarAndPopulatesItsMap() throws Exception {
        int id = view("test layer 2", "layer2", -1, "ObjectId BETWEEN 9001 AND 9003");
        HttpServletRequest request = userRequest(params("action", "view", "id", Integer.toString(id)));
        ActionForward forward = new NetViewToolBarAction().execute(mapping("/netview/ToolBar"), form("viewForm"), request, null);
        assertEquals("toolbar", forward.getName());
        NetViewBean view = (NetViewBean) request.getAttribute("viewForm");
        assertEquals("test layer 2", view.getName());

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpServletRequest populate = userRequest(params("id", Integer.toString(id), "type", view.getType(), "domain", DOMAIN,
            "filterJoin", view.getFilterJoin(), "layout", view.getLayout(), "includeEndNodes", "true",
            "includeMPLSCoreNodes", "false", "filterCount", "1", "tableName0", "mainNodeDetails",
            "filter0", view.getMainNodeDetailsFilter()));
        populate.getSession().setAttribute("webtopDAO", NO_WEBTOP);
        new NetViewPopulaterServlet().doGet(populate, response(body));

        String graph = body.toString("UTF-8");
        assertFalse(graph, graph.startsWith("ERROR_MSG"));
        assertTrue(graph, graph.contains("r9001") && graph.contains("s9002") && graph.contains("n9003"));
        assertFalse(graph, graph.contains("r9004"));
    }

    @Test
    public void changingTheLayoutMarksTheViewDirtyAndSavingWritesIt() throws Exception {
        int id = view("test layout", "layer2", -1, "ObjectId = 9001");
        NetViewBean view = NetViewDAO.getView(id);
        HttpServletRequest request = userRequest(params("action", "layout", "layout", "circular"));
        new NetViewToolBarAction().execute(mapping("/netview/ToolBar"), view, request, null);
        assertEquals("true", request.getAttribute("dirty"));

        request = userRequest(params("action", "save", "dirty", "true"));
        new NetViewToolBarAction().execute(mapping("/netview/ToolBar"), view, request, null);

        assertEquals("false", request.getAttribute("dirty"));
        assertEquals("circular", value("ncp", "SELECT layout FROM views WHERE id = ?", id));
    }

    @Test
    public void connectivityOfSelectedNodesListsTheirLinks() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new NetViewConnectivityServlet().doGet(userRequest(params("domain", DOMAIN, "type", "layer2", "filterJoin", "and",
            "includeEndNodes", "true", "filterCount", "1", "tableName0", "mainNodeDetails", "filter0", "ObjectId BETWEEN 9001 AND 9003",
            "selectedIdCount", "1", "selectedId0", "9002")), response(body));

        TopoProperty[] links = (TopoProperty[]) readObject(body);
        List<String> ends = new ArrayList<String>();
        for (TopoProperty link : links)
            ends.add(link.getString("destEntityName") + " " + link.getString("destIntifDescr"));
        assertEquals(2, links.length);
        assertTrue(ends.toString(), ends.contains("r9001 eth2") && ends.contains("n9003 eth2"));
    }

    @Test
    public void createViewSavesTheViewAndItsFilters() throws Exception {
        HttpServletRequest request = userRequest(params("viewType", "user:" + USER));
        new NewViewAction().execute(mapping("/NewView"), null, request, null);
        NetViewBean view = (NetViewBean) request.getAttribute("viewForm");
        assertNotNull(request.getAttribute("domainList"));
        view.setName("test created");
        view.setType("layer3");
        view.setDomain(DOMAIN);
        view.setMainNodeDetailsFilter("topoVizType = 'router'");

        ActionForward forward = new CreateViewAction().execute(mapping("/CreateView"), view, userRequest(params()), null);

        assertEquals("reloadViewTree", forward.getName());
        NetViewBean saved = NetViewDAO.getView(view.getId());
        assertEquals("layer3", saved.getType());
        assertEquals("topoVizType = 'router'", saved.getMainNodeDetailsFilter());
    }

    @Test
    public void newViewRefusesTheViewTypeOfAnotherUser() throws Exception {
        view("test private", "container", -1, null);
        HttpServletRequest request = request(params("viewType", "user:" + USER), "other_user", "ncp_networkview", "netcool_rw");

        assertEquals("error.system", new NewViewAction().execute(mapping("/NewView"), null, request, null).getName());
        assertNull(request.getAttribute("viewList"));
    }

    @Test
    public void editDeleteAndTheTreeDoNotListTheViewsOfAnotherUser() throws Exception {
        view("test private", "container", -1, null);
        int id = view("test private map", "layer2", -1, null);
        HttpServletRequest edit = request(params(), "other_user", "ncp_networkview", "netcool_rw");
        assertEquals("error.system", new EditViewAction().execute(mapping("/EditView"), NetViewDAO.getView(id), edit, null).getName());
        assertNull(edit.getAttribute("viewList"));

        HttpServletRequest delete = request(params("id", Integer.toString(id), "accessLevel", "user", "accessId", USER),
            "other_user", "ncp_networkview", "netcool_rw");
        assertEquals("error.system", new DeleteViewAction().execute(mapping("/DeleteView"), form("deleteViewForm"), delete, null).getName());
        assertNull(delete.getAttribute("viewList"));

        String html = tree(request(params("accessLevel", "user", "accessId", USER), "other_user", "ncp_networkview", "netcool_rw"));
        assertFalse(html, html.contains("test private"));
    }

    @Test
    public void editViewListsTheOtherViewsAndTheToolbarSavesTheEdit() throws Exception {
        int parent = view("test parent", "container", -1, null);
        int id = view("test edited", "layer2", parent, "ObjectId = 9001");
        int child = view("test edited child", "layer2", id, null);
        NetViewBean view = NetViewDAO.getView(id);
        HttpServletRequest request = userRequest(params());
        new EditViewAction().execute(mapping("/EditView"), view, request, null);
        List<String> others = names((ListBean) request.getAttribute("viewList"));
        assertTrue(others.contains("test parent"));
        assertFalse(others.contains("test edited") || others.contains("test edited child"));

        view.setName("test renamed");
        new NetViewToolBarAction().execute(mapping("/netview/ToolBar"), view, userRequest(params("action", "modify")), null);
        new NetViewToolBarAction().execute(mapping("/netview/ToolBar"), view, userRequest(params("action", "save")), null);

        assertEquals("test renamed", value("ncp", "SELECT name FROM views WHERE id = ?", id));
        assertEquals(child, ((Number) value("ncp", "SELECT id FROM views WHERE parent = ?", id)).intValue());
    }

    @Test
    public void copyAndMoveAViewWithItsChildren() throws Exception {
        int target = view("test target", "container", -1, null);
        int id = view("test copied", "container", -1, null);
        view("test copied child", "layer2", id, "ObjectId = 9001");
        DynaActionForm copyForm = (DynaActionForm) form("copyMoveViewForm");
        copyForm.set("viewType", "user:" + USER);
        copyForm.set("copyMoveAction", "copy");
        copyForm.set("parent", Integer.toString(target));
        new CopyMoveViewAction().execute(mapping("/CopyMoveView"), copyForm,
            userRequest(params("id", Integer.toString(id), "accessLevel", "user", "accessId", USER, "action", "copymoveview")), null);
        assertEquals(Boolean.TRUE, copyForm.get("isSuccessful"));
        assertEquals(1L, ((Number) value("ncp", "SELECT COUNT(*) FROM views WHERE name = 'test copied' AND parent = ?", target)).longValue());
        assertEquals(2L, ((Number) value("ncp", "SELECT COUNT(*) FROM views WHERE name = 'test copied child'")).longValue());

        DynaActionForm moveForm = (DynaActionForm) form("copyMoveViewForm");
        moveForm.set("viewType", "user:" + USER);
        moveForm.set("copyMoveAction", "move");
        moveForm.set("parent", Integer.toString(target));
        new CopyMoveViewAction().execute(mapping("/CopyMoveView"), moveForm,
            userRequest(params("id", Integer.toString(id), "accessLevel", "user", "accessId", USER, "action", "copymoveview")), null);
        assertEquals(target, ((Number) value("ncp", "SELECT parent FROM views WHERE id = ?", id)).intValue());
    }

    @Test
    public void aUserWithoutReadWriteCannotCopyAView() throws Exception {
        int target = view("test target", "container", -1, null);
        int id = view("test copied", "container", -1, null);
        DynaActionForm copyForm = (DynaActionForm) form("copyMoveViewForm");
        copyForm.set("viewType", "user:" + USER);
        copyForm.set("copyMoveAction", "copy");
        copyForm.set("parent", Integer.toString(target));
        new CopyMoveViewAction().execute(mapping("/CopyMoveView"), copyForm,
            request(params("id", Integer.toString(id), "accessLevel", "user", "accessId", USER, "action", "copymoveview"), USER, "ncp_networkview"), null);

        assertEquals(Boolean.FALSE, copyForm.get("hasReadWrite"));
        assertEquals(0L, ((Number) value("ncp", "SELECT COUNT(*) FROM views WHERE parent = ?", target)).longValue());
    }

    @Test
    public void aCopiedViewOpensWithItsSavedMap() throws Exception {
        int id = view("test saved map", "layer3", -1, "ObjectId BETWEEN 9001 AND 9003");
        Hashtable<String, String> filters = new Hashtable<String, String>();
        filters.put("mainNodeDetails", "ObjectId BETWEEN 9001 AND 9003");
        StringWriter map = new StringWriter();
        new NetViewGraph(id, "layer3", DOMAIN, "and", filters, true, false).writeOutput(map);
        NetViewDAO.saveGraphView(id, map.toString());

        assertTrue(NetViewDAO.copyView(id, "user", USER, -1));
        int copy = ((Number) value("ncp", "SELECT MAX(id) FROM views WHERE name = 'test saved map'")).intValue();
        assertNotNull(NetViewServer.getInstance().populate(copy, "layer3", DOMAIN, "and", filters, true, false, "hierarchical", NO_WEBTOP));
    }

    @Test
    public void deleteViewCanMoveItsChildrenToAnotherParent() throws Exception {
        int keep = view("test keeper", "container", -1, null);
        int id = view("test deleted", "container", -1, null);
        int child = view("test orphan", "layer2", id, null);
        DynaActionForm deleteForm = (DynaActionForm) form("deleteViewForm");
        HttpServletRequest request = userRequest(params("id", Integer.toString(id), "accessLevel", "user", "accessId", USER));
        new DeleteViewAction().execute(mapping("/DeleteView"), deleteForm, request, null);
        assertTrue(names((ListBean) request.getAttribute("viewList")).contains("test keeper"));

        deleteForm.set("deleteAction", "move");
        deleteForm.set("newParent", Integer.toString(keep));
        new DeleteViewAction().execute(mapping("/DeleteView"), deleteForm, userRequest(params("action", "deleteview")), null);

        assertEquals(null, value("ncp", "SELECT id FROM views WHERE id = ?", id));
        assertEquals(keep, ((Number) value("ncp", "SELECT parent FROM views WHERE id = ?", child)).intValue());
    }

    @Test
    public void createDefaultViewsPartitionsEveryDomain() throws Exception {
        DynaActionForm viewTypeForm = (DynaActionForm) form("viewTypeForm");
        viewTypeForm.set("viewType", "user:" + USER);
        HttpServletRequest request = userRequest(params("action", "create"));

        ActionForward forward = new CreateDefaultViewsAction().execute(mapping("/CreateDefaultViews"), viewTypeForm, request, null);

        assertEquals("success", forward.getName());
        assertEquals("create_default_views.success", request.getAttribute("message"));
        int top = ((Number) value("ncp", "SELECT id FROM views WHERE name = ? AND parent = -1 AND accessId = ?", DOMAIN, USER)).intValue();
        assertNotNull(value("ncp", "SELECT id FROM views WHERE name = 'Types' AND parent = ?", top));
        assertNotNull(value("ncp", "SELECT id FROM views WHERE name = 'router' AND type = 'physical' AND accessId = ?", USER));
    }

    /** The view tree page that the tree servlet renders for the request. */
    private static String tree(HttpServletRequest request) throws Exception {
        request.getSession().setAttribute("webtopDAO", NO_WEBTOP);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        NetViewTreeServlet servlet = new NetViewTreeServlet();
        servlet.init();
        try {
            servlet.doGet(request, response(body));
        }
        finally {
            servlet.destroy();
        }
        return body.toString("UTF-8");
    }
}
