package com.ralrotro.xml.template;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Counts how often each attribute signature occurs at one path and keeps an element with the
 * highest count.
 */
public class ElementCounter{

	/**
	 * Inner class for storing the element count.
	 */
	public class Count{

		/**
		 * The number of occurrences of the given element signature.
		 */
		private int count;

		/**
		 * Constructor.
		 */
		public Count(){
			count = 1;
		}

		/**
		 * Increments the number of occurrences.
		 */
		public void increment(){
			++count;
		}

		/**
		 * @return the number of occurrences.
		 */
		public int getCount(){
			return count;
		}
	}

	/**
	 * Table of signatures to occurrence count.
	 */
	private Hashtable counts;

	/**
	 * A helper variable which allows us to find the maximum count with recording
	 * an element.
	 */
	private int maxCount;

	/**
	 * The representative for the element counter, which will be set to the first
	 * element to be created and be reset when a new element is added with a higher
	 * count than the current maximum.  This guarantees that the representative will
	 * be at least one of the most commonly occurring elements
	 */
	private Element representative;

	/**
	 * Constructor.
	 */
	public ElementCounter(){
		counts = new Hashtable();
		// Starts at 1 because the first recorded element already counts once; getMaxCount is 1
		// until some signature repeats.
		maxCount = 1;
		representative = null;
	}

	/**
	 * Increments the occurrence count of the given element. If the element's
	 * signature is not in the map then add it with a occurrence count of one
	 * 
	 * @param elem
	 *            the element whose occurrences are to be recorded
	 */
	public void record(Element elem){
		Count temp = getEntry(elem);
		if(temp == null){
			addEntry(elem);
			if(representative == null)
			{
				// Only the first new signature becomes the representative; later first-seen
				// signatures, which tie at 1, do not replace it.
				representative = elem;
			}
		}else{
			temp.increment();
			// Strictly greater, so on a tie the earlier representative is kept; e.g. with counts 2
			// and 2 the first to reach 2 stays.
			if (temp.getCount() > maxCount)
			{
				maxCount = temp.getCount();
				representative = elem;
			}
		}
	}

	/**
	 * Determines whether the given element's signature occurs as often as the
	 * most common one.
	 * 
	 * @param elem
	 *            the element whose occurrences are to be checked
	 * @return true if the element's occurrence count equals the maximum count
	 */
	public boolean hasMaxCount(Element elem){
		boolean result = false;
		String sig = Template.signature(elem);
		Count temp = (Count)counts.get(sig);
		if (temp != null)
		{
			if (temp.getCount() == maxCount)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Gets the occurence count of the given element.
	 * 
	 * @param elem
	 *            the element whos occurence is being retrieve
	 * @return the count of the given element
	 */
	public Count getEntry(Element elem){
		Count result;
		String sig = Template.signature(elem);
		result = (Count)counts.get(sig);

		return result;
	}

	/**
	 * Adds the given element's signature to the counts map and sets its occurrence
	 * count to one.
	 * 
	 * @param elem
	 *            the element whose signature to be added
	 */
	public void addEntry(Element elem){
		String sig = Template.signature(elem);
		// Overwrites any existing count for the signature, so this should only be called when
		// getEntry returned null.
		counts.put(sig, new Count());
	}

	/**
	 * Returns the maximum count found for the elements stored in the element
	 * counter.
	 * 
	 * @return the maximum count
	 */
	public int getMaxCount(){
		return maxCount;
	}

	/**
	 * @return the representative element, one of the most commonly occurring ones.
	 */
	public Element getRepresentative(){
		return representative;
	}
}
