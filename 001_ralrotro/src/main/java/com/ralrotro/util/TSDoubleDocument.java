package com.ralrotro.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Document object that does the key filtering for the field. */
class TSDoubleDocument extends PlainDocument {

	// the minimum value held by this text field.
	double minimumValue;

	// the maximum value held by this text field.
	double maximumValue;

	// whether or not decimals are allowed in the text.
	boolean decimalAllowed;

	// which signs are allowed in the text.
	int signMode;

	// positive values held by this text field.
	final int POSITIVES = 1;

	// negative values held by this text field.
	final int NEGATIVES = -1;

	// both positive and negative values held by this text field.
	final int BOTH = 0;

	// controlling field object
	private final TSDoubleField field;

	/**
	 * Class constructor.
	 * 
	 * @param field the field using this document.
	 * @param aMinimum the minimum allowed value.
	 * @param aMaximum the maximum allowed value.
	 */
	public TSDoubleDocument(TSDoubleField field, double aMinimum,
			double aMaximum) {
		super();
		this.field = field;
		decimalAllowed = true;
		maximumValue = aMaximum;
		minimumValue = aMinimum;
		reset();
	}

	/**
	 * Determines whether or not a character is acceptable based on the sign
	 * mode, the character itself and the position it is inserted at.
	 * 
	 * @param _theCharacter the character in question.
	 * @param value the insertion position of the character.
	 * @return true if the character is accepted.
	 */
	private boolean acceptChar(char _theCharacter, int value) {

		boolean acceptChar = false;

		// an empty document may take a decimal point again
		if (getLength() == 0)
			decimalAllowed = true;

		// if we are at the first position evaluate the sign.
		if (value == 0) {

			// reject any sign not indicated.
			if (signMode == POSITIVES && _theCharacter == '-')
				acceptChar = false;
			else if (signMode == NEGATIVES && _theCharacter != '-')
				return false;
			else if (_theCharacter == '-')
				acceptChar = true;
		}

		// Digits are accepted at any position and override the sign decision, even in NEGATIVES
		// mode when the character is not at position 0.
		if (Character.isDigit(_theCharacter)) {

			acceptChar = true;
		} else if (decimalAllowed && _theCharacter == '.') {

			// Only one '.' is accepted until insertString sees that no '.' remains in the text.
			decimalAllowed = false;
			acceptChar = true;
		}

		return acceptChar;
	}

	public void insertString(int index, String s, AttributeSet a)
			throws BadLocationException {

		if (s == null)
			return;

		// decide if decimals are allowed in this field (based on
		// whether or not a decimal currently exists somewhere in the
		// string.
		if (getText(0, getLength()).indexOf('.') == -1)
			decimalAllowed = true;

		char[] c = s.toCharArray();
		char[] d = new char[c.length];
		int new_index = 0;

		// see what each character is.
		for (int i = 0; i < d.length; i++) {

			// keep only accepted characters
			if (acceptChar(c[i], index + new_index))
				d[new_index++] = c[i];
		}

		super.insertString(index, new String(d, 0, new_index), a);
	}

	/**
	 * Used to calculate the mode of operation that we are in.
	 */
	public void reset() {

		// A minimum of 0 or more forbids '-'; a maximum below 0 requires the first character to be
		// '-'.
		if (minimumValue >= 0)
			signMode = POSITIVES;
		else if (maximumValue < 0)
			signMode = NEGATIVES;
		else
			signMode = BOTH;
	}
}
