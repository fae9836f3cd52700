package com.velvedex.topoviz.action;

import static com.velvedex.topoviz.TopoFixture.DOMAIN;
import static com.velvedex.topoviz.TopoFixture.USER;
import static com.velvedex.topoviz.TopoFixture.form;
import static com.velvedex.topoviz.TopoFixture.mapping;
import static com.velvedex.topoviz.TopoFixture.params;
import static com.velvedex.topoviz.TopoFixture.sql;
import static com.velvedex.topoviz.TopoFixture.userRequest;
import static com.velvedex.topoviz.TopoFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.TopoFixture;
import com.velvedex.topoviz.bean.AutoPartitionBean;
import com.velvedex.topoviz.bean.BasicNetViewBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The auto-partition wizard, basic (definitions of autoPartition.xml) and advanced (one view per
 * distinct value of a field), step by step as its pages post to it.
 */
public class AutoPartitionJobsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own action. Between posts,
     * the wizard's choices are carried by the AutoPartitionBean that the test passes to every
     * post.
     */
    private final AutoPartitionWizardAction m_Wizard = new AutoPartitionWizardAction();

    /**
     * Each test runs inside the network fixture, which is set up before the test and torn down
     * after it.
     */
    @Rule
    public final ExternalResource m_Network = TopoFixture.withNetwork();

    /** Posts one wizard page and returns the name of the page (forward) it leads to. */
    private String post(AutoPartitionBean wizard, HttpServletRequest request) throws Exception {
        // The response is passed as null. The result is the name of the forward, so the page order
        // can be asserted step by step.
        ActionMapping mapping = mapping("/AutoPartitionWizard");
        return m_Wizard.execute(mapping, wizard, request, null).getName();
    }

    @Test
    public void basicWizardCreatesTheViewsOfTheChosenDefinitions() throws Exception {
        AutoPartitionBean wizard = (AutoPartitionBean) form("autoPartitionForm");
        // The "user:" view type makes the views belong to USER, which is why the queries below
        // match on accessId = USER.
        assertEquals("welcome", post(wizard, userRequest(params("viewType", "user:" + USER, "action", "start"))));
        // Mode 0 takes the basic path (definitions), and mode 1 the advanced path (distinct values
        // of a field).
        wizard.setMode(0);
        assertEquals("select", post(wizard, userRequest(params("action", "next"))));
        // The request is kept in a variable because the attribute it receives is read after the
        // post.
        HttpServletRequest basic = userRequest(params("action", "next"));
        assertEquals("basic", post(wizard, basic));
        assertNotNull(basic.getAttribute("autoPartitionList"));
        wizard.setDomain(DOMAIN);
        // After the domain is set, "repopulate" stays on the basic page and refills the selected
        // types with the definitions this domain supports.
        assertEquals("basic", post(wizard, userRequest(params("action", "repopulate"))));
        List<String> supported = Arrays.asList(wizard.getSelectedPartitionTypes());
        assertTrue(supported.toString(), supported.contains("Routers") && !supported.contains("MPLS VPNs"));
        // Only one definition is kept, so the preview holds just the parent and "All Routers".
        wizard.setSelectedPartitionTypes(new String[] {"Routers"});
        assertEquals("parent", post(wizard, userRequest(params("action", "next"))));
        wizard.setCreate("test partitions");
        assertEquals("visual", post(wizard, userRequest(params("action", "next"))));
        HttpServletRequest finish = userRequest(params("action", "next"));
        assertEquals("finish", post(wizard, finish));
        // The preview lists the new parent view first, then the views to be created under it.
        assertEquals(Arrays.asList("test partitions", "All Routers"), finish.getAttribute("preview"));

        // Only "doit" writes to the database; every earlier post only moves between pages.
        assertEquals("reloadViewTree", post(wizard, userRequest(params("action", "doit"))));

        // The lookup chain goes from the top view (by name and owner) to the child (by parent) to
        // that child's filter (by viewId).
        Number top = (Number) value("ncp", "SELECT id FROM views WHERE name = 'test partitions' AND accessId = ?", USER);
        Number all = (Number) value("ncp", "SELECT id FROM views WHERE name = 'All Routers' AND type = 'layer3' AND parent = ?", top);
        assertEquals("topoVizType = 'router'", value("ncp", "SELECT filter FROM filters WHERE viewId = ?", all));
    }

    @Test
    public void advancedWizardCreatesOneViewPerDistinctValue() throws Exception {
        AutoPartitionBean wizard = (AutoPartitionBean) form("autoPartitionForm");
        post(wizard, userRequest(params("viewType", "user:" + USER, "action", "start")));
        wizard.setMode(1);
        post(wizard, userRequest(params("action", "next")));
        wizard.setDomain(DOMAIN);
        wizard.setTable("mainNodeDetails");
        HttpServletRequest advanced = userRequest(params("action", "next"));
        assertEquals("advanced", post(wizard, advanced));
        boolean listed = false;
        for (Object field : (ListBean) advanced.getAttribute("fieldList"))
            listed |= ((LabelValueBean) field).getLabel().equals("ClassName");
        assertTrue(listed);
        wizard.setField("ClassName");
        // The filter limits the rows to the fixture devices 9001 to 9004, whose ClassName values
        // give exactly three views.
        wizard.setFilter("ObjectId BETWEEN 9001 AND 9004");
        assertEquals("parent", post(wizard, userRequest(params("action", "next"))));
        wizard.setCreate("test classes");
        assertEquals("visual", post(wizard, userRequest(params("action", "next"))));
        assertEquals("names", post(wizard, userRequest(params("action", "next"))));
        wizard.setPrefix("test ");
        HttpServletRequest finish = userRequest(params("action", "next"));
        assertEquals("finish", post(wizard, finish));
        // Each name is the prefix plus one distinct value. Sets are compared because the preview
        // order is not checked.
        assertEquals(new HashSet<Object>(Arrays.asList("test Catalyst", "test Cisco", "test Host")),
                     new HashSet<Object>((List) finish.getAttribute("preview")));

        assertEquals("reloadViewTree", post(wizard, userRequest(params("action", "doit"))));

        Number top = (Number) value("ncp", "SELECT id FROM views WHERE name = 'test classes' AND accessId = ?", USER);
        Number cisco = (Number) value("ncp", "SELECT id FROM views WHERE name = 'test Cisco' AND parent = ?", top);
        // A filter is stored per view and per table, so the table name is part of the lookup.
        assertEquals("ClassName = 'Cisco'", value("ncp", "SELECT filter FROM filters WHERE viewId = ? AND tableName = 'mainNodeDetails'", cisco));
    }

    @Test
    public void everyDefaultViewShowsTheDevicesItSelects() throws Exception {
        // This adds a device of type 'subnet' (ObjectId 9005), so that a default view selecting
        // subnets has something to show.
        sql(DOMAIN, "INSERT INTO mainNodeDetails (ObjectId, EntityName, IPAddress, topoVizType, ClassName, XMLDump)"
            + " VALUES (9005, 'net9005', '10.9.5.0', 'subnet', 'Subnet', '<device/>')");
        DynaActionForm viewTypeForm = (DynaActionForm) form("viewTypeForm");
        viewTypeForm.set("viewType", "user:" + USER);
        new CreateDefaultViewsAction().execute(mapping("/CreateDefaultViews"), viewTypeForm, userRequest(params("action", "create")), null);

        Number top = (Number) value("ncp", "SELECT id FROM views WHERE name = ? AND parent = -1 AND accessId = ?", DOMAIN, USER);
        List<String> shown = new ArrayList<String>();
        List<String> empty = new ArrayList<String>();
        // Containers are skipped because they select no devices themselves. Every other view runs
        // its own filter and goes into "shown" or "empty" by whether it yields at least one
        // device.
        for (Object child : NetViewDAO.getViewChildrenRecursive(top.intValue())) {
            NetViewBean view = NetViewDAO.getView(((BasicNetViewBean) child).getId());
            if (!view.getType().equals("container"))
                (NetViewDAO.getViewData(view.getType(), DOMAIN, view.getFilterJoin(), view.getFilterTable(), view.isIncludeEndNodes())
                    .getDevices().hasNext() ? shown : empty).add(view.getName());
        }
        // The list is compared as a string, so a failure names the views that came out empty.
        assertEquals("[]", empty.toString());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("router", "node", "Cisco", "Host", "All Routers")));
    }
}
