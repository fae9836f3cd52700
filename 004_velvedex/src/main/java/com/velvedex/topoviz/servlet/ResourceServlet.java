package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.server.TopoContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that provides resources (ie javascript, html, etc) to clients.
 * The directory that files are retrieved from is provided by TopoContext.
 */
public class ResourceServlet extends HttpServlet {

    /**
     * Calls the doGet method.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    /**
     * Obtains the file requested from the files directory and sends
     * its contents back to the client.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        File resourceDir = TopoContext.getContext().getResourceDir();

        // Get the file requested
        String filePath = URLDecoder.decode(request.getPathInfo(), "UTF-8");

        // File(parent, child) joins the two, so a leading '/' in the path still resolves under
        // resourceDir.
        File resourceFile = new File(resourceDir, filePath);
        // The path was decoded before this check, so encoded ".." segments are already real. If
        // either test fails, nothing is written.
        if (resourceFile.exists() && isInResourceDir(resourceDir, resourceFile)) {
            FileInputStream resourceStream = null;

            try {
                response.setContentType(getServletContext().getMimeType(filePath));

                ServletOutputStream out = response.getOutputStream();
                resourceStream = new FileInputStream(resourceFile);

                // The file is copied in 4 KB chunks, so it is never held in memory as a whole.
                byte[] buf = new byte[4096];
                int bytesRead;
                while ((bytesRead = resourceStream.read(buf)) != -1) {
                    out.write(buf, 0, bytesRead);
                }
            }
            catch (Exception e) {
                System.err.println("Unable to load resource: " + filePath);
                e.printStackTrace();
            }
            finally {
                // The file stream is closed even when the copy fails. The output stream is left to
                // the container.
                if (resourceStream != null) {
                    resourceStream.close();
                }
            }
        }
    } // doGet

    /**
     * Checks that the requested file lies inside the resource directory.
     */
    private static boolean isInResourceDir(File resourceDir, File resourceFile) {
        // With no resource directory configured, nothing is served.
        if (resourceDir == null) {
            return false;
        }
        try {
            // The trailing separator stops a sibling such as "/resources2/x" from matching
            // "/resources". It also means the directory itself never matches.
            String dirPath = resourceDir.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and symbolic links before the prefix test.
            return resourceFile.getCanonicalPath().startsWith(dirPath);
        }
        catch (IOException e) {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

}
