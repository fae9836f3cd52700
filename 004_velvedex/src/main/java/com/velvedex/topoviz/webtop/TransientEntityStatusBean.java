package com.velvedex.topoviz.webtop;

/**
* <pre>
* <b>Description :</b>
*
* Bean-like class to store status figures for an object/identifier inside a TransientEntityStatusFeed.
* </pre>
*/
public class TransientEntityStatusBean {

	private String					m_Name			= null;
	private int						m_MaxSeverity	= -1;

	/**
	 * Default constructor for this class.
	 * @param name the name of the object
	 * @param maxSeverity the max severity of the object
	 */
	public TransientEntityStatusBean(String name, int maxSeverity) {
		m_Name			= name;
		m_MaxSeverity	= maxSeverity;
	}


	/**
	 * Get the name of the object
	 * @return String the name
	 */
	public String getName() {
		return(m_Name);
	}


	/**
	 * Get the Max Severity of the object
	 * @return the Max Severity
	 */
	public int getMaxSeverity() {
		return(m_MaxSeverity);
	}


	/**
	 * The name is fixed at construction, while the severity can be updated in place.
	 */
	public void setMaxSeverity(int newValue) {
		m_MaxSeverity = newValue;
	}

}
