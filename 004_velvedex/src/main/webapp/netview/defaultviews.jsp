<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Create Default Views</title></head>
<body>
<h3>Create default views</h3>
<html:form action="/CreateDefaultViews">
  <html:select property="viewType"><html:options collection="viewTypeList" property="value" labelProperty="label"/></html:select>
  <input type="hidden" name="action" value="create"><html:submit value="Create"/>
</html:form>
</body></html>
