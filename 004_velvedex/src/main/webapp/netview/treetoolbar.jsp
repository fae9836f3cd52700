<%@ include file="/WEB-INF/taglibs.jspf" %><%@ include file="/WEB-INF/view.jspf" %>
<% String ctx = request.getContextPath();
   String viewType = enc(request.getAttribute("accessLevel") + ":" + request.getAttribute("accessId")); %>
<html><head><title>Network View Tree</title></head>
<body>
<html:form action="/netview/TreeToolBar">
  <html:select property="viewType">
    <html:options collection="viewTypeList" property="value" labelProperty="label"/>
  </html:select>
  <html:submit value="Show"/>
</html:form>
<p>
  <a target="toolbar" href="<%= ctx %>/NewView.do?viewType=<%= viewType %>">New view</a> |
  <a target="toolbar" href="<%= ctx %>/AutoPartitionWizard.do?viewType=<%= viewType %>&action=start">Auto-partition</a> |
  <a target="toolbar" href="<%= ctx %>/CreateDefaultViews.do">Default views</a> |
  <a target="map" href="<%= ctx %>/DeviceSearch.do">Device search</a> |
  <a target="_top" href="<%= ctx %>/HopView.do">Hop view</a>
</p>
<iframe name="tree" width="100%" height="80%"
  src="<%= ctx %>/NetViewTreeServlet?reload=true&accessLevel=<%= enc(request.getAttribute("accessLevel")) %>&accessId=<%= enc(request.getAttribute("accessId")) %>"></iframe>
</body></html>
