<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>Auto-partition wizard</h3>
<html:form action="/AutoPartitionWizard">
  <p>Views are created as <bean:write name="autoPartitionForm" property="accessLevel"/> views of
    <bean:write name="autoPartitionForm" property="accessId"/>.
    <logic:equal name="autoPartitionForm" property="mode" value="0">Next, choose a domain and the partitions.</logic:equal>
    <logic:equal name="autoPartitionForm" property="mode" value="1">Next, choose a domain, table and field.</logic:equal></p>
<%@ include file="/WEB-INF/wizard.jspf" %>
</html:form>
</body></html>
