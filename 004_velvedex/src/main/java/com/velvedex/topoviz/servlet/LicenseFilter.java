package com.velvedex.topoviz.servlet;

import com.velvedex.precision.common.PrecisionConfigStore;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * LicenseFilter ensures that the Topoviz servlets cannot be accessed until
 * a valid license for the server has been allocated.
 *
 */
public class LicenseFilter
    implements Filter {
    /**
     * Without this role both Webtop URLs are cleared, disabling event status.
     */
    private static final String WEBTOP_USER_ROLE = "ncw_user";

    public void init(FilterConfig filterConfig) {
    } // init

    public void destroy() {
    } // destroy


    public void doFilter(ServletRequest servletRequest,
                             ServletResponse servletResponse,
                             FilterChain filterChain) throws
        IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpSession session = req.getSession();

        // When unlicensed, the request has already been forwarded to the error page, so the chain
        // must not continue.
        if (!doLicenseServerCheck(servletRequest, servletResponse))
            return;

        /**
         * Attempt to get a WebtopDAO from the session.  If the session has not
         * had a WebtopDAO initialised then populate all the required fields.
         */
        synchronized (session) {
            WebtopDAO webtopDAO = (WebtopDAO) session.getAttribute(
                "webtopDAO");
            // Runs once per session; after that the stored DAO is reused without rechecking role
            // or URL.
            if (webtopDAO == null) {
                String serverWebtopURL = null;
                // Attempt to obtain the WebtopURL from the Precision configuration.
                // If this property is empty then an embedded webtop is being used.
                String clientWebtopURL = PrecisionConfigStore.getInstance().
                    getWebtopURLConfig();

                // See if we are using an embedded webtop.
                if (clientWebtopURL.equals("")) {
                    // This check must be done from the filesystem since the
                    // webapps may not have been loaded on container startup.
                    File webappsDir = new File(PrecisionConfigStore.
                        getInstance().getHome()
                        + File.separator + "guifoundation" +
                        File.separator +
                        "webapps");
                    // Either the packed war or the unpacked directory counts as installed.
                    File webtopLocation = new File(webappsDir, "webtop.war");

                    if (!webtopLocation.exists()) {
                        webtopLocation = new File(webappsDir, "webtop");
                        if (!webtopLocation.exists()) {
                            // If the webtop server is not installed then
                            // the clientWebtopURL must be set to null.
                            clientWebtopURL = null;
                        }
                    } //if(!webtopLocation.exists())

                    if (clientWebtopURL != null) {
                        // We are using an embedded webtop, so the
                        // client Webtop URL should connect to precision
                        // since that will have it forwarded to the embedded
                        // webtop.  In this instance the webtop server URL
                        // should be resolved so that it is a direct
                        // connection to the embedded webtop.
                        StringBuffer defaultURL = req.getRequestURL();

                        clientWebtopURL = defaultURL.substring(0,
                            defaultURL.indexOf(req.getContextPath() +
                                               "/")) +
                            "/" +
                            "webtop";

                        // The server side connects straight to the local address and port, not via
                        // the client-visible host.
                        serverWebtopURL = req.getScheme() + "://" +
                            req.getLocalAddr() +
                            ":" +
                            req.getLocalPort() +
                            "/" +
                            "webtop";
                    } //if(clientWebtopURL != null)
                    else {
                        System.out.println(
                            "WARNING: Unable to find local Webtop installation, disabling event status reporting in Topoviz.");
                    }
                } //if(clientWebtopURL.equals("")
                else {
                    // We are not using an embedded webtop so the server
                    // URL will be the same as the configured client URL
                    serverWebtopURL = clientWebtopURL;
                }

                // If the user does not have the ncw_user role
                // then we cannot return any nodes from Webtop.
                if (!req.isUserInRole(WEBTOP_USER_ROLE)) {
                    System.out.println(
                        "WARNING: User has not been assigned " +
                        WEBTOP_USER_ROLE +
                        " role, disabling event status reporting in Topoviz.");
                    clientWebtopURL = null;
                    serverWebtopURL = null;
                }

                // Parse the cookies to obtain the SSO ID.
                String ssoSessionID = null;
                Cookie[] cookies = req.getCookies();
                if (cookies != null) {
                    // With several JSESSIONIDSSO cookies, the last one wins; none leaves the ID
                    // null.
                    for (int k = 0; k < cookies.length; k++) {
                        if (cookies[k].getName().equals(
                            "JSESSIONIDSSO"))
                            ssoSessionID = cookies[k].getValue();
                    }
                }

                try {
                    // The client URL is stored even when DAO creation then fails, and may be null.
                    session.setAttribute("clientWebtopURL", clientWebtopURL);
                    WebtopDAO newWebtopDAO = new WebtopDAO(ssoSessionID,
                        serverWebtopURL,
                        TopoContext.getContext().getProperty("noeventgreen", true));
                    session.setAttribute("webtopDAO", newWebtopDAO);
                }
                catch (Exception e) {
                    // On failure no DAO is stored, so the next request in the session tries again.
                    e.printStackTrace();
                }
            } // if(webtopDAO == null)
        } // End of synchronized block

        // Finally continue the servlet chain processing
        filterChain.doFilter(servletRequest, servletResponse);
    } // doFilter

    /**
     * Return the licensed flag held by the TopoContext.
     */
    protected boolean doLicenseServerCheck(ServletRequest servletRequest,
                                           ServletResponse servletResponse) throws
        IOException, ServletException {
        // The error page is shown only if the dispatcher exists; otherwise the request just stops
        // with an empty response.
        boolean isLicensed = TopoContext.getContext().isLicensed();

        if (!isLicensed) {
            // Set the message, which will be displayed should processing be forwarded to the JSPs.
            String errorMsg = new String(
                "Failed to obtain Topoviz license. " +
                "Please check that the license server has been specified correctly, " +
                "and that there are Topoviz licenses available.");
            servletRequest.setAttribute("message", errorMsg);
            RequestDispatcher dispatcher = servletRequest.getRequestDispatcher(
                "/topoviz_error.jsp");
            if (dispatcher != null) {
                dispatcher.forward(servletRequest, servletResponse);
            }
        }

        return isLicensed;
    } // doLicenseServerCheck


} // class LicenseFilter
