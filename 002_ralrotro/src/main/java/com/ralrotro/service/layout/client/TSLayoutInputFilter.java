package com.ralrotro.service.layout.client;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceInputFilter;
import com.ralrotro.service.InputDataEntry;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;

/**
 * Filters the input by operation and layout style.
 */
public class TSLayoutInputFilter extends TSServiceInputFilter {

	// **********************************************************************
	// Constructors.
	// **********************************************************************

	/**
	 * Public constructor.
	 */
	public TSLayoutInputFilter() {
		super();
	}

	// **********************************************************************
	// Instance variables.
	// **********************************************************************

	/**
	 * The OptionReader.
	 */
	private OptionReader _helper;

	// **********************************************************************
	// Public methods.
	// **********************************************************************

	/**
	 * Filters out the original input data to remove all options that are not
	 * appropriate for the selected service.
	 *
	 * @param in  The original set of input data.
	 * @param out The filtered set of data.
	 */
	public void execute(TSServiceInputData in, TSServiceInputData out) {
		// Get the service.
		ServiceBase service = in.getServiceName();

		if (service != null) {
			// Construct option reader.
			_helper = new OptionReader(service);

			// Copy over the service object.
			out.setServiceName(service);

			// Copy over all the options.
			out.copyAllOptions(in);

			// Filter by the operation type.
			TSGraphManager dgm =
					(TSGraphManager)out.getValue(
							null,
							"all:all:none:graphManager");
							// Only layout (1000) also filters by layout style; routing and
							// labeling keep the options of every style.
							int operation =
									out.getValueAsInteger(
											null,
											"all:all:none:operation");
											filterByOperation(out, operation);

											// Filter by the layout style.
											if (operation == 1000) {
												filterByLayoutStyle(out, dgm);
											}
		}
	}

	// **********************************************************************
	// Private methods.
	// **********************************************************************

	/**
	 * Filters the data object by operation type.
	 *
	 * @param data      The input data to modify.
	 * @param operation The operation type to filter by.
	 */
	private void filterByOperation(TSServiceInputData data, int operation) {
		for (Iterator it = data.getAllValueList().iterator(); it.hasNext();) {
			InputDataEntry entry = (InputDataEntry)it.next();
			// Labeling options are always kept.
			if (!entry.getName().startsWith(
					"labeling") &&
					isWrongOperation(
							operation,
							entry.getName())) {
				data.remove(entry.getKey(), entry.getName());
			}
		}
	}

	/**
	 * Returns whether key does not match the operation type.
	 *
	 * @param operation The operation type.
	 * @param key       The key to check.
	 * @return <code>true</code> if the key does not match the operation type;
	 *         <code>false</code> otherwise.
	 */
	private boolean isWrongOperation(int operation, String key) {
		// Keys are prefixed with the operation name and a colon, or with "all:" to apply to every
		// operation. For an unknown operation the name is null and the prefix becomes "null:".
		return !key.startsWith(convertOperationToString(operation) +
				":") &&
				!key.startsWith("all:");
	}

	/**
	 * Converts an operation type to a string label.
	 *
	 * @param operation The operation to convert.
	 * @return The string label used to represent the operation.
	 */
	private String convertOperationToString(int operation) {
		String str = null;

		// Convert the operation used to modify the option.
		switch (operation) {
		case 1000:
			str = "layout";
			break;

		case 1001:
			str = "routing";
			break;

		case 1002:
			str = "labeling";
			break;
		}

		return str;
	}

	/**
	 * Converts a layout style to a string label.
	 *
	 * @param layoutStyle The layout style to convert.
	 * @return The label associated with the layout style.
	 */
	private String convertLayoutStyleToString(int layoutStyle) {
		String str = null;

		// Convert the layout style used to modify the option.
		switch (layoutStyle) {
		case 1:
			str = "hierarchical";
			break;

		case 2:
			str = "orthogonal";
			break;

		case 3:
			str = "symmetric";
			break;

		case 4:
			str = "circular";
			break;

		case 5:
			str = "tree";
			break;

		// Any style other than 1 to 5 is treated as grid.
		default:
			str = "grid";
			break;
		}

		return str;
	}

	/**
	 * Filters the data object by layout style.
	 *
	 * @param data The input data to modify.
	 * @param dgm  The graph manager to layout.
	 */
	private void filterByLayoutStyle(TSServiceInputData data, TSGraphManager dgm) {
		// Entries with no owner are never removed here.
		for (Iterator it = data.getAllValueList().iterator(); it.hasNext();) {
			InputDataEntry entry = (InputDataEntry)it.next();
			Object owner = entry.getKey();
			String key = entry.getName();

			if (owner != null) {
				if (owner instanceof TSGraphManager) {
					// Option is global, only the graph manager will do.
					if (dgm != owner) {
						data.remove(owner, key);
					}
				} else {
					// Get the graph of the context.
					TSGraph g = null;

					if (owner instanceof TSGraph) {
						g = (TSGraph)owner;
					} else if (owner instanceof TSGraphObject) {
						g = ((TSGraphObject)owner).getOwnerGraph();
					}

					if (g != null) {
						// Get the layout style of the graph.
						int style = _helper.getInt(
								data,
								g,
								"layout:all:graph:layoutStyle");
								String styleString = convertLayoutStyleToString(style);

								String optionStyle = extractLayoutStyle(key);
								if (isWrongLayoutStyle(optionStyle, styleString)) {
									data.remove(owner, key);
								}
					}
				}
			}
		}
	}

	/**
	 * Returns whether optionStyle does not match graphStyle.
	 *
	 * @param optionStyle The style of the option.
	 * @param graphStyle  The style of the graph.
	 * @return <code>true</code> if the key does not match the layout style;
	 *         <code>false</code> otherwise.
	 */
	private boolean isWrongLayoutStyle(String optionStyle, String graphStyle) {
		// An option matches when its second key token equals the graph style or is "all"; a key
		// with fewer than two colons gives null and is removed.
		return !TSSystem.equals(optionStyle, graphStyle) &&
				!TSSystem.equals(optionStyle, "all");
	}

	/**
	 * Extracts the layout style from the option key string.
	 *
	 * @param key The key string to extract the layout style from.
	 * @return The layout style extracted from the key string.
	 */
	private String extractLayoutStyle(String key) {
		String style = null;

		// The layout style is the second token.
		final int firstDelim = key.indexOf(':');
		if (firstDelim != -1) {
			// The rest of the key after the first token.
			final String rest = key.substring(firstDelim + 1);
			final int secondDelim = rest.indexOf(':');
			if (secondDelim != -1) {
				style = rest.substring(0, secondDelim);
			}
		}

		return style;
	}
}
