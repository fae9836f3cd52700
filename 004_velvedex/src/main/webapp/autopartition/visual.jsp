<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Auto-partition</title></head>
<body>
<h3>Display</h3>
<html:form action="/AutoPartitionWizard">
  <logic:equal name="autoPartitionForm" property="mode" value="1">
  <p>Type <html:select property="type"><html:option value="layer2">layer 2</html:option>
    <html:option value="layer3">layer 3</html:option><html:option value="mpls">MPLS</html:option></html:select></p>
  <p>End nodes <html:select property="includeEndNodes"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select>
    MPLS core nodes <html:select property="includeMPLSCoreNodes"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></p>
  </logic:equal>
  <p>Layout <html:select property="layout">
    <html:option value="hierarchical">hierarchical</html:option><html:option value="symmetric">symmetric</html:option>
    <html:option value="orthogonal">orthogonal</html:option><html:option value="circular">circular</html:option></html:select></p>
  <p>Background <html:text property="background"/> tile <html:select property="tile">
    <html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></p>
<%@ include file="/WEB-INF/wizard.jspf" %>
</html:form>
</body></html>
