package com.velvedex.topoviz.webtop;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;
import com.velvedex.topoviz.server.graph.TopoGraph;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
* <pre>
* <b>Description :</b>
*
* Class which extends Thread to handle the registration of transient entities with the WebtopDAO,
* for a set of views and for the nodes of a graph.
* </pre>
*/
public class TransientEntityCreator extends Thread implements TopoConstants {

	private DomainBean		m_DomainBean	= null;
	private String			m_GroupName		= null;
	private TopoGraph		m_Graph			= null;
	private Vector			m_ViewIds		= null;
	private WebtopDAO		m_WebtopDAO		= null;


	/**
	 * The constructor, taking the parameters used to register the entities.
	 * In this Thread, we only create the entities.
	 * @param domainBean the domain bean where to operate
	 * @param groupName the group name
	 * @param graph the graph where to extract topoviz objects from
	 * @param viewIds the view ids to register entities for
	 * @param webtopDAO the WebtopDAO to use
	 */
	public TransientEntityCreator(DomainBean domainBean, String groupName, TopoGraph graph, Vector viewIds, WebtopDAO webtopDAO) {
		m_DomainBean	= domainBean;
		m_GroupName		= groupName;
		m_Graph			= graph;
		m_ViewIds		= viewIds;
		m_WebtopDAO		= webtopDAO;
	}


	/**
	 * run method where the entities are registered, if the WebtopDAO is available.
	 */
	public void run() {
		// Does nothing when the DAO is unavailable. Views are registered before the graph. An
		// exception ends the whole run and is only printed.
		try {
			if (!m_WebtopDAO.isAvailable()) return;
			// Register one entity per view and domain
			if (m_ViewIds != null) {
				processViewIds();
			}

			// Fill up the template SQL query with the contents of the current graph
			if ((m_Graph != null) && (m_DomainBean != null)) {
				processGraph();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Registers one entity per view id and domain, named "NCP_VIEW_<id>@<domain>". An id that
	 * fails, for example one that is not numeric, is skipped and the next id is tried.
	 */
	private void processViewIds() {
		int	viewCount	= 0;
		Iterator i = m_ViewIds.iterator();
		while (i.hasNext()) {
			String id = (String)i.next();

			try {
				int idInt = Integer.parseInt(id);
				NetViewDAO.getView(id);
				// The result maps each domain name to the set of node ids in that view for that
				// domain.
				Hashtable data = NetViewDAO.getViewNodesRecursive(idInt);
				Enumeration domains = data.keys();
				while (domains.hasMoreElements()) {
					String domain = (String)domains.nextElement();
					HashSet idSet = (HashSet)data.get(domain);
					// A domain with no node ids registers nothing.
					if (idSet.size() > 0) {
						// Example: ids 12 and 15 in domain D, with osdomainfield set to "Dom",
						// give "((NmosObjInst IN (12,15)) AND Dom = 'D')".
						StringBuffer filter = new StringBuffer("((NmosObjInst IN (");
						Iterator ids = idSet.iterator();
						while (ids.hasNext()) {
							Object nmosObjInst = ids.next();
							if (nmosObjInst != null) {
								filter.append(nmosObjInst.toString());
								if (ids.hasNext()) {
									filter.append(",");
								}
							}
						}
						filter.append(")) AND ");

						DomainBean domainBean = DomainDAO.getDomainDetailsFromDomain(domain);
						String domainField = TopoContext.getContext().getProperty("osdomainfield");
						if ((domainField != null) && (!domainField.equals(""))) {
							filter.append(domainField);
							filter.append(" = '");
							filter.append(domain);
							filter.append("')");
						} else {
							// Without osdomainfield, the domain is matched by its object servers
							// instead. Servers A and B give "ServerName IN ('A','B'))".
							filter.append("ServerName IN (");
							String[] objectServers = domainBean.getObjectServers();
							boolean first = true;
							for (int osi = 0; osi < objectServers.length; osi++) {
								if (first) {
									first = false;
								} else {
									filter.append(",");
								}
								filter.append("'" + objectServers[osi] + "'");
							}
							filter.append("))");
						}

						// The global status filter is ANDed in its own parentheses, so an OR
						// inside it cannot widen the match.
						String globalStatusFilter = TopoContext.getContext().getGlobalStatusFilter();
						if (globalStatusFilter.length() > 0) {
							filter.append(" AND (");
							filter.append(globalStatusFilter);
							filter.append(")");
						}

						String entityName = "NCP_VIEW_" + id + "@" + domain;
						m_WebtopDAO.registerEntity(entityName, filter.toString(), m_GroupName, domainBean.getWebtopDataSource());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Graph node ids, other than view and "MPLS CORE" nodes, are joined by commas, e.g. "7,9".
	 * This string is empty when no node qualifies.
	 */
	private void processGraph() {
		StringBuffer ids = new StringBuffer("");
		Iterator i = m_Graph.nodeIds();
		while (i.hasNext()) {
			String obj = (String)i.next();
			if (!obj.startsWith("NCP_VIEW_") && !obj.startsWith("MPLS CORE")) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(obj);
			}
		}

		// Quotes are doubled because the template is a MessageFormat pattern
		StringBuffer sqlTemplate = new StringBuffer("(NmosObjInst={0} AND ");
		String domainField = TopoContext.getContext().getProperty("osdomainfield");
		if ((domainField != null) && (!domainField.equals(""))) {
			sqlTemplate.append(domainField);
			// Each "''" in the pattern formats to one quote, so "(NmosObjInst={0} AND Dom =
			// ''D'')" with 7 gives "(NmosObjInst=7 AND Dom = 'D')".
			sqlTemplate.append(" = ''");
			sqlTemplate.append(m_DomainBean.getDomain());
			sqlTemplate.append("'')");
		} else {
			sqlTemplate.append("ServerName IN (");
			String[] objectServers = m_DomainBean.getObjectServers();
			boolean first = true;
			for (int osi = 0; osi < objectServers.length; osi++) {
				if (first) {
					first = false;
				} else {
					sqlTemplate.append(",");
				}
				sqlTemplate.append("''" + objectServers[osi] + "''");
			}
			sqlTemplate.append("))");
		}

		String globalStatusFilter = TopoContext.getContext().getGlobalStatusFilter();
		if (globalStatusFilter.length() > 0) {
			// Quotes in the status filter are doubled for the same reason. The view filter in
			// processViewIds uses the filter unchanged because it is not a pattern.
			globalStatusFilter = globalStatusFilter.replaceAll("'", "''");
			sqlTemplate.append(" AND (");
			sqlTemplate.append(globalStatusFilter);
			sqlTemplate.append(")");
		}

		try {
			m_WebtopDAO.registerBulkEntities(sqlTemplate.toString(), m_GroupName, m_DomainBean.getWebtopDataSource(), ids.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
