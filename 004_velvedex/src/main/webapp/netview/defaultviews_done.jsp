<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><body>
<p><bean:message name="message"/></p>
</body></html>
