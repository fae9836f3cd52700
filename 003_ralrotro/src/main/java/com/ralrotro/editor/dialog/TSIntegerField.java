package com.ralrotro.editor.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSIntegerField extends TSUnsignedIntegerField {

    public TSIntegerField(int cols, int min, int max) {
        this(null, cols, min, max);
    }


    public TSIntegerField(String value, int cols, int min, int max) {
        super(value, cols, min, max);
        // Replaces the unsigned document installed by the superclass so that a leading '-' can be
        // accepted when the range allows negatives.
        setDocument(new SignedDocument(min, max));
        // Both bounds are stored here directly because the superclass constructor drops a minimum
        // of zero or below.
        hasMin = true;
        minimum = min;
        maximum = max;
        // The new document is empty, so the initial value is set again once both bounds are known.
        if (value != null)
            setText(value);
    }


    /**
     * Sets the minimum value permitted.
     *
     * @param min The new minimum value.
     */
    public void setMinimum(int min) {
        // The field minimum is updated before validation, but the document's sign rule only
        // changes afterwards.
        minimum = min;
        ensureValidValue();
        ((SignedDocument)getDocument()).minimum = min;
        ((SignedDocument)getDocument()).updateSign();

    }

    /**
     * Sets the maximum value permitted.
     *
     * @param max The new maximum value.
     */
    public void setMaximum(int max) {
        // The document maximum is set before validation so that the sign rule and the typing limit
        // use the same bound.
        maximum = max;
        ((SignedDocument)getDocument()).maximum = max;
        ensureValidValue();
        ((SignedDocument)getDocument()).updateSign();

    }


    /**
     * Document that accepts digits and commas, and a '-' at the start
     * depending on whether the permitted range allows negative values.
     */
    class SignedDocument extends PlainDocument {

        int maximum;


        int minimum;
        /**
         * Holds one of the three sign constants and is recomputed by updateSign whenever a bound
         * changes.
         */
        int sign;

        final int signPositive = 1;
        final int signNegative = -1;
        final int signZero = 0;

        SignedDocument(int min, int max) {
            minimum = min;
            maximum = max;
            updateSign();
        }

        /**
         * A minimum of zero or more forbids '-', a maximum below zero requires '-', and any other
         * range allows either.
         */
        public void updateSign() {

            if (minimum >= 0) {

                sign = signPositive;
            } else if (maximum < 0) {

                sign = signNegative;
            } else {
                sign = signZero;
            }
        }


        public void insertString(int offs, String s, AttributeSet attrSet)
            throws BadLocationException {
            if (s == null)
                return;
            char[] sa = s.toCharArray();
            char[] newStr = new char[sa.length];
            int offset = 0;

            for (int i = 0; i < newStr.length; i++) {

                // Each character is checked at the position it will take, after the characters
                // kept so far.
                if (isAcceptable(sa[i], offs + offset)) {
                    newStr[offset++] = sa[i];
                }

            }



            super.insertString(offs, new String(newStr, 0, offset),
                attrSet);

        }


        private boolean isAcceptable(
            char aChar, int offs) {
            boolean isOk = false;

            // Test to see if it directly precedes the number.
            if (offs == 0) {

                // In a non-negative range a leading '-' is refused, but a digit or comma at offset
                // 0 can still pass the check below.
                if (sign == signPositive && aChar == '-') {
                    isOk = false;
                } else if (sign == signNegative && aChar != '-') {
                    // In a negative-only range, nothing except '-' may be inserted at offset 0.
                    return false;
                } else if (aChar == '-') {
                    isOk = true;
                }
            }
            // Digits and commas are accepted at any position, and range checks are left to the
            // field's validation.
            if (Character.isDigit(aChar) || aChar == ',')
                isOk = true;

            return isOk;
        }

    }
}
