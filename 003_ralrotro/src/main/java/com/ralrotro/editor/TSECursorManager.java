package com.ralrotro.editor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Manages the cursor customizations defined through a properties file.
 * The properties file contains a set of actions which require a cursor to be set.
 * Whenever TSECursorManager is consulted for a cursor, the cursor name is passed in.
 * TSECursorManager uses the cursor name as a key into a Hashtable of Cursors it
 * maintains and returns the cursor found.  If the cursor is not found in the Hashtable,
 * TSECursorManager uses the cursor properties file.
 * Constructs cursors as described in the cursor properties file.
 * The directories where the properties and cursor files are located can be customised.
 * By default they are placed within the com/ralrotro/editor/cursors directory found in
 * the classpath.  This directory is customizable to allow for customized files to
 * be used during execution.
 *
 * Use #setCursorDir to set the directory from where editor's default cursors must be loaded.
 * Use #setUserCursorDir to set the alternate directory where users cursors exist.
 *
 * The properties file is assumed to be named cursors.properties and must exist
 * within the directory named by #setCursorDir.
 *
 * If the cursors.properties files cannot be loaded the predefined
 * Java cursors are used.
 *
 * The cursor properties in the file are of the form
 * Cursor.<cursor-name>.<property-name>
 * where the cursor name is the one passed into the #getCursor method.
 *
 * <b>Keys which may be used in the cursor.properties file for the various Cursors used in TSE.</b>
 *
 * <table cellspacing="0" cellpadding="5" width="64%">
 *	<tr>
 *		<td width="7%">
 *			<div align="center">#</div>
 *		</td>
 *		<td width="31%">
 *			<div align="left">Key</div>
 *		</td>
 *		<td width="62%">
 *			<div align="left">Description</div>
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			<div align="center">1</div>
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.CreateEdge.File</div>
 *		</td>
 *		<td width="62%">
 *			Cursor shown when the mouse moves over an edge on the graph canvas in "create
 *			node" mode
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			<div align="center">2</div>
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.CreateGraph.File</div>
 *		</td>
 *		<td width="62%">
 *			Cursor shown when the mouse moves over the graph canvas in "create node" mode
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			<div align="center">3</div>
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.CreateNode.File</div>
 *		</td>
 *		<td width="62%">
 *			Cursor shown when the mouse moves over a node on the graph canvas in "create
 *			node" mode
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			<div align="center">4</div>
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.CreateSubgraph.File</div>
 *		</td>
 *		<td width="62%">
 *			Cursor shown when the mouse moves over a subgraph on the graph canvas in "create
 *			node" mode
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			<div align="center">5</div>
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.CreateGraph.File</div>
 *		</td>
 *		<td width="62%">
 *			When the create canvas and node properties in TSECanvas is set to true, this
 *			cursor is displayed when the mouse moves over a graph object.
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			&nbsp;
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.CreateEdge.File</div>
 *		</td>
 *		<td width="62%">
 *			When the create canvas and edge properties in TSECanvas is set to true, this
 *			cursor is displayed when the mouse moves over a graph object.
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			6
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.LinkNavigation.File</div>
 *		</td>
 *		<td width="62%">
 *			Specifies the cursor that is shown when the mouse moves over a anchor on the graph
 *			canvas.
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			7
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.NoDrop.File</div>
 *		</td>
 *		<td width="62%">
 *			Specifies the cursor that is shown when you copy graph elements from one graph
 *			onto another disconnected one.
 *		</td>
 *	</tr>
 *	<tr>
 *		<td width="7%">
 *			8
 *		</td>
 *		<td width="31%">
 *			<div align="left">Cursor.Paste.File</div>
 *		</td>
 *		<td width="62%">
 *			The cursor set when you paste graph elements.
 *		</td>
 *	</tr>
 * </table>
 *
 */
public class TSECursorManager {

	/**
	 * The hashtable to hold the cursors created from the properties file.
	 */
	private static Hashtable cursors = new Hashtable(1);
	/**
	 * The directory containing the default cursors.properties file
	 * and the images for cursors.
	 */
	private static String cursorDir = "com/ralrotro/editor/cursors";

	/**
	 * The directory containing the user defined cursors.properties file
	 * and images for cursors.  By default set to null and must be set
	 * by users setup in order to be used.
	 */
	private static String userCursorDir = null;

	/**
	 * The Properties object that will hold all of the properties loaded from
	 * the cursor properties file.
	 */
	private static Properties cursorProperties = null;

	/** A prefix for cursor properties in the properties file. */
	private final static String CURSOR_DOT_PREFIX = "Cursor.";

	/** A suffix for cursor properties in the properties file. */
	private final static String DOT_FILE_SUFFIX = ".File";

	/** A suffix for cursor properties in the properties file. */
	private final static String DEFAULT_SUFFIX = ".Default";

	/** A suffix for cursor properties in the properties file. */
	private final static String DOT_HOTSPOT_SUFFIX = ".HotSpot";

	/** A suffix for cursor properties in the properties file. */
	private final static String DOT_NAME_SUFFIX = ".Name";

	/**
	 * The default Cursor instance representing
	 * java.awt.Cursor.DEFAULT_CURSOR, used as the target when
	 * Cursor constants are read reflectively in #createStandardCursor.
	 */
	private static Cursor cursorInstance = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Indicates if the properties(cursor.properties) file
	 * is found or not.
	 */
	private static boolean propertiesFileAvailable = true;

	/**
	 * Package-private constructor; this class only provides
	 * static members.
	 */
	TSECursorManager() {
	}

	/**
	 * Set the directory from where the cursors.properties file should be read
	 * and the cursor images should be loaded.
	 * The directory is resolved relative to the root of the classpath.
	 * Default is com/ralrotro/editor/cursors.
	 * @param cursorDir the new cursor dir.
	 */
	public static void setCursorDir(String cursorDir) {
		TSECursorManager.cursorDir = cursorDir;
	}

	/**
	 * Get the current cursor directory as set through this class.
	 * @return the cursor dir.
	 */
	public static String getCursorDir() {
		return cursorDir;
	}

	/**
	 * Sets the user directory(or default system directory) where cursors.properties
	 * file will be searched.
	 * @param userCursorDir the new user cursor dir.
	 */
	public static void setUserCursorDir(String userCursorDir) {
		TSECursorManager.userCursorDir = userCursorDir;
	}

	/**
	 * Gets the user or default system directory where the cursors.properties
	 * file will be searched.
	 * @return the user cursor dir.
	 */
	public static String getUserCursorDir() {
		return userCursorDir;
	}

	/**
	 * Returns a Cursor for the given name.
	 * If a Cursor with the same key exists in the hashtable of
	 * Cursors then that Cursor is returned.  If no entry can be found
	 * the key is used to search in the cursor properties file for
	 * a custom cursor.  If no custom cursor is to be found the
	 * predefined cursor of the given type is returned.
	 * @param name the cursor name used in the cursor properties keys.
	 * @param defaultCursor the predefined cursor type used as fallback.
	 * @return the cursor for the given name.
	 */
	public static Cursor getCursor(String name, int defaultCursor) {
		Cursor cursor = null;
		// Hashtable rejects null keys, so a null name skips both the cache and the properties file
		// and falls through to the predefined cursor.
		if(name != null) {
			cursor = (Cursor) cursors.get(name);
		}
		if (cursor == null) {
			// Once loading the properties file has failed this flag stays false, so the file is
			// never read again for any name during this run.
			if ((propertiesFileAvailable) && (name != null)) {
				cursor = getCursorFromFile(name);
			}
			if (cursor == null) {
				// defaultCursor must be one of the java.awt.Cursor type constants;
				// getPredefinedCursor throws IllegalArgumentException for values outside that
				// range.
				cursor = Cursor.getPredefinedCursor(defaultCursor);
			}
			if (cursor == null) {
				cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			}
			cursors.put("Cursor." + DEFAULT_SUFFIX, cursor);
		}
		return cursor;
	}

	/**
	 * Return a Cursor representing one of the predefined cursors
	 * provided by Java.  The value names the java.awt.Cursor constant
	 * after the first dot, such as "Cursor.MOVE_CURSOR".
	 * @param defaultValue The name of the predefined cursor constant
	 * @return The cursor if successful,
	 * 		   null if not
	 */
	private static Cursor createStandardCursor(String defaultValue) {
		Cursor icon = null;
		try {
			String cursorName = defaultValue;
			// Keeps everything after the first dot, e.g. "Cursor.MOVE_CURSOR" gives "MOVE_CURSOR".
			// With no dot, indexOf returns -1, so the whole string is used as the constant name.
			cursorName = cursorName.substring(cursorName.indexOf(".") + 1);
			// The constant is a static field, so the instance passed to getInt is ignored. An
			// unknown name or a non-int field throws here.
			int value =
				(cursorClass == null
					? (cursorClass = classForName("java.awt.Cursor"))
					: cursorClass)
					.getField(cursorName)
					.getInt(cursorInstance);
			icon = Cursor.getPredefinedCursor(value);
		} catch (Exception e) {
			// Any reflection failure yields null, so getCursor can fall back to the predefined
			// cursor instead of propagating the error.
			icon = null;
		}
		return icon;
	}

	/**
	 * Create a custom Cursor from the resource's given by the keys for the
	 * custom Cursor with the name defaultValue.
	 * @param defaultValue The name of the custom Cursor
	 * @param fileName The name of the cursor image file
	 * @return the value of the Cursor, null if not successful.
	 */
	private static Cursor createCustomCursor(String defaultValue, String fileName) {
		Cursor cursor = null;

		String prefix = new StringBuffer().append(CURSOR_DOT_PREFIX).append(defaultValue).toString();
		// The Name property is optional; without it the cursor name passed in becomes the
		// description given to createCustomCursor.
		String name =
			cursorProperties.getProperty(
				new StringBuffer().append(prefix).append(DOT_NAME_SUFFIX).toString());
		if (name == null) {
			name = defaultValue;
		}
		// HotSpot is required. Without it no image cursor is built, and getCursorFromFile then
		// tries the Default key.
		String key =
			cursorProperties.getProperty(
				new StringBuffer().append(prefix).append(DOT_HOTSPOT_SUFFIX).toString());
		if (key == null) {
			System.err.println("No hotspot property defined for cursor: " + defaultValue);
			return null;
		} else {
			// Expects exactly "x,y", e.g. "4,4" becomes Point(4, 4). StringTokenizer skips empty
			// tokens, so "4,,4" also passes the count check. Spaces are not trimmed, so "4, 4"
			// fails in parseInt.
			StringTokenizer tokenizer = new StringTokenizer(key, ",");
			if (tokenizer.countTokens() != 2) {
				System.err.println("Failed to parse hotspot property for cursor: " + defaultValue);
				return null;
			}
			int x = 0;
			int y = 0;
			try {
				x = Integer.parseInt(tokenizer.nextToken());
				y = Integer.parseInt(tokenizer.nextToken());
			} catch(NumberFormatException nfe) {
				System.err.println("Failed to parse hotspot property for cursor: " + defaultValue);
				return null;
			}
			Toolkit kit = Toolkit.getDefaultToolkit();
			// The leading slash makes the path absolute from the classpath root rather than
			// relative to this class's package.
			URL url =
				(managerClass == null
					? (managerClass = classForName("com.ralrotro.editor.TSECursorManager"))
					: managerClass)
					.getResource("/" + getCursorDir() + "/" + fileName);
			// The user directory is consulted only when the image is missing from the cursor
			// directory. For images the default directory wins, while for properties the user file
			// wins.
			if (url == null && getUserCursorDir() != null) {
				url =
					(managerClass == null
						? (managerClass = classForName("com.ralrotro.editor.TSECursorManager"))
						: managerClass)
						.getResource("/" + getUserCursorDir() + "/" + fileName);
			}
			cursor = kit.createCustomCursor(kit.getImage(url), new Point(x, y), name);
		}
		return cursor;
	}

	/**
	 * Returns a Cursor as specified by the cursor properties file.
	 * If no entry exists in the cursors.properties file or if
	 * there is an exception in loading the properties
	 * then null is returned.
	 * @param name the cursor name used in the cursors.properties keys.
	 * @return the cursor specified by the name, null if no Cursor can be created.
	 */
	private static Cursor getCursorFromFile(String name) {
		Cursor cursor = null;
		// Properties are loaded on the first file lookup and kept afterwards. Changing either
		// directory later does not reload them, though image paths in createCustomCursor use the
		// current directories.
		if (cursorProperties == null) {
			try {
				loadCursorProperties();
			} catch (Exception e) {
				System.err.println(
					"Exception: "
						+ e.getClass()
						+ " "
						+ e.getMessage()
						+ " occurred while loading: "
						+ "cursors.properties file");
				// Clearing the flag stops getCursor from calling here again, so the load failure
				// is reported only once.
				propertiesFileAvailable = false;
				return null;
			}
		}

		// For name "Paste" the keys are "Cursor.Paste.File" and "Cursor.Paste.Default".
		String prefix = new StringBuffer().append(CURSOR_DOT_PREFIX).append(name).toString();
		String higherResolutionKey =
			new StringBuffer().append(prefix).append(DOT_FILE_SUFFIX).toString();
		String defaultKey =
			new StringBuffer().append(prefix).append(DEFAULT_SUFFIX).toString();
		String os = System.getProperty("os.name");

		// on Mac only these cursors use custom images
		boolean critical = name.startsWith("CreateNode") || name.startsWith("LinkNavigation") || name.startsWith("Paste");
		// The Mac test is a prefix match on the name, so e.g. "PasteAll" also counts as critical.
		// Other names on Mac skip the File key and go straight to the Default key.
		if (!os.startsWith("Mac") || critical) {
			if (cursorProperties.containsKey(higherResolutionKey)) {
				cursor =
					createCustomCursor(
						name,
						(String) cursorProperties.getProperty(
							higherResolutionKey));
			}
		}
		// Reached when the image cursor was skipped or could not be built. The Default value names
		// a java.awt.Cursor constant such as "Cursor.HAND_CURSOR".
		if ((cursor == null) && cursorProperties.containsKey(defaultKey)) {
			cursor =
				createStandardCursor((String) cursorProperties.getProperty(
					defaultKey));
		}
		return cursor;
	}

	/**
	 * Loads the default cursors.properties file into a new instance of
	 * Properties and, if a user cursor directory is set, the user's
	 * cursors.properties file on top of it.
	 * Does not attempt recovery if an error occurs and throws an
	 * exception to calling method.
	 */
	private static void loadCursorProperties() throws Exception {
		// The field is assigned before reading, so a failed load still leaves it non-null. Further
		// lookups are stopped by propertiesFileAvailable, not by this field.
		cursorProperties = new Properties();
		InputStream defaultIn = null;
		InputStream userIn = null;
		String cursorFileName = getCursorDir() + "/cursors.properties";
		String userCursorFileName = null;
		if (getUserCursorDir() != null) {
			userCursorFileName = getUserCursorDir() + "/cursors.properties";
		}
		try {
			defaultIn =
				(managerClass == null
					? (managerClass = classForName("com.ralrotro.editor.TSECursorManager"))
					: managerClass)
					.getResourceAsStream("/" + cursorFileName);
			// getResourceAsStream returns null for a missing resource, and Properties.load(null)
			// throws NullPointerException. A missing file therefore reaches getCursorFromFile as
			// an exception.
			cursorProperties.load(defaultIn);
			if (userCursorFileName != null) {
				userIn =
					(managerClass == null
						? (managerClass = classForName("com.ralrotro.editor.TSECursorManager"))
						: managerClass)
						.getResourceAsStream("/" + userCursorFileName);
				// Loaded after the default file, so user keys replace default keys of the same
				// name while keys only in the default file remain. A failure here also propagates
				// and disables file lookups.
				cursorProperties.load(userIn);
			}
		} finally {
			// Both streams are closed even when a load throws.
			if (defaultIn != null) {
				defaultIn.close();
			}
			if (userIn != null) {
				userIn.close();
			}
		}
	}

	/** Lazily resolved class references. */
	static Class cursorClass;
	static Class managerClass;

	/**
	 * Rethrows the checked ClassNotFoundException as an Error so this can sit inside the lazily
	 * caching conditional expressions without a try block.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
