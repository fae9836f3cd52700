<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>Domain and partitions</h3>
<html:form action="/AutoPartitionWizard">
  <p>Domain <html:select property="domain"><html:options collection="domainList" property="domain" labelProperty="domain"/></html:select>
    <input type="submit" name="action" value="repopulate"> (selects the partitions that the domain supports)</p>
  <p><html:select property="selectedPartitionTypes" multiple="true" size="6">
    <html:options collection="autoPartitionList" property="value" labelProperty="label"/></html:select></p>
<%@ include file="/WEB-INF/wizard.jspf" %>
</html:form>
</body></html>
