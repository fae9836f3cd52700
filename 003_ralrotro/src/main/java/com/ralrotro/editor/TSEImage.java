package com.ralrotro.editor;

import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Graphics class for working with images. Each TSEImage encapsulates a java.awt.Image
 * loaded from a resource or an URL.
 */
public class TSEImage {
    
    Image image;
    /**
     * One tracker serves every load. Each load registers its image under ID 0 and removes it after
     * waiting. The anonymous Component exists only because MediaTracker needs one.
     */
    private static MediaTracker tracker = new MediaTracker(new Component() { });  
    
    String resource;
    
    URL url;
    
    private static boolean useRelativePaths = true;
    
    static Class loaderClass = TSEImage.class;
    
    public String imageType;
    
    public final static String GIF_EXTENSION = "gif";
    public final static String JPG_EXTENSION = "jpg";
    
    boolean isAnimated;    
    
    /**
     * Default wait for one image load, in milliseconds (60000 ms = 60 s).
     */
    private static int maximumImageLoadingTime = 60000;
    
    public TSEImage() {}
    
    public TSEImage(String resource) {
        // Backslashes are turned into '/' because class resource lookup uses '/' separators. The
        // image type is the text after the last '.', e.g. "icons\a.gif" gives "icons/a.gif" and
        // "gif". With no '.', the whole path becomes the type.
        resource = resource.replace('\\','/');
        this.resource = resource;
        image = loadImage(resource);
        imageType = resource.substring(resource.lastIndexOf('.') + 1);
    }
    
    public TSEImage(Class c, String resource) {
        resource = resource.replace('\\','/');
        this.resource = resource;
        image = loadImage(c, resource);
        imageType = resource.substring(resource.lastIndexOf('.') + 1);
    }

    public TSEImage(TSEImage image) {

        // The new object shares the same Image instance as the source; only the references are
        // copied.
        this.image = image.image;
        this.resource = image.resource;
        this.url = image.url;
        this.imageType = image.imageType;
        this.isAnimated = image.isAnimated();
    }
    
    public TSEImage(Image image) {
        this.image = image;
    }
    
    public TSEImage(Image image, String resource) {
        this.image = image;
        this.resource = resource;
        // A null resource throws here. The type is the text after the last '.'.
        imageType = this.resource.substring(this.resource.lastIndexOf('.') + 1);
    }
    
    /**
     * Constructs a TSEImage from an URL.
     *
     * @param url the URL from where to get the image.
     */
    public TSEImage( URL url ) {
        
        this.url = url;
        try {
            image = (new ImageIcon(url)).getImage();
            // The type is the text after the last '.' of the whole URL string, e.g. ".../logo.jpg"
            // gives "jpg". Any failure is printed and leaves image or type unset instead of
            // propagating.
            imageType = this.url.toString().substring(this.url.toString().lastIndexOf('.') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    public static Image loadImage(String resource) {

        return loadImage(getLoaderClass(), resource);
    }
    
    /**
     * The path is first looked up as a resource of class c; if that fails, it is treated as a file
     * path for the Toolkit. Returns null if an exception occurs or the tracker reports an error. A
     * wait that times out without an error still returns the image, possibly incomplete.
     */
    public static Image loadImage(Class c, String resource) {
        
        Image image;
        boolean loadingInterrupted = false;
        
        try {
            InputStream in = c.getResourceAsStream(resource);
            if (in != null) {
                image = getImage(in);
                in.close();
            } else {
                image = Toolkit.getDefaultToolkit().getImage(resource);
            }
            if (image != null) {
                tracker.addImage(image, 0 );
                tracker.waitForID(0, getMaximumImageLoadingTime());
                // An error flag from the tracker means the pixels failed to load, so the image is
                // discarded below.
                loadingInterrupted = tracker.isErrorID(0);
                tracker.removeImage(image);
            }
        } catch (Exception e) {
            image = null;
        }
        
        if (loadingInterrupted) {
            image = null;
        }
        
        return image;
    }
    
    /**
     * Reads the stream while available() reports bytes and decodes the result. Returns null on any
     * exception. An empty stream also gives null, because buf stays null and the arraycopy below
     * throws.
     */
    public static Image getImage(InputStream in) {
        
        byte[] buf = null;
        Image image;
        
        try {
            int contentLength, contentOffset = 0, size;
            contentLength = size = 0;
            
            while ((size = in.available()) > 0) {
                if (contentOffset + size > contentLength) {
                    // The buffer grows by at least 1024 bytes. Example: 0 bytes held and 300
                    // available gives max(1024, 300) = 1024.
                    int nsize = Math.max(contentLength + 1024, contentOffset + size);
                    byte[] nbuf = new byte[nsize];
                    if (buf != null) {
                        System.arraycopy(buf, 0, nbuf, 0, contentOffset);
                    }
                    buf = nbuf;
                    contentLength = nsize;
                }
                int nread = in.read(buf, contentOffset, size);
                if (nread < 0) break;
                contentOffset += nread;
            }

            // The bytes are copied into an exact-size array because createImage decodes the whole
            // array, including any unused tail.
            byte[] nbuf = new byte[contentOffset];
            System.arraycopy(buf, 0, nbuf, 0, contentOffset);
            image = Toolkit.getDefaultToolkit().createImage(nbuf);
        
        } catch (Exception e) {
            image = null;
        }
        
        return image;
    }
    
    
    
    public Image getImage() {
        return image;
    }
    
    
    public void setImage(Image image) {
        this.image = image;
    }
    
    /**
     * Returns the TSEImage's resource.
     */
    public String getResource() {
        return resource;
    }
    
    /*
     *  Returns the TSEImage's URL.
     */
    public URL getURL() {
        return url;
    }

    /**
    * Specifies whether image paths should be relative. If the image path is not already relative,
    * it is prepended with "images/" and the content after the last "/" in the path.
    */
    public static void setUseRelativePaths(boolean useRelativePaths) {
        TSEImage.useRelativePaths = useRelativePaths;
    }
    
    /**  
    * Returns whether relative paths should be used for the image. 
    * @see #setUseRelativePaths
    */ 
    public static boolean getUseRelativePaths() {
        return useRelativePaths;
    }
    
    /**
    * Prepends the image path with "images/" and the content after the last path indicator ('/')
    * if useRelativePaths is true and the image path doesn't already start with "images"
    */
    public static String checkPath(String path) {
        int index;
        // Example: "icons/foo.gif" becomes "images/foo.gif", and a path with no '/' is just
        // prefixed. Any path starting with "images", even "imagesX/a.gif", is returned unchanged,
        // as is null.
        String retPath = path;
        
        if ((path != null) && getUseRelativePaths() && !path.startsWith("images")) {
            index = path.lastIndexOf('/');
            retPath = "images/" + path.substring(index + 1);
        }
        return retPath;
    }
    
    public void setResource(String res) {
        resource = res;
    }
    
    /**
     * Returns the image loader class
     */
    public static Class getLoaderClass() {
        return loaderClass;
    }
    
    /**
     * Sets the image loader class. 
     *
     * @param imageLoaderClass image loader class that will load the image 
     * resource.
     */
    public static void setLoaderClass(Class imageLoaderClass) {
        loaderClass = imageLoaderClass;
    }
    
    public String toString() {
        String str = getResource();
        // Falls back to the URL, so at least one of resource or URL must be set or this throws.
        if (str == null)
            str = getURL().toString();
        return str;
    }
    
    /** Overridden to use image content as comparison criteria. */
    public boolean equals(Object obj) {
       // Equality uses only the wrapped images, compared with TSSystem.equals; resource, URL, type
       // and animation flag are ignored. hashCode is derived from the same image, and a null image
       // hashes to 0.
       if(obj instanceof TSEImage) {
			TSEImage image = (TSEImage)obj;
			if(TSSystem.equals(getImage(), image.getImage()))
				return true;
		}
        return false;
    }
    
    public int hashCode() {
        Image image = getImage();
		if(image != null)
			return image.hashCode();
		else
			return 0;
    }
    
    
    /**
     * Returns the type of the image.
     * 
     * @return the image type, such as gif or jpg.
     */
    public String getImageType(){
        return imageType;
    }
    
    /**
     * Sets the type of the image.
     *         
     * @param imageType the file format type of the image resource.
     */
     public void setImageType(String imageType){
         this.imageType = imageType;
     }
     
     
     /**
      * Sets whether the image is animated or not.
      */
     public void setAnimated(boolean isAnimated) {
            this.isAnimated = isAnimated;
     }
     
    
    
    /**
     * Returns if the image is animated.
     * 
     * @return whether the image is animated or not.
     */
    public boolean isAnimated() {
        return this.isAnimated;
    }
    
    /**
     * Returns the maximum image loading time in milliseconds.
     *
     * @return default loading time in milliseconds for all TSEImages.
     */
    public static int getMaximumImageLoadingTime() {
        return maximumImageLoadingTime;
    }
    
    public static void setMaximumImageLoadingTime(int loadingTime) {
        maximumImageLoadingTime = loadingTime;
    }

}
