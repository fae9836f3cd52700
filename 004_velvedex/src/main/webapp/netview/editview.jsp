<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Edit Network View</title></head>
<body>
<h3>Edit view</h3>
<html:form action="/netview/ToolBar">
  <html:hidden property="id"/>
<%@ include file="/WEB-INF/viewfields.jspf" %>
  <input type="submit" name="action" value="modify">
</html:form>
</body></html>
