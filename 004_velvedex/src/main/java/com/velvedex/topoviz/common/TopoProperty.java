package com.velvedex.topoviz.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>This class represents
 * the property data associated with each node in the topology graph, which
 * it actually inherits from the OrderedHashtable, but also implements the
 * Serializable interface so that instances of this class can be serialized.
 * </p>
 */
public class TopoProperty extends OrderedHashtable implements Serializable {
    /**
     * The delimiter is used to separate key-value pairs in a serialized topology property.
     */
    public static String DELIMITER = "~",
                         ARRAY_DELIMITER = "+", //indicates that the next element is an array length
    	    ARRAY_OF_TOPO_DELIMITER = "|||"; //delimiter for arrays of TopoProperties
    
    /**
     * This constructor zero-params the super class, instantiating
     * a Hashtable.
     */
    public TopoProperty() {
    	super();
    }

    /**
     * This constructor activates the superclass's corresponding
     * constructor, which initializes a Hashtable with an
     * initial capacity and the default load factor.
     *
     * @param initialCapacity  The initial capacity of the Hashtable.
     */
    public TopoProperty(int initialCapacity) {
        super(initialCapacity);
    }
    
    /**
     * Overrides <code>Object.toString()</code> and returns a string representation
     * of all of the property keys and values in this <code>TopoProperty</code>.
     */
    public String toString() {
        return convertToString();
    }

    /**
     * This method is used to return a string representation
     * of the topology property, separating entries with the
     * <code>DELIMITER</code> ("~") character.
     */
    public String convertToString() {
        Enumeration e = keys();

        // Both strings start with a single space, so the output always begins with " ";
        // convertFromString trims it off again.
        String result = " ", arrResult = " ";
        while (e.hasMoreElements()) {
        	Object key = e.nextElement(), value = get(key);
        	// Empty values become one space, so that two delimiters never meet and the value is
        	// not lost on parsing. A null value would throw here.
        	if (value.equals("")) {
        		value = " ";
        	}
        	// Any array value is written as "+~length~key~v0~v1...". For example, key "ids" with
        	// {"a","b"} becomes "+~2~ids~a~b".
        	if (value instanceof Object[]) {
        		Object[] values = (Object[]) value;

        		// arrays are written in one step (interleaved)
        		// 1.  start array value indicator
        		result = result + ARRAY_DELIMITER + DELIMITER + values.length + DELIMITER + key; //put array indicator + length before property name to indicate an array follows
				// 2.  add element value pairs 
				for (int i = 0; i < values.length; i++) {
					// Elements are written with toString(), so non-String arrays read back as
					// String arrays.
					result = result + DELIMITER + values[i];
				}
        	} else {
        		// Keys and values that contain "~" are not escaped and will split into extra
        		// tokens when parsed.
        		result = result + key + DELIMITER + value;
        	}
        	// if last element in list, don't add delimiter
			if (e.hasMoreElements())
            	result = result + DELIMITER;
        }
        // Carriage returns and newlines are turned into spaces so that the serialized form stays
        // on one line.
        if (result.indexOf('\r') != -1)
        	result = result.replace('\r', ' ');
        if (result.indexOf('\n') != -1)
        	result = result.replace('\n', ' ');
        return result;
    }

    /**
     * Given a String, this method must have knowledge of how
     * the object was serialized (see "convertToString()") to
     * return an OrderedHashtable object with all of the appropriate
     * key-value pairs.
     *
     * @param props The String parameter contains string formatted
     * key-value pairs, not unlike a serialized version of a Java
     * Properties instance.
     */
    public void convertFromString(String props) {
    	// Trimming removes the leading space added by convertToString, and also any surrounding
    	// spaces on real keys or values.
    	PropertyTokenizer tkr = new PropertyTokenizer(props.trim(), DELIMITER.charAt(0));

        String attrName = null,
               attrValue = null;
        while (tkr.hasMoreTokens()) {
        	attrName = tkr.nextToken();
        	// A bare "+" token marks an array. It is followed by the length, the key, and then
        	// exactly that many elements. A key literally named "+" would be misread as an array
        	// marker.
        	if (attrName.equals(ARRAY_DELIMITER)) {
        		// The count must be a decimal integer, or a NumberFormatException is thrown. If
        		// fewer elements follow than the count says, nextToken runs past the end of the
        		// token array.
        		int numElements = new Integer(tkr.nextToken()).intValue();
        		attrName = tkr.nextToken();
        		String[] arrOfValues = new String[numElements];
        		for (int i = 0; i < numElements; i++) {
        			arrOfValues[i] = tkr.nextToken();
        		}
        		put(attrName, arrOfValues);
        	} else if (tkr.hasMoreTokens()) {
				attrValue = tkr.nextToken();
				put(attrName, attrValue);
        	} else if (attrName != null && attrName.length() > 0) {
        		put(attrName, " ");
        	}
        }
    }
    
    /**
     * A class used to tokenize a string using a delimiter containing
     * specialized instructions on how to manage strings with multiple
     * delimiters next to one another.
     */
    public class PropertyTokenizer {
    	private String string;
    	private char delim;
    	private int currPos = 0,
    	maxPos;
    	private String[] tokens;

    	public PropertyTokenizer(String text, char delim) {
    		this.string = text;
    		this.delim = delim;
    		if (text != null) {
    			this.maxPos = text.length();
    			this.tokenize();
    		}
    	}

		/**
		 * Indicates whether there are any more tokens available in
		 * this <code>PropertyTokenizer</code>.
		 * 
		 * @return True if there are more tokens waiting to be retrieved 
		 * with <code>nextToken()</code>, false otherwise.
		 */
    	public boolean hasMoreTokens() {
    		// If the tokenizer was built with null text, tokens stays null and no tokens are
    		// reported.
    		return tokens != null && tokens.length > currPos;
    	}

		/**
		 * Retrieves the next token in this <code>PropertyTokenizer</code>.
		 * 
		 * @return The next String token.
		 */
    	public String nextToken() {
    		// There is no bounds check, so calling this past the end throws
    		// ArrayIndexOutOfBoundsException.
    		String token = tokens[currPos];
    		currPos++;
    		return token;
    	}
    	
		/**
		 * A method called from the constructor to handle the tokenization
		 * of the string sent to the constructor.
		 */
    	private void tokenize() {
    	    // The loop ends only after the final segment (the text after the last delimiter) has
    	    // been added. A trailing delimiter therefore gives a final empty token, and empty text
    	    // gives one empty token.
    	    int curr = 0, max = this.maxPos, next = 0;
			ArrayList list = new ArrayList();
			String token = "";
			while (next >= 0) {
			    next = this.string.indexOf(this.delim, curr);
			    // When a delimiter sits right at curr, an empty token is recorded and the
			    // delimiter is skipped.
			    if (next == curr) {
					token = "";
					curr++;
			    } else if (next > curr) {
					token = this.string.substring(curr, next);
					curr = next + 1;
			    } else if (next < 0) {
					// When no delimiter remains, the rest of the string is taken. next is now
					// negative, so the loop exits after this token is added.
					token = this.string.substring(curr, max);
			    }
			    list.add(token);
			}
			tokens = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				tokens[i] = (String) list.get(i);
			}
    	}

    	public int countTokens() {
    		int size = 0;
    		if (tokens != null) size = tokens.length;
    		return size;
    	}
    } //end - PropertyTokenizer class

    /**
     * Passes the given array of <code>TopoProperty</code>'s in the order specified
     * and returns them as a single String.
     * 
     * @param props The array of <code>TopoProperty</code>'s.
     * @return The String representing the given array of <code>TopoProperty</code>'s.
     */
    public static String convertArrayToString(TopoProperty[] props) {
    	// Every entry, including the last, is followed by "|||". convertArrayFromString skips the
    	// trailing empty piece.
    	StringBuffer rval = new StringBuffer();
    	for (int i = 0; i < props.length; i++) {
    		rval.append(props[i].convertToString());
    		rval.append(ARRAY_OF_TOPO_DELIMITER);
    	}
    	return rval.toString();
    }
    
    /**
     * Takes a String of repeated <code>TopoProperty</code> representation, passed by
     * convertArrayToString().
     * 
     * @param props The String to be translated into an array of <code>TopoProperty</code>'s.
     * @return The array of <code>TopoProperty</code>'s.
     */
    public static TopoProperty[] convertArrayFromString(String props) {
    	ArrayList topoList = new ArrayList();
    	// The string is split on the whole "|||" delimiter, and empty pieces are skipped.
    	String[] pieces = props.trim().split(Pattern.quote(ARRAY_OF_TOPO_DELIMITER));
    	TopoProperty curTopoProp = null;
    	for (int p = 0; p < pieces.length; p++) {
    		if (pieces[p].length() == 0) continue;
    		curTopoProp = new TopoProperty();
    		curTopoProp.convertFromString(pieces[p]);
    		topoList.add(curTopoProp);
    	}
    	TopoProperty[] rval = new TopoProperty[topoList.size()];
    	for (int i = 0; i < rval.length; i++) {
    		rval[i] = (TopoProperty) topoList.get(i);
    	}
    	return rval;
    }

    /**
     *This method is used to retrieve a boolean value from the
     *TopoProperty instance through its own convenience method.
     */
    public boolean getBoolean(Object key) {
    	Object val = get(key);
    	if (val instanceof String) {
			// Any string other than "true" (case-insensitive) gives false. A missing key reaches
			// the cast below with null and throws NullPointerException.
			return new Boolean((String) val).booleanValue();
    	}
    	return ((Boolean) val).booleanValue();
    }

    /**
     *This utility method is used to retrieve a String
     *value from this object.
     *
     * @param key           The name associated with the corresponding
     * value stored in this object.
     */
    public String getString(Object key) {
        return (String) get(key);
    }
    
    public String[] getStringArray(Object key) {
    	String[] result;
    	Object val = get(key);
    	// An array value is converted element by element, while a scalar is wrapped in a
    	// one-element array. A missing key throws NullPointerException.
    	if (val instanceof Object[]) {
    		Object[] vals = (Object[]) val;
    		result = new String[vals.length];
    		for (int i = 0; i < vals.length; i++) {
    			result[i] = vals[i].toString();
    		}
    	} else {
    		result = new String[1];
    		result[0] = val.toString();
    	}
    	return result;
    }
    
    /**
     *This method is used to retrieve an integer value from the
     *TopoProperty instance through its own convenience method.
     */
    public int getInteger(Object key) {
    	Object val = get(key);
    	if (val instanceof String) {
			// String values are parsed as decimal and throw NumberFormatException if they are not
			// numeric. Other values must be Integer, or a ClassCastException is thrown.
			return new Integer((String) val).intValue();
    	}
    	return ((Integer) val).intValue();
    }

    /**
     *This method is used to place a boolean value on the
     *TopoProperty instance through its own convenience method.
     */
	public void putBoolean(Object key, boolean b) {
		put(key, new Boolean(b));
	}

    /**
     *This method is used to place an integer value on the
     *TopoProperty instance through its own convenience method.
     */
	public void putInteger(Object key, int i) {
		put(key, new Integer(i));
	}
	
	/**
	 * Overrides Hashtable's <code>keys()</code> 
	 * method, basically to just call this class's implementation,
	 * <code>enumerateKeys()</code>, which returns an enumeration ordered by when each entry in this 
	 * <code>TopoProperty</code> was added.
	 */
	public Enumeration keys() {
		// Routing keys() to enumerateKeys means that convertToString writes entries in the order
		// enumerateKeys returns them.
		return enumerateKeys();
	}
	
	/**
	 * Transforms a message that contains placeholders, i.e., "{n}"
	 * with the values either inserted instead or with the message
	 * if no array of values is passed.
	 *
	 * @param message The message to be transformed.
	 */
	public static String getUpdatedProperty(String message, String[] params) {
		String target = ""; // the piece to look for in the message
		if (message == null) {
			return "";
		}
		if (params == null) {
			return message;
		}
		for (int i = 0; i < params.length; i++) {
			//make sure "{" and "}" don't throw a
			// java.util.regex.PatternSyntaxException
			target = "\\{" + i + "\\}";
			// Only the first "{i}" is replaced for each index. Repeated placeholders keep their
			// later copies unchanged.
			message = message.replaceFirst(target, Matcher.quoteReplacement(params[i]));
		}
		return message;
	} // end - getUpdatedProperty(String message, String[] params)

}
