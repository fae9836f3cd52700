package com.ralrotro.service;

/**
 * Holds one input data value with key, name, and the actual value.
 */

public class InputDataEntry {
	// instance variables
	private Object key;
	private String name;
	private Object value;

	// constructor
	public InputDataEntry(Object key, String name, Object value) {
		// The fields are set only here and are never changed afterwards.
		this.key = key;
		this.name = name;
		this.value = value;
	}
	
	public Object getKey() { return key; }
	public String getName() { return name; }
	public Object getValue() { return value; }
}
