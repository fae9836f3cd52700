package com.velvedex.topoviz.servlet;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Stops and removes the NetViewTree stored in a web session when the session is destroyed.
 */
public class TopovizSessionListener implements HttpSessionListener {

	/**
	 * The constructor
	 */
	public TopovizSessionListener() {
		// Do nothing
	}


	/**
	 * Notification that a session was created.
	 * @param sessionEvent the HttpSessionEvent containing information
	 *
	 */
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		// Not doing anything here
	}


	/**
	 * Notification that a session is about to be invalidated.
	 * @param sessionEvent the HttpSessionEvent containing information
	 *
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// The tree is stopped before its attribute is removed. Sessions without a "TREE" attribute
		// are left untouched.
		HttpSession session = sessionEvent.getSession();
		if (session != null) {
			// The key "TREE" must match the name the tree is stored under.
			NetViewTree tree = (NetViewTree) session.getAttribute("TREE");
			if (tree != null) {
				tree.stop();
				session.removeAttribute("TREE");
			}
		}
	}
	

}
