package com.ralrotro.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that only accepts integers.
 * 
 */

public class TSIntegerField extends TSUnsignedIntegerField {

	/**
	 * Creates a new integer field.
	 */
	public TSIntegerField(int numColumns, final int minimum, final int maximum) {
		this(null, numColumns, minimum, maximum);
	}

	/**
	 * Creates a new integer field.
	 */

	public TSIntegerField(String text, int numColumns, final int minimum, final int maximum) {
		super(text, numColumns, minimum, maximum);

		// add in the document object. Do the necessary filtering on keys and
		// pasting.
		setDocument(new TSIntegerDocument(minimum, maximum));

		// hasMin is always set because this field allows negative bounds.
		hasMin = true;
		this.minimum = minimum;
		this.maximum = maximum;
		// The new document starts empty, so the initial text is set again into it.
		if (text != null)
			setText(text);

	}

	/**
	 * Allows derivers to change the maximum value for their text fields.
	 * 
	 * @param newValue
	 *            The new maximum value for the text field.
	 */
	public void setMaximum(int newValue) {

		this.maximum = newValue;

		// reset the new maximum value...make sure to invalidate the buffers in
		// the document.
		((TSIntegerField.TSIntegerDocument) getDocument()).maximumValue = newValue;
		ensureValidValue();
		((TSIntegerField.TSIntegerDocument) getDocument()).reset();
	}

	/**
	 * Allows derivers to change the minimum value for their text fields.
	 * 
	 * @param newValue
	 *            The new minimum value for the text field.
	 */
	public void setMinimum(int newValue) {


		this.minimum = newValue;

		ensureValidValue();

		// reset the minimum value...make sure to invalidate the buffers in the
		// document.
		((TSIntegerField.TSIntegerDocument) getDocument()).minimumValue = newValue;
		((TSIntegerField.TSIntegerDocument) getDocument()).reset();
	}

	/** Document object that does the key filtering for the field. */
	class TSIntegerDocument extends PlainDocument {

		int maximumValue;

		int minimumValue;

		int signMode;

		final int POSITIVES = 1;

		final int NEGATIVES = -1;

		final int BOTH = 0;

		TSIntegerDocument(int minimum, int maximum) {
			minimumValue = minimum;
			maximumValue = maximum;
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

			// if we are at the front position
			if (value == 0) {

				// reject any sign not indicated.
				if (signMode == POSITIVES && _theCharacter == '-')
					acceptChar = false;
				else if (signMode == NEGATIVES && _theCharacter != '-')
					return false;
				else if (_theCharacter == '-')
					acceptChar = true;
			}

			// Digits pass at any position; only '-' is limited to the front. Range limits are not
			// enforced while typing.
			if (Character.isDigit(_theCharacter))
				acceptChar = true;

			return acceptChar;
		}

		/**
		 * Handles the insertion of various strings.
		 * 
		 * @param index the index into the existing text to begin insertion
		 * @param s the string to insert.
		 * @param a the attributes set that gets attached to the string.
		 */
		public void insertString(int index, String s, AttributeSet a) throws BadLocationException {

			// if there is nothing to insert, forget about it.
			if (s == null)
				return;

			// First ditch out all the non-numeric characters.
			char[] c = s.toCharArray();
			char[] d = new char[c.length];

			int new_index = 0;

			// see what each character is.
			for (int i = 0; i < d.length; i++) {

				// keep only accepted characters
				if (acceptChar(c[i], index + new_index))
					d[new_index++] = c[i];
			}

			// Blast the strings
			super.insertString(index, new String(d, 0, new_index), a);
		}

		/**
		 * Determines whether or not the first element in the field will
		 * contain a negative sign or not.
		 */
		public void reset() {

			// The sign mode depends only on where the range lies relative to zero; both bounds
			// must be set before this is called.
			if (minimumValue >= 0)
				signMode = POSITIVES;
			else if (maximumValue < 0)
				signMode = NEGATIVES;
			else
				signMode = BOTH;
		}
	}

}
