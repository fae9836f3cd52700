<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Network Views</title></head>
<frameset cols="30%,70%">
  <frame name="treetoolbar" src="<%= request.getContextPath() %>/netview/TreeToolBar.do">
  <frameset rows="35%,65%">
    <frame name="toolbar" src="about:blank">
    <frame name="map" src="about:blank">
  </frameset>
</frameset>
</html>
