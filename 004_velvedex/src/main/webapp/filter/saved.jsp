<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Filter Builder</title></head>
<body>
<h3>Filter saved</h3>
<p id="sql"><bean:write name="filter" property="sql" scope="session"/></p>
<p><a href="<%= request.getContextPath() %>/filter/Edit.do">Edit again</a></p>
<script>
  // The view form that opened this window named it after its filter field.
  if (window.opener && window.opener.document.forms[0] && window.opener.document.forms[0][window.name])
    window.opener.document.forms[0][window.name].value = document.getElementById('sql').textContent;
</script>
</body></html>
