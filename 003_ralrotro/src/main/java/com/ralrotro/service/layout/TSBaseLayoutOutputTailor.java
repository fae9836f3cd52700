package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceOutputData;

/**
 * Base class of the layout output tailors: holds the output data whose
 * values the concrete tailors set and get.
 */
public class TSBaseLayoutOutputTailor
{
    private TSServiceOutputData outputData;

    public TSBaseLayoutOutputTailor(TSServiceOutputData outputData)
    {
        this.outputData = outputData;
    }

    public TSServiceOutputData getOutputData()
    {
        return outputData;
    }
}
