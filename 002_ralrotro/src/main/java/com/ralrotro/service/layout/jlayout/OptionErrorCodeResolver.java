/*
 * Turns the name of an option whose value is missing into an error code for the jlayout service:
 * the routing edge list gives 27, the graph manager option gives 26, and any other name prints a
 * console message and gives 99.
 */
package com.ralrotro.service.layout.jlayout;

import com.ralrotro.service.OptionReader;

/**
 * Maps the names of options whose values are missing to error codes.
 * 
 *
 */
public class OptionErrorCodeResolver extends OptionReader {

    /**
     * Binds this reader to the jlayout service's shared instance.
     */
    public OptionErrorCodeResolver() {
        super(JLayoutService.INSTANCE);
    }

    protected int getErrorCode(String optionName) {
        int errorCode = 99;
        if (RoutingOptionKeys.EDGE_LIST.equals(optionName)) {
            errorCode = 27;
        }
        else if ("all:all:none:graphManager".equals(optionName)) {
            errorCode = 26;
        }
        else {
            System.out
                    .println("This should never happen. It means that we have to add a new error code, that indicates a missing value for the option named "
                            + optionName + ".");
        }
        return errorCode;
    }
}
