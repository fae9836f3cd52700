<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Delete Network View</title></head>
<body>
<logic:equal parameter="action" value="deleteview">
  <p>The view has been deleted.</p>
</logic:equal>
<logic:notEqual parameter="action" value="deleteview">
<h3>Delete view</h3>
<html:form action="/DeleteView">
  <html:hidden property="id"/><input type="hidden" name="action" value="deleteview">
  <p><html:radio property="deleteAction" value="delete"/> delete the view and its child views</p>
  <p><html:radio property="deleteAction" value="move"/> delete the view and move its child views under
    <html:select property="newParent"><html:option value="-1">(top)</html:option>
      <html:options collection="viewList" property="id" labelProperty="name"/></html:select></p>
  <html:submit value="Delete"/>
</html:form>
</logic:notEqual>
</body></html>
