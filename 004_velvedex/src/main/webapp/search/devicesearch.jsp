<%@ include file="/WEB-INF/taglibs.jspf" %><%@ include file="/WEB-INF/view.jspf" %>
<% String ctx = request.getContextPath(); %>
<html><head><title>Device Search</title></head>
<body>
<h3>Device search</h3>
<html:form action="/DeviceSearch">
  Domain <html:select property="domain" onchange="this.form.submit()"><html:option value=""></html:option>
    <html:options collection="domainList" property="domain" labelProperty="domain"/></html:select>
  Table <html:select property="table" onchange="this.form.submit()"><html:options collection="tableList" property="value" labelProperty="label"/></html:select>
  <br>
  <html:select property="field" onchange="this.form.submit()"><html:options collection="fieldList" property="value" labelProperty="label"/></html:select>
  <html:select property="operator" onchange="this.form.submit()"><html:options collection="operatorList" property="value" labelProperty="label"/></html:select>
  <logic:empty name="valueList"><html:text property="toFind"/></logic:empty>
  <logic:notEmpty name="valueList"><html:select property="toFind"><html:options collection="valueList" property="value" labelProperty="label"/></html:select></logic:notEmpty>
  <input type="submit" name="action" value="find">
</html:form>
<logic:present name="resultsList" scope="session">
<% String domain = enc(((com.velvedex.topoviz.bean.DeviceSearchBean) session.getAttribute("deviceSearchForm")).getDomain()); %>
<table><tr><th>Device</th><th>Id</th><th></th></tr>
<logic:iterate name="resultsList" scope="session" id="device" type="com.velvedex.precision.common.bean.LabelValueBean">
  <tr><td><bean:write name="device" property="label"/></td><td><bean:write name="device" property="value"/></td>
    <td><a target="_top" href="<%= ctx %>/HopView.do?action=view&domain=<%= domain %>&seed=<%= enc(device.getValue()) %>">Hop view</a>
      <a target="_top" href="<%= ctx %>/FindInView.do?domain=<%= domain %>&deviceId=<%= enc(device.getValue()) %>">Find in views</a></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
