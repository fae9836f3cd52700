<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>Domain, table and field</h3>
<html:form action="/AutoPartitionWizard">
  <p>Domain <html:select property="domain"><html:option value=""></html:option>
    <html:options collection="domainList" property="domain" labelProperty="domain"/></html:select>
    Table <html:select property="table"><html:option value=""></html:option>
    <html:options collection="tableList" property="value" labelProperty="label"/></html:select>
    <input type="submit" name="action" value="repopulate"></p>
  <p>Field <html:select property="field"><html:options collection="fieldList" property="label" labelProperty="label"/></html:select></p>
  <p>Filter <html:text property="filter" size="50"/></p>
<%@ include file="/WEB-INF/wizard.jspf" %>
</html:form>
</body></html>
