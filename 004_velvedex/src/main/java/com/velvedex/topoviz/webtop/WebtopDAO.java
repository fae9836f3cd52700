package com.velvedex.topoviz.webtop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
* <pre>
* <b>Description :</b>
*
* Client of the Webtop event server, which matches transient entities (named event filters) against
* the events and reports the highest severity per entity. Every call is an HTTP POST of form fields
* to &lt;webtopServerUrl&gt;/transient, sent with the user's single sign-on cookie:
*   action=ping                                                -> OK
*   action=register, name, filter, group, datasource           -> OK
*   action=registerBulk, template, group, datasource, ids      -> OK (one entity per id)
*   action=status, group                                       -> one "name TAB maxSeverity" line per entity
* </pre>
*/
public class WebtopDAO implements Serializable {

	/** Severity of an entity that no event matches. */
	private static final int NO_EVENTS = -2;

	/**
	 * In milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 5000;

	private String	m_SsoSessionId	= null;
	private String	m_ServerUrl		= null;
	private boolean	m_NoEventGreen	= false;

	/**
	 * @param ssoSessionId the single sign-on session id, or null
	 * @param webtopServerUrl the Webtop server URL, or null when there is no Webtop
	 * @param noEventGreen whether an entity that no event matches shows as clear (0)
	 */
	public WebtopDAO(String ssoSessionId, String webtopServerUrl, boolean noEventGreen) {
		m_SsoSessionId	= ssoSessionId;
		m_ServerUrl		= webtopServerUrl;
		m_NoEventGreen	= noEventGreen;
	}

	/**
	 * Whether a Webtop server is configured and answers.
	 */
	public boolean isAvailable() {
		// Without a configured URL it answers false without touching the network.
		if (m_ServerUrl == null) return false;
		try {
			List reply = post(new String[] {"action", "ping"});
			// Only an exact "OK" first line counts. An empty reply or any other text means the
			// server is unavailable.
			return reply.size() > 0 && "OK".equals(reply.get(0));
		} catch (IOException e) {
			return false;
		}
	}

	public void registerEntity(String entityName, String filter, String groupName, String dataSource) throws IOException {
		post(new String[] {"action", "register", "name", entityName, "filter", filter, "group", groupName, "datasource", dataSource});
	}

	/**
	 * Registers one entity per id of the comma-separated list, its filter being the MessageFormat
	 * template with {0} = the id.
	 */
	public void registerBulkEntities(String sqlTemplate, String groupName, String dataSource, String ids) throws IOException {
		// Sends the ids as one field, so the server makes all the entities from a single request.
		post(new String[] {"action", "registerBulk", "template", sqlTemplate, "group", groupName, "datasource", dataSource, "ids", ids});
	}

	/**
	 * The status of every entity of the group, as TransientEntityStatusBeans.
	 */
	public List getEntityGroupStatus(String groupName) throws IOException {
		List retVal = new ArrayList();
		List lines = post(new String[] {"action", "status", "group", groupName});
		for (int i = 0; i < lines.size(); i++) {
			String line = (String)lines.get(i);
			// Splits at the last tab, so an entity name that contains a tab stays whole.
			int tab = line.lastIndexOf('\t');
			// Lines without a tab are skipped instead of failing the whole status.
			if (tab == -1) continue;
			// A severity that is not a number throws NumberFormatException, which is unchecked and
			// is not an IOException.
			int severity = Integer.parseInt(line.substring(tab + 1).trim());
			// -2 means no events matched. With noEventGreen it is shown as 0 (clear), otherwise -2
			// is passed on.
			if (severity == NO_EVENTS && m_NoEventGreen) severity = 0;
			retVal.add(new TransientEntityStatusBean(line.substring(0, tab), severity));
		}
		return retVal;
	}

	/**
	 * Posts the name/value pairs and returns the lines of the reply.
	 */
	private List post(String[] fields) throws IOException {
		// Callers get an IOException, never a NullPointerException, when no Webtop server is
		// configured.
		if (m_ServerUrl == null) throw new IOException("No Webtop server");

		StringBuffer body = new StringBuffer();
		// Pairs are name, value. A trailing name without a value is ignored.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			// A null value leaves out the whole field, and the server gets no parameter of that
			// name.
			if (fields[i + 1] == null) continue;
			if (body.length() > 0) body.append('&');
			// Only values are URL-encoded. The names must already be safe form names.
			body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}

		HttpURLConnection conn = (HttpURLConnection)new URL(m_ServerUrl + "/transient").openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Without a single sign-on id, no cookie is sent.
			if (m_SsoSessionId != null) conn.setRequestProperty("Cookie", "JSESSIONIDSSO=" + m_SsoSessionId);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			// Any status other than 200 fails, and the message names the action, which is
			// fields[1].
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Webtop server: HTTP " + conn.getResponseCode() + " for " + fields[1]);

			List lines = new ArrayList();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) lines.add(line);
			in.close();
			return lines;
		} finally {
			// Runs on both success and failure so the connection is not left open.
			conn.disconnect();
		}
	}
}
