/*
 * Reads and writes network views kept in a views table, with their per-table filter text in a
 * filters table. It also turns a view's filters into device sets, connectivity rows and node
 * search results, using the database of the view's own domain. Views form a tree through their
 * parent column, and several methods walk it recursively: collecting descendants, merging nodes or
 * domains, copying, moving and deleting. Most methods borrow a connection from ConnectionPool and
 * hand it back when done. They print errors and return an empty, null, -1 or false result rather
 * than throw. getViewData caches its results in NetViewDataCache and drops them once the domain
 * reports a newer update time.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.precision.filterbuilder.ColumnDef;
import com.velvedex.topoviz.bean.BasicNetViewBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.graph.TopoGraph;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Holds no state. Every method is static, so instances are never needed by the code shown.
 */
public class NetViewDAO implements TopoConstants {
	
	public NetViewDAO() {
	}
	
	// View related methods
	
	public static ListBean getViewList(String accessLevel, String accessId, int removeId) {
		// Returns views at the given access level, sorted by name. For any level other than
		// "global", only rows whose accessId matches are returned. With removeId -1 nothing is
		// excluded. Otherwise that view and its whole subtree are left out: removeId 5 with
		// descendants 7 and 9 adds "AND id NOT IN (5,7,9)".
		ListBean retVal = new ListBean();
		ListBean childList = null;
		
		// If a view is to be removed from the list, collect all of its
		// children so that they can be excluded as well
		if (removeId != -1 ) {
			childList = getViewChildrenRecursive(removeId);
		}
		
		Connection conn = null;
		PreparedStatement stmtView = null;
		ResultSet rsView = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create query string
			String queryView = "SELECT id,name,parent,domain FROM views WHERE accessLevel = ?";
			
			// The binding step below repeats this same test, so that the number of placeholders
			// and bound values stays equal.
			if ( !accessLevel.equals ("global") ) {
				queryView += " AND accessId = ?";
			}
			
			if (removeId != -1 ) {
				// Exclude the removed view and all of its children
				queryView += " AND id NOT IN ("+removeId;
				// childList is non-null here because it was filled under the same removeId test.
				// The ids are integers appended as text, so this list needs no placeholders.
				Iterator i = childList.getList().iterator();
				while(i.hasNext()) {
					BasicNetViewBean childBean = (BasicNetViewBean) i.next();
					queryView += ","+childBean.getId();
				}
				queryView +=")";
			}
			
			// add order by clause to query
			queryView += " ORDER BY name ASC";
			
			stmtView = conn.prepareStatement(queryView);
			stmtView.setString(1, accessLevel);
			if ( !accessLevel.equals ("global") ) {
				stmtView.setString(2, accessId);
			}
			
			// Perform query
			rsView = stmtView.executeQuery();
			
			// Process results
			while (rsView.next()) {
				// Only the four summary columns are read. Callers needing filters or flags must
				// load the full view with getView.
				retVal.add(new BasicNetViewBean(
				rsView.getInt("id"),
				rsView.getString("name"),
				rsView.getInt("parent"),
				rsView.getString("domain")
				));
			}
		} catch (Exception e) {
			// On failure, the rows added before the error are still returned, so the list may be
			// partial or empty.
			System.err.println("Unable to get view list");
			e.printStackTrace();
		} finally {
			// Clean up
			if (rsView != null) {
				try {
					rsView.close();
				} catch (Exception e) {}
			}
			if (stmtView != null) {
				try {
					stmtView.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		
		return retVal;
	}
	
	/**
	 * Delegates to the String overload, which binds the id as a string parameter.
	 */
	public static NetViewBean getView(int id) {
		return getView(Integer.toString(id));
	}
	
	public static NetViewBean getView(String id) {
		// Returns null when no view row has this id or when any step fails.
		NetViewBean retVal = null;
		Connection conn = null;
		PreparedStatement stmtView = null;
		PreparedStatement stmtFilter = null;
		ResultSet rsView = null;
		ResultSet rsFilter = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create the query
			String queryView = "SELECT id,name,parent,domain,layout,background,tile,type,includeEndNodes,includeMPLSCoreNodes,accessLevel,accessId,filterJoin FROM views WHERE id = ?";
			stmtView = conn.prepareStatement(queryView);
			stmtView.setString(1, id);
			// Perform the query
			rsView = stmtView.executeQuery();
			
			// The filter rows are fetched only for an existing view.
			if (rsView.next()) {
				// Perform the filter query
				String queryFilter = "SELECT * FROM filters WHERE viewId = ?";
				stmtFilter = conn.prepareStatement(queryFilter);
				stmtFilter.setString(1, id);
				rsFilter = stmtFilter.executeQuery();
				// NetViewBean is built from both open result sets at once. They are closed only in
				// the finally block, after construction.
				retVal = new NetViewBean(rsView, rsFilter);
			}
		} catch (Exception e) {
			System.err.println("Unable to get view "+id);
			e.printStackTrace();
		} finally {
			// Close the resources
			if (rsView != null) {
				try {
					rsView.close();
				} catch (Exception e) {}
			}
			if (rsFilter != null) {
				try {
					rsFilter.close();
				} catch (Exception e) {}
			}
			if (stmtView != null) {
				try {
					stmtView.close();
				} catch (Exception e) {}
			}
			if (stmtFilter != null) {
				try {
					stmtFilter.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	public static int createView(NetViewBean view) {
		// Returns the generated id of the new view, or -1 when the insert or key lookup fails.
		// Filters are written afterwards on the same connection.
		int retVal = -1;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create the update for the view
			String updateStr =
			"INSERT INTO views (" +
			"name," +
			"type," +
			"domain," +
			"parent," +
			"layout," +
			"background," +
			"tile," +
			"includeEndNodes," +
			"includeMPLSCoreNodes," +
			"accessLevel," +
			"accessId," +
			"filterJoin" +
			") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			stmt = conn.prepareStatement(updateStr, Statement.RETURN_GENERATED_KEYS);
			stmt.setEscapeProcessing(true);
			stmt.setString(1, view.getName());
			// "layer2" is stored as "physical". getGraphView applies the same mapping, so lookups
			// compare the stored form.
			stmt.setString(2, view.getType().equals("layer2") ? "physical" : view.getType());
			stmt.setString(3, view.getDomain());
			stmt.setInt(4, view.getParent());
			// Layout, background and the three flags are stored as their String.valueOf text. For
			// booleans that is "true" or "false", and getGraphView compares against exactly that
			// text.
			stmt.setString(5, String.valueOf(view.getLayout()));
			stmt.setString(6, String.valueOf(view.getBackground()));
			stmt.setString(7, String.valueOf(view.isTile()));
			stmt.setString(8, String.valueOf(view.isIncludeEndNodes()));
			stmt.setString(9, String.valueOf(view.isIncludeMPLSCoreNodes()));
			stmt.setString(10, view.getAccessLevel());
			stmt.setString(11, view.getAccessId());
			stmt.setString(12, view.getFilterJoin());
			
			// Update the view
			stmt.executeUpdate();
			
			// Get the new ID
			rs = stmt.getGeneratedKeys();
			// The id comes from the driver's generated keys. If none is returned, retVal stays -1
			// and no filters are written.
			if (rs.next()) {
				retVal = rs.getInt(1);
			}
		} catch (Exception e) {
			System.err.println("Unable to add view");
			e.printStackTrace();
		} finally {
			// Clean up
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
		// Insert the filters
		if (retVal != -1) {
			// The connection is still held here, because it is returned only after this block. If
			// inserting filters fails, the view row stays and its id is still returned.
			try {
				stmt = conn.prepareStatement("INSERT INTO filters (viewId,tableName,filter) VALUES (?, ?, ?)");
				Enumeration tables = view.getFilterTables();
				while (tables.hasMoreElements()) {
					String tableName = (String) tables.nextElement();
					String filter = view.getFilter(tableName);
					// Tables whose filter is null or empty get no row in filters.
					if (filter != null && !filter.equals("")) {
						stmt.setInt(1, retVal);
						stmt.setString(2, tableName);
						stmt.setString(3, filter);
						stmt.executeUpdate();
					}
				}
			} catch (Exception e) {
				System.err.println("Unable to add filters");
				e.printStackTrace();
			} finally {
				// Clean up
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception e) {}
				}
			}
		}
		// The connection is returned outside the earlier finally blocks because the filter inserts
		// reuse it.
		ConnectionPool.returnConnection(conn);
		return retVal;
	}
	
	public static boolean modifyView(NetViewBean view) {
		// Returns false if either the view update or the filter rewrite throws. An id that matches
		// no row still returns true, because the update count is not checked.
		boolean retVal = true;
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create the update for the view
			String updateStr =
			"UPDATE views SET " +
			"name=?, " +
			"type=?, " +
			"domain=?, " +
			"parent=?, " +
			"layout=?, " +
			"background=?, " +
			"tile=?, " +
			"includeEndNodes=?, " +
			"includeMPLSCoreNodes=?, " +
			"accessLevel=?, " +
			"accessId=?, " +
			"filterJoin=?" +
			" WHERE id = ?";
			stmt = conn.prepareStatement(updateStr);
			stmt.setString(1, view.getName());
			stmt.setString(2, view.getType().equals("layer2") ? "physical" : view.getType());
			stmt.setString(3, view.getDomain());
			stmt.setInt(4, view.getParent());
			stmt.setString(5, String.valueOf(view.getLayout()));
			stmt.setString(6, String.valueOf(view.getBackground()));
			stmt.setString(7, String.valueOf(view.isTile()));
			stmt.setString(8, String.valueOf(view.isIncludeEndNodes()));
			stmt.setString(9, String.valueOf(view.isIncludeMPLSCoreNodes()));
			stmt.setString(10, view.getAccessLevel());
			stmt.setString(11, view.getAccessId());
			stmt.setString(12, view.getFilterJoin());
			stmt.setInt(13, view.getId());
			// Update the view
			stmt.executeUpdate();
		} catch (Exception e) {
			// With the view update failed, the filter block below is skipped entirely.
			retVal = false;
			System.err.println("Unable to modify view");
			e.printStackTrace();
		} finally {
			// Clean up
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
		// Update the filters
		if (retVal) {
			try {
				// Deleting then re-inserting leaves exactly the bean's non-empty filters stored
				// for this view.
				stmt = conn.prepareStatement("DELETE FROM filters WHERE viewId = ?");
				// Remove any existing filters
				stmt.setInt(1, view.getId());
				stmt.executeUpdate();
				// The delete statement is closed here because the variable is about to be reused.
				// The finally block only closes the insert statement.
				stmt.close();
				// Add the filters from the view
				stmt = conn.prepareStatement("INSERT INTO filters (viewId,tableName,filter) VALUES (?, ?, ?)");
				Enumeration tables = view.getFilterTables();
				while (tables.hasMoreElements()) {
					String tableName = (String) tables.nextElement();
					String filter = view.getFilter(tableName);
					if (filter != null && !filter.equals("")) {
						stmt.setInt(1, view.getId());
						stmt.setString(2, tableName);
						stmt.setString(3, filter);
						stmt.executeUpdate();
					}
				}
			} catch (Exception e) {
				retVal = false;
				System.err.println("Unable to modify filters");
				e.printStackTrace();
			} finally {
				// Clean up
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception e) {}
				}
			}
		}
		ConnectionPool.returnConnection(conn);
		
		return retVal;
	}
	
	public static ListBean getFieldList(String domain, String table) {
		// Each column becomes a label of the bare field name and a value of "name:type". A column
		// ObjectId of type int(11) gives label "ObjectId" and value "ObjectId:int(11)". The
		// connection comes from the pool entry named by domain, not from the views database.
		ListBean retVal = new ListBean();
		
		// The table name is concatenated into the describe statement. It must therefore be one of
		// the names from getTableList; otherwise an empty list is returned without a query.
		if (domain == null || domain.equals("") || table == null || table.equals("") || !isKnownTable(table)) {
			return retVal;
		}
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection(domain);
			// The result columns Field and Type read below come from the describe statement's
			// output.
			stmt = conn.createStatement();
			// Perform query and process the results
			rs = stmt.executeQuery("describe " + table + ";");
			while (rs.next()) {
				// Add all the field names and types to the list item
				// the display value consists of field name followed by colon (:)
				// followed by the field type as returned from query
				retVal.add(new LabelValueBean(
				rs.getString("Field"),"" + rs.getString("Field") + ":" + rs.getString("Type")));
			}
		} catch (Exception e) {
			System.err.println("Unable to get field list");
			e.printStackTrace();
		} finally {
			// Clean up
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}

			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	private static boolean isKnownTable(String table) {
		// The match is exact and case-sensitive against the value side of each getTableList entry.
		Iterator i = getTableList().getList().iterator();
		while (i.hasNext()) {
			if (((LabelValueBean) i.next()).getValue().equals(table)) {
				return true;
			}
		}
		return false;
	}
	
	private static boolean isKnownField(String domain, String table, String fieldName) {
		// Each call runs a fresh describe through getFieldList and compares the bare field name
		// against the labels.
		Iterator i = getFieldList(domain, table).getList().iterator();
		while (i.hasNext()) {
			if (((LabelValueBean) i.next()).getLabel().equals(fieldName)) {
				return true;
			}
		}
		return false;
	}
	
	public static ColumnDef[] getFilterBuilderColumnDefs(ListBean fieldList) {
		// Produces one ColumnDef per field, in list order. Every field fills exactly one slot, so
		// the array has no null entries.
		ColumnDef[] retVal = new ColumnDef[fieldList.getList().size()];
		int index = 0;
		Iterator i = fieldList.getList().iterator();
		while (i.hasNext()) {
			LabelValueBean field = (LabelValueBean) i.next();
			// The type is the text after the first colon of the value. For
			// "status:enum('up','down')" that is "enum('up','down')".
			String fieldType = field.getValue().substring(field.getValue().indexOf(":") + 1);
			int type = convertToFilterBuilderType(fieldType);
			com.velvedex.precision.filterbuilder.Enumeration enumType = null;
			// int columns keep their code, and enum columns become an Enumeration whose value list
			// serves as both arguments. Everything else falls to 12, including varchar and the
			// -4444 returned for unrecognised types.
			switch (type) {
				case 4:
					retVal[index++] = new ColumnDef(field.getLabel(), type);
					break;
				case 4444:
					String[] enums = convertEnums(fieldType);
					enumType = new com.velvedex.precision.filterbuilder.Enumeration(enums, enums);
					retVal[index++] = new ColumnDef(field.getLabel(), enumType);
					break;
				default:
					retVal[index++] = new ColumnDef(field.getLabel(), 12);
					break;
			}
		}
		return retVal;
	}
	
	public static int convertToFilterBuilderType(String type) {
		// Matching is by prefix. "varchar(64)" gives 12, "int(11)" gives 4 and "enum(...)" gives
		// 4444. A type such as "tinyint(1)" or "datetime" matches none and keeps -4444.
		int retVal = -4444;
		if (type.startsWith("varchar")) {
			retVal = 12;
		} else if (type.startsWith("int")) {
			retVal = 4;
		} else if (type.startsWith("enum")) {
			retVal = 4444;
		}
		return retVal;
	}
	
	public static String[] convertEnums(String type) {
		// Find indeces of open and close brackets
		int openBracketIndex = type.indexOf("(");
		int closeBracketIndex = type.indexOf(")");
		// Substring out the values part
		String valueListStr = type.substring(openBracketIndex + 1, closeBracketIndex);
		// Create a list of enums and a count of how many there are
		ArrayList enumArrayList = new ArrayList();
		StringTokenizer valueListToken = new StringTokenizer(valueListStr, ",");
		int count = 0;
		while (valueListToken.hasMoreTokens()) {
			String valueQuotedStr = valueListToken.nextToken();
			// Strips the first and last character of each token. "'up'" becomes "up", so
			// "enum('up','down')" yields {"up","down"}.
			String valueStr = valueQuotedStr.substring(1, valueQuotedStr.length()-1);
			enumArrayList.add(valueStr);
			count++;
		}
		// Convert the list to an array and return it
		String[] enumArray = new String[count];
		enumArray = (String[]) enumArrayList.toArray(enumArray);
		return enumArray;
	}
	
	public static ListBean getViewChildrenRecursive(int id) {
		// Depth-first, each child is followed by all of its own descendants. If view 1 has
		// children 2 and 3, and 2 has child 4, the result is [2, 4, 3]. Each visited view costs
		// one query. The parent links must form a tree, because a cycle would recurse without end.
		ListBean retVal = new ListBean();
		ListBean childList = getViewChildren(id);
		Iterator i = childList.getList().iterator();
		while (i.hasNext()) {
			BasicNetViewBean childBean = (BasicNetViewBean) i.next();
			retVal.add(childBean);
			ListBean childchildList = getViewChildrenRecursive(childBean.getId());
			Iterator j = childchildList.getList().iterator();
			while (j.hasNext()) {
				BasicNetViewBean childchildBean = (BasicNetViewBean) j.next();
				retVal.add(childchildBean);
			}
		}
		return retVal;
	}
	
	public static ListBean getViewChildren(int id) {
		// Returns only the direct children, in whatever order the database yields. An id with no
		// children gives an empty list.
		ListBean retVal = new ListBean();
		Connection conn = null;
		Statement stmtView = null;
		ResultSet rsView = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create query string
			stmtView = conn.createStatement();
			// The id is written into the text as a quoted literal and compared with the parent
			// column.
			String queryView = "SELECT id,name,parent,domain FROM views WHERE parent = '" + id + "'";
			// Perform query
			rsView = stmtView.executeQuery(queryView);
			// Process results
			while (rsView.next()) {
				retVal.add(new BasicNetViewBean(
				rsView.getInt("id"),
				rsView.getString("name"),
				rsView.getInt("parent"),
				rsView.getString("domain")
				));
			}
		} catch (Exception e) {
			System.err.println("Unable to get view children for id "+id);
			e.printStackTrace();
		} finally {
			// Clean up
			if (rsView != null) {
				try {
					rsView.close();
				} catch (Exception e) {}
			}
			if (stmtView != null) {
				try {
					stmtView.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		
		return retVal;
	}
	
	public static void saveGraphView(int id, String mapData) {
		// Writes the map text and the current time into the view row through an updatable result
		// set. A missing view is reported by throwing inside the try, which is caught and printed,
		// so callers get no signal of failure.
		Connection conn = null;
		Statement stmtView = null;
		ResultSet rsView = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create query string
			stmtView = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			// Selecting id along with the two updated columns keeps the row identifiable for
			// updateRow.
			String queryView = "SELECT id,savedMap,savedMapTimestamp FROM views WHERE id = '" + id + "'";
			// Perform query
			rsView = stmtView.executeQuery(queryView);
			// Process results
			if (rsView.next()) {
				rsView.updateString("savedMap", mapData);
				rsView.updateTimestamp("savedMapTimestamp", new Timestamp((new Date()).getTime()));
				rsView.updateRow();
			} else {
				throw new Exception("Cannot find view "+id);
			}
		} catch (Exception e) {
			System.err.println("Unable to save graph view");
			e.printStackTrace();
		} finally {
			// Clean up
			if (rsView != null) {
				try {
					rsView.close();
				} catch (Exception e) {}
			}
			if (stmtView != null) {
				try {
					stmtView.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
	}
	
	public static TopoGraph getGraphView(int id, String type, String domain, String filterJoin, Hashtable filters, boolean includeEndNodes, boolean includeMPLSCoreNodes, String layout) {
		// Returns the saved graph only when the stored view still has the same settings and the
		// same non-empty filters. The settings compared are type (with "layer2" as "physical"),
		// domain, filterJoin, both node flags and layout. In every other case, including a null
		// savedMap, the result is null.
		TopoGraph retVal = null;
		Connection conn = null;
		PreparedStatement stmtView = null;
		Statement stmtFilter = null;
		ResultSet rsView = null;
		ResultSet rsFilter = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create the query
			String queryView = "SELECT savedMap FROM views WHERE id = ? AND " +
			"type = ? AND " +
			"domain = ? AND " +
			"filterJoin = ? AND " +
			"includeEndNodes = ? AND " +
			"includeMPLSCoreNodes = ? AND " +
			"layout = ?";
			stmtView = conn.prepareStatement(queryView);
			stmtView.setInt(1, id);
			// Uses the same "layer2" to "physical" mapping as createView and modifyView, so the
			// stored type matches.
			stmtView.setString(2, type.equals("layer2") ? "physical" : type);
			stmtView.setString(3, domain);
			stmtView.setString(4, filterJoin);
			// The flags are compared as "true" or "false" text, which is how createView and
			// modifyView store them.
			stmtView.setString(5, String.valueOf(includeEndNodes));
			stmtView.setString(6, String.valueOf(includeMPLSCoreNodes));
			stmtView.setString(7, layout);
			// Perform the query
			rsView = stmtView.executeQuery();
			if (rsView.next()) {
				// Check the filters to see if they match
				stmtFilter = conn.createStatement();
				String queryFilter = "SELECT * FROM filters WHERE viewId = '" + id + "'";
				rsFilter = stmtFilter.executeQuery(queryFilter);
				boolean filtersMatch = true;
				// Check all of the filters from the db against the passed
				// filters to make sure all of the filters in the db are
				// passed in
				int dbFilterCount = 0;
				// Each stored filter must equal the passed filter for its table. A table missing
				// from filters yields null and counts as a mismatch.
				while (rsFilter.next()) {
					String dbTable = rsFilter.getString("tableName");
					String dbFilter = rsFilter.getString("filter");
					if (dbFilter != null && !dbFilter.equals("")) {
						dbFilterCount++;
					}
					// Hashtable.get returns null for an absent table, so the comparison below
					// fails for it.
					String passedFilter = (String) filters.get(dbTable);
					if (!dbFilter.equals(passedFilter)) {
						filtersMatch = false;
					}
				}
				// Check all of the passed filters against the db filters
				// to make sure all of the passed in filters are valid
				int passedFilterCount = 0;
				Iterator i = filters.values().iterator();
				while (i.hasNext()) {
					String filterVal = (String) i.next();
					if (filterVal != null && !filterVal.equals("")) {
						passedFilterCount++;
					}
				}
				// Counts only non-empty filters on both sides. If the database holds
				// mainNodeDetails alone and the caller passes the same mainNodeDetails plus a
				// non-empty interfaces filter, the counts are 1 and 2 and the graph is rejected.
				// Passed entries holding "" count on neither side.
				if (dbFilterCount != passedFilterCount) {
					filtersMatch = false;
				}
				// If the filters match, then return the saved graph
				if (filtersMatch) {
					// The saved text is parsed back into a graph through readInput.
					String graphString = rsView.getString("savedMap");
					if (graphString != null) {
						retVal = new TopoGraph(null);
						retVal.readInput(new StringReader(graphString));
					}
				} else {
					System.err.println("WARNING: getGraphView - Filters do not match");
				}
			}
		} catch (Exception e) {
			System.err.println("Unable to get saved map for view "+id);
			e.printStackTrace();
		} finally {
			// Close the resources
			if (rsView != null) {
				try {
					rsView.close();
				} catch (Exception e) {}
			}
			if (rsFilter != null) {
				try {
					rsFilter.close();
				} catch (Exception e) {}
			}
			if (stmtView != null) {
				try {
					stmtView.close();
				} catch (Exception e) {}
			}
			if (stmtFilter != null) {
				try {
					stmtFilter.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	/**
	 * Maps each domain name to a HashSet of device ObjectId strings gathered from the view and all
	 * its descendants. Duplicate ids within a domain collapse in the set.
	 */
	public static Hashtable getViewNodesRecursive(int id) {
		// Key is domain name and values are HashSets of String objectIds
		Hashtable retVal = new Hashtable();
		recurseViewNodes(retVal, id);
		return retVal;
	}
	
	/**
	 * A missing view stops only that branch. Container views add no devices, but their children
	 * are still visited.
	 */
	private static void recurseViewNodes(Hashtable store, int id) {
		// Get the node information
		NetViewBean view = getView(id);
		if (view != null) {
			// Called for containers too; getViewData skips its database queries when the type is
			// "container".
			NetViewData viewData = getViewData(view.getType(), view.getDomain(), view.getFilterJoin(), view.getFilterTable(), view.isIncludeEndNodes());
			// Don't add nodes from container views
			if (!view.getType().equals("container")) {
				// Get the node storage set for the domain the view belongs to
				HashSet set = (HashSet) store.get(view.getDomain());
				if (set == null) {
					set = new HashSet();
					store.put(view.getDomain(), set);
				}
				// Add the main node objectIds for this view to the hashset
				Iterator i = viewData.getDevices();
				// getDevices may return null, in which case this view adds nothing to the set even
				// though the set is registered for the domain.
				if (i != null) {
					while (i.hasNext()) {
						String tmpId = (String) i.next();
						set.add(tmpId);
					}
				}
			}
			// Recursively check the child views
			ListBean childList = getViewChildren(id);
			// Each child starts its own recursion, so every descendant at any depth is loaded with
			// getView and getViewData.
			Iterator j = childList.getList().iterator();
			while (j.hasNext()) {
				BasicNetViewBean basicChildView = (BasicNetViewBean) j.next();
				recurseViewNodes(store, basicChildView.getId());
			}
		}
	}
	
	public static HashSet getViewDomains(int id) {
		// Returns the union of domains of all non-container views in the subtree. Unlike
		// recurseViewNodes there is no null check, so an id with no view row raises an exception
		// to the caller.
		HashSet retVal = new HashSet();
		// Get the domain information
		NetViewBean view = getView(id);
		if (!view.getType().equals("container")) {
			retVal.add(view.getDomain());
		}
		ListBean childList = getViewChildren(id);
		Iterator j = childList.getList().iterator();
		while (j.hasNext()) {
			BasicNetViewBean basicChildView = (BasicNetViewBean) j.next();
			HashSet childDomains = getViewDomains(basicChildView.getId());
			retVal.addAll(childDomains);
		}
		return retVal;
	}
	
	private static void executeSimpleFilter(Statement stmt, NetViewData data, String type, String filter, String typeFilter, boolean mplsTable) throws SQLException {
		// Runs one filter against mainNodeDetails, ANDed with the node-type clause, and adds the
		// resulting ObjectId set to data as one device set. The caller owns and closes the
		// statement; only the result set is closed here. On error it prints the query and
		// rethrows, which aborts the remaining filters in getViewData.
		HashSet set = new HashSet();
		
		String query = null;
		
		// For "mpls" views the mplsVpns join is always present and deviceType and IntObjectId are
		// selected as well. Other types join mplsVpns only when the filter came from that table.
		if ( type.equals("mpls") ) {
			
			query = "SELECT DISTINCT ObjectId, deviceType, IntObjectId FROM mainNodeDetails LEFT JOIN mplsVpns ON mainNodeDetails.EntityName = mplsVpns.BaseName WHERE ( " + filter + " )";
		} else {
			query = "SELECT DISTINCT ObjectId FROM mainNodeDetails";
			if (mplsTable) {
				query += " LEFT JOIN mplsVpns ON mainNodeDetails.EntityName = mplsVpns.BaseName";
			}
			
			query += " WHERE ( " + filter + " )";
		}
		
		// With filter "f" and the default types this gives "... WHERE ( f ) AND ( topoVizType IN (
		// 'router', 'switch' ) )".
		query += " AND ( " + typeFilter + " )";
		
		ResultSet rs = null;
		try {
			// Get the IDs and store them
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				// Converted through toString, so a numeric ObjectId becomes the string form used
				// as the set key.
				String objectId = rs.getObject("ObjectId").toString();
				set.add(objectId);
				
				/*
				 * The device type is only selected for MPLS views
				 */
				if ( type.equals("mpls") ) {
					String mplsType=rs.getString("deviceType");
					
					if ( mplsType != null ) {
						data.addMplsNode (
						objectId, 
						mplsType, 
						rs.getString("IntObjectId")
						);
					}
				}
			}
			// One set is added per call. getViewData later joins the sets according to filterJoin.
			data.addDeviceSet(set);
		} catch (SQLException e) {
			System.err.println("ERROR: Unable to execute the following query:");
			System.err.println(query);
			// The exception is rethrown after printing, so the caller's catch marks the whole
			// lookup as failed.
			throw e;
		} finally {
			// Clean up
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Returns the device data for a view definition, cached under a key built from the definition.
	 * The key is type + domain + filterJoin + includeEndNodes, followed by each table name and
	 * filter in Hashtable enumeration order. type "layer3", domain "d1", filterJoin "j", true and
	 * one filter mainNodeDetails "f" give "layer3d1jtruemainNodeDetailsf". includeMPLSCoreNodes is
	 * not part of the key.
	 */
	public static NetViewData getViewData(String type, String domain, String filterJoin, Hashtable filters, boolean includeEndNodes) {
		// Create the key to the cache
		String key = type + domain + filterJoin + includeEndNodes;
		// Tables with empty filters still contribute their name to the key, so an empty entry
		// changes the key.
		Enumeration filterTables = filters.keys();
		while (filterTables.hasMoreElements()) {
			String filterTable = (String) filterTables.nextElement();
			key += filterTable + (String) filters.get(filterTable);
		}
		// See if the object is in the cache
		NetViewData retVal = (NetViewData) NetViewDataCache.getInstance().get(key);
		// A cached entry for a non-container type is reused only while the domain's last update is
		// not after the entry's timestamp. Otherwise every cache entry for that domain is cleared
		// and the data is rebuilt. A domain that cannot be found also forces a rebuild. Container
		// entries are returned without any check.
		if (retVal != null) {
			// Check to make sure the last update time of the domain is
			// not greater than that of the cached NetViewData entry
			if (!type.equals("container")) {
				DomainBean domainBean = DomainDAO.getDomainDetailsFromDomain(domain);
				if (domainBean != null) {
					if (domainBean.getLastUpdated().after(retVal.getTimestamp())) {
						// Data out of date, so discard it
						NetViewDataCache.getInstance().clear(domain);
						retVal = null;
					}
				} else {
					// Domain not found
					System.err.println("WARNING: Unable to find domain '" + domain + "'");
					retVal = null;
				}
			}
			// If it is still valid, then just return it
			if (retVal != null) {
				return retVal;
			}
		}
		// Not found, so do the query
		retVal = new NetViewData(domain);
		// Container views skip all queries and end up with only whatever combineDeviceSets builds
		// from no device sets.
		boolean failed = false;
		if (!type.equals("container")) {
			Connection conn = null;
			Statement stmt = null;
			try {
				conn = ConnectionPool.getConnection(domain);
				stmt = conn.createStatement();
				// Create the type filter
				String typeFilter = "topoVizType IN ( 'router', 'switch'";
				// Types are appended to the router and switch base. Layer2 with end nodes gives
				// "topoVizType IN ( 'router', 'switch', 'node', 'hub' )", and layer3 without end
				// nodes gives "topoVizType IN ( 'router', 'switch', 'subnet' )".
				if (includeEndNodes) {
					typeFilter += ", 'node'";
				}
				if (type.equals("layer2")) {
					typeFilter += ", 'hub'";
				}
				if (type.equals("layer3")) {
					typeFilter += ", 'subnet'";
				}
				typeFilter += " )";
				// mainNodeDetails table
				String filter = (String) filters.get("mainNodeDetails");
				// Each of the three tables runs its own query and adds its own device set, but
				// only when its filter is non-empty.
				if (filter != null && !filter.equals("")) {
					executeSimpleFilter(stmt, retVal, type, filter, typeFilter, false);
				}
				// interfaces table
				filter = (String) filters.get("interfaces");
				if (filter != null && !filter.equals("")) {
					// The interfaces table is a special case
					// It returns an IN clause of ChassisNames which
					// is then executed against the mainNodeDetails
					// table.
					StringBuffer intFilterBuf = new StringBuffer("EntityName IN ( ");
					// Interface rows are mapped to node names: the ChassisName, or EntityName when
					// ChassisName is NULL. Rows ("R1", NULL) and (NULL, "S2") build "EntityName IN
					// ( 'R1', 'S2' )", which is then filtered like a mainNodeDetails clause.
					String query = "SELECT ChassisName, EntityName FROM interfaces WHERE " + filter;
					ResultSet rs = stmt.executeQuery(query);
					boolean first = true;
					while (rs.next()) {
						String entityName = rs.getString("ChassisName");
						// ChassisName takes priority, and EntityName is used only when ChassisName
						// is NULL.
						if (entityName == null) {
							entityName = rs.getString("EntityName");
						}
						if (first) {
							first = false;
						} else {
							intFilterBuf.append(", ");
						}
						intFilterBuf.append("'");
						intFilterBuf.append(entityName);
						intFilterBuf.append("'");
					}
					intFilterBuf.append(" )");
					String intFilter = intFilterBuf.toString();
					// When no interface matched, no query runs and no device set is added, because
					// "IN ( )" would have no values.
					if (!first) {
						executeSimpleFilter(stmt, retVal, type, intFilter, typeFilter, false);
					}
				}
				// mplsVpns table
				filter = (String) filters.get("mplsVpns");
				if (filter != null && !filter.equals("")) {
					// Passing true adds the mplsVpns join so that the filter can name that table's
					// columns.
					executeSimpleFilter(stmt, retVal, type, filter, typeFilter, true);
				}
			} catch (Exception e) {
				failed = true;
				System.err.println("Unable to filter");
				e.printStackTrace();
			} finally {
				// Clean up
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception e) {}
				}
				ConnectionPool.returnConnection(conn);
			}
		}
		// Combine the device sets
		try {
			// Combining runs even after a failure or for a container, so a value is always
			// returned.
			retVal.combineDeviceSets(filterJoin);
		} catch (Exception e) {
			System.err.println("Unable to combine device sets");
			e.printStackTrace();
		}
		// Store the value in the cache
		if (!failed) {
			// Failed lookups are not cached, so the next call retries the queries. Entries are
			// filed under the domain so that clear(domain) can drop them.
			NetViewDataCache.getInstance().add(domain, key, retVal);
		}
		// Return the object
		return retVal;
	}
	
	// Filter related methods
	public static ListBean getTableList() {
		// The three tables that may carry filters, with label and value the same. isKnownTable
		// accepts only these names, and getViewData reads filters under exactly these keys.
		ListBean retVal = new ListBean();
		retVal.add(new LabelValueBean("mainNodeDetails", "mainNodeDetails"));
		retVal.add(new LabelValueBean("interfaces", "interfaces"));
		retVal.add(new LabelValueBean("mplsVpns", "mplsVpns"));
		return retVal;
	}
	
	// General methods
	
	public static ListBean getParents(String id) {
		// Walks upward from the view's parent to the root, nearest ancestor first, excluding the
		// view itself. If view 9 has parent 4, 4 has parent 1, and 1 has parent -1, the result is
		// [4, 1]. An unknown id leaves the list empty.
		ListBean retVal = new ListBean();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			stmt = conn.prepareStatement("SELECT parent FROM views WHERE id = ?");
			stmt.setString(1, id);
			
			// "-1" marks the root. parent values are compared as the toString of the column, so
			// the stored root marker must read as "-1".
			String currentId = "-1";
			
			rs = stmt.executeQuery();
			if (rs.next()) {
				currentId = rs.getObject("parent").toString();
			}
			// The first statement is closed before its variable is replaced. The new statement is
			// then reused with a fresh binding for each ancestor.
			rs.close();
			stmt.close();
			stmt = conn.prepareStatement("SELECT id,name,parent,domain FROM views WHERE id = ?");
			
			while (!currentId.equals("-1")) {
				stmt.setString(1, currentId);
				rs = stmt.executeQuery();
				
				if (rs.next()) {
					retVal.add(new BasicNetViewBean(
					rs.getInt("id"),
					rs.getString("name"),
					rs.getInt("parent"),
					rs.getString("domain")
					));
					// The loop ends when it reaches a parent of -1 or an ancestor row that does
					// not exist. Parent links must not form a cycle, or the loop never ends.
					currentId = rs.getObject("parent").toString();
				} else {
					currentId = "-1";
				}
			}
		} catch (Exception e) {
			System.err.println("Unable to get domain list");
			e.printStackTrace();
		} finally {
			// Clean up
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	public static void deleteView(int id, String action, int newParent) {
		// Deletes the view row first and then handles its children. "delete" removes the whole
		// subtree, and "move" re-parents only the direct children to newParent. Any other action
		// throws after the view row is already gone.
		Connection conn = null;
		Statement stmt = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			stmt = conn.createStatement();
			
			// Delete the specified view
			stmt.executeUpdate("DELETE FROM views WHERE id = '" + id + "'");
			
			// The subtree is still found after the parent row is deleted, because the children's
			// parent columns still hold its id.
			if (action.equals("delete")) {
				ListBean childList = getViewChildrenRecursive(id);
				Iterator i = childList.getList().iterator();
				
				while (i.hasNext()) {
					BasicNetViewBean childBean = (BasicNetViewBean) i.next();
					stmt.executeUpdate("DELETE FROM views WHERE id = '"+childBean.getId()+"'");
				}
			} else if (action.equals("move")) {
				ListBean childList = getViewChildren(id);
				Iterator i = childList.getList().iterator();
				
				while (i.hasNext()) {
					BasicNetViewBean childBean = (BasicNetViewBean) i.next();
					stmt.executeUpdate("UPDATE views SET parent = " + newParent+
					" WHERE " + "id" + " = "+childBean.getId());
				}
			} else {
				// This is reached only after the first DELETE has run, so the view is already
				// removed when the action is rejected.
				throw new Exception("Invalid action specified: " + action);
			}
		} catch (Exception e) {
			System.err.println("Unable to delete view "+id);
			e.printStackTrace();
		} finally {
			// Close resources
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
	}
	
	public static Date getGraphViewTimestamp(int id) {
		// Defaults to the epoch, which is returned when no row matches or on error. A matching row
		// whose column is SQL NULL yields null.
		Date retVal = new Date(0);
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			stmt = conn.createStatement();
			// Get the timestamp
			rs = stmt.executeQuery("SELECT savedMapTimestamp FROM views WHERE id = '" + id + "'");
			if (rs.next()) {
				retVal = rs.getTimestamp("savedMapTimestamp");
			}
		} catch (Exception e) {
			System.err.println("Unable to get graph timestamp for view "+id);
			e.printStackTrace();
		} finally {
			// Close resources
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	public static ListBean findMainNodes(String domain, String table, String field, String op, String value) {
		// Same search with no ORDER BY clause.
		return findMainNodes(domain, table, field, op, value, false);
	}
	
	private static PreparedStatement prepareClauseQuery(Connection conn, String query, String op, String value) throws SQLException {
		// The query must contain exactly one placeholder unless op is "is". In that case
		// findMainNodes has already written the value into the text and nothing is bound.
		PreparedStatement stmt = conn.prepareStatement(query);
		if (!op.equals("is")) {
			stmt.setString(1, value);
		}
		return stmt;
	}
	
	public static ListBean findMainNodes(String domain, String table, String field, String op, String value, boolean ordered) {
		// Returns matching nodes as label EntityName and value ObjectId string. field must be in
		// the "name:type" form produced by getFieldList. A field with no colon throws, which
		// leaves the list empty.
		ListBean retVal = new ListBean();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// Get the field name
			String fieldName = field.substring(0, field.indexOf(":"));
			// Get the field type
			String fieldType = field.substring(field.indexOf(":")+1);
			// The field must be a column of the table according to describe. op must be one to
			// three of the characters < > = !, or LIKE, REGEXP or RLIKE with an optional NOT, or
			// "is". With "is", the value must be NULL, TRUE, FALSE or UNKNOWN, optionally preceded
			// by NOT. So "!=" passes and "IN" is rejected.
			if (!isKnownField(domain, table, fieldName)
				|| !op.matches("[<>=!]{1,3}|(?i)(NOT\\s+)?(LIKE|REGEXP|RLIKE)|is")
				|| (op.equals("is") && !value.matches("(?i)(NOT\\s+)?(NULL|TRUE|FALSE|UNKNOWN)"))) {
				throw new Exception("Invalid search criteria");
			}
			// Open a database connection
			conn = ConnectionPool.getConnection(domain);
			// Find nodes
			rs = null;
			// Create the query clause
			String clause = fieldName + " " + op;
			// "EntityName LIKE" becomes "EntityName LIKE ?", while "EntityName is" with "NOT NULL"
			// becomes "EntityName is NOT NULL".
			if (op.equals("is")) {
				clause += " " + value;
			} else {
				clause += " ?";
			}
			// Perform the query and process the results
			if (table.equals("mainNodeDetails")) {
				// Searches the node table directly. The ObjectId is converted to a string for the
				// value.
				String query = "SELECT EntityName, ObjectId FROM " + table +
				" WHERE " + clause;
				if (ordered) {
					query += " ORDER BY EntityName";
				}
				stmt = prepareClauseQuery(conn, query, op, value);
				rs = stmt.executeQuery();
				while (rs.next()) {
					retVal.add(new LabelValueBean(
					rs.getString("EntityName"),
					rs.getObject("ObjectId").toString()
					));
				}
			} else if (table.equals("interfaces")) {
				// Two steps: find the matching interfaces, then look up their nodes by name. Three
				// matches produce "EntityName IN ( ?,?,? )" in the second query.
				String query = "SELECT ChassisName,EntityName FROM " + table +
				" WHERE " + clause;
				if (ordered) {
					query += " ORDER BY ChassisName";
				}
				stmt = prepareClauseQuery(conn, query, op, value);
				rs = stmt.executeQuery();
				boolean first = true;
				StringBuffer mainNodeWhere = new StringBuffer();
				ArrayList entityNames = new ArrayList();
				while (rs.next()) {
					if (first) {
						first = false;
					} else {
						mainNodeWhere.append(",");
					}
					// The same ChassisName-then-EntityName fallback as in getViewData. Repeated
					// names get separate placeholders, but the IN clause still matches each node
					// once.
					String entityName = rs.getString("ChassisName");
					if (entityName == null) {
						entityName = rs.getString("EntityName");
					}
					mainNodeWhere.append("?");
					entityNames.add(entityName);
				}
				// With no matching interfaces, the second query is skipped and the list stays
				// empty.
				if (!first) {
					String mainNodeQuery = "SELECT EntityName, ObjectId FROM mainNodeDetails WHERE EntityName IN ( " + mainNodeWhere.toString() + " )";
					if (ordered) {
						mainNodeQuery += " ORDER BY EntityName";
					}
					// The first result set and statement are closed before the variables are
					// reused. The finally block only closes the second ones.
					rs.close();
					stmt.close();
					stmt = conn.prepareStatement(mainNodeQuery);
					for (int k = 0; k < entityNames.size(); k++) {
						stmt.setString(k + 1, (String) entityNames.get(k));
					}
					rs = stmt.executeQuery();
					while (rs.next()) {
						retVal.add(new LabelValueBean(
						rs.getString("EntityName"),
						rs.getObject("ObjectId").toString()
						));
					}
				}
			} else if (table.equals("mplsVpns")) {
				// DISTINCT removes the duplicate node rows that the join produces when one node
				// has several mplsVpns rows.
				String query = "SELECT DISTINCT EntityName, ObjectId FROM mainNodeDetails LEFT JOIN mplsVpns ON mainNodeDetails.EntityName = mplsVpns.BaseName WHERE ( " +
				clause + " )";
				if (ordered) {
					query += " ORDER BY EntityName";
				}
				stmt = prepareClauseQuery(conn, query, op, value);
				rs = stmt.executeQuery();
				while (rs.next()) {
					retVal.add(new LabelValueBean(
					rs.getString("EntityName"),
					rs.getObject("ObjectId").toString()
					));
				}
			} else {
				System.err.println("Invalid table specified in findMainNodes: " + table);
			}
		} catch (Exception e) {
			System.err.println("Unable to find main nodes");
			e.printStackTrace();
		} finally {
			// Clean up
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	
	/** 
	 * Returns a listbean of view names and view id's where the specified object
	 * exists in the network view
	 **/
	public static ListBean findInView(String accessLevel, String accessId, String domain, String objectId) {
		// Checks every view visible to this access whose domain is the given one, loading the full
		// view and its device data for each. The cost grows with the number of such views, though
		// getViewData may serve cached data. The domain match is exact.
		ListBean retVal = new ListBean();
		// Get the list of views for the specified user
		ListBean viewList = getViewList(accessLevel, accessId, -1);
		Iterator i = viewList.getList().iterator();
		while (i.hasNext()) {
			BasicNetViewBean basicBean = (BasicNetViewBean) i.next();
			// Views in other domains are skipped without loading them.
			if (basicBean.getDomain().equals(domain)) {
				NetViewBean fullBean = getView(basicBean.getId());
				if (fullBean != null) {
					NetViewData data = getViewData(fullBean.getType(), fullBean.getDomain(), fullBean.getFilterJoin(), fullBean.getFilterTable(), fullBean.isIncludeEndNodes());
					if (data.containsDevice(objectId)) {
						retVal.add(new LabelValueBean(fullBean.getName(), Integer.toString(fullBean.getId())));
					}
				}
			}
		}
		return retVal;
	}
	
	
	public static TopoProperty[] getConnectivityInfo(String type, String domain, String filterJoin, Hashtable filters, boolean includeEndNodes, String[] ids) {
		// Returns the connectivity rows whose srcObjectId is one of ids. Each row becomes a
		// TopoProperty of column name to string value, with NULL columns omitted. The result is an
		// empty array when nothing matches and null on error.
		TopoProperty[] retVal = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection(domain);
			
			// Get the NetViewData object if necessary
			
			NetViewData viewData = null;
			
			// Only "mpls" views need the device data, to limit rows to interfaces inside the view.
			if ( type.equals ("mpls") ) {
				viewData = getViewData (type, domain, filterJoin, filters, includeEndNodes);
			}
			
			String query = "SELECT * FROM ";
			
			// The table is chosen by type: "layer3" reads L3ConnVisual, "mpls" reads
			// Layer3Connectivity and anything else reads connectivity.
			if (type.equals("layer3")) {
				query += "L3ConnVisual";
			} else if ( type.equals ("mpls") ) {
				query += "Layer3Connectivity";
			} else {
				query += "connectivity";
			}
			
			// One placeholder per id. ids {"7","9"} build "WHERE srcObjectId IN ( ?,? )".
			query += " WHERE srcObjectId IN ( ";
			boolean first = true;
			for (int i = 0; i < ids.length; i++) {
				if (first) {
					first = false;
				} else {
					query += ",";
				}
				query += "?";
			}
			query += " )";
			stmt = conn.prepareStatement(query);
			for (int i = 0; i < ids.length; i++) {
				stmt.setString(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int numCols = metaData.getColumnCount();
			ArrayList propArray = new ArrayList();
			
			while (rs.next()) {
				boolean add = true;
				
				// Check the interfaces in the NetViewData object
				if ( viewData != null ) {
					// For mpls, a row is kept only when both its source and destination interfaces
					// belong to the view data.
					if ( !viewData.containsInterface( rs.getString("srcIntObjectId") ) || !viewData.containsInterface( rs.getString("destIntObjectId") ) ) {
						add = false;
					}
				}
				
				if ( add ) { 
					TopoProperty tp = new TopoProperty(numCols);
					for (int i = 1; i <= numCols; i++) {
						String colName = metaData.getColumnName(i);
						Object obj = rs.getObject(i);
						// NULL columns are left out, so a missing key in the property means the
						// column was NULL.
						if (obj != null) {
							String str = obj.toString();
							tp.put(colName, str);
						}
					}
					propArray.add(tp);
				}
			}
			// The typed array is built from the list. The result holds only rows that passed the
			// interface check.
			retVal = (TopoProperty[]) propArray.toArray(new TopoProperty[0]);
		} catch (Exception e) {
			System.err.println("Unable to get connectivity info for: " + ids);
			e.printStackTrace();
			
		} finally {
			// Clean up
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			
			ConnectionPool.returnConnection(conn);
		}
		return retVal;
	}
	
	
	public static TopoProperty getConnectionInfo(String type, String domain, int srcIntObjId, int destIntObjId) {
		// Returns the connection row between two interfaces, using the same table choice as
		// getConnectivityInfo. It returns null when none matches. If several rows match, the last
		// one read wins.
		TopoProperty connProp = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionPool.getConnection(domain);
			stmt = conn.createStatement();
			
			String query = "SELECT * FROM ";
			if (type.equals("layer3")) {
				query += "L3ConnVisual";
			} else if (type.equals("mpls")) {
				query += "Layer3Connectivity";
			} else {
				query += "connectivity";
			}
			// Both ids are ints written into the query text.
			query += " WHERE (srcIntObjectId=" + srcIntObjId;
			query += " AND destIntObjectId=" + destIntObjId;
			query += " )";
			rs = stmt.executeQuery(query);
			ResultSetMetaData metaData = rs.getMetaData();
			int numCols = metaData.getColumnCount();
			while (rs.next()) {
				connProp = new TopoProperty(numCols);
				for (int i = 1; i <= numCols; i++) {
					String colName = metaData.getColumnName(i);
					Object obj = rs.getObject(i);
					if (obj != null) {
						// Values are stored as the column objects rather than strings, unlike
						// getConnectivityInfo.
						connProp.put(colName, obj);
					}
				}
			}
		} catch (Exception e) {
			System.err.println("Unable to get connectivity info between source interface ObjectId " + srcIntObjId + " and destination interface ObjectId" + destIntObjId);
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		return connProp;
	}
	
	
	public static boolean hasSavedMap(int id) {
		// True only when the view row exists and its savedMap is not NULL. It is false on error.
		boolean hasMap = false;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			stmt = conn.createStatement();
			// Look for a saved map on the view
			String queryView = "SELECT id FROM views WHERE savedMap IS NOT NULL "+
			" AND id = '" + id + "'";
			rs = stmt.executeQuery(queryView);
			
			if ( rs.next() ) {
				hasMap = true;
			}
			
		} catch (Exception e) {
			System.err.println("Unable to get map information for the view: " + id);
			e.printStackTrace();
		} finally {
			if ( stmt != null ) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			if ( rs != null ) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			
			ConnectionPool.returnConnection(conn);
		}
		
		return hasMap;
	}
	
	
	public static boolean copySavedMap(int viewId, int newViewId) {
		// Copies savedMap from one view row to another with a two-table update. The timestamp is
		// not copied. The result is false only if the statement throws; ids that match nothing
		// still return true.
		boolean isSaved = true;
		Connection conn = null;
		Statement stmt = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			stmt = conn.createStatement();
			// t1 is the source row and t2 the target. Both ids are ints written into the text.
			String updateString = "UPDATE views t1, views t2 SET t2.savedMap = t1.savedMap WHERE t1.id = " + viewId +
			" AND t2." + "id" + " = " + newViewId;
			stmt.executeUpdate(updateString);
		} catch (Exception e) {
			isSaved = false;
			System.err.println("Unable to save the image for the view: "+viewId);
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		
		return isSaved;
	}
	
	
	public static boolean copyView(int viewId, String accessLevel, String accessId, int parent) {
		// Inserts a copy of the view, with its filters, under the given access and parent. It then
		// copies the saved map and recursively copies all descendants under the new id. A missing
		// source view throws inside the try and returns false.
		boolean isCopied = true;
		boolean hasMap = false;
		NetViewBean netViewBean = null;
		int newViewId = -1;
		
		try {
			// The loaded bean is changed in place and passed to createView, which inserts it as a
			// new row with a new id.
			netViewBean = getView(viewId);
			netViewBean.setAccessLevel(accessLevel);
			netViewBean.setAccessId(accessId);
			netViewBean.setParent(parent);
			
			newViewId = createView(netViewBean);
			// copy the savedMap (if available) in the selected view to the new view
			hasMap = hasSavedMap(viewId);
			// The map is copied only when one exists.
			if ( hasMap ) {
				isCopied = copySavedMap(viewId, newViewId);
			}
			
			// Children are copied only after this view's map step succeeded. They are placed under
			// the new copy's id.
			if ( isCopied ) {
				// copy the child views
				boolean isChildCopied = copyChildViews(viewId, accessLevel, accessId, newViewId);
				if ( !isChildCopied ) {
					isCopied = false;
				}
			}
		} catch (Exception e) {
			System.err.println("Unable to copy the view: " + viewId);
			isCopied = false;
			e.printStackTrace();
		}
		return isCopied;
	}
	
	
	public static boolean copyChildViews(int viewId, String accessLevel, String accessId, int parentId) {
		// Copies each direct child of viewId under parentId, and copyView recurses into their
		// children. It stops at the first failed child, and copies already made remain.
		boolean isChildCopied = true;
		BasicNetViewBean basicNetViewBean = null;
		int childViewId = -1;
		
		try
		{
			// get the child list for the mentioned parent view
			ListBean childList = getViewChildren(viewId);
			Iterator i = childList.getList().iterator();
			
			while (i.hasNext()) {
				boolean isCopied;
				
				basicNetViewBean = (BasicNetViewBean) i.next();
				childViewId = basicNetViewBean.getId();
				// copyView sets the parent of the copied child to parentId, the id of the new
				// copy.
				isCopied = copyView(childViewId, accessLevel, accessId, parentId);
				if ( !isCopied ) {
					isChildCopied = false;
					break;
				}
			}
		} catch (Exception e) {
			System.err.println("Unable to copy child view: " + childViewId);
			isChildCopied = false;
			e.printStackTrace();
		}
		
		return isChildCopied;
	}
	
	
	public static boolean moveView(int viewId, String accessLevel, String accessId, int parent) {
		// Sets access and parent on one view, then gives every descendant the same access while
		// keeping their own parents. This connection is held while the recursion borrows one more
		// per level, so a subtree of depth d needs d+1 connections at once.
		boolean isMoved = true;
		NetViewBean netViewBean = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			// Create the update for the view
			String updateString = "UPDATE views SET " +
			"accessLevel = ?," +
			"accessId = ?," +
			"parent = ?" +
			" WHERE id = ?";
			stmt = conn.prepareStatement(updateString);
			stmt.setString(1, accessLevel);
			stmt.setString(2, accessId);
			stmt.setInt(3, parent);
			stmt.setInt(4, viewId);
			// Update the view
			stmt.executeUpdate();
			
			// Children are moved only after the view's own update has run. A child failure makes
			// the result false, but the parent stays updated.
			boolean isChildMoved = moveChildViews(viewId, accessLevel, accessId);
			if ( !isChildMoved ) {
				isMoved = false;
			}
		} catch (Exception e) {
			isMoved = false;
			System.err.println("Unable to move the view " + viewId);
			e.printStackTrace();
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					ConnectionPool.returnConnection(conn);
				} catch (Exception e) {
				}
			}
		}
		
		return isMoved;
	}
	
	
	public static boolean moveChildViews(int parentId, String accessLevel, String accessId) {
		// Applies the access change to each direct child and recurses through moveView. It stops
		// at the first failure.
		boolean isChildMoved = true;
		BasicNetViewBean basicNetViewBean = null;
		int childViewId = -1;
		
		try {
			ListBean childList = getViewChildren(parentId);
			Iterator i = childList.getList().iterator();
			
			while (i.hasNext()) {
				boolean isMoved;
				basicNetViewBean = (BasicNetViewBean) i.next();
				childViewId = basicNetViewBean.getId();
				// Passing parentId as the new parent leaves each child's parent unchanged, so only
				// its access fields change.
				isMoved = moveView(childViewId, accessLevel, accessId, parentId);
				if ( !isMoved ) {
					isChildMoved = false;
					break;
				}
			}
		} catch (Exception e) {
			isChildMoved = false;
			System.err.println("Unable to move child : " + childViewId);
			e.printStackTrace();
		}
		
		return isChildMoved;
	}
	
	
	public static String getViewName(int viewId) {
		// Returns null for -1. For any other id with no view row, getView returns null and the
		// call throws to the caller.
		String viewName = null;
		
		if (viewId != -1) {
			NetViewBean netViewBean = getView(viewId);
			viewName = netViewBean.getName();
		}
		
		return viewName;
	}
	
	
	public static int getParentView(int viewId) {
		// For -1 this returns 0, not -1. An unknown id throws as in getViewName.
		int parentId = 0;
		
		if (viewId != -1) {
			NetViewBean netViewBean = getView(viewId);
			parentId = netViewBean.getParent();
		}
		
		return parentId;
	}
	
	
	public static ListBean filterViewList(String accessLevel, String accessId, int viewId, int pId) {
		// Lists the views for this access, excluding viewId with its whole subtree and also the
		// view pId. With viewId -1 only pId is removed. It returns null if an error occurs before
		// the list is created.
		ListBean filterViewList = null;
		ListBean viewList = null;
		
		try {
			viewList = new ListBean();
			viewList = getViewList(accessLevel, accessId, viewId);
			filterViewList = new ListBean();
			
			Iterator i = viewList.getList().iterator();
			while (i.hasNext()) {
				BasicNetViewBean basicNetViewBean = (BasicNetViewBean) i.next();
				int id = basicNetViewBean.getId();
				
				// Only the single view pId is excluded here; its descendants stay unless they were
				// under viewId.
				if (id != pId) {
					filterViewList.add(basicNetViewBean);
				}
			}
		} catch (Exception e) {
			System.err.println("Unable to filter view list");
			e.printStackTrace();
		}
		
		return filterViewList;
	}
	
	public static int getViewCount(String accessLevel, String accessId) {
		// Returns 0 on error or when no row is read.
		int retVal = 0;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// Open a database connection
			conn = ConnectionPool.getConnection("ncp");
			String query = "SELECT COUNT(id) FROM views";
			// Both arguments must be non-null for filtering. If either is null, every view is
			// counted.
			if (accessLevel != null && accessId != null) {
				query += " WHERE accessLevel = ?";
				query += " AND accessId = ?";
			}
			
			stmt = conn.prepareStatement(query);
			if (accessLevel != null && accessId != null) {
				stmt.setString(1, accessLevel);
				stmt.setString(2, accessId);
			}
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				retVal = rs.getInt(1);
			}
			
		} catch (Exception e) {
			System.err.println("Unable to get view count");
			e.printStackTrace();
		} finally {
			// Clean up
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			ConnectionPool.returnConnection(conn);
		}
		
		return retVal;
	}
	
	
	public static String getDeviceLabel(ResultSet rs) {
		// Builds a device label from the current row, which must include EntityName. With a label
		// column "core1" and an annotation "lab", the result is "core1 (lab)".
		String retVal = null;
		
		String entityName = null;
		
		try {
			entityName = rs.getString("EntityName");
			// The column is named by the "device.label" property, which defaults to EntityName.
			retVal = rs.getString(TopoContext.getContext().getProperty("device.label", "EntityName"));
			// A NULL label falls back to EntityName. So does a missing label column, through the
			// catch.
			if (rs.wasNull()) {
				retVal = entityName;
			}
		} catch (Exception e) {
			retVal = entityName;
		}
		
		// The annotation is appended only when the property is set and the row's value is not
		// NULL. A missing annotation column is ignored.
		String annotationField = TopoContext.getContext().getProperty("device.annotation", "");
		if (!annotationField.equals("")) {
			try {
				String annotation = rs.getString(annotationField);
				if (!rs.wasNull()) {
					retVal += " (" + annotation + ")";
				}
			} catch (Exception e) {}
		}
		
		return retVal;
	}
	
	
	public static String getDeviceToolTip(ResultSet rs) {
		// Returns "" when the "device.tooltip" property is unset, the column is missing or its
		// value is NULL. Otherwise it returns that column's text.
		String retVal = "";
		String toolTipField = TopoContext.getContext().getProperty("device.tooltip", "");
		if (!toolTipField.equals("")) {
			try {
				String toolTip = rs.getString(toolTipField);
				if (!rs.wasNull()) {
					retVal = toolTip;
				}
			} catch (Exception e) {}
		}
		
		return retVal;
	}
	
}
