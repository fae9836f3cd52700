/*
 * Shows a fixed-size dockable dialog holding a grid of toggle buttons that the user can drag out
 * of the palette. The constructor works out the dialog size from the row, column and button
 * dimensions, then calls init. init creates the drag source and drag listener before it builds the
 * button grid, because each button registers a drag gesture recognizer with both of them. Dragging
 * a button hands a copy of it to the drag system, wrapped in a TSEButtonSelection, and the end of
 * the drop clears the original button's pressed look.
 */
package com.ralrotro.editorx;

import com.ralrotro.editor.TSEDockableDialog;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.util.TSSystem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class TSENodePalette extends TSEDockableDialog implements ActionListener {
				protected JPanel						nodePanel;
				protected JPanel						mainPanel;
				protected ButtonGroup				group;
				protected int										numberOfButtons;
				protected TSEToggleButton[]	buttons;

				protected DragSource				dragSource							= null;

				protected Dimension					size;
				protected _DragListener			listener;
				protected Insets						insets									= new Insets(5, 5, 5, 10);
				int	rowCount;
				int	columnCount;
				int	buttonWidth;
				int	buttonHeight;

				public TSENodePalette(Frame parent, String title, TSEToggleButton[] buttons, int rows, int cols, int bwidth, int bheight) {
								super(parent, title);
								this.buttons = buttons;
								numberOfButtons = buttons.length;
								rowCount = rows;
								columnCount = cols;
								buttonWidth = bwidth;
								buttonHeight = bheight;
								int extraHeight = 0;
								if (TSSystem.isApplet()) {
												extraHeight = 15;
												if (!TSSystem.isJava2()) {
																extraHeight = 30;
												}

								}

								// A fixed 25 pixels is added to the height beyond the insets.
								// Applets get 15 more, or 30 more when not on Java 2. For example,
								// 2 rows and 3 columns of 40x40 buttons with the default insets
								// give a width of 3*40+5+10 = 135 and, outside an applet, a height
								// of 2*40+5+5+25 = 115.
								size = new Dimension(buttonWidth * columnCount + insets.left + insets.right, buttonHeight
												* rowCount
												+ insets.top
												+ insets.bottom
												+ 25 + extraHeight);
								// init must run last because it reads size and the button and grid
								// fields set above.
								init();
				}

				@Override
				public void actionPerformed(ActionEvent evt) {
								if (evt.getActionCommand().equals("close"))
												dispose();
				}

				/**
				 * Fills the grid row by row, left to right. With 5 buttons in 2 rows of 3, row 0
				 * holds buttons 0 to 2 and row 1 holds buttons 3 and 4. Buttons beyond rows times
				 * columns are never placed. The method reads dragSource and listener, so it must
				 * run after init has created them.
				 */
				public JPanel createNodePanel() {
								JPanel result = new JPanel();
								result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

								// A single ButtonGroup keeps at most one palette button selected
								// at a time.
								group = new ButtonGroup();
								int counter = 0;
								for (int row = 0; row < rowCount; row++) {
												JPanel compancol = new JPanel();
												compancol.setAlignmentX(LEFT_ALIGNMENT);
												compancol.setLayout(new BoxLayout(compancol, BoxLayout.X_AXIS));

												for (int column = 0; column < columnCount; column++) {
																if (counter < numberOfButtons) {
																				TSEToggleButton button = buttons[counter];
																				button.getNodeType();
																				button.setToolTipText(button.getToolTip());
																				// Setting the preferred, minimum and maximum sizes
																				// to one value stops BoxLayout from stretching or
																				// shrinking the button.
																				button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
																				button.setMinimumSize(button.getPreferredSize());
																				button.setMaximumSize(button.getPreferredSize());
																				dragSource.createDefaultDragGestureRecognizer(button, DnDConstants.ACTION_COPY_OR_MOVE, listener);
																				group.add(button);
																				compancol.add(button);

																				// When no image is loaded, the tooltip string
																				// becomes the button's text, so the button still
																				// shows a label.
																				Image buttonimage = TSEImage.loadImage(TSEImageNodeUI.getLoaderClass(), button.getImagePath());
																				if (buttonimage != null) {
																								button.setIcon(new ImageIcon(buttonimage));
																				}
																				else {
																								button.setText(button.getToolTip());
																				}

																				counter++;

																}

												}
												result.add(compancol);
								}
								return result;
				}

				/**
				 * Returns the index of the first button equal to the given one, or 0 when none
				 * matches.
				 */
				private int indexOfButton(TSEToggleButton button) {
								for (int i = 0; i < numberOfButtons; i++) {
												if (buttons[i].equals(button)) {
																return i;
												}
								}

								return 0;
				}

				public Insets getCustomInsets() {
								return insets;
				}

				/**
				 * Uses absolute positioning. mainPanel is 30 pixels shorter than the dialog, and
				 * nodePanel sits inside it, offset by the left and top insets.
				 */
				protected void init() {
								dragSource = new DragSource();
								listener = new _DragListener();
								Container contentPane = getContentPane();
								nodePanel = createNodePanel();
								contentPane.setLayout(null);
								mainPanel = new JPanel();
								mainPanel.setLayout(null);
								int width = (int) size.getWidth();
								int height = (int) size.getHeight();
								mainPanel.setBounds(0, 0, width, height - 30);
								contentPane.add(mainPanel);
								nodePanel.setBounds(insets.left, insets.top, width - insets.right, height - insets.bottom);
								mainPanel.add(nodePanel);
								setResizable(false);
								setSize(size);
								setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				}

				public void setCustomInsets(Insets insets) {
								this.insets = insets;
				}

				/**
				 * Keeps the button that is being dragged from gesture recognition until the drop
				 * ends, then drops the reference.
				 */
				class _DragListener implements DragSourceListener, DragGestureListener {
								TSEToggleButton	draggedButton;

								@Override
								public void dragDropEnd(DragSourceDropEvent e) {
												// Clears both the selected and the pressed state so
												// the palette button looks released after the drag
												// ends, whatever the outcome.
												draggedButton.setSelected(false);
												draggedButton.getModel().setPressed(false);
												draggedButton = null;
								}

								@Override
								public void dragEnter(DragSourceDragEvent e) {
								}

								@Override
								public void dragExit(DragSourceEvent e) {
								}

								@Override
								public void dragGestureRecognized(DragGestureEvent evt) {
												// Marks the source button selected while it is
												// dragged. A copy goes into the transfer, so the
												// palette keeps its own button.
												draggedButton = (TSEToggleButton) evt.getComponent();
												draggedButton.setSelected(true);
												if (draggedButton != null) {
																TSEButtonSelection transfer = new TSEButtonSelection(draggedButton.copy());
																try {
																				dragSource.startDrag(evt, DragSource.DefaultCopyDrop, transfer, this);
																} catch (Exception e) {}	
												}
								}

								@Override
								public void dragOver(DragSourceDragEvent e) {
								}

								@Override
								public void dropActionChanged(DragSourceDragEvent e) {
								}

				}

}
