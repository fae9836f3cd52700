package com.ralrotro.service;

/**
 *  Options instances allow users of services to easily read options.
 *  <p>
 *  For each option, the reader will first look to see if a value is provided
 *  in the input data. If not, then the default is used. If no default is available
 *  and the option is required, a TSServiceException is thrown.
 *  <p>
 *  If a value has an unexpected type, a TSServiceException is thrown as well.
 */
public class OptionReader {

	/****************************************************************
	 * Attributes                                                   *
	 ****************************************************************/
	private ServiceBase service;


	/****************************************************************
	 * Constructors                                                 *
	 ****************************************************************/

	/**
	 *  The default constructor allocates a new instance with the specified
	 *  <code>service</code>.
	 *  @param  service  the service that allows options to be read using this options
	 *                   reader.
	 */
	public OptionReader(ServiceBase service) {

		// The service is used to look up parameter descriptors by name, so it must not be null and
		// its descriptor must list every option read through this instance.
		this.service = service;
	}


	/****************************************************************
	 * Methods: getOption()                                         *
	 ****************************************************************/

	/**
	 *  Gets the boolean option value identified by
	 *  <code>name</code>.
	 *  @param  metaData  the input data.
	 *  @param  options   the options data object within the input data.
	 *  @param  name      the name of the option to be retrieved.
	 *  @return the option value, or false if there is none.
	 */
	public boolean getBoolean(TSServiceInputData metaData, Object options, String name) {
		// Stays false when neither the input nor the descriptor supplies a value; a non-Boolean
		// value throws instead of being converted.
		boolean value = false;
		Object o = getValue(metaData, options, name);
		if (o != null) {
			if (o instanceof Boolean) {
				value = ((Boolean)o).booleanValue();
			} else {
				throwWrongType(name);
			}
		}
		return value;
	}


	/**
	 *  Gets the double option value identified by
	 *  <code>name</code>.
	 *  @param  metaData  the input data.
	 *  @param  options   the options data object within the input data.
	 *  @param  name      the name of the option to be retrieved.
	 *  @return the option value, or 0 if there is none.
	 */
	public double getDouble(TSServiceInputData metaData, Object options, String name) {
		// Only a Double is accepted; an Integer value is rejected as a wrong type rather than
		// widened.
		double value = 0;
		Object o = getValue(metaData, options, name);
		if (o != null) {
			if (o instanceof Double) {
				value = ((Double)o).doubleValue();
			} else {
				throwWrongType(name);
			}
		}
		return value;
	}


	/**
	 *  Gets the integer options value identified by
	 *  <code>name</code>.
	 *  @param  metaData  the input data.
	 *  @param  options   the options data object within the input data.
	 *  @param  name      the name of the option to be retrieved.
	 *  @return the option value, or 0 if there is none.
	 */
	public int getInt(TSServiceInputData metaData, Object options, String name) {
		// Only an Integer is accepted; a Double such as 2.0 is rejected as a wrong type.
		int value = 0;
		Object o = getValue(metaData, options, name);
		if (o != null) {
			if (o instanceof Integer) {
				value = ((Integer)o).intValue();
			} else {
				throwWrongType(name);
			}
		}
		return value;
	}


	/**
	 *  Gets the String options value identified by
	 *  <code>name</code>.
	 *  @param  metaData  the input data.
	 *  @param  options   the options data object within the input data.
	 *  @param  name      the name of the option to be retrieved.
	 *  @return the option value.
	 */
	public String getString(TSServiceInputData metaData, Object options, String name) {
		// Unlike the primitive getters, a missing optional value comes back as null rather than a
		// fallback.
		Object o = getValue(metaData, options, name);
		if (o != null && !(o instanceof String)) {
			throwWrongType(name);
		}
		return (String)o;
	}


	/**
	 *  Gets the object options value identified by
	 *  <code>name</code>.
	 *  If the value is missing, the default value of the parameter is used.
	 *  If there is no default and the option is required, a TSServiceException is thrown.
	 *  @param  metaData  the input data.
	 *  @param  options   the options data object within the input data.
	 *  @param  name      the name of the option to be retrieved.
	 *  @return the option value.
	 */
	public Object getValue(TSServiceInputData metaData, Object options, String name) {
		Object value = null;
		// An input value always wins; the descriptor default is consulted only when the input
		// yields null.
		value = metaData.getValue(options, name);
		if (value == null) {
			// The cast assumes every parameter named here is a BoundedParameter, and a name absent
			// from the descriptor makes o null, so the next line fails with a
			// NullPointerException.
			BoundedParameter o = (BoundedParameter)service.getDescriptor().getInputDescription().getItem(name);
			value = o.getDefaultValue();
			// A minimum above zero marks the option as required, so a required option with no
			// input and no default throws; an optional one returns null.
			if (value == null && o.getMin() > 0) {
				throwMissingOption(name);
			}
		}
		return value;
	}


	/****************************************************************
	 * Methods: getDefaultOption()                                        *
	 ****************************************************************/

	/**
	 *  Get the default option value.
	 */
	public Object getDefaultValue(String name) {
		// Reads only the descriptor, never the input data, with the same cast and null-lookup
		// rules as getValue.
		BoundedParameter o = (BoundedParameter)service.getDescriptor().getInputDescription().getItem(name);
		Object value = o.getDefaultValue();
		return value;
	}


	/**
	 *  Get the default option value.
	 */
	public boolean getDefaultBoolean(String name) {
		boolean value = false;
		Object o = getDefaultValue(name);
		if (o != null) {
			if (o instanceof Boolean) {
				value = ((Boolean)o).booleanValue();
			} else {
				throwWrongType(name);
			}
		}
		return value;
	}


	/**
	 *  Get the default option value.
	 */
	public double getDefaultDouble(String name) {
		double value = 0;
		Object o = getDefaultValue(name);
		if (o != null) {
			if (o instanceof Double) {
				value = ((Double)o).doubleValue();
			} else {
				throwWrongType(name);
			}
		}
		return value;
	}


	/**
	 *  Get the default option value.
	 */
	public int getDefaultInt(String name) {
		int value = 0;
		Object o = getDefaultValue(name);
		if (o != null) {
			if (o instanceof Integer) {
				value = ((Integer)o).intValue();
			} else {
				throwWrongType(name);
			}
		}
		return value;
	}


	/**
	 *  Get the default option value.
	 */
	public String getDefaultString(String name) {
		Object o = getDefaultValue(name);
		if (o != null && !(o instanceof String)) {
			throwWrongType(name);
		}
		return (String)o;
	}


	/****************************************************************
	 * Methods: service                                             *
	 ****************************************************************/

	/**
	 *  Get the service.
	 *  @return  The service.
	 */
	public ServiceBase getService() {
		return service;
	}


	/****************************************************************
	 * Methods: errors                                              *
	 ****************************************************************/

	/**
	 *  Generates an error
	 */
	public void throwMissingOption(String name) {
		// The code comes from getErrorCode so subclasses can attach an option-specific code to
		// this message.
		TSServiceException ex = new TSServiceException("Option \"" + name + "\" not specified");
        ex.setErrorCode(getErrorCode(name));
		throw ex;
	}


    /**
     * Returns the error code for throwing the exception.
     * Subclasses may provide option-specific error codes.
     */
    protected int getErrorCode(String name)
    {
        // Zero is the code used when no subclass overrides this.
        return 0;
    }

	/**
	 *  Generates an error
	 */
	public static void throwWrongType(String name) {
		// Static because it needs no service; it carries no error code, unlike throwMissingOption.
		throw new TSServiceException("Option \"" + name + "\" has a wrong type");
	}


}
