package com.ralrotro.editor.dialog;

import org.junit.Test;

import static org.junit.Assert.*;

public class UtilDoubleFieldTest {

    @Test
    public void takesNegativeValuesOnlyWhenTheMinimumAllowsThem() throws Exception {
        // The inspector edits doubles in such a field, unbounded, with two decimals.
        TSDoubleField field = new TSDoubleField(null, 0,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 2);
        field.getDocument().insertString(0, "-12.5", null);
        field.getDocument().insertString(5, "67", null);
        assertEquals("-12.56", field.getText());

        field.setText("");
        field.setMinimum(0);
        field.getDocument().insertString(0, "-1", null);
        assertEquals("1", field.getText());
    }
}
