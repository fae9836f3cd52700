<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><body>
<logic:present name="parentList"><logic:iterate name="parentList" id="p"><bean:write name="p" property="name"/> &gt; </logic:iterate></logic:present>
<b><bean:write name="viewForm" property="name"/></b>
<logic:equal name="dirty" value="true"> *</logic:equal>
</body></html>
