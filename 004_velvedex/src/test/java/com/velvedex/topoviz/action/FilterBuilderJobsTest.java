package com.velvedex.topoviz.action;

import static com.velvedex.topoviz.TopoFixture.DOMAIN;
import static com.velvedex.topoviz.TopoFixture.form;
import static com.velvedex.topoviz.TopoFixture.mapping;
import static com.velvedex.topoviz.TopoFixture.params;
import static com.velvedex.topoviz.TopoFixture.userRequest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.when;

import com.velvedex.precision.filterbuilder.CreateFilterAction;
import com.velvedex.precision.filterbuilder.EditFilterAction;
import com.velvedex.precision.filterbuilder.Filter;
import com.velvedex.precision.filterbuilder.FilterForm;
import com.velvedex.precision.filterbuilder.SaveFilterAction;
import com.velvedex.precision.filterbuilder.XMLFilterBox;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The filter builder of a view's table filter: opened on the filter, edited, saved; a new named
 * filter; a filter that is no SQL condition.
 */
public class FilterBuilderJobsTest {

    /** Opens the builder on a filter of the domain's mainNodeDetails, as the view form does. */
    private static HttpSession open(FilterForm builder, String filter) throws Exception {
        HttpServletRequest request = userRequest(params("domain", DOMAIN, "table", "mainNodeDetails", "filter", filter));
        assertEquals("success", new FilterBuilderAction().execute(mapping("/FilterBuilder"), builder, request, null).getName());
        return request.getSession();
    }

    private static HttpServletRequest in(HttpSession session) {
        HttpServletRequest request = userRequest(params());
        when(request.getSession()).thenReturn(session);
        return request;
    }

    @Test
    public void builderSplitsABasicFilterAndSavesTheEditedConditions() throws Exception {
        FilterForm builder = (FilterForm) form("filterForm");
        HttpSession session = open(builder, "EntityName = 'r9001' or topoVizType = 'switch'");
        assertEquals(12, builder.getFieldtype("EntityName"));
        assertEquals("Edit", builder.getAction());

        assertEquals("success", new EditFilterAction().execute(mapping("/filter/Edit"), builder, in(session), null).getName());
        assertEquals("basic", builder.getMode());
        assertArrayEquals(new String[] {"EntityName", "topoVizType"}, builder.getFields());

        builder.setMatch("all");
        builder.setValues(new String[] {"r9001", "router"});
        assertEquals("success", new SaveFilterAction().execute(mapping("/filter/Save"), builder, in(session), null).getName());

        assertEquals("EntityName = 'r9001' and topoVizType = 'router'", ((Filter) session.getAttribute("filter")).getSql());
    }

    @Test
    public void builderSavesAValueWithAnApostrophe() throws Exception {
        FilterForm builder = (FilterForm) form("filterForm");
        HttpSession session = open(builder, "EntityName = 'r9001'");
        new EditFilterAction().execute(mapping("/filter/Edit"), builder, in(session), null);
        builder.setValues(new String[] {"O'Brien"});

        assertEquals("success", new SaveFilterAction().execute(mapping("/filter/Save"), builder, in(session), null).getName());
        assertEquals("EntityName = 'O''Brien'", ((Filter) session.getAttribute("filter")).getSql());
        assertArrayEquals(new String[] {"O'Brien"}, builder.getDisplayValues());
    }

    @Test
    public void saveLeavesAFilterThatIsNotEditable() throws Exception {
        FilterForm builder = (FilterForm) form("filterForm");
        HttpSession session = open(builder, "EntityName = 'r9001'");
        new EditFilterAction().execute(mapping("/filter/Edit"), builder, in(session), null);
        ((Filter) session.getAttribute("filter")).setEditable(false);
        builder.setValues(new String[] {"r9004"});

        assertEquals("error.system", new SaveFilterAction().execute(mapping("/filter/Save"), builder, in(session), null).getName());
        assertEquals("EntityName = 'r9001'", ((Filter) session.getAttribute("filter")).getSql());
    }

    @Test
    public void createSavesANewNamedFilterInTheBox() throws Exception {
        FilterForm builder = (FilterForm) form("filterForm");
        HttpSession session = open(builder, "");
        HttpServletRequest request = in(session);
        new CreateFilterAction().execute(mapping("/filter/Create"), builder, request, null);
        FilterForm created = (FilterForm) session.getAttribute("filterForm");
        assertEquals("Create", created.getAction());
        created.setMode("advanced");
        created.setSql("ObjectId > 9000");

        HttpServletRequest save = in(session);
        when(save.getParameter("filtername")).thenReturn("testfilter");
        assertEquals("success", new SaveFilterAction().execute(mapping("/filter/Save"), created, save, null).getName());

        Filter saved = ((XMLFilterBox) session.getAttribute("filterbox")).getFilter("testfilter");
        assertNotNull(saved);
        assertEquals("ObjectId > 9000", saved.getSql());
    }

    @Test
    public void saveRefusesAFilterThatIsNoCondition() throws Exception {
        FilterForm builder = (FilterForm) form("filterForm");
        HttpSession session = open(builder, "EntityName = 'r9001'");
        builder.setMode("advanced");
        builder.setSql("EntityName = = 'r9001'");

        assertEquals("filter.error.sql", new SaveFilterAction().execute(mapping("/filter/Save"), builder, in(session), null).getName());
        assertEquals("EntityName = 'r9001'", ((Filter) session.getAttribute("filter")).getSql());
    }
}
