package com.velvedex.precision.common.tools.server;

import com.velvedex.precision.common.PrecisionConfigStore;
import com.velvedex.precision.common.tools.elements.Menu;
import com.velvedex.precision.common.tools.elements.SecurityChecker;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves the menus defined in &lt;configuration home&gt;/menus.xml:
 * <pre>
 * &lt;menus&gt;
 *   &lt;menu id="..." label="..."&gt;
 *     &lt;item label="..." url="..." users="a,b" groups="..." roles="..."/&gt;
 *   &lt;/menu&gt;
 * &lt;/menus&gt;
 * </pre>
 * A menu holds only the items that the security checker allows.
 */
public class MenuServer
{
    private static MenuServer ms_Instance = null;

    private MenuServer()
    {
    }

    public static synchronized MenuServer getInstance()
    {
        if (ms_Instance == null)
            ms_Instance = new MenuServer();

        return ms_Instance;
    }

    /**
     * The menu of the given id, or null if none is defined.
     */
    public Menu getMenu(String id, SecurityChecker checker) throws Exception
    {
        // menus.xml is parsed on every call, so edits show at once. Parse and I/O errors are
        // thrown to the caller.
        File file = new File(PrecisionConfigStore.getInstance().getConfigurationHome(), "menus.xml");
        // Finds menu elements at any depth under the root.
        NodeList menus = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement().getElementsByTagName("menu");

        for (int i = 0; i < menus.getLength(); i++) {
            Element menuElement = (Element) menus.item(i);
            // The first menu with a matching id wins. A missing id attribute reads as "".
            if (!menuElement.getAttribute("id").equals(id))
                continue;

            Menu menu = new Menu(id, menuElement.getAttribute("label"));
            // Includes item elements at any depth under this menu.
            NodeList items = menuElement.getElementsByTagName("item");
            for (int j = 0; j < items.getLength(); j++) {
                Element item = (Element) items.item(j);
                if (checker.isAvailable(split(item.getAttribute("users")), split(item.getAttribute("groups")),
                        split(item.getAttribute("roles")))) {
                    menu.getItems().add(new String[] { item.getAttribute("label"), item.getAttribute("url") });
                }
            }
            // A menu with no allowed items is returned empty, not null.
            return menu;
        }
        return null;
    }

    private static Vector split(String names)
    {
        // "a, b ,c" gives [a, b, c]. A blank or missing attribute gives an empty Vector.
        return names.trim().length() == 0 ? new Vector() : new Vector(Arrays.asList(names.trim().split("\\s*,\\s*")));
    }
}
