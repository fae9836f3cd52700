package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSServiceInputData;

/**
 * A TSGeneralOperationInputTailor instance is used to tailor the input for a service that operates on a 
 * {@code TSDGraphManager}. The input tailor owns a service input data instance that is being tailored, and a layout 
 * helper, which is an instance of the OptionReader class. The graph manager is read from the input data when the 
 * TSGeneralOperationInputTailor is created, and can be set using the <code>setGraphManager()</code> method.
 */
public class TSGeneralOperationInputTailor extends TSBaseLayoutInputTailor
	{
	/**
	 * Stores the context object associated with this general operation input tailor.
	 */
	private TSDGraphManager context;
	
	/**
	 * Constructs an input tailor, taking the context graph manager from the input data.
	 * @param data the tailored input data
	 */
	public TSGeneralOperationInputTailor( TSServiceInputData data )
		{
		super( data );
		
		// The graph manager is read once at construction with a null owner; if the option was
		// never set the cast yields null.
		context = (TSDGraphManager)getInputData().getValue(null, "all:all:none:graphManager");
		}

	/**
	 * Indicates that the input data is being tailored for the current operation. Does nothing here.
	 */
	public void setAsCurrentOperation()
		{
		}
	
	/**
	 * Sets the context graph manager.
	 * @param manager the graph manager that owns the target elements
	 */
	public void setGraphManager( TSDGraphManager manager )
		{
		context = manager;
		// The field and the input data option are updated together so a tailor created later from
		// the same data sees this manager.
		getInputData().setOption(null,"all:all:none:graphManager", context);
		}
	
	/**
	 * Returns the associated context graph manager.
	 * @return the associated context graph manager.
	 */
	public TSDGraphManager getGraphManager()
		{
		return context;
		}
	
	
	
	/**
	 * Configures whether labeling should be performed.
	 * 
	 * @param value whether labeling should be performed.
	 */	
	public void setPerformLabeling( boolean value )
		{
		// Keyed on the current context, so call setGraphManager first if the manager was not
		// present at construction.
		getInputData().setOption(context, "all:all:graphManager:performLabeling", value);
		}
	
	/**
	 * Returns whether labeling should be performed.
	 * 
	 * @return whether labeling should be performed
	 */	
	public boolean getPerformLabeling()
		{
		return getLayoutHelper().getBoolean(getInputData(), context, "all:all:graphManager:performLabeling");
		}
	}
