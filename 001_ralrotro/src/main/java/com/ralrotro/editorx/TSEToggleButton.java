/*
 * A palette button that carries four values describing a node kind: an image path, a UI class, a
 * node type and a tooltip string. The palette and drop targets read these values through its
 * getters.
 */
package com.ralrotro.editorx;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

public class TSEToggleButton extends JToggleButton {
				private String			imagePath;
				private Class			uiClass;
				private String	toolTip;
				private String	nodeType;

				public TSEToggleButton(String imagePath, Class uiclass, String nodetype, String tooltip) {
								super();
								uiClass = uiclass;
								this.imagePath = imagePath;
								nodeType = nodetype;
								toolTip = tooltip;
				}

				/**
				 * Builds a new button from the same four values only. Swing state such as
				 * selection, icon or text is not carried over.
				 */
				public TSEToggleButton copy() {
								return new TSEToggleButton(imagePath, uiClass, nodeType, toolTip);
				}

				public String getImagePath() {
								return imagePath;
				}

				public String getNodeType() {
								return nodeType;
				}

				public String getToolTip() {
								return toolTip;
				}

				/**
				 * Places the tooltip 10 pixels above the button's top-left corner, wherever the
				 * mouse is.
				 */
				@Override
				public Point getToolTipLocation(MouseEvent e) {
								return new Point(0, -10);
				}

				public Class getUIClass() {
								return uiClass;
				}
}
