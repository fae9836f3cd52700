/*
 * Keeps a Swing text field holding a non-negative int within a minimum and maximum. The inner
 * document drops non-digits and any digit that would push the value past its maximum. The field
 * clamps text given to setText and, on Enter or focus loss, commits the text or reverts to the
 * text saved in defaultString. The Up and Down keys step the value by one through setText, so
 * stepping past a bound is clamped back.
 */
package com.ralrotro.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSUnsignedIntegerField
extends JTextField
implements FocusListener,
KeyListener {
    protected boolean hasMin = false;
    /**
     * Inclusive bounds; minimum stays 0 unless a positive minimum is given or setMinimum is
     * called. A positive minimum also makes the document reject leading zeros.
     */
    protected int minimum;
    protected int maximum;
    /**
     * Last accepted text, returned by getOldValue and used by ensureValidValue as the fallback.
     */
    protected String defaultString = "";

    public TSUnsignedIntegerField(int columns, int decimalPrecision) {
        this(null, columns, decimalPrecision);
    }

    public TSUnsignedIntegerField(int columns, int min, int max) {
        this(null, columns, min, max);
    }

    public TSUnsignedIntegerField(String str, int cols, int decimalPrecision) {
        super(str, cols);
        // decimalPrecision is a digit count: 3 gives a maximum of 10^3 - 1 = 999, shared by the
        // document and the field.
        this.setDocument(new TSUnsignedIntegerDocument((int)Math.pow(10.0, (double)decimalPrecision) - 1));
        this.maximum = (int)Math.pow(10.0, (double)decimalPrecision) - 1;
        this.minimum = 0;
        // super(str, cols) filled the default document, which setDocument just replaced, so the
        // text is set again here through the filtering document.
        if (str != null) {
            this.setText(str);
        }
        this.addKeyListener(this);
        this.addFocusListener(this);
    }

    public TSUnsignedIntegerField(String str, int cols, int min, int max) {
        super(str, cols);
        this.setDocument(new TSUnsignedIntegerDocument(max));
        // A minimum of zero or less leaves minimum at its default 0.
        if (min > 0) {
            this.minimum = min;
        } else {
            this.hasMin = false;
        }
        this.maximum = max;
        if (str != null) {
            this.setText(str);
        }
        this.addKeyListener(this);
        this.addFocusListener(this);
    }

    public void ensureValidValue() {
        String enteredText = this.getText();
        String oldText = this.getOldValue();
        if (this.isValueValid(enteredText)) {
            this.setOldValue(enteredText);
        } else {
            this.setText(oldText);
        }
    }

    /**
     * Clamps a parsed int into [minimum, maximum]; text that does not parse, including a number
     * too large for int, maps to minimum. With bounds 1 to 50, "80" gives 50.
     */
    int findClosestValue(String str) {
        int value = 0;
        int closestValue = 0;
        try {
            value = Integer.parseInt(str);
        }
        catch (Exception e) {
            closestValue = value = this.minimum;
        }
        closestValue = value < this.minimum ? this.minimum : (value > this.maximum ? this.maximum : value);
        return closestValue;
    }

    public void focusGained(FocusEvent fe) {
    }

    public void focusLost(FocusEvent fe) {
        this.ensureValidValue();
    }

    public int getMaximum() {
        return this.maximum;
    }

    public int getMinimum() {
        return this.minimum;
    }

    public String getOldValue() {
        return this.defaultString;
    }

    /**
     * Empty or null text counts as valid; otherwise the text must parse as an int and lie within
     * the inclusive bounds.
     */
    boolean isValueValid(String str) {
        boolean valid = true;
        int value = 0;
        if (str == null || str.equals("")) {
            return true;
        }
        try {
            value = Integer.parseInt(str);
        }
        catch (Exception e) {
            valid = false;
        }
        if (valid && (value < this.getMinimum() || value > this.getMaximum())) {
            valid = false;
        }
        return valid;
    }

    /**
     * For KEY_TYPED events AWT reports VK_UNDEFINED as the key code, so the checks in keyTyped
     * only match when called from here.
     */
    public void keyPressed(KeyEvent e) {
        this.keyTyped(e);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
        // Key codes 10, 38 and 40 are KeyEvent.VK_ENTER, VK_UP and VK_DOWN.
        if (e.getKeyCode() == 10) {
            this.ensureValidValue();
        } else if (e.getKeyCode() == 38) {
            String cont = this.getText();
            // Stepping parses the current text directly; an empty field steps from the minimum.
            int value = cont.equals("") ? this.minimum : Integer.parseInt(cont);
            // setText clamps the stepped value: with maximum 20, Up on "20" tries "21" and shows
            // "20". selectAll lets the next typed digit replace the whole value.
            this.setText(String.valueOf(value + 1));
            this.selectAll();
        } else if (e.getKeyCode() == 40) {
            String cont = this.getText();
            int value = cont.equals("") ? this.minimum : Integer.parseInt(cont);
            this.setText(String.valueOf(value - 1));
            this.selectAll();
        }
    }

    public void setMaximum(int max) {
        this.maximum = max;
        // Keeps the document's maximum in step, so typing is limited by the new bound too.
        TSUnsignedIntegerDocument doc = (TSUnsignedIntegerDocument)this.getDocument();
        doc.maximum = max;
        this.ensureValidValue();
    }

    public void setMaximum(int max, boolean validate) {
        this.maximum = max;
        TSUnsignedIntegerDocument doc = (TSUnsignedIntegerDocument)this.getDocument();
        doc.maximum = max;
        if (validate) {
            this.ensureValidValue();
        }
    }

    /**
     * The document reads this minimum directly, so a positive value here also turns on its
     * leading-zero check.
     */
    public void setMinimum(int min) {
        this.minimum = min;
        this.ensureValidValue();
    }

    public void setMinimum(int min, boolean validate) {
        this.minimum = min;
        if (validate) {
            this.ensureValidValue();
        }
    }

    public void setOldValue(String str) {
        this.defaultString = str;
    }

    /**
     * Every programmatic value is validated; invalid text is replaced by its clamped value. With
     * minimum 0, "-4" becomes "0".
     */
    public void setText(String str) {
        if (this.isValueValid(str)) {
            super.setText(str);
            this.setOldValue(str);
        } else {
            int newValue = this.findClosestValue(str);
            super.setText(String.valueOf(newValue));
            this.setOldValue(String.valueOf(newValue));
        }
    }

    /**
     * Document that accepts only digits that keep the value at or below
     * the maximum; leading zeros are rejected while a positive minimum is set.
     */
    class TSUnsignedIntegerDocument
    extends PlainDocument {
        /**
         * Upper bound applied while typing; setMaximum updates it.
         */
        int maximum;

        public TSUnsignedIntegerDocument(int maximum) {
            this.maximum = maximum;
        }

        /**
         * Each digit is tested by appending the digits kept so far to the current document text,
         * so the candidate is judged as if typed at the end, regardless of offs.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            char[] tempChars = str.toCharArray();
            char[] acceptedChars = new char[tempChars.length];
            int offset = 0;
            for (int i = 0; i < tempChars.length; ++i) {
                if (!Character.isDigit(tempChars[i])) continue;
                char[] chars = new char[offset + 1];
                for (int j = 0; j < offset; ++j) {
                    chars[j] = acceptedChars[j];
                }
                chars[offset] = tempChars[i];
                String concat = new StringBuffer(String.valueOf(this.getText(0, this.getLength()))).append(String.copyValueOf(chars)).toString();
                boolean valueEntered = true;
                // With a positive minimum, any candidate starting with "0" is dropped. For
                // example, typing "0" into an empty field is rejected when minimum is 1.
                if (TSUnsignedIntegerField.this.minimum > 0) {
                    valueEntered = !concat.startsWith("0");
                }
                // A digit that would exceed maximum is skipped, and later digits are still tried.
                // With maximum 99 and text "9", pasting "95" tests "99" (kept) and then "995"
                // (dropped).
                if (!valueEntered || Integer.parseInt(concat) > this.maximum) continue;
                acceptedChars[offset++] = tempChars[i];
            }
            // Only the kept digits are inserted at offs.
            super.insertString(offs, new String(acceptedChars, 0, offset), a);
        }
    }
}
