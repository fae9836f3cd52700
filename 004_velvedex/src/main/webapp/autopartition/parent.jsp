<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>Parent view</h3>
<html:form action="/AutoPartitionWizard">
  <p><html:radio property="parentMode" value="0"/> a new container <html:text property="create"/> under
    <html:select property="createParent"><html:option value="-1">(top)</html:option>
    <html:options collection="viewList" property="id" labelProperty="name"/></html:select></p>
  <p><html:radio property="parentMode" value="1"/> the existing view
    <html:select property="parent"><html:option value="-1">(top)</html:option>
    <html:options collection="viewList" property="id" labelProperty="name"/></html:select></p>
  <p><html:radio property="parentMode" value="2"/> no parent (top level)</p>
<%@ include file="/WEB-INF/wizard.jspf" %>
</html:form>
</body></html>
