<%@ include file="/WEB-INF/taglibs.jspf" %><%@ include file="/WEB-INF/view.jspf" %>
<% String ctx = request.getContextPath();
   NetViewBean v = (NetViewBean) request.getAttribute("viewForm");
   String q = viewQuery(v);
   String dirty = (String) request.getAttribute("dirty");
   StringBuffer map = new StringBuffer(ctx + "/NetViewPopulaterServlet?" + q + "&filterCount=3");
   String[] tables = {"mainNodeDetails", "interfaces", "mplsVpns"};
   for (int n = 0; n < tables.length; n++)
       map.append("&tableName" + n + "=" + tables[n] + "&filter" + n + "=" + enc(v.getFilter(tables[n]))); %>
<html><head><title>Network View Toolbar</title></head>
<body>
<iframe name="title" src="<%= ctx %>/netview/Title.do?<%= q %>&dirty=<%= dirty %>"></iframe>
<p><bean:write name="message"/></p>
<logic:present parameter="selectNode"><bean:parameter id="selectNode" name="selectNode"/><p>Selected node: <bean:write name="selectNode"/></p></logic:present>
<html:form action="/netview/ToolBar">
  <html:hidden property="id"/><html:hidden property="name"/><html:hidden property="type"/><html:hidden property="domain"/>
  <html:hidden property="parent"/><html:hidden property="background"/><html:hidden property="tile"/>
  <html:hidden property="accessLevel"/><html:hidden property="accessId"/><html:hidden property="filterJoin"/>
  <html:hidden property="includeEndNodes"/><html:hidden property="includeMPLSCoreNodes"/>
  <html:hidden property="mainNodeDetailsFilter"/><html:hidden property="interfacesFilter"/><html:hidden property="mplsVpnsFilter"/>
  <input type="hidden" name="dirty" value="<%= dirty %>">
  Layout: <html:select property="layout">
    <html:option value="hierarchical">hierarchical</html:option><html:option value="symmetric">symmetric</html:option>
    <html:option value="orthogonal">orthogonal</html:option><html:option value="circular">circular</html:option>
  </html:select>
  <input type="submit" name="action" value="layout">
  <input type="submit" name="action" value="toggleEndNodes">
  <input type="submit" name="action" value="toggleMPLSCoreNodes">
  <input type="submit" name="action" value="save">
</html:form>
<p>End nodes: <bean:write name="viewForm" property="includeEndNodes"/>, MPLS core nodes: <bean:write name="viewForm" property="includeMPLSCoreNodes"/><%= "true".equals(dirty) ? " (not saved)" : "" %></p>
<p>
  <a target="map" href="<%= map %>">Map</a> |
  <a href="<%= ctx %>/EditView.do?<%= q %>">Edit</a> |
  <a href="<%= ctx %>/CopyMoveView.do?id=<%= v.getId() %>&accessLevel=<%= enc(v.getAccessLevel()) %>&accessId=<%= enc(v.getAccessId()) %>">Copy/Move</a> |
  <a href="<%= ctx %>/DeleteView.do?id=<%= v.getId() %>&accessLevel=<%= enc(v.getAccessLevel()) %>&accessId=<%= enc(v.getAccessId()) %>">Delete</a> |
  <a target="map" href="<%= ctx %>/FindInMap.do?domain=<%= enc(v.getDomain()) %>">Find in map</a>
</p>
</body></html>
