<%@ include file="/WEB-INF/taglibs.jspf" %><%@ include file="/WEB-INF/view.jspf" %><%@ page import="java.util.Stack" %>
<bean:define id="hop" name="hopViewForm" type="com.velvedex.topoviz.bean.HopViewBean"/>
<% Stack back = (Stack) session.getAttribute("hopViewBackStack");
   Stack forward = (Stack) session.getAttribute("hopViewForwardStack");
   String seed = hop.getSeed() == null ? "" : hop.getSeed();
   String map = request.getContextPath() + "/MapPopulaterServlet?MAP_NAME=" + (hop.isIncludeEndNodes() ? "N" : "") + "I" + enc(seed)
       + "_H" + hop.getHops() + ("layer3".equals(hop.getType()) ? "L3" : "L2") + "&DEVICE_ID=" + enc(seed)
       + "&LayoutStyle=" + enc(hop.getLayout()) + "&DOMAIN=" + enc(hop.getDomain()); %>
<html><head><title>Hop View Toolbar</title></head>
<body>
<p><bean:write name="message"/></p>
<html:form action="/hopview/ToolBar">
  <html:hidden property="includeEndNodes"/>
  Domain <html:select property="domain"><html:options collection="domainList" property="domain" labelProperty="domain"/></html:select>
  Device <html:text property="seed"/>
  Hops <html:select property="hops"><html:option value="1">1</html:option><html:option value="2">2</html:option>
    <html:option value="3">3</html:option><html:option value="4">4</html:option><html:option value="5">5</html:option></html:select>
  <html:select property="type"><html:option value="layer2">layer 2</html:option><html:option value="layer3">layer 3</html:option></html:select>
  <input type="submit" name="action" value="view">
  <br>
  Layout <html:select property="layout">
    <html:option value="hierarchical">hierarchical</html:option><html:option value="symmetric">symmetric</html:option>
    <html:option value="orthogonal">orthogonal</html:option><html:option value="circular">circular</html:option></html:select>
  <input type="submit" name="action" value="layout">
  <input type="submit" name="action" value="toggleEndNodes"> (end nodes: <bean:write name="hopViewForm" property="includeEndNodes"/>)
  <% if (back != null && !back.isEmpty()) { %><input type="submit" name="action" value="back"><% } %>
  <% if (forward != null && !forward.isEmpty()) { %><input type="submit" name="action" value="forward"><% } %>
</html:form>
<% if (seed.length() > 0) { %><p><a target="map" href="<%= map %>">Map</a></p><% } %>
</body></html>
