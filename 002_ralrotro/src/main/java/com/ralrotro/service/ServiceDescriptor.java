package com.ralrotro.service;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Loads a layout description from an XML resource.
 * 
 * 
 * 
 * ServiceDescriptor
 * 
 */
public class ServiceDescriptor {


  // instance variables
    private String name;
    private ItemRegistry inputDescription;
    private ItemRegistry outputDescription;

    /**
     * The full path and name of the resource to be read.
     */
    private String resourcePath;
        
    
    public ServiceDescriptor(String resourcePath) {
        this.resourcePath = resourcePath;
        // Loading happens during construction. On failure, the error is only printed and name and
        // the descriptions stay null.
        loadDescription();
    }

        
    // Accessors

    public String getName() {
        return name;
    }
    
    public ItemRegistry getInputDescription() {
        return inputDescription;
    }
    
    public ItemRegistry getOutputDescription() {
        return outputDescription;
    }
    
    // Methods

    /**
     * Cached class used to locate the description resource.
     */
    static Class tsSystemClass;
    
    /**
     * Loads the class with a string name and returns the 
     * definition for it.
     * 
     * @param s The name of the class to load.
     * 
     * @return The class with the specified name.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error, so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Loads and parses the layout description from XML.
     */
    private void loadDescription() {
        try {
            javax.xml.parsers.DocumentBuilderFactory factory =
                javax.xml.parsers.DocumentBuilderFactory.newInstance();
            javax.xml.parsers.DocumentBuilder builder =
                factory.newDocumentBuilder();
            // The path is resolved through TSSystem's class loader, and a path without a leading
            // '/' is relative to that class's package. The class is looked up once and then
            // cached. A missing resource gives a null stream, which makes parsing fail and lands
            // in the catch below.
            InputStream response =
                ((tsSystemClass == null) ? (tsSystemClass = loadClass("com.ralrotro.util.TSSystem")) : tsSystemClass).getResourceAsStream(resourcePath);   
            BufferedInputStream in = new BufferedInputStream(response);
            Document dom = builder.parse(in);
            parseDescription(dom);                  
        }
        catch( Exception e )
        {
        	// Every exception ends here, including the RuntimeException thrown for a bad default
        	// value. This can leave the input description filled and the output description null.
        	System.out.println( "Exception occured while reading layout description." );
        	e.printStackTrace();
        }
    }
    

    /**
     * Gets the text from the first child of an element.
     * 
     * @param e The element to get the text from.
     * 
     * @return This returns the text of the specified element.
     */
    private String getElementText(Element e) {
        // The first child must be a Text node. An element with no children throws
        // NullPointerException, and one starting with a child element throws ClassCastException.
        return ((Text)e.getFirstChild()).getData();
    }

    /**
     * Parses the description from the XML dom that represents the whole document.
     * 
     * @param dom The DOM Document for the XML file.
     */
    private void parseDescription(Document dom) {
        
        Element layoutNod = dom.getDocumentElement();
        // The name is the root's leading text before its first child element, whitespace included.
        name = getElementText(layoutNod);

        // Descendants are searched at any depth, and the first "input" in document order wins. A
        // missing element makes parseInputs throw.
        Element inputNod = (Element) dom.getDocumentElement().getElementsByTagName("input").item(0);
        parseInputs(inputNod);

        Element outputNod = (Element) dom.getDocumentElement().getElementsByTagName("output").item(0);
        parseOutputs(outputNod);
    }

    /**
     * Parses the INPUTS from the XML.  This initializes the inputDescription member
     * field.
     * 
     * @param inputsNod XML element for the inputs to parse.
     */
    private void parseInputs(Element inputsNod) {

        inputDescription = new ItemRegistry();
        NodeList opts = inputsNod.getElementsByTagName("option");
        Element inputNod;
        String name;
        String context;
        String type;
        String unexposed;
        String arity;
        String dfault;
        String range;
        Hashtable enumMap;
        for(int i = 0; i < opts.getLength(); i++) {
            inputNod = (Element)opts.item(i);
            name = inputNod.getAttribute("name");
            context = inputNod.getAttribute("context");
            type = inputNod.getAttribute("type");
            // getAttribute returns "" for an absent attribute, so options are exposed unless this
            // reads exactly "true".
            unexposed = inputNod.getAttribute("unexposed");
            arity = inputNod.getAttribute("arity");
            dfault = inputNod.getAttribute("default");
            range = inputNod.getAttribute("range");
            enumMap = parseEnumMap(inputNod.getAttribute("enums"));

            inputDescription.addItem(new BoundedParameter( 
                    name, context, type, getElementText(inputNod), enumMap, 
                    !unexposed.equals("true"),
                    parseMinArity(arity), parseMaxArity(arity),
                    parseDefaultValue(name, type, dfault, enumMap),
                    range));
        }
    } 


    /**
     * Gets the minimum allowable number of values to the entry.
     * 
     * @param arity The arity specification, such as "1.n".
     * 
     * @return This returns the minimum number of entries.
     */
    private int parseMinArity(String arity) {

        // For example, "1.n" gives 1. An empty or absent arity throws NoSuchElementException.
        return Integer.parseInt(new StringTokenizer(arity, ".").nextToken());
    }

    /**
     * Gets the maximum allowable number of values to the entry. An upper
     * bound of "n" means no limit.
     * 
     * @param arity The arity specification, such as "1.n".
     * 
     * @return This returns the maximum number of entries.
     */
    private int parseMaxArity(String arity) {

        StringTokenizer toks = new StringTokenizer(arity, ".");
        String lastTok = null;
        while (toks.hasMoreTokens()) lastTok = toks.nextToken();
        int max = Integer.MAX_VALUE;
        // The last token wins. "1.n" gives Integer.MAX_VALUE, "0.5" gives 5, and a single "3"
        // gives 3 for both minimum and maximum.
        if (!lastTok.equals("n")) max = Integer.parseInt(lastTok);
        return max;
    }


    /**
     * Parses the default value of an option.
     * 
     * @param name Name of the option.
     * @param type Type of the option.
     * @param dfault Default value text, or "none".
     * @param enumMap The enumeration map with a set of values.
     * 
     * @return This returns the default value.
     */
    private Object parseDefaultValue(String name, String type, String dfault, Hashtable enumMap) {

        Object res = null;
        // Only the literal "none" means no default. An absent attribute reads as "" and is parsed
        // like any other value.
        if (!dfault.equals("none")) {
            // If an enum is set, use the value string as a key for
            // the table.  Must be a string.
            if (enumMap != null) {
                // An enum default is given by its name. An unknown name yields null and the
                // exception below.
                res = enumMap.get(dfault);

            } else {
                // Otherwise, if the type is a primitive, do a custom parse
                if (type.equals("Boolean")) {
                    res = new Boolean(dfault);
                } else if (type.equals("Integer") || type.equals("Short") || type.equals("Long")) {
                    // Short and Long defaults are also stored as Integer. Values outside int range
                    // throw NumberFormatException.
                    res = new Integer(dfault);
                } else if (type.equals("Double")) {
                    res = new Double(dfault);
                } else if (type.equals("String")) {
                    // String is a string
                    res = dfault;
                }
            }
            // A default given for an unrecognised type, or an unknown enum name, aborts loading.
            if (res == null) throw new RuntimeException("No default value for the option "+name);
        }
        return res;
    }

    /**
     * Parses an enumeration map of "name=value" pairs into a hashtable.  If
     * the string is empty, null is returned.
     * 
     * @param fullMap The enumeration map text.
     * 
     * @return This returns the enumeration map for the full mapping.
     */
    private Hashtable parseEnumMap(String fullMap) {
        Hashtable res = null;
        // An empty attribute means the option is not an enumeration.
        if (!fullMap.equals("")) {
            res = new Hashtable();
            // Tokens are split on '=', ',' and space, so "A=0, B=1" gives {A=0, B=1}. An odd token
            // count throws NoSuchElementException, and each value must parse as an integer.
            StringTokenizer tok = new StringTokenizer(fullMap, "=, ");
            while (tok.hasMoreTokens()) {
                String key = tok.nextToken();
                String value = tok.nextToken();
                res.put(key,new Integer(value));
            }
        }
        return res;
    }

    /**
     * Parses the OUTPUTS from the XML.  This initializes the outputDescription 
     * member field.
     * 
     * @param outputsNod XML element for the outputs to parse.
     */
    private void parseOutputs(Element outputsNod) {

      outputDescription = new ItemRegistry();
      NodeList opts = outputsNod.getElementsByTagName("option");
      Element outputNod;
      String name;
      String context;
      String type;
      String unexposed;
      Hashtable enumMap;
      for (int i = 0; i < opts.getLength(); i++) {

        outputNod = (Element)opts.item(i);
        name = outputNod.getAttribute("name");
        context = outputNod.getAttribute("context");
        type = outputNod.getAttribute("type");
        unexposed = outputNod.getAttribute("unexposed");
        enumMap = parseEnumMap(outputNod.getAttribute("enums"));

        // Outputs carry no arity, default or range, unlike inputs.
        outputDescription.addItem(
          new SimpleParameter(
            name, 
            context, 
            type, 
            getElementText(outputNod), 
            enumMap, 
            !unexposed.equals("true")
          )
        );
      }
    }
}
