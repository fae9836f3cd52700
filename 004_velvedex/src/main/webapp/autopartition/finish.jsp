<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>These views will be created</h3>
<ul><logic:iterate name="preview" id="name"><li><bean:write name="name"/></li></logic:iterate></ul>
<html:form action="/AutoPartitionWizard">
  <input type="submit" name="action" value="back"> <input type="submit" name="action" value="doit">
</html:form>
</body></html>
