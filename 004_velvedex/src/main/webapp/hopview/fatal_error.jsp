<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><body><h3>Hop view</h3><p><bean:write name="message"/></p></body></html>
