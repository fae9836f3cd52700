<%@ include file="/WEB-INF/taglibs.jspf" %><%@ page import="com.velvedex.precision.filterbuilder.*" %>
<bean:define id="form" name="filterForm" scope="session" type="com.velvedex.precision.filterbuilder.FilterForm"/>
<% String[] fields = form.getFields();
   String[] comparators = form.getComparators();
   String[] values = form.getDisplayValues();
   ColumnDef[] columns = form.getColumnDefs();
   String[] comparatorSet = form.getStringComparatorSet(); %>
<html><head><title>Filter Builder</title></head>
<body>
<h3>Filter builder</h3>
<logic:present parameter="error"><p>The filter was not saved (<bean:parameter id="error" name="error"/><bean:write name="error"/> error).</p></logic:present>
<html:form action="/filter/Save">
  <html:hidden property="action"/>
  <logic:equal name="filterForm" property="action" value="Create"><p>Name <input type="text" name="filtername"></p></logic:equal>
  <p><html:radio property="mode" value="basic"/> basic: match
    <html:select property="match"><html:option value="any">any</html:option><html:option value="all">all</html:option></html:select> of</p>
  <table><tbody id="rows">
<% for (int i = 0; i < Math.max(1, fields.length); i++) { %>
    <tr><td><select name="fields"><% for (int c = 0; c < columns.length; c++) { %>
        <option<%= columns[c].getName().equals(i < fields.length ? fields[i] : "") ? " selected" : "" %>><%= columns[c].getName() %></option><% } %></select></td>
      <td><select name="comparators"><% for (int c = 0; c < comparatorSet.length; c++) { %>
        <option<%= comparatorSet[c].equals(i < comparators.length ? comparators[i] : "") ? " selected" : "" %>><%= comparatorSet[c] %></option><% } %></select></td>
      <td><input type="text" name="values" value="<%= i < values.length && values[i] != null ? values[i].replace("\"", "&quot;") : "" %>"></td>
      <td><button type="button" onclick="var r = this.parentNode.parentNode; if (r.parentNode.rows.length > 1) r.parentNode.removeChild(r);">-</button></td></tr>
<% } %>
  </tbody></table>
  <button type="button" onclick="var t = document.getElementById('rows'); t.appendChild(t.rows[t.rows.length - 1].cloneNode(true));">+</button>
  <p><html:radio property="mode" value="advanced"/> advanced: <html:textarea property="sql" cols="60" rows="3"/></p>
  <html:submit value="Save"/>
</html:form>
</body></html>
