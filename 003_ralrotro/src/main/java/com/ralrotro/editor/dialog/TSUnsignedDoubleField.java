package com.ralrotro.editor.dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSUnsignedDoubleField extends JTextField
    implements FocusListener, KeyListener {

    double minimum;


    double maximum;
    String defaultString = "";
    DecimalFormat format;

    public TSUnsignedDoubleField(int cols) {
        this(null, cols);
    }


    /**
     * This constructor puts no bound on the document, so any size of value can be typed; only the
     * field's minimum of 0 is enforced later.
     */
    public TSUnsignedDoubleField(String value, int cols) {
        super(cols);
        setDocument(new DecimalDocument(Double.POSITIVE_INFINITY));
        minimum = 0;
        maximum = Double.POSITIVE_INFINITY;
        setText(value);
        addKeyListener(this);
        addFocusListener(this);
    }


    public TSUnsignedDoubleField(int cols,
        double min, double max) {
        this(null, cols, min, max);
    }


    public TSUnsignedDoubleField(String value, int cols,
        double min, double max) {
        this(value, cols, min, max, Integer.MAX_VALUE);
    }


    public TSUnsignedDoubleField(String value, int cols,
        double min, double max, int maxAfter) {
        super(cols);
        setDocument(new DecimalDocument(max));


        // Negative minimums are clamped to 0 because the document never accepts '-'.
        if (min >= 0) {
            minimum = min;
        } else {
            minimum = 0;
        }

        maximum = max;
        setText(value);

        // With the default of Integer.MAX_VALUE, the limit on digits after the decimal point has
        // no effect.
        setMaxAfterDecimal(maxAfter);



        addKeyListener(this);
        addFocusListener(this);
    }

    public double getMaximum() {
        return maximum;
    }


    public double getMinimum() {
        return minimum;
    }


    public void setMaximum(double max) {
        maximum = max;
        ((DecimalDocument)getDocument()).maximum = max;
        ensureValidValue();
    }


    /**
     * When applyNow is false, the current text can stay outside the range until the next
     * validation.
     */
    public void setMaximum(double max,
        boolean applyNow) {
        maximum = max;
        ((DecimalDocument)getDocument()).maximum = max;
        if (applyNow)
            ensureValidValue();
    }


    public void setMaxAfterDecimal(int maxAfterDecimal) {
        ((DecimalDocument)getDocument()).maxAfterDecimal = maxAfterDecimal;
        ensureValidValue();
    }

    public void setMinimum(double min) {
        minimum = min;
        ensureValidValue();
    }


    public void setMinimum(double min,
        boolean applyNow) {
        minimum = min;
        if (applyNow)
            ensureValidValue();


    }


    public String getOldValue() {
        return defaultString;
    }


    public void setOldValue(String value) {
        defaultString = value;
    }


    public void setText(String value) {
        setText(value, null);
    }


    /**
     * An invalid value is clamped to the range, so for example "150" with bounds 0 to 100 becomes
     * "100.0", since a double is turned into a string.
     */
    public void setText(String value,
        DecimalFormat format) {
        this.format = format;
        if (isValueValid(value)) {
            super.setText(value);
            setOldValue(value);
        } else {
            value = findClosestValue(value) + "";
            super.setText(value);
            setOldValue(value);
        }
    }


    /**
     * Text that cannot be parsed falls back to the minimum; this method always uses Double.valueOf
     * and ignores the format.
     */
    double findClosestValue(String value) {
        double min = 0;

        min = 0;
        double val = 0;
        try {
            val = Double.valueOf(value).doubleValue();
        } catch (Exception ex) {
            val = minimum;
            min = minimum;
        }
        if (val < minimum) {
            min = minimum;
        } else if (val > maximum) {
            min = maximum;
        } else {
            min = val;
        }
        return min;
    }


    /**
     * notification that the component has gained the focus
     *
     * @mfunc
     */
    public void focusGained(FocusEvent e) {


    }

    /**
     * notification that the component has lost the focus
     *
     * @mfunc
     */
    public void focusLost(FocusEvent e) {

        // Losing focus reverts the text to the last accepted value if the current text is out of
        // range.
        ensureValidValue();

    }

    /**
     * Invoked when a key has been typed.
     * See the class description for {@link KeyEvent} for a definition of
     * a key typed event.
     */
    public void keyTyped(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            ensureValidValue();
        }



    }

    /**
     * Invoked when a key has been pressed.
     */
    public void keyPressed(KeyEvent e) {
        // Pressing a key is handled the same way as typing one, so Enter causes validation.
        keyTyped(e);
    }

    /**
     * Invoked when a key has been released.
     */
    public void keyReleased(KeyEvent e) {
    }


    boolean isValueValid(String value) {
        boolean isValid = true;
        // Null or empty text is always treated as valid, so the field can be left blank.
        if (value == null || value.equals("")) {
            return true;
        }
        double val = 0;

        try {
            if (format == null) {

                val =
                    Double.parseDouble(value);
            } else {
                val = format.parse(value).doubleValue();
            }
        } catch (Exception e) {
            isValid = false;

        }

        if (isValid) {
            if (val < getMinimum() || val > getMaximum()) {
                isValid = false;
            }
        }

        return isValid;

    }

    public void ensureValidValue() {
        String text = super.getText();
        String oldValue = getOldValue();
        if (isValueValid(text))
            setOldValue(text);
        else {
            // Going through setText means an old value that is no longer in range gets clamped
            // instead of restored as it was.
            setText(oldValue, format);
        }
    }

    public String getText() {
        // Every read validates first, so calling getText can change the displayed text.
        ensureValidValue();
        return super.getText();
    }


    /**
     * Document that accepts only digits, commas, 'e' and one '.',
     * rejecting input that exceeds the maximum value or the number
     * of digits permitted after the decimal point.
     */
    class DecimalDocument extends PlainDocument {

        double maximum;

        /**
         * Dynamic state variable used in determining if
         * a '.' can be added to the number.  Only one
         * '.' is valid in a given number.  The state
         * of the text field is changed upon each input.
         */
        boolean dotAllowed = true;


        /**
         * Maximum number of digit AFTER decimal point
         */
        int maxAfterDecimal = Integer.MAX_VALUE;

        DecimalDocument(double max) {
            maximum = max;
        }

        public void insertString(int offs, String s, AttributeSet attrSet)
            throws BadLocationException {
            if (s == null)
                return;
            dotAllowed = getText(0, getLength()).indexOf('.') == -1;
            char[] sa = s.toCharArray();
            char[] newStr = new char[sa.length];
            int offset = 0;
            double value = 0;


            for (int i = 0; i < newStr.length; i++) {

                if (isAcceptable(sa[i])) {
                    newStr[offset++] = sa[i];
                    if (sa[i] != '.') {
                        // Builds the current document text with the accepted characters so far
                        // inserted at the given offset.
                        char[] newString = new char[offset];
                        for (int j = 0; j < offset; j++) {
                            newString[j] = newStr[j];
                        }
                        String str = new StringBuffer().
                            append(getText(0, offs))
                            .append(String.copyValueOf(newString)).
                            append(getText(offs, getLength() - offs)).
                            toString();


                        boolean valid = true;
                        int index = str.indexOf('.');
                        if (index != -1) {
                            String subStr =
                                str.substring(index + 1);
                            // For example, with maxAfterDecimal 2, the text "1.234" is rejected.
                            valid = (subStr.length() <= maxAfterDecimal);
                        }
                        // A trailing exponent marker gets a "0" appended so that a partial entry
                        // such as "1e" still parses.
                        if (str.endsWith("e")) {
                            str += "" + 0;
                        }
                        try {
                            value = Double.valueOf(str);
                            
                        }
                        catch(Exception ex) {
                            valid=false;
                        }
                        
                        // Test to see if it can be successfully parsed.
                        if (!(valid) || value > maximum) {
                            // Removes the character that was just accepted.
                            newStr[offset - 1] = ' ';
                            offset--;
                        }
                    }
                }

            }




            super.insertString(offs, new String(newStr, 0, offset),
                attrSet);

        }

        /**
         * Checks if the character is valid for this object.
         */
        private boolean isAcceptable(
            char aChar) {
            boolean isOk = false;


            // The dot flag is set from the document text at the start of each insertion and is
            // also reset when the document is empty.
            if (getLength() == 0) {
                dotAllowed = true;
            }
            
            if (Character.isDigit(aChar) || aChar == ',') {
                isOk = true;
            }
            else if ((aChar == 'e')) {
                isOk = true;
            }
            // You can add one period, so test for it.
            else if (dotAllowed &&
                aChar == '.') {
                dotAllowed = false;
                isOk = true;
            }

            return isOk;
        }

    }
}
