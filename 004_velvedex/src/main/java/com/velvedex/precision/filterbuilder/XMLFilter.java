package com.velvedex.precision.filterbuilder;

import com.velvedex.precision.filterbuilder.parser.ParseException;

import java.io.Serializable;
import java.util.Vector;

/**
 * Filter whose mode is derived from its SQL on every call: "basic" when FilterUtils.parseSql
 * accepts it, else "advanced". In basic mode the fields, comparators and values arrays are read
 * index by index together.
 */
public final class XMLFilter implements Filter, Serializable
{
    private XMLFilterBox m_FilterBox;
    private String m_Filtername;
    private String m_Description;
    private String m_Match = "any";
    private String[] m_Tables = { "" };
    /**
     * Defaults are one-element arrays holding "" so the length checks pass and loops can read
     * element 0.
     */
    private String[] m_Fields = { "" };
    private String[] m_Comparators = { "" };
    private String[] m_Values =  { "" };
    private String m_Sql = "";
    private boolean m_Editable = true;
    private boolean m_Deletable = true;
    private boolean m_Outofbox = false;

    /**
     * The Constuctor
     */ 
    public XMLFilter(XMLFilterBox filterBox, String filterName) 
    {
	m_FilterBox = filterBox;
        m_Filtername = filterName;
    }
    
    /** 
     * Get the FilterBox that contains this Filter
     */
    public FilterBox getFilterBox() { return m_FilterBox; }
    
    /**
     * Get the name of this filter
     */
    public String getFiltername()  { return m_Filtername; }
    
    /**
     * Get the filters description
     */
    public String getDescription() { return m_Description; }
    
    /**
     * Set the filters description
     */
    public void setDescription(String description) { m_Description = description; }
    
    /**
     * Get filter mode, "basic" if the SQL string can be parsed,
     * otherwise "advanced".
     *
     * <p>If mode is basic then the match, fields, comparators and
     * values properties hold the parts that construct the filter.</p>
     */
    public String getMode() { return calculateMode(); }
    
    /**
     * Set filter mode (ignored, the mode is derived from the SQL string)
     */
    public void setMode(String mode) {}

    /**
     * Get match string
     */
    public String getMatch() { return m_Match; }
    
    /**
     * Set match value
     */
    public void setMatch(String match) { m_Match = match; }

    /**
     * Get an array of table names. This is used for Basic mode filters.
     */
    public String[] getTables() { return m_Tables; }
    
    /**
     * Set an array of table names for the filter
     */
    public void setTables(String tables[]) { m_Tables = tables; }

    /**
     * Get an array of evaluation expressions composed of field name's. This
     * is used for Basic mode filters.
     */
    public String[] getFields() { return m_Fields; }

    /**
     * Set the an array of field names for the filter
     */
    public void setFields(String fields[]) { m_Fields = fields; }
    
    /**
     * Get an array of comparators used in the filter.
     */
    public String[] getComparators() { return m_Comparators; }
    
    /**
     * Set the comparaotr to be used in this filter
     */
    public void setComparators(String comparators[]) { m_Comparators = comparators; }
    
    /**
     * Get an array of values to check the filter expression against
     */
    public String[] getValues() { return m_Values; }
    
    /**
     * Set the values array for the filter
     */
    public void setValues(String values[]) { m_Values = values; }
    
    
    /**
     * Get dynamically generated selection SQL criteria
     */
    public String getSql()  
    { 
	// Not always the stored string: in basic mode with an empty m_Sql it is built from the parts.
	return calculateSql(); 
    }
    
    /**
     * Set the SQL string for the filter
     */
    public void setSql(String sql)
    {
        // Stored before getMode because the mode is computed from m_Sql.
        m_Sql = sql;
        
        // If Basic filter then update all filter properties
        String mode = getMode();
        // In advanced mode the parts keep their previous values.
        if (mode.equals("basic"))
        {
		try
		{
			Vector filterParts = FilterUtils.parseSql(m_Sql);
			String match = (String) filterParts.get(0);
			String[] fields = (String[]) filterParts.get(1);
			String[] comparators = (String[]) filterParts.get(2);
			String[] values = (String[]) filterParts.get(3);
		
			// If any of the values contains a double quote character then
			// replace them with '&quot;' entity
			    		
			String[] tmpValue = new String[fields.length];
			// The loop is bounded by fields, so values must have at least as many entries.
			for (int i = 0; i < fields.length; i++)
			{
				tmpValue[i] = values[i];
				if (tmpValue[i].indexOf("\"") != -1)
				{
		       			// For example the value say "hi" becomes say &quot;hi&quot;.
		       			tmpValue[i] = FilterUtils.replaceString(tmpValue[i], "\"", "&quot;");
		       		}
		   	}
			values = tmpValue;

			// Update properties
			setMatch(match);
			setFields(fields);
			setComparators(comparators);
			setValues(values);
		}
		catch (ParseException pe)
		{
			// On a parse failure the parts stay as they were and no exception leaves setSql.
			System.err.println("XMLFilter : Basic SQL Statement '" + sql + "' could not be parsed successfuly - " + pe.getMessage());
		}
	}
    }
    
    /**
     * Dump object to String
     */
    public String toString()
    {
        // Output looks like Filter[filtername='x', description='d', mode='basic', match='any',
        // field0='...', ..., sql='...'].
        StringBuffer sb = new StringBuffer("Filter[");
        sb.append("filtername='");
        sb.append(m_Filtername);
        sb.append("'");        
        sb.append(", description='");
        sb.append(m_Description);
        sb.append("'");
        
        // Calculate mode first
        String mode = getMode();
        sb.append(", mode='");
        sb.append(mode);
        sb.append("'");
        
        // If a basic filter, set the properties that construct the filter
        if (mode.equals("basic"))
        {
		// If the SQL string is empty build it from the filter properties,
		// otherwise derive the properties from the SQL string
		if (m_Fields.length >= 1 && m_Sql.equals("") )
		{
			// The built SQL is written into m_Sql, so after toString getSql returns it instead of
			// rebuilding.
			m_Sql = FilterUtils.calculateSql(m_Match, m_Fields, m_Comparators, m_Values);					
		}
		else
        	{
			try
			{
				// Parsing replaces all four parts, so earlier values set directly are lost.
				Vector result = FilterUtils.parseSql(m_Sql);
				m_Match = (String) result.get(0);
				m_Fields = (String[]) result.get(1);
				m_Comparators = (String[]) result.get(2);
				m_Values = (String[]) result.get(3);
				
				// If any of the values contains a double quote character then
				// replace them with '&quot;' entity
		    		
				String[] tmpValue = new String[m_Fields.length];
				for (int i = 0; i < m_Fields.length; i++)
				{
		   			tmpValue[i] = m_Values[i];
		   			if (tmpValue[i].indexOf("\"") != -1)
		   			{
       					tmpValue[i] = FilterUtils.replaceString(tmpValue[i], "\"", "&quot;");
       				}
		   		}
		   		m_Values = tmpValue;
			}
			catch (ParseException pe)
			{
			    System.err.println("XMLFilter: Advanced SQL Statement '" + m_Sql + "' is invalid - " + pe.getMessage());
			    return null;
			}
		}	
					
		sb.append(", match='");
		sb.append(m_Match);
		sb.append("'");
		      		        
		// One field, comparator and value triple per index, numbered from 0.
		for (int i = 0; i < m_Fields.length; i++)
		{
		        sb.append(", field" + i + "='");
		        sb.append(m_Fields[i]);
		        sb.append("'");
		        sb.append(", comparator" + i + "='");
		        sb.append(m_Comparators[i]);
		        sb.append("'");
		        sb.append(", value" + i + "='");
		        sb.append(m_Values[i]);		        
		        sb.append("'");
		}
        }
        
        // Include base Filter properties
        sb.append(", sql='");
        sb.append(m_Sql);
        sb.append("'");
        
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Set this filter's write permissions
     */
    public void setEditable(boolean editable) { m_Editable = editable; }
    
    /**
     * Get this filter's write permissions
     */
    public boolean isEditable() { return m_Editable; }
    
    /**
     * Set this filter's delete permissions
     */
    public void setDeletable(boolean deletable) { m_Deletable = deletable; }
    
    /**
     * Get this filter's delete permissions
     */
    public boolean isDeletable() { return m_Deletable; }
    
    /**
     * Set this filter's outofbox state
     */
    public void setOutofbox(boolean outofbox) { m_Outofbox = outofbox; }

    /**
     * Get this filter's outofbox state
     */
    public boolean isOutofbox() { return m_Outofbox; }

    /**
     * Calculate SQL string
     */
    protected String calculateSql()
    {
        String sql = "";
        
	   	// Initialise filter mode
	   	String mode = getMode();
	   	// getMode parses m_Sql, so each getSql call parses the string once.
	   	if (mode.equals("basic"))
	   	{
	   		// If SQL empty try and generate from other filter properties
	   		if (m_Fields.length >= 1)
	   		{		
	   			// An empty string triggers a rebuild from the parts; any other string is returned
	   			// as stored.
	   			if (m_Sql.equals(""))
	    				sql = FilterUtils.calculateSql(m_Match, m_Fields, m_Comparators, m_Values);					
	    			else if (m_Sql != null)
					sql = m_Sql;			
					    					
	    		}	    		
		}
	   	else if (m_Sql != null)
	   	{
	    		// Advanced SQL is returned unchanged.
	    		sql = m_Sql;
	   	}
	   	return sql;
    }
    
    /**
     * Determine filter mode from SQL string.
     */
    protected String calculateMode()
    {
        // Any string parseSql accepts counts as basic; only a ParseException makes it advanced.
        String mode = "basic";
        
    		// Try and parse SQL string
		try
	    	{
	    		FilterUtils.parseSql(m_Sql);
	    	}
		catch (ParseException pe)
		{	
			mode = "advanced";
		}
		
	    	return mode;
    }
}
