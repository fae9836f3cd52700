<%@ include file="/WEB-INF/taglibs.jspf" %>
<% String ctx = request.getContextPath(); %>
<html><head><title>Filter Builder</title></head>
<body>
<h3>Filters</h3>
<logic:present name="filterbox" scope="session">
  <logic:iterate name="filterbox" property="filters" scope="session" id="f">
    <p><a href="<%= ctx %>/filter/Edit.do?selectedfilter=<bean:write name="f" property="filtername"/>"><bean:write name="f" property="filtername"/></a></p>
  </logic:iterate>
</logic:present>
<p><a href="<%= ctx %>/filter/Create.do">New filter</a></p>
</body></html>
