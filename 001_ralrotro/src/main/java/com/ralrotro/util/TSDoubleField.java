package com.ralrotro.util;

/**
 * A text field that only entertains doubles.
 * 
 */
public class TSDoubleField extends TSUnsignedDoubleField {

	/**
	 * TSDoubleField constructor.
	 */

	public TSDoubleField(int numColumns) {
		this(null, numColumns);
	}

	/**
	 * TSDoubleField constructor.
	 */

	public TSDoubleField(int numColumns, double aMinimum, double aMaximum) {
		this(null, numColumns, aMinimum, aMaximum);
	}

	/**
	 * TSDoubleField constructor.
	 */

	public TSDoubleField(String text, int numColumns) {
		super(text, numColumns);
		// Unbounded in both directions, so reset() chooses BOTH and either sign is accepted.
		minimum = Double.NEGATIVE_INFINITY;
		maximum = Double.POSITIVE_INFINITY;
		setDocument(new TSDoubleDocument(this, minimum, maximum));
		// The new document starts empty, so the initial text is set again into it.
		setText(text);
	}

	/**
	 * TSDoubleField constructor.
	 */

	public TSDoubleField(String s, int numColumns, double aMinimum,
			double aMaximum) {
		super(s, numColumns, aMinimum, aMaximum);
		// The document is given the bounds directly, so its sign mode is correct even before the
		// fields are assigned.
		setDocument(new TSDoubleDocument(this, aMinimum, aMaximum));
		minimum = aMinimum;
		maximum = aMaximum;
		// The new document starts empty, so the initial text is set again into it.
		setText(s);
	}

	/**
	 * Allows derivers to change the maximum value for their text fields.
	 * 
	 * @param newValue
	 *            The new maximum value for the text field.
	 */
	public void setMaximum(double newValue) {
		// The document's bound is updated before reset() so that the sign mode is recalculated
		// from the new range.
		maximum = newValue;
		((TSDoubleDocument) getDocument()).maximumValue = newValue;
		ensureValidValue();
		((TSDoubleDocument) getDocument()).reset();
	}

	/**
	 * Allows derivers to change the minimum value for their text fields.
	 * 
	 * @param newValue
	 *            The new minimum value for the text field.
	 */
	public void setMinimum(double newValue) {
		// Here ensureValidValue runs before the document's minimumValue is updated, unlike in
		// setMaximum.
		minimum = newValue;
		ensureValidValue();
		((TSDoubleDocument) getDocument()).minimumValue = newValue;
		((TSDoubleDocument) getDocument()).reset();
	}

}
