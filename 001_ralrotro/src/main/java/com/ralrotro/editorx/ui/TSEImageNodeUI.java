package com.ralrotro.editorx.ui;

/**
 * Anchor of the editor's image resources: palette button images and graph background pictures
 * are loaded relative to the class this returns.
 */
public class TSEImageNodeUI
{
    /**
     * Resources are looked up relative to this class, so moving it changes where they are found.
     */
    public static Class getLoaderClass()
    {
        return TSEImageNodeUI.class;
    }
}
