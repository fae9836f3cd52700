<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>Auto-partition wizard</h3>
<html:form action="/AutoPartitionWizard">
  <p><html:radio property="mode" value="0"/> basic: partition a domain with the configured definitions</p>
  <p><html:radio property="mode" value="1"/> advanced: one view per distinct value of a field</p>
  <input type="submit" name="action" value="next">
</html:form>
</body></html>
