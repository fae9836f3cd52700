package com.ralrotro.editor;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

//////////////////////////////////
// TSEImage
//////////////////////////////////

public class TSEImage
{

    //*****************************************************************************************************
    // CLASS FIELDS
    //*****************************************************************************************************
    
    private static MediaTracker mediaTracker = new MediaTracker(new TrackerComponent());
    /**
     * Shared by every instance: changing it alters getResource for all images.
     */
    private static boolean useRelativePaths = true; 

    
    //******************************************************************************************
    // INSTANCE FIELDS
    //******************************************************************************************
    
    Image image;
    String resourceName;


    //*****************************************************************************************************
    // CONSTRUCTORS
    //*****************************************************************************************************
    
    public TSEImage()
    {
    }
    
    
    /**
     *  Creates a node / edge image from another node/edge image.
     */
    public TSEImage(TSEImage o)
    {
        // Shares the same Image object as the source; no pixel data is copied.
        image = o.image;
        resourceName = o.resourceName;
    }


    /**
     * Creates a node/edge image from an <code>{@link Image}</code> object.
     * The Image object must already exist.
     *
     * @param   myImage   node/edge image from an image object
     */
    public TSEImage(Image myImage)
    {
        image = myImage;
    }


    /**
     * Creates a node/edge image from an <code>{@link Image}</code> object.
     * The Image object must already exist.
     *
     * @param   myImage   node/edge image from an image object
     * @param   resName resource name (i.e., file name) for the image
     */
    public TSEImage(Image myImage, String resName)
    {
        image = myImage;
        resourceName = resName;
    }


    /**
     * Creates a node/edge image from a resource name.
     *
     * @param   resourceClass   class of the resource
     * @param   resName     resource name
     */
    public TSEImage(Class resourceClass, String resName)
    {
        // Backslashes become forward slashes because resource lookup needs '/' separators.
        resourceName = resName.replace( '\\', '/' );
        image = loadImage( resourceClass, resourceName );
    }


    /**
     * Creates node / edge image from a <code>{@link URL}</code> object.
     *
     * @param   resUrl  a <code>URL</code> object
     */
    public TSEImage(URL resUrl)
    {
        try
        {
            // A URL that fails is swallowed and leaves image null.
            image = new ImageIcon( resUrl ).getImage();
        }
        catch ( Exception e )
        { }
    }
    
    
    //*****************************************************************************************************
    // METHODS
    //*****************************************************************************************************
    
    protected String checkPath(String fd)
    {
        // Relies on resourceName, not fd, when rewriting; both are the same when called from
        // getResource.
        String ret = fd;
        
        // Any path not starting with "images" is reduced to its file name under images/:
        // "a/b/x.gif" becomes "images/x.gif".
        if (!fd.startsWith("images"))
        {
                int lastSlash = resourceName.lastIndexOf('/');
                ret = new StringBuffer("images/").append(resourceName.substring(lastSlash + 1)).toString();
        }
        return ret;
    }

    /**
     * Returns an <code>{@link Image}</code> object representing this node/edge image.
     *
     * @return an <code>{@link Image}</code> object representing this node/edge image
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * Reads the stream into memory using available() as the chunk size; the loop ends as soon as
     * available() reports 0, even if more data could still arrive later.
     */
    static Image getImage(InputStream is)
    {
        try
        {
            byte[] bytes = null;
            int n = 0;
            int nbuf = 0;
            int navail = is.available();
            while (navail > 0)
            {
                if (n + navail > nbuf)
                {
                    // The buffer grows by at least 1024 bytes each time, so many small reads do
                    // not mean a reallocation on every pass.
                    nbuf = Math.max(nbuf + 1024, n + navail);
                    byte[] newbytes = new byte[nbuf];
                    if (bytes != null)
                    {
                        System.arraycopy(bytes, 0, newbytes, 0, n);
                    }
                    bytes = newbytes;
                }

                int nr = is.read(bytes, n, navail);
                if (nr < 0)
                    break;
                n += nr;

                navail = is.available();
            }

            // If nothing was read, bytes is still null and this copy throws, which the catch turns
            // into a null image.
            byte[] realBytes = new byte[n];
            System.arraycopy(bytes, 0, realBytes, 0, n);
            bytes = realBytes;

            return Toolkit.getDefaultToolkit().createImage(bytes);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns a resource name of this node/edge image.
     *
     * @return a resource name of this node/edge image
     */
    public String getResource()
    {
        String ret;
        // The path is only rewritten when relative paths are turned on and a name is set.
        if ( (resourceName != null) && getUseRelativePaths())
            ret = checkPath(resourceName);
        else
            ret = resourceName;
        return ret;
    }

    /**
     * Returns whether or not to use the relative paths when resolving images.
     *
     * @return <code>true</code> if using relative paths, <code>false</code> otherwise
     */
    public static boolean getUseRelativePaths()
    {
        return useRelativePaths;
    }

    /**
     * Returns null when the image cannot be found, fails to decode, or when loading throws.
     */
    public static Image loadImage(Class resourceClass, String resName)
    {
        boolean error = false;

        try
        {
            Image img = null;
            // Looks first on the class path relative to resourceClass and falls back to treating
            // the name as a file path.
            InputStream is = resourceClass.getResourceAsStream(resName);
            if (is != null)
            {
                img = getImage(is);
                is.close();
            }
            else
                img = Toolkit.getDefaultToolkit().getImage(resName);

            if (img != null)
            {
                // All loads share tracker ID 0, so overlapping calls from different threads can
                // affect each other's wait and error state.
                mediaTracker.addImage(img, 0);
                // Waits no more than 5 seconds; if it times out without an error, a partly loaded
                // image is still returned.
                mediaTracker.waitForID(0, 5000);

                if (mediaTracker.isErrorID(0))
                    error = true;
                // The image is taken off the tracker again so the shared tracker does not keep a
                // reference to every image ever loaded.
                mediaTracker.removeImage(img);
            }
            if(!error)
                return img;
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Sets the <code>{@link Image}</code> object representing this node/edge image.
     *
     * @param   newImage <code>{@link Image}</code> object representing this node/edge image
     */
    public void setImage( Image newImage )
    {
        image = newImage;
    }


    /**
     * Sets a resource name of this node/edge image.
     *
     * @param   name   a resource name of this node/edge image
     */
    public void setResource( String name )
    {
        resourceName = name;
    }

    /**
     * Specifies whether or not to use the relative paths when resolving images.
     *
     * @param relative <code>true</code> to use the relative paths, <code>false</code>
		 *                 otherwise
     */
    public static void setUseRelativePaths(boolean relative)
    {
        useRelativePaths = relative;
    }

    public String toString()
    {
        // May return null when no resource name is set.
        return getResource();
    }
}
