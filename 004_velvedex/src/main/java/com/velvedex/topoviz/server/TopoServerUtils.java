package com.velvedex.topoviz.server;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TopoServerUtils
{
	/**
	 * Splits a string on the given delimiter string.
	 * <p>
	 * @return array of the separated parts
	 */
	public static String[] separate(String source, String delim)
	{
		Vector parts = new Vector();

		boolean done = false;
		int curpos = 0;
		// A trailing delimiter produces no empty last part: "a,b," gives ["a","b"]. An empty
		// source gives [""].
		int delimLen = delim.length();
		int strLen = source.length();
		while(!done)
		{
			int i = source.indexOf(delim, curpos);
			if(i == -1)
			{
				i = strLen;
				done = true;
			}
			String curStr = source.substring(curpos, i);
			parts.addElement(curStr);
			curpos = i + delimLen;
			if(curpos >= strLen)
				done = true;
		}

		return enumerationToArrayOfStrings(parts.elements(), parts.size());
	}

	/**
	 * Utility method used to generate a string array
	 * from arguments.
	 * <p>
	 * @return array of strings
	 */
	public static String[] enumerationToArrayOfStrings(Enumeration e, int num)
	{
		// num must be at least the number of elements, or the loop overruns the array. Any extra
		// slots are left null.
		String[] strs = new String[num];
		int i = 0;
		while(e.hasMoreElements())
		{
			// The concatenation turns a null element into "null".
			strs[i++] = "" + e.nextElement();
		}
		return strs;
	}

	/**
	 * Pads an ip address string in order to facilitate searching on ip.
	 * for example 203.0.113.5 becomes 203.000.113.005
	 * @param name ipaddress string
	 * @return Padded ipaddress string, or null if it cannot be parsed
	 */
	public static String padIPAddr(String name)
	{
		// An empty string has no tokens and returns "".
		StringTokenizer tokenizer = new StringTokenizer(name, ".");
		String ipAddr = "";
		String octetStr = "";
		int numTokens = tokenizer.countTokens();

		for(int i = 0; i < numTokens; i++)
		{
			try
			{
				String tkn = tokenizer.nextToken();

				// A wildcard token is kept as it is, so 10.*.1.2 becomes 010.*.001.002.
				if(tkn.indexOf("*") != -1)
				{
					// dont pad if this is a regexpression
					octetStr = tkn;
				}
				else
				{
					// A token that is not a number makes the whole result null. Values above 999
					// are kept unpadded.
					int octet = Integer.valueOf(tkn).intValue();
					if(octet < 10)
					{
						octetStr = "00" + octet;
					}
					else if((octet < 100) && (octet > 9))
					{
						octetStr = "0" + octet;
					}
					else if(octet > 99)
					{
						octetStr = "" + octet;
					}
				}
				if(!ipAddr.equals(""))
				{
					ipAddr += ".";
				}
				ipAddr += octetStr;
			}
			catch(Exception e)
			{
				ipAddr = null;
				break;
			}
		}
		return ipAddr;
	}

	/**
	 * Unpads an ip address string in order to facilitate searching on ip.
	 * for example 203.000.113.005 becomes 203.0.113.5
	 * @param ip padded ipaddress string
	 * @return Unpadded ipaddress string
	 */
	public static String unpadIPAddr(String ip)
	{
		StringTokenizer tokenizer = new StringTokenizer(ip, ".");
		String newStr = "";
		String octet = "";

		// Only four-part addresses are changed. Anything else comes back unchanged.
		if(tokenizer.countTokens() == 4)
		{
			for(int i = 0; i < 4; i++)
			{
				octet = tokenizer.nextToken();
				// At most two leading zeros are stripped, so 000 becomes 0 and 010 becomes 10.
				if(octet.length() == 3 && octet.substring(0, 1).equals("0"))
					octet = octet.substring(1);
				if(octet.length() == 2 && octet.substring(0, 1).equals("0"))
					octet = octet.substring(1);
				newStr += octet;
				if(i !=3)
					newStr += ".";
			}
			return newStr;
		}
		else
			return ip;
	}

	/**
	 * Converts a filter expression to a sql format.
	 */
	public static String convertFilterExpr(String field, String oper, String value, String dataSource)
	{
		// check to see if value is a number
		String quote = "";
		try
		{
			// Decides quoting: 42 is left bare, while abc becomes 'abc'.
			Integer.parseInt(value);
		}
		catch(NumberFormatException ex)
		{
			// it isn't, so put quotes round it to be used in sql statement
			quote = "'";
		}

		// escape the value so it cannot terminate the quoted literal
		String safeValue = value;
		if(safeValue != null)
		{
			if(dataSource.equals("MySQL"))
				safeValue = safeValue.replace("\\", "\\\\");
			safeValue = safeValue.replace("'", "''");
		}

		String convOper = new String(oper);
		String convVal = new String(quote + safeValue + quote);

		// if different DB's use different SQL syntax
		// convert to sytax compatable with MySQL
		if (dataSource.equals("MySQL"))
		{
			// Operators are matched regardless of case. For other data sources the operator is
			// passed through unchanged.
			if(oper.toUpperCase().equals("Like".toUpperCase()))
			{
				convOper = "LIKE";
				// Example: name, Like, ab* gives name LIKE 'ab%'.
				convVal = convVal.replace('*', '%');
			}
			else if(oper.toUpperCase().equals("Not Like".toUpperCase()))
			{
				convOper = "NOT LIKE";
				convVal = convVal.replace('*', '%');
			}
			else if(oper.toUpperCase().equals("Equals".toUpperCase()))
				convOper = "=";
			else if(oper.toUpperCase().equals("Not Equals".toUpperCase()))
				convOper = "<>";
			else if(oper.toUpperCase().equals("Regular Expression".toUpperCase()))
				convOper = "REGEXP";
		}

		// return sql format equivalent
		return new String(field + " " + convOper + " " + convVal);
	}
}
