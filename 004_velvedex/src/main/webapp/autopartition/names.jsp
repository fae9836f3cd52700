<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>View names</h3>
<html:form action="/AutoPartitionWizard">
  <p>Each view is named prefix + value + postfix.</p>
  <p>Prefix <html:text property="prefix"/> Postfix <html:text property="postfix"/></p>
<%@ include file="/WEB-INF/wizard.jspf" %>
</html:form>
</body></html>
