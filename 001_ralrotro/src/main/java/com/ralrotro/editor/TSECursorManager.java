package com.ralrotro.editor;

import com.ralrotro.util.TSSystem;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Loads cursors from a cursor properties file and from image files. If the cursor cannot be loaded,
 * it loads a predefined JAVA cursor. If it can't do that it returns the default cursor. 
 *
 */
public class TSECursorManager 
{

	/** CACHED CURSORS
	 * hashtable to which cursors are added after instantiation
	 * to avoid duplicate retrieval
	 */
	private static Hashtable cursorCache = new Hashtable(1);
	
	/** CURSOR DIRECTORY
	 * points to the directory containing cursor resources
	 * to be used to build the full path of the resource
	 */
	private static String cursorDir = "com/ralrotro/editor/cursors";
	
	/**
	 * The cursor properties, loaded on first use.
	 */
	private static Properties cursorProperties;
	
	/**
	 * These are the class constants used by the TSECursorManager when determining the
	 * different cursor names. 
	 */
	private static final String cursorKeyPrefix = "Cursor.";
	private static final String fileSuffix = ".File";
	private static final String defaultSuffix = ".Default";
	private static final String hotSpotSuffix = ".HotSpot";
	private static final String nameSuffix = ".Name";
	
	/**
	 * The predefined default cursor, used as the object from which
	 * the predefined cursor type fields are read.
	 */
	private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	
	/** CURSOR LOOKUP ENABLED
	 * Default initial state is true
	 * Allows the loading of cursors via properties and image files
	 * If file io problems occur during cursor properties loading,
	 * will be set to False avoiding further file lookup
	 */
	private static boolean cursorLookupEnabled = true;
	
	/**
	 * Creates a custom cursor from the given image file, using the hotspot
	 * and name defined in the cursor properties.
	 * @param name - name of the cursor to load
	 * @param filename - the image file of the cursor
	 * @return Cursor, or null if it could not be created
	 */
	private static Cursor createFileCursor(String name, String filename) {
		String keyName = cursorKeyPrefix + name;
		// Full keys are built as "Cursor." + name + suffix; for a tool "zoom" the name key is
		// "Cursor.zoom.Name", and without it the tool name serves as the cursor name.
		String cursorName = cursorProperties.getProperty(keyName + nameSuffix);
		if (cursorName == null) {
			cursorName = name;
		}

		String hotSpot = cursorProperties.getProperty(keyName + hotSpotSuffix);
		if(hotSpot == null) {
			System.err.println("No hotspot property defined for cursor: " + name);
			return null;
		}

		// Here there is a hotspot, so get the coordinates
		StringTokenizer st = new StringTokenizer(hotSpot, ",");
		int x = 0;
		int y = 0;
		boolean ok = true;
		// The hotspot must be exactly two comma separated integers, such as "7,7"; anything else
		// means no custom cursor.
		if( (st.countTokens() != 2) ) ok = false;
		else {
			try {
				x = Integer.parseInt(st.nextToken());
				y = Integer.parseInt(st.nextToken());
			} catch(NumberFormatException nfe) {
				ok = false;
			}
		}
		if(!ok) {
			System.err.println("Failed to parse hotspot property for cursor: " + name);
			return null;
		}
		
		// Create the cursor
		Cursor cursor = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The image is resolved against the cursor directory in effect at call time, so
		// setCursorDir must be called before a cursor is first requested.
		Image image = toolkit.getImage(TSEGraphWindow.class.getResource("/" + getCursorDir() + "/" + filename));
		try {
			// createCustomCursor is called through reflection
			cursor = (Cursor) Toolkit.class.getMethod("createCustomCursor", Image.class, Point.class, String.class).invoke(toolkit,image, new Point(x,y), cursorName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	  
	  /**
	   * returns the predefined cursor indicated in the 
	   * cursors.properties file
	   * @param cname defines the name of the cursor to load
	   * @return Cursor
	   */
	  private static Cursor getPredefinedCursorByName(String cname) {
	  	Cursor cursor = null;
	  	try{
	  		// Only the text after the first dot is used as a Cursor field name, so
	  		// "Cursor.HAND_CURSOR" and "HAND_CURSOR" both give HAND_CURSOR; with no dot, indexOf
	  		// gives -1 and the whole string is used.
	  		int index = cname.indexOf(".") + 1;
	  		String name = cname.substring(index);
	  		// An unknown field name or a non-int field throws, and that is turned into a null
	  		// result.
	  		cursor = Cursor.getPredefinedCursor(Cursor.class.getField(name).getInt(defaultCursor));
	  	} catch(Exception e) {
	  		cursor = null;
	  	}
	  	return cursor;
	  }
	 
	  /**
	   * returns a cursor for a given tool
	   * @param toolName the name of the tool (used to look up the cursor properties)
	   * @param defaultCursorType the cursor type to use if the tool cursor cannot be loaded correctly 
	   */
	  public static Cursor getCursor(String toolName, int defaultCursorType) 
	  {
	  	Cursor cursor = null;
	  
		if (toolName == null) {
			System.err.println("Cursor name is null");
			return null;
		}
	  
	  	// Cached by tool name alone, so a later call with a different defaultCursorType for the
	  	// same tool still gets the first cursor.
	  	cursor = (Cursor)cursorCache.get(toolName);
	  	if (cursor == null) {
	  		
	  		//Check the cursors listed in the cursors.properties file
	  		if (cursorLookupEnabled) {
	  			cursor = loadCursor(toolName);
			}
	  		
	  		if (cursor == null) {
	  			cursor = Cursor.getPredefinedCursor(defaultCursorType);
	  		}
	  		
	  		//If default JAVA cursor is not where it should be, find it
	  		if (cursor == null) {
	  			cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	  			System.out.println("Cursor.DEFAULT_CURSOR created");
	  		}
	  	   	
			// Fallback cursors are cached too, so a failed lookup is not retried for that tool.
			cursorCache.put(toolName,cursor);
	  	}
	  	
	  	return cursor;
	  }
   
	 /** getCursorDir
	  * returns the directory containing the custom cursors
	  * @return the cursor directory
	  */
	 public static String getCursorDir() {
		 return cursorDir;
	 }
   
	/**
	 * Creates a Java cursor from an image file if one is defined
	 * or else from the predefined cursor named in the properties (if any).
	 * @param name - name of the cursor
	 * @return Cursor
	 */
	private static Cursor loadCursor(String name) {
	 	
		Cursor cursor = null;
	 	
		/* LOAD CURSOR PROPERTIES */
		if (cursorProperties == null) {
			try {
				loadCursorProperties();
			} catch (Exception ex) {
				System.err.println(
					"Exception: " + ex.getClass()
					+ " " + ex.getMessage()
					+ " occurred while loading: " + "cursors.properties file");
				// Once the properties fail to load, lookup stays off for the rest of the run and
				// every tool gets its default cursor.
				cursorLookupEnabled = false;
				return null;
			}
		}
	 	
		String keyName = cursorKeyPrefix + name;
		String fileKey = keyName + fileSuffix;
		String defaultKey = keyName + defaultSuffix;
		// Image cursors are tried only when TSSystem reports Java 2; otherwise only the predefined
		// ".Default" entry is consulted.
		if (TSSystem.isJava2()) {
			if(cursorProperties.containsKey(fileKey)) {
	 			cursor = createFileCursor(name, cursorProperties.getProperty(fileKey));
	 		}
		}
	 	if (cursor == null) {
	 		if(cursorProperties.containsKey(defaultKey)) {
	 			cursor = getPredefinedCursorByName(cursorProperties.getProperty(defaultKey));
	 		}
	 	}
	 	
	 	return cursor;
	}
  	
	/**
	* Loads cursor properties file to look for cursors to be loaded.
	* @throws Exception if loading fails; cursor lookup is then not carried out on following calls
	*/
	private static void loadCursorProperties() throws Exception {
		// Assigned before loading, so after a failure the field is no longer null; lookup is
		// blocked by cursorLookupEnabled, not by this field.
		cursorProperties = new Properties();
		InputStream is = null;
		String cursorPropertyName = getCursorDir() + "/cursors.properties";
		try {
			is = TSECursorManager.class.getResourceAsStream("/" + cursorPropertyName);
			// A missing resource gives a null stream, and load then throws, which loadCursor
			// reports and uses to disable lookup.
			cursorProperties.load(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
  	
	/** setCursorDir
	 * sets the resource directory for the custom cursors
	 * @param _dir - the resource path of the directory
	 */
	public static void setCursorDir(String _dir) {
		cursorDir = _dir;
	}
	 
}
