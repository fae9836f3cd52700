<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Topoviz - Error</title></head>
<body>
<h3>Topoviz error</h3>
<logic:present name="message"><p><bean:write name="message"/></p></logic:present>
<logic:notPresent name="message"><p>The request could not be processed.</p></logic:notPresent>
</body></html>
