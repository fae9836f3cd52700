<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><body><h3>Network view</h3><p><bean:write name="message"/></p></body></html>
