package com.ralrotro.editor.dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JTextField;

/**
 * This component is a specialized JTextField that ensures
 * that only a number can be entered.  Simply put, if you are
 * looking for an Object in which you know only numbers
 * will be entered, use this component.
 */
public class TSUnsignedIntegerField extends JTextField
    implements FocusListener, KeyListener {


    /**
     * Except when the text field value must be reverted back to
     * they original value, it history is always maintained so
     * that invalid entries do not take place.
     */
    protected String defaultString = "";



    /**
     * Holds the value of the minimum value.
     */
    protected int minimum;


    protected int maximum;

    protected boolean hasMin = false;

    NumberFormat format;

    /**
     * Constructor.
     *
     */
    public TSUnsignedIntegerField(int columns, int maxDigit) {
        this(null, columns, maxDigit);
    }


    /**
     * Constructor with maximum number of digit
     * only for TSUnsignedIntegerField !!!!
     *
     */
    public TSUnsignedIntegerField(String value,
        int columns, int maxDigit) {
        super(value, columns);
        // A maxDigit of 3 gives a maximum of 999.
        setDocument(new UnsignedIntegerDocument(this, (int)Math.pow(10, maxDigit) - 1));
        if (value != null)
            super.setText(value);
        maximum = (int)Math.pow(10, maxDigit) - 1;

        minimum = 0;

        addKeyListener(this);
        addFocusListener(this);
    }


    /**
     * Constructor with minimum and maximum values.
     *
     */
    public TSUnsignedIntegerField(int columns,
        int min, int max) {
        this(null, columns, min, max);
    }


    /**
     * Constructor with maximum and minimum
     * integer values
     */
    public TSUnsignedIntegerField(String value,
        int columns, int min, int max) {
        super(value, columns);
        setDocument(new UnsignedIntegerDocument(this, max));
        if (value != null)
            super.setText(value);
        // Only a positive minimum is stored; otherwise the minimum keeps its default of 0.
        if (min > 0) {
            minimum = min;

        } else {
            hasMin = false;
        }

        maximum = max;

        addKeyListener(this);
        addFocusListener(this);
    }


    public int getMinimum() {
        return minimum;
    }


    public int getMaximum() {
        return maximum;
    }


    public void setMinimum(int min) {
        minimum = min;
        ensureValidValue();
    }


    public void setMinimum(int min,
        boolean applyNow) {
        minimum = min;
        if (applyNow)
            ensureValidValue();


    }


    public void setMaximum(int max) {
        maximum = max;
        ((UnsignedIntegerDocument)getDocument()).maximum = max;
        ensureValidValue();
    }


    public void setMaximum(int max,
        boolean applyNow) {
        maximum = max;
        ((UnsignedIntegerDocument)getDocument()).maximum = max;
        if (applyNow)
            ensureValidValue();

    }


    public String getOldValue() {
        return defaultString;
    }


    public void setOldValue(String value) {
        defaultString = value;
    }


    /**
     * A value that is out of range or cannot be parsed is replaced by the nearest bound, or by the
     * minimum if it cannot be parsed.
     */
    public void setText(String value,
        NumberFormat format) {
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


    public void setText(String value) {
        setText(value, format);
    }


    int findClosestValue(String value) {
        int min = 0;

        min = 0;
        int val = 0;
        try {
            // Integer.parseInt rejects commas, so when no format is set, text containing a comma
            // falls back to the minimum.
            val = parse(value);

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
     */
    public void focusGained(FocusEvent e) {


    }


    public void focusLost(FocusEvent e) {

        ensureValidValue();

    }

    /**
     * Invoked when a key has been typed.
     * See the class description for {@link KeyEvent} for a definition of
     * a key typed event.
     */
    public void keyTyped(KeyEvent e) {
        try {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                ensureValidValue();
            }
            else if (e.getKeyCode() == KeyEvent.VK_UP) {
                // The up and down arrows step the value by one; setText then clamps the result to
                // the range, and any parse failure is ignored.
                setText(parse(getText()) + 1 + "");
                selectAll();
            }
            else if (e.getKeyCode() == KeyEvent.VK_DOWN) {               
                setText(parse(getText()) - 1 + "");
                selectAll();
            }

        } catch (Exception ex) {}
    }

    /**
     * Invoked when a key has been pressed.
     */
    public void keyPressed(KeyEvent e) {
        keyTyped(e);
    }

    /**
     * Invoked when a key has been released.
     */
    public void keyReleased(KeyEvent e) {
    }


    /**
     * Checks whether the given value is valid.
     *
     * @see #setMaximum
     * @see #getMaximum
     * @see #setMinimum
     * @see #getMinimum
     */
    boolean isValueValid(String value) {
        boolean isValid = true;
        // Empty text passes validation, so a field with a positive minimum can still be left
        // blank.
        if (value == null || value.equals("")) {
            return true;
        }
        int val = 0;
        try {
            val = parse(value);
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


    /**
     * Ensures that the value of this textfield is valid
     * If it is not valid, it will reset it to the old value
     */
    public void ensureValidValue() {
        String text = super.getText();
        String oldValue = getOldValue();
        if (isValueValid(text))
            setOldValue(text);
        else {
            // Reverting goes through setText, which clamps the old value if the bounds have
            // changed since it was stored.
            setText(oldValue, format);
        }
    }


    public String getText() {
        // Every read validates first, so calling getText can rewrite the field.
        ensureValidValue();
        return super.getText();
    }

    public int parse(String value) throws
        Exception {
        int val = 0;
        try {
            if (format != null) {
                val =
                    format.parse(value).intValue();
            } else {
                val =
                    Integer.parseInt(value);
            }
            return val;
        } catch (Exception e) {
            throw e;
        }
    }
}
