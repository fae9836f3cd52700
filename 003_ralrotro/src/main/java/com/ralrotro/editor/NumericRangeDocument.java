package com.ralrotro.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts only digits, and only while the resulting number does
 * not exceed the maximum value.
 */
class NumericRangeDocument extends PlainDocument {

    int maxValue;

    private final TSEFontChooser fontChooser;

    
    public NumericRangeDocument(final TSEFontChooser fontChooser,
            final int maxValue) {
        super();
        this.fontChooser = fontChooser;
        this.maxValue = maxValue;
    }

    
    @Override
    public void insertString(final int offset, final String str,
            final AttributeSet attr) throws BadLocationException {
        // A null insert is ignored rather than passed on.
        if (str == null) {
            return;
        }
        final char[] source = str.toCharArray();
        final char[] result = new char[source.length];

        int j = 0;
        // Non-digits are dropped. Each digit is kept only if the current text with the digits
        // accepted so far plus this digit inserted at offset does not exceed maxValue. For example, with maxValue 72
        // and text "7", inserting "29" keeps "2" (72) but drops "9" (729).
        for (int i = 0; i < result.length; i++) {
            if (Character.isDigit(source[i])) {
                final char[] temp = new char[j + 1];
                for (int k = 0; k < j; k++) {
                    temp[k] = result[k];
                }
                temp[j] = source[i];

                if (Integer.parseInt(getText(0, offset) + String.copyValueOf(temp)
                        + getText(offset, getLength() - offset)) <= this.maxValue) {
                    result[j++] = source[i];
                }
            }
        }
        // Only the j accepted characters are inserted. This may be an empty string.
        super.insertString(offset, new String(result, 0, j), attr);
    }
}
