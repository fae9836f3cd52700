/*
 * Keeps a Swing text field holding a non-negative double within a minimum and maximum. Filtering
 * happens at two levels: the inner document drops typed characters that would not parse or would
 * push the value past its limit, while the field clamps text passed to setText and, on Enter or
 * focus loss, reverts to the last accepted text held in oldValue. The document's limit follows
 * maximum, which setMaximum keeps in step. The minimum is checked only at the field level, so
 * typed text may sit below it until Enter or focus loss.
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

public class TSUnsignedDoubleField
extends JTextField
implements FocusListener, KeyListener {
    /**
     * Inclusive bounds used by isValueValid and findClosestValue; the constructors keep minimum
     * non-negative, but setMinimum stores any value given.
     */
    double minimum;
    double maximum;
    /**
     * Last text that passed isValueValid; ensureValidValue restores it when the current text
     * fails. It starts empty, which counts as valid.
     */
    String oldValue = "";

    public TSUnsignedDoubleField(int columns) {
        this(null, columns);
    }

    public TSUnsignedDoubleField(int columns, double min, double max) {
        this(null, columns, min, max);
    }

    public TSUnsignedDoubleField(final String str, int cols) {
        super(cols);
        // The document must be installed before setText, since super.setText inserts through it
        // and its limit filters the initial text.
        this.setDocument(new TSUnsignedDoubleDocument(Double.POSITIVE_INFINITY));
        // The bounds are assigned before setText, so the initial text is checked against them.
        this.minimum = 0.0;
        this.maximum = Double.POSITIVE_INFINITY;
        this.setText(str);
        this.addKeyListener(this);
        this.addFocusListener(this);
    }

    public TSUnsignedDoubleField(final String str, int cols, double min, double max) {
        super(cols);
        this.setDocument(new TSUnsignedDoubleDocument(max));
        // A negative minimum is raised to 0.0, keeping the field unsigned; the maximum is taken as
        // given and also becomes the document's limit.
        if (min >= 0.0) {
            this.minimum = min;
        } else {
            this.minimum = 0.0;
        }
        this.maximum = max;
        this.setText(str);
        this.addKeyListener(this);
        this.addFocusListener(this);
    }

    /**
     * Runs on Enter and on focus loss. Valid text becomes the new fallback; otherwise the fallback
     * is put back through setText, which clamps it again against the current bounds.
     */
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
     * Clamps a parsed value into [minimum, maximum], and text that does not parse maps to minimum.
     * With bounds 2 to 10, "15" gives 10.0 and "x" gives 2.0.
     */
    double findClosestValue(String str) {
        double value = 0.0;
        double closestValue = 0.0;
        try {
            value = Double.valueOf(str);
        }
        catch (Exception e) {
            value = this.minimum;
            closestValue = this.minimum;
        }
        closestValue = value < this.minimum ? this.minimum : (value > this.maximum ? this.maximum : value);
        return closestValue;
    }

    public void focusGained(FocusEvent fe) {
    }

    /**
     * Leaving the field commits or reverts the edit, so invalid text does not remain after focus
     * moves.
     */
    public void focusLost(FocusEvent fe) {
        this.ensureValidValue();
    }

    public double getMaximum() {
        return this.maximum;
    }

    public double getMinimum() {
        return this.minimum;
    }

    public String getOldValue() {
        return this.oldValue;
    }

    /**
     * Empty or null text is valid, so the user can clear the field. Otherwise the text must parse
     * as a double and lie within the inclusive bounds; with bounds 0 to 3, "3.5" fails.
     */
    boolean isValueValid(String str) {
        boolean valid = true;
        double value = 0.0;
        if (str == null || str.equals("")) {
            return true;
        }
        try {
            value = Double.valueOf(str);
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
     * For KEY_TYPED events AWT reports VK_UNDEFINED as the key code, so the Enter check in
     * keyTyped only matches when called from here.
     */
    public void keyPressed(KeyEvent e) {
        this.keyTyped(e);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
        // Key code 10 is KeyEvent.VK_ENTER.
        if (e.getKeyCode() == 10) {
            this.ensureValidValue();
        }
    }

    public void setMaximum(double max) {
        this.maximum = max;
        // The cast relies on the document installed by the constructors; any other document type
        // makes it throw ClassCastException.
        TSUnsignedDoubleDocument doc = (TSUnsignedDoubleDocument)this.getDocument();
        doc.limit = max;
        this.ensureValidValue();
    }

    public void setMaximum(double max, boolean validate) {
        this.maximum = max;
        TSUnsignedDoubleDocument doc = (TSUnsignedDoubleDocument)this.getDocument();
        doc.limit = max;
        if (validate) {
            this.ensureValidValue();
        }
    }

    /**
     * Only the field bound changes, since the document has no minimum to update.
     */
    public void setMinimum(double min) {
        this.minimum = min;
        this.ensureValidValue();
    }

    public void setMinimum(double min, boolean validate) {
        this.minimum = min;
        if (validate) {
            this.ensureValidValue();
        }
    }

    public void setOldValue(String str) {
        this.oldValue = str;
    }

    /**
     * Overrides JTextField.setText so every programmatic value is validated. An out-of-range or
     * unparsable string is replaced by its clamped value, written through String.valueOf; with
     * maximum 100, "1e5" becomes "100.0".
     */
    public void setText(String str) {
        if (this.isValueValid(str)) {
            super.setText(str);
            this.setOldValue(str);
        } else {
            double newValue = this.findClosestValue(str);
            super.setText(String.valueOf(newValue));
            this.setOldValue(String.valueOf(newValue));
        }
    }

    /**
     * Document that accepts only digits, 'e' and a decimal point, and
     * drops characters that would make the value unparsable or exceed the limit.
     */
    class TSUnsignedDoubleDocument
    extends PlainDocument {
        /**
         * Upper bound for the value built while typing; setMaximum keeps it equal to the field's
         * maximum.
         */
        double limit;
        /**
         * True means a decimal point may still be accepted; it resets when the document holds no
         * decimal point.
         */
        boolean decimalPointEntered = true;

        public TSUnsignedDoubleDocument(double limit) {
            this.limit = limit;
        }

        /**
         * After any deletion, a document with no '.' left frees the decimal point again, so
         * deleting the only '.' lets a new one be typed.
         */
        public void remove(int offs, int len) throws BadLocationException {
            super.remove(offs, len);
            if (this.getText(0, this.getLength()).indexOf('.') < 0) {
                this.decimalPointEntered = true;
            }
        }

        /**
         * This has a side effect: accepting '.' uses up the one decimal point allowed until that
         * decimal point is removed.
         */
        private boolean isAcceptedChar(char c) {
            boolean ret = false;
            // An empty document always allows a decimal point.
            if (this.getLength() == 0) {
                this.decimalPointEntered = true;
            }
            if (Character.isDigit(c)) {
                ret = true;
            } else if (c == 'e') {
                ret = true;
            } else if (this.decimalPointEntered && c == '.') {
                this.decimalPointEntered = false;
                ret = true;
            }
            return ret;
        }

        /**
         * Filters the characters of str in turn. Each check parses the current document text
         * followed by the characters kept so far, so the candidate is judged as if appended at the
         * end, whatever offs is.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            char[] tempChars = str.toCharArray();
            char[] acceptedChars = new char[tempChars.length];
            int offset = 0;
            for (int i = 0; i < acceptedChars.length; ++i) {
                if (!this.isAcceptedChar(tempChars[i])) continue;
                acceptedChars[offset++] = tempChars[i];
                // A '.' is kept without a parse check; the next digit then tests the combined
                // text.
                if (tempChars[i] == '.') continue;
                char[] chars = new char[offset];
                for (int j = 0; j < offset; ++j) {
                    chars[j] = acceptedChars[j];
                }
                String concat = new StringBuffer(String.valueOf(this.getText(0, this.getLength()))).append(String.copyValueOf(chars)).toString();
                double value = 0.0;
                boolean parsedCorrectly = true;
                // A trailing 'e' is completed with "0" so an exponent still being typed parses:
                // "2e" is tested as "2e0", which is 2.
                if (concat.endsWith("e")) {
                    concat = new StringBuffer(String.valueOf(concat)).append("0").toString();
                }
                try {
                    value = Double.valueOf(concat);
                }
                catch (Exception e) {
                    parsedCorrectly = false;
                }
                // A character that breaks parsing or pushes the value past limit is dropped by
                // stepping offset back. With limit 100 and text "12", typing "5" tests "125" and
                // is discarded; a second 'e' makes "1ee0" fail.
                if (!parsedCorrectly || value > this.limit) {
                    acceptedChars[offset - 1] = 32;
                    --offset;
                }
            }
            // Only the kept characters, in their original order, are inserted at offs.
            super.insertString(offs, new String(acceptedChars, 0, offset), a);
        }
    }
}
