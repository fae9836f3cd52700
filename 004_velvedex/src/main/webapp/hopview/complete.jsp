<%@ page contentType="text/html; charset=UTF-8" %>
<% String query = request.getQueryString(); %>
<html><head><title>Hop View</title></head>
<frameset rows="25%,75%">
  <frame name="toolbar" src="<%= request.getContextPath() %>/hopview/ToolBar.do<%= query == null ? "" : "?" + query.replace("\"", "%22") %>">
  <frame name="map" src="about:blank">
</frameset>
</html>
