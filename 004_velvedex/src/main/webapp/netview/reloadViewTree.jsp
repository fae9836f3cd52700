<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<p>The network views have been updated.</p>
<script>if (top.frames['treetoolbar']) top.frames['treetoolbar'].location.reload();</script>
</body></html>
