package com.ralrotro.editor.dialog;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that only entertains doubles, negative ones too when its
 * minimum is below zero.
 */
public class TSDoubleField extends TSUnsignedDoubleField {

    /**
     * Creates a field for values from min to max with at most maxAfterDecimal
     * digits after the decimal point.
     */
    public TSDoubleField(String value, int cols, double min, double max, int maxAfterDecimal) {
        super(value, cols, min, max, maxAfterDecimal);
        // The superclass document and minimum admit no negative values.
        setDocument(new SignedDocument(maxAfterDecimal));
        minimum = min;
        maximum = max;
        // Runs after minimum is set, so the initial text is filtered by SignedDocument, which
        // reads minimum to decide whether a leading '-' is allowed.
        setText(value);
    }


    /**
     * Sets the maximum value permitted.
     */
    public void setMaximum(double max) {
        maximum = max;
        // Runs after the assignment, so the current value is checked against the new maximum.
        ensureValidValue();
    }


    /**
     * Document that takes an insert only if the text stays a number, or the
     * start of one: an optional '-' (when negative values are allowed),
     * digits and commas, an optional fraction and an optional exponent.
     */
    class SignedDocument extends PlainDocument {

        private final Pattern number;

        SignedDocument(int maxAfterDecimal) {
            // With maxAfterDecimal 2 the fraction part becomes "{0,2}". Integer.MAX_VALUE allows
            // any number of fraction digits.
            String fraction = (maxAfterDecimal == Integer.MAX_VALUE) ? "*" : "{0," + maxAfterDecimal + "}";
            number = Pattern.compile("-?[0-9,]*(\\.[0-9]" + fraction + ")?(e-?[0-9]*)?");
        }

        /**
         * Keeps each inserted character that leaves the text a number, or the
         * start of one; e.g. with two decimals, "67" typed after "-12.5" keeps
         * only the 6.
         */
        public void insertString(int offs, String s, AttributeSet a) throws BadLocationException {
            if (s == null) {
                return;
            }
            String text = getText(0, getLength());
            StringBuffer kept = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                String result = text.substring(0, offs) + kept + s.charAt(i) + text.substring(offs);
                // Each character is tested together with the characters already kept, so a
                // rejected one does not block later ones. A lone "-" matches the pattern, so
                // typing a minus first is accepted.
                if (number.matcher(result).matches() && ((minimum < 0) || !result.startsWith("-"))) {
                    kept.append(s.charAt(i));
                }
            }
            super.insertString(offs, kept.toString(), a);
        }
    }
}
