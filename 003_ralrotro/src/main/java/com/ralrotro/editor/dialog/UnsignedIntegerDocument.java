/*
 * Filters text inserted into a numeric field so that only digits and commas survive, and only
 * while the whole text after insertion stays valid for the owning field. Each candidate character
 * is tried in place against the current text, using the owner's parse (and its number format, if
 * set) and its minimum.
 */
package com.ralrotro.editor.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts only digits and commas, rejecting input
 * whose resulting value exceeds the maximum of its owning field.
 */
class UnsignedIntegerDocument extends PlainDocument {

    int maximum;


    public UnsignedIntegerDocument(TSUnsignedIntegerField owner, int max) {
        this.owner = owner;
        maximum = max;
    }


    public void insertString(int offs, String s, AttributeSet attrSet)
        throws BadLocationException {
        if (s == null)
            return;
        char[] sa = s.toCharArray();
        char[] newStr = new char[sa.length];
        int offset = 0;


        for (int i = 0; i < newStr.length; i++) {

            if (Character.isDigit(sa[i]) || sa[i] == ',') {
                // Tests the existing text with the characters kept so far plus this one
                // inserted at the given offset.
                char[] newString = new char[offset + 1];
                for (int j = 0; j < offset; j++) {
                    newString[j] = newStr[j];
                }
                newString[offset] = sa[i];
                String str = new StringBuffer().append(
                    getText(0, offs)).append(String.copyValueOf(
                    newString)).append(getText(offs, getLength() - offs)).toString();
                boolean valid = true;
                // With a positive minimum, any text beginning with '0' is refused; inserting "0"
                // at offset 0 into "5" gives "05" and is dropped.
                if (owner.minimum > 0) {
                    valid = (!str.startsWith("0"));
                }

                if (valid) {
                    int value;
                    try {
                        value =
                            owner.parse(str);
                    }
                    catch (Exception ex) {
                        value = maximum + 1;
                    }
                    // With maximum 99 and text "9", typing "9" gives "99" and is kept, while
                    // another "9" gives "999" and is dropped.
                    if (value <=
                        maximum) {
                        newStr[offset++] = sa[i];
                    }
                }
            }
        }

        // Only the accepted characters are inserted, so this may insert an empty string.
        super.insertString(offs, new String(newStr, 0, offset),
            attrSet);
    }
    private final TSUnsignedIntegerField owner;

}
