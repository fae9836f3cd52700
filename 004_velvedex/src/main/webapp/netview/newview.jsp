<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>New Network View</title></head>
<body>
<h3>New view</h3>
<html:form action="/CreateView">
<%@ include file="/WEB-INF/viewfields.jspf" %>
  <html:submit value="Create"/>
</html:form>
</body></html>
