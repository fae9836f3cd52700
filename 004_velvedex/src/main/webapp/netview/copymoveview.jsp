<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Copy or Move Network View</title></head>
<body>
<h3>Copy or move view <bean:write name="copyMoveViewForm" property="viewName"/></h3>
<logic:equal parameter="action" value="copymoveview">
  <logic:equal name="copyMoveViewForm" property="isSuccessful" value="true">
    <p>Done: <bean:write name="copyMoveViewForm" property="copyMoveAction"/> under
      <bean:write name="copyMoveViewForm" property="parentName"/>.</p>
  </logic:equal>
  <logic:equal name="copyMoveViewForm" property="isSuccessful" value="false"><p>The view could not be copied or moved.</p></logic:equal>
</logic:equal>
<logic:equal name="copyMoveViewForm" property="hasReadWrite" value="false"><p>You may not change views of this type.</p></logic:equal>
<html:form action="/CopyMoveView">
  <html:hidden property="id"/><html:hidden property="accessLevel"/><html:hidden property="accessId"/>
  <p><html:radio property="copyMoveAction" value="copy"/> copy <html:radio property="copyMoveAction" value="move"/> move</p>
  <p>To views of <html:select property="viewType" onchange="this.form.submit()"><html:option value=""></html:option>
    <html:options collection="viewTypeList" property="value" labelProperty="label"/></html:select></p>
  <logic:present name="viewList">
  <p>Under <html:select property="parent"><html:option value="-1">(top)</html:option>
    <html:options collection="viewList" property="id" labelProperty="name"/></html:select>
    <input type="submit" name="action" value="copymoveview"></p>
  </logic:present>
</html:form>
</body></html>
