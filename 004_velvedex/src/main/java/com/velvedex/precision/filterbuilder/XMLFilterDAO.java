package com.velvedex.precision.filterbuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * XMLFilterDAO provides support functions to load and save filters from Xml file(s)
 *
 */
public class XMLFilterDAO
{
    /**
     * Single shared instance; load and save lock on it, so they never run at the same time.
     */
    private static XMLFilterDAO s_Instance = new XMLFilterDAO();

    private Vector m_FilterBoxes;

    /**
     * Constructor
     */
    private XMLFilterDAO()
    {
	    m_FilterBoxes = new Vector();
    }

    /**
     * Get the singleton instance
     */
    public static XMLFilterDAO getInstance()
    {
    	return s_Instance;
    }

    /**
     * Load all filters
     */
    public synchronized XMLFilterBox[] load(String filterFilePath) throws Exception
    {
 		FileInputStream fis = null;
		BufferedReader reader = null;

		// The creation factories append to this vector while parsing, so each load returns only
		// the boxes of this file.
		m_FilterBoxes = new Vector();		
		try
		{
			fis = new FileInputStream(filterFilePath);
			reader = new BufferedReader( new InputStreamReader(fis, "UTF-8") );

			Digester digester = new Digester();
			// The DAO sits at the bottom of the digester stack; each filterbox element pushes its
			// box above it, so the filter factory's peek() returns the enclosing box.
			digester.push(this);
			digester.setValidating(false);
			// Do not resolve external entities
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A filter element outside a filterbox would find the DAO on top of the stack and fail
			// its cast.
			digester.addFactoryCreate("filterboxes/filterbox", new FilterBoxCreationFactory());
			digester.addFactoryCreate(new String("filterboxes/filterbox/filter"), new FilterCreationFactory() );

			digester.parse(reader);
 		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (reader != null)
			{
				// Closing the reader also closes the wrapped stream.
				reader.close();
				reader = null;
			}
			
			fis = null;
		}
						
		XMLFilterBox[] boxes = new XMLFilterBox[m_FilterBoxes.size()];
		return (XMLFilterBox[]) m_FilterBoxes.toArray(boxes);		
	}

    /**
     * Save all FilterBox's to file
     */
    public synchronized void save(String filterFilePath, FilterBox[] filterBoxes) throws IOException
    {
	    StringBuffer sb = new StringBuffer(filterFilePath);
	    // A path without the extension gets one, e.g. "filters" becomes "filters.xml".
	    if (!filterFilePath.endsWith(".xml"))
    	    	sb.append(".xml");

	    String pathname = sb.toString();
   	    File fileNew = new File(pathname);
    	    if (fileNew.exists())
    	    {
	    	// Cannot over write files on all platforms, so rename it to .bak
    	    	String backup = new String(pathname + ".bak");
    	    	// The old file becomes e.g. filters.xml.bak; if the rename fails this is only
    	    	// logged and the file is overwritten.
    	    	boolean backedUp = fileNew.renameTo(new File(backup));
    	    	if (!backedUp)
    	    	{
    	    		// Couldn't backup the file to path inform op and continue
    	    		System.err.println("Unable to backup existing filter file to " + backup);
	    	}
	    }
		
	PrintWriter writer = null;
	try
	{
    	    // FileOutputStream truncates any file still at the path.
    	    writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileNew), "UTF-8") ));
	    
	    // Writer headers
	    writer.println("<?xml version='1.0' encoding='UTF-8'?>");
	    writer.println("<filterboxes>");
	    
	    // Write all filter boxes
	    for (int i = 0; i < filterBoxes.length; i++)
	    {
	    	FilterBox box = filterBoxes[i];
	    	writeFilterBox(box, writer);
	    }
	
	    // Write footers
	    writer.println("</filterboxes>");
			    
	    // Delete file from disk on error
	    if (writer.checkError())
	    {
		// PrintWriter never throws IOException on write, so checkError is the only sign of a
		// failed write; the partial file is deleted.
		writer.close();
		fileNew.delete();
		throw new IOException("Error saving data to '" + pathname + "'");
	    }
	    writer.close();
	    writer = null;
	}
	catch (IOException e)
	{
		if (writer != null ) writer.close();
		// The backup, if made, is left in place when the new file is deleted.
		fileNew.delete();
		throw e;	    		
	}
    }
    
    /** 
     * Write Filter Box to xml file
     */         
    protected void writeFilterBox(FilterBox filterbox, PrintWriter writer) throws IOException
    {
	    writer.print("\t<filterbox");
	    // A null box name is written as the text "null".
	    writer.print(" name="+"\""+escapeXml(filterbox.getBoxname())+"\"" +
	    		    ">" );
	                           		    
	    writer.println();
		
	    // Write the filters of the box
	    Filter[] filters = filterbox.getFilters();
	    if (filters != null)
	    {
		
		for(int j=0; j< filters.length; j++)
	       	{
			writer.println("\t\t");		
			writer.println("\t\t<filter");
			writer.println("\t\t\tname="+"\""+escapeXml(filters[j].getFiltername())+"\"" + "" );
	            			    			                   
	                // Replace HTML entities for '&', '<' and any double quotes, i.e. " with &quot;
	        	String sql = filters[j].getSql();		
			// The ampersand is escaped first so the entities added by later replacements are not
			// escaped twice.
			if (sql.indexOf("&") != -1) sql = FilterUtils.replaceString(sql, "&", "&amp;");
			if (sql.indexOf("<") != -1) sql = FilterUtils.replaceString(sql, "<", "&lt;");				   		
			if (sql.indexOf("\"") != -1) sql = FilterUtils.replaceString(sql, "\"", "&quot;");
			
			// Start each and/or on a new line
			if (sql.indexOf(" and ") != -1) sql = FilterUtils.replaceString(sql, " and ", "\nand ");
			// Upper-case keywords are rewritten in lower case, e.g. "a=1 AND b=2" becomes
			// "a=1\nand b=2". An XML parser turns these newlines back into spaces when the
			// attribute is read.
			if (sql.indexOf(" AND ") != -1) sql = FilterUtils.replaceString(sql, " AND ", "\nand ");			
			if (sql.indexOf(" or ") != -1) sql = FilterUtils.replaceString(sql, " or ", "\nor ");
			if (sql.indexOf(" OR ") != -1) sql = FilterUtils.replaceString(sql, " OR ", "\nor ");
			
		        writer.print("\t\t\tsql=\"" + sql + "\"");
	        			                               		    
			    // Only values that differ from the defaults are written; the loader keeps the
			    // defaults when the attribute is missing.
			    if (!filters[j].isDeletable())
			    {
			        writer.println();
			        writer.print("\t\t\tdeletable=\"false\"");
			    }
			            
			    if (filters[j].isOutofbox())
			    {
			        writer.println();
			        writer.print("\t\t\toutofbox=\"true\"");
			    }
			            
			    writer.println(">");
			    writer.println("\t\t</filter>");
		    }
		}
		 writer.print("  ");	    
		 writer.println("\t</filterbox>");
		 writer.println();
    }

    /**
     * Escape characters that are not allowed in an xml attribute value
     */
    private static String escapeXml(String s)
    {
	    // Null is returned unchanged.
	    if (s == null) return s;
	    StringBuffer out = new StringBuffer(s.length());
	    for (int k = 0; k < s.length(); k++)
	    {
		char c = s.charAt(k);
		if (c == '&') out.append("&amp;");
		else if (c == '<') out.append("&lt;");
		else if (c == '"') out.append("&quot;");
		else out.append(c);
	    }
	    return out.toString();
    }
                    
    

    /**
     * Filterbox Factory
     */
    class FilterBoxCreationFactory implements ObjectCreationFactory
    {
	private Digester m_Digester = null;

	/**
	 * The Constructor
	 */
	public FilterBoxCreationFactory() {}

	/**
	 * Get the Digest instance this factory is registered with
	 */
	public Digester getDigester() { return m_Digester; }

	/**
	 * Set the Digest instance this factory is registered with
	 */
	public void setDigester(Digester digester) { m_Digester = digester; }

	/**
	 * Create a new FilterBox instance
	 */
	public Object createObject(Attributes attributes) throws Exception
	{	    
	    String name = attributes.getValue("name");
	    FilterBox filterbox = new XMLFilterBox(name);
	    // Boxes are collected here in document order; this is what load returns.
	    m_FilterBoxes.add(filterbox);
	    return filterbox;
	}
    }

    /**
     * Filter Factory
     */
    class FilterCreationFactory implements ObjectCreationFactory
    {
	private Digester m_Digester = null;

	/**
	 * The Constructor
	 */
	public FilterCreationFactory() {}

	/**
	 * Get the Digest instance this factory is registered with
	 */
	public Digester getDigester() { return m_Digester; }

	/**
	 * Set the Digest instance this factory is registered with
	 */
	public void setDigester(Digester digester) { m_Digester = digester; }

	/**
	 * Create a new Filter instance
	 */
	public Object createObject(Attributes attributes) throws Exception
	{
	    // Create a new Filter and plase on the top of the stack
	    String name = attributes.getValue("name");
	    FilterBox filterbox = (FilterBox) m_Digester.peek();
	    // A repeated filter name within one box throws IllegalArgumentException and aborts the
	    // load.
	    Filter filter = filterbox.createFilter(name);

            // Set SQL explicitly so that the mode will be correctly calculated
            String sql = attributes.getValue("sql");
            // A missing sql attribute is stored as an empty string.
            if (sql == null) sql = "";
            filter.setSql(sql);

            // Apply general filter properties to filter
            String deletable = attributes.getValue("deletable");
            // Boolean.valueOf gives true only for "true" in any case, so any other value makes the
            // filter undeletable.
            if (deletable != null) filter.setDeletable(Boolean.valueOf(deletable).booleanValue());

            String outofbox = attributes.getValue("outofbox");
            // Any value other than "true" in any case leaves the default, false.
            if ( outofbox != null && outofbox.equalsIgnoreCase("true"))
            	filter.setOutofbox(true);
	      
	    return filter;
	}
    }
}
