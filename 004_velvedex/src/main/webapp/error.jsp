<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Topoviz - Error</title></head>
<body>
<h3>Error</h3>
<p><bean:message name="errorMessage"/></p>
<form action="<%= request.getContextPath() %>/Error.do" method="post">
  <input type="hidden" name="errorForward" value="<bean:write name="errorForward"/>">
  <input type="submit" value="OK">
</form>
</body></html>
