package com.ralrotro.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog that picks a font's name, style and size from three combos and shows the result in a
 * sample field. It handles its own window, button and combo events.
 */
public class TSEFontChooser
extends JDialog
implements WindowListener,
ActionListener,
ItemListener
{
   /**
    * OK and CANCEL are the values getExitCode reports; code compares against them rather than the
    * button commands.
    */
   public static final int OK = 111;
   public static final int CANCEL = 2323;
   /**
    * These labels line up by index with STYLE_VALUE, and stringToStyle and styleToString match on
    * that order.
    */
   public static final String[] STYLE_NAME = {TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Plain"), TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bold"), TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Italic"), TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bold_Italic")};
   /**
    * The values are Font.PLAIN, Font.BOLD, Font.ITALIC and Font.BOLD | Font.ITALIC.
    */
   public static final int[] STYLE_VALUE = {0, 1, 2, 3};
   /**
    * Sizes are held as strings so adjustFontDisplay can match them with Integer.toString. A font
    * of size 13 has no item here and leaves the size combo's selection as it was.
    */
   public static final String[] SIZE_NAME = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
   /**
    * The largest font size the size editor accepts.
    */
   public static final int MAX_SIZE = 255;
   /**
    * Style 0 is Font.PLAIN.
    */
   public static final Font DEFAULT_FONT = new Font("Serif", 0, 12);
   public static final String DEFAULT_TITLE = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Font");
   public static final String DEFAULT_SAMPLE = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("0123AaBbYyZz");
   /**
    * The exit code stays 0, which is neither OK nor CANCEL, until closeDialog sets it.
    */
   int exitCode;
   Font selectedFont;
   JTextField sampleField;
   JComboBox fontCombo;
   JComboBox sizeCombo;
   JComboBox styleCombo;
   JButton okButton;
   JButton cancelButton;
   
   public TSEFontChooser(Frame owner, String title, boolean modal) {
      super(owner, title, modal);
      this.init();
      this.setLocationRelativeTo(owner);
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      // The commands are compared against the buttons' own action commands, "OK" and "cancel", not
      // their localized labels.
      if (command.equals(this.okButton.getActionCommand())) {
         // 111 is the value of OK.
         this.closeDialog(111);
      }
      if (command.equals(this.cancelButton.getActionCommand())) {
         // 2323 is the value of CANCEL.
         this.closeDialog(2323);
      }
   }
   
   void adjustFontDisplay() {
      // A font name, size or style not among the combo items leaves that combo's selection
      // unchanged; the sample still shows the exact font.
      this.fontCombo.setSelectedItem(this.selectedFont.getName());
      this.sizeCombo.setSelectedItem(Integer.toString(this.selectedFont.getSize()));
      this.styleCombo.setSelectedItem(this.styleToString(this.selectedFont.getStyle()));
      this.sampleField.setFont(this.selectedFont);
      this.repaint();
   }
   
   /**
    * The code is stored before hiding, so a modal show that returns can already read it.
    */
   void closeDialog(int code) {
      this.exitCode = code;
      this.setVisible(false);
   }
   
   public int getExitCode() {
      return this.exitCode;
   }
   
   /**
    * This fills the combos while the dialog is hidden. The first item added to a combo becomes its
    * selection, and the item events this raises are ignored by onFontChange.
    */
   void getFontInfo() {
      String[] array;
      for (int length = (array = this.getToolkit().getFontList()).length, i = 0; i < length; ++i) {
         String item = array[i];
         this.fontCombo.addItem(item);
      }
      for (int j = 0; j < TSEFontChooser.SIZE_NAME.length; ++j) {
         this.sizeCombo.addItem(TSEFontChooser.SIZE_NAME[j]);
      }
      for (int k = 0; k < TSEFontChooser.STYLE_NAME.length; ++k) {
         this.styleCombo.addItem(TSEFontChooser.STYLE_NAME[k]);
      }
   }
   
   public Font getSelectedFont() {
      return this.selectedFont;
   }
   
   void init() {
      this.addWindowListener(this);
      this.sampleField = new JTextField(TSEFontChooser.DEFAULT_SAMPLE);
      final JPanel sampleP = new JPanel();
      sampleP.setLayout(new BorderLayout());
      sampleP.add(this.sampleField, "Center");
      sampleP.setPreferredSize(new Dimension(300, 96));
      this.okButton = new JButton(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("OK"));
      this.cancelButton = new JButton(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Cancel"));
      this.okButton.setActionCommand("OK");
      this.cancelButton.setActionCommand("cancel");
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      this.fontCombo = new JComboBox();
      this.sizeCombo = new JComboBox();
      // Editable, so sizes not in SIZE_NAME can be typed, up to MAX_SIZE.
      this.sizeCombo.setEditable(true);
      // size editor accepts only digits and keeps the value at most maxSize
      ((JTextField)this.sizeCombo.getEditor().getEditorComponent()).setDocument(new NumericRangeDocument(this, MAX_SIZE));
      this.styleCombo = new JComboBox();
      this.fontCombo.addItemListener(this);
      this.sizeCombo.addItemListener(this);
      this.styleCombo.addItemListener(this);
      this.getContentPane().setLayout(new BorderLayout());
      final JPanel comboP = new JPanel();
      // Axis 1 is BoxLayout.Y_AXIS, so the combos stack vertically.
      comboP.setLayout(new BoxLayout(comboP, 1));
      comboP.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 0));
      sampleP.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 10));
      final JPanel buttonP = new JPanel();
      // Axis 0 is BoxLayout.X_AXIS; the leading glue pushes both buttons to the right.
      buttonP.setLayout(new BoxLayout(buttonP, 0));
      buttonP.setBorder(BorderFactory.createEmptyBorder(17, 12, 11, 11));
      this.getContentPane().add(comboP, "West");
      this.getContentPane().add(sampleP, "Center");
      this.getContentPane().add(buttonP, "South");
      comboP.add(this.fontCombo);
      comboP.add(Box.createRigidArea(new Dimension(0, 5)));
      comboP.add(this.styleCombo);
      comboP.add(Box.createRigidArea(new Dimension(0, 5)));
      comboP.add(this.sizeCombo);
      comboP.add(Box.createGlue());
      buttonP.add(Box.createGlue());
      buttonP.add(this.okButton);
      buttonP.add(Box.createRigidArea(new Dimension(5, 0)));
      buttonP.add(this.cancelButton);
      // Pressing Enter in the dialog triggers OK.
      this.getRootPane().setDefaultButton(this.okButton);
      this.okButton.requestFocus();
      this.pack();
      this.setResizable(false);
      // The default is set after pack and before getFontInfo fills the combos, so a failed size
      // parse during filling still has a font to fall back on.
      this.selectedFont = TSEFontChooser.DEFAULT_FONT;
      this.getFontInfo();
   }
   
   @Override
   public void itemStateChanged(ItemEvent e) {
      this.onFontChange();
   }
   
   void onFontChange() {
      // Filling and selecting the combos raises item events while the dialog is hidden; skipping
      // them keeps selectedFont from being rebuilt out of a half-filled combo state before
      // adjustFontDisplay has run.
      if (!this.isVisible()) {
         return;
      }
      // The font is rebuilt from all three combos at once, so each combo must hold a selection
      // here; a style string outside STYLE_NAME ends in an InternalError from stringToStyle.
      this.selectedFont = new Font(this.fontCombo.getSelectedItem().toString(), this.stringToStyle(this.styleCombo.getSelectedItem().toString()), this.stringToInt(this.sizeCombo.getSelectedItem().toString()));
      this.sampleField.setFont(this.selectedFont);
      this.repaint();
   }
   
   /**
    * Passing null selects DEFAULT_FONT instead of clearing the selection.
    */
   public void setSelectedFont(Font font) {
      if (font == null) {
         font = TSEFontChooser.DEFAULT_FONT;
      }
      this.selectedFont = font;
      this.adjustFontDisplay();
   }
   
   @Override
   public void show() {
      // The combos and sample are synced to selectedFont before becoming visible, since
      // onFontChange ignores changes while hidden.
      this.adjustFontDisplay();
      super.show();
   }
   
   /**
    * Returns the accepted font, or null after Cancel or closing the window.
    */
   public static Font showDialog(Component parent, String title, Font initFont) {
      // The dialog is modal, so show blocks here until OK, Cancel or the window close hides it.
      final TSEFontChooser fc = new TSEFontChooser(JOptionPane.getFrameForComponent(parent), title, true);
      fc.setLocationRelativeTo(parent);
      // A null initFont starts the dialog at DEFAULT_FONT.
      fc.setSelectedFont(initFont);
      fc.show();
      Font font = null;
      // Any exit code but CANCEL counts as accepted, including the initial 0 if show returned
      // without closeDialog being called. Cancel, or closing the window, yields null.
      if (fc.getExitCode() != 2323) {
         font = fc.getSelectedFont();
      }
      // The font is read before dispose, and the dialog is not reused.
      fc.dispose();
      return font;
   }
   
   int stringToInt(String text) {
      try {
         return Integer.parseInt(text);
      }
      catch (Throwable t) {
         // An empty or out-of-range size text falls back to the current font's size rather than
         // failing, so clearing the size editor keeps the previous size.
         return this.selectedFont.getSize();
      }
   }
   
   /**
    * Styles are matched by their localized labels, so STYLE_NAME and STYLE_VALUE must stay the
    * same length and in matching order.
    */
   int stringToStyle(String style) {
      for (int i = 0; i < TSEFontChooser.STYLE_NAME.length; ++i) {
         if (TSEFontChooser.STYLE_NAME[i].equals(style)) {
            return TSEFontChooser.STYLE_VALUE[i];
         }
      }
      throw new InternalError(style);
   }
   
   /**
    * Only style values 0 to 3 have labels; any other value throws InternalError.
    */
   String styleToString(int style) {
      for (int i = 0; i < TSEFontChooser.STYLE_VALUE.length; ++i) {
         if (TSEFontChooser.STYLE_VALUE[i] == style) {
            return TSEFontChooser.STYLE_NAME[i];
         }
      }
      throw new InternalError(Integer.toString(style));
   }
   
   @Override
   public void windowActivated(WindowEvent e) {
   }
   
   @Override
   public void windowClosed(WindowEvent e) {
   }
   
   @Override
   public void windowClosing(WindowEvent e) {
      // Closing the window counts as Cancel and only hides the dialog; showDialog disposes it
      // afterwards.
      this.closeDialog(2323);
   }
   
   @Override
   public void windowDeactivated(WindowEvent e) {
   }
   
   @Override
   public void windowDeiconified(WindowEvent e) {
   }
   
   @Override
   public void windowIconified(WindowEvent e) {
   }
   
   @Override
   public void windowOpened(WindowEvent e) {
   }
}
