package com.ralrotro.service.layout.jlayout;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.OptionReader;

/**
 * A TSBaseLayoutInputTailor instance contains a reference to the TSServiceInputData instance that is being tailored. 
 * It also owns an instance of the OptionReader class. Together, these allow concrete layout input tailor classes to 
 * set and retrieve layout options in a type safe manner.
 * <p>
 * The TSBaseLayoutInputTailor is a base class providing common functionality for more specialized input tailors.
 */
public class TSBaseLayoutInputTailor
	{
	/**
	 * Stores a reference to the input data that is being tailored.
	 */
	private TSServiceInputData inputData;
	
	/**
	 * Stores an instance of the OptionReader class that allows concrete instances of TSBaseLayoutInputTailor to
	 * retrieve layout options in a type safe manner.
	 */
	private OptionReader layoutHelper;
	
	/**
	 * Constructs a base layout input tailor with the specified input data.
	 * @param anInputData the tailored input data
	 */
	public TSBaseLayoutInputTailor( TSServiceInputData anInputData )
		{
		// Every tailor owns its own option reader, created before the input data is stored.
		layoutHelper = new OptionErrorCodeResolver();
		
		inputData = anInputData;
		// Constructing any tailor stamps the input data with the JLayoutService name, so
		// anInputData must not be null.
		inputData.setServiceName(JLayoutService.INSTANCE);
		}
	
	/**
	 * Returns the input data that is being tailored.
	 * @return the input data that is being tailored.
	 */
	public TSServiceInputData getInputData()
		{
		return this.inputData;
		}
	
	/**
	 * Returns the layout helper instance.
	 * @return the layout helper instance
	 */
	protected OptionReader getLayoutHelper()
		{
		return layoutHelper;
		}
	}
