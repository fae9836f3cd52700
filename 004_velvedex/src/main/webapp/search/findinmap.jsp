<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Find in Map</title></head>
<body>
<h3>Find in map</h3>
<html:form action="/FindInMap">
  <html:hidden property="domain"/>
  Table <html:select property="table" onchange="this.form.submit()"><html:options collection="tableList" property="value" labelProperty="label"/></html:select>
  <html:select property="field" onchange="this.form.submit()"><html:options collection="fieldList" property="value" labelProperty="label"/></html:select>
  <html:select property="operator" onchange="this.form.submit()"><html:options collection="operatorList" property="value" labelProperty="label"/></html:select>
  <logic:empty name="valueList"><input type="text" name="value"></logic:empty>
  <logic:notEmpty name="valueList"><html:select property="value" value=""><html:options collection="valueList" property="value" labelProperty="label"/></html:select></logic:notEmpty>
</html:form>
<p>The map client runs the search (FindInfo request to the TopoServerServletAdapter).</p>
</body></html>
