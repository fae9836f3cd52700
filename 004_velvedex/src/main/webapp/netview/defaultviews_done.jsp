<%@ include file="/WEB-INF/taglibs.jspf" %>
<html><body>
<p><bean:message name="message"/></p>
<script>if (top.frames['treetoolbar']) top.frames['treetoolbar'].location.reload();</script>
</body></html>
