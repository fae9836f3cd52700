<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><head><title>Find in Views</title></head>
<body>
<h3>The device is in these views</h3>
<html:form action="/FindInView">
  <html:hidden property="nmosObjInst"/><input type="hidden" name="action" value="select">
  <logic:iterate name="foundList" id="view">
    <p><html:radio property="selectedId" idName="view" value="value"/> <bean:write name="view" property="label"/></p>
  </logic:iterate>
  <html:submit value="Open"/>
</html:form>
</body></html>
