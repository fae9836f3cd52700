/*
 * Wraps a palette toggle button as drag-and-drop transfer data under a single flavor,
 * buttonFlavor. The palette builds one around a copy of the dragged button, and a drop target gets
 * that button back from getTransferData.
 */
package com.ralrotro.editorx;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TSEButtonSelection implements Transferable {
				public static final DataFlavor buttonFlavor = new DataFlavor(TSEToggleButton.class, "Button Instances");
				private DataFlavor[] flavors = { buttonFlavor };

				protected TSEToggleButton button;

				public TSEButtonSelection(TSEToggleButton aButton) {
								button = aButton;
				}

				/**
				 * Only buttonFlavor yields the stored button; any other flavor throws
				 * UnsupportedFlavorException rather than returning null.
				 */
				public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
								if (aFlavor.equals(buttonFlavor))
												return button;
								else
												throw new UnsupportedFlavorException(aFlavor);
				}

				public DataFlavor[] getTransferDataFlavors() {
								return flavors;
				}

				public boolean isDataFlavorSupported(DataFlavor aFlavor) {
								for (int i = 0; i < flavors.length; i++) {
												if (flavors[i].equals(aFlavor))
																return true;
								}
								return false;
				}
}
