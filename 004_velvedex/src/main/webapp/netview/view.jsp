<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %>
<% String selectNode = request.getParameter("selectNode"); %>
<html><head><title>Network View</title></head>
<frameset rows="35%,65%">
  <frame name="toolbar" src="<%= request.getContextPath() %>/netview/ToolBar.do?action=view&id=<%= URLEncoder.encode(request.getParameter("id"), "UTF-8") %><%= selectNode == null ? "" : "&selectNode=" + URLEncoder.encode(selectNode, "UTF-8") %>">
  <frame name="map" src="about:blank">
</frameset>
</html>
