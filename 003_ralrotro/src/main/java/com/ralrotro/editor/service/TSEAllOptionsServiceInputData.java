package com.ralrotro.editor.service;

import com.ralrotro.service.TSServiceInputData;

/**
 * The input data the editor keeps for all its layout operations: the options
 * of layout, incremental layout, routing and labeling, for the graphs and the
 * objects they are set on. The layout properties and constraints dialogs edit
 * it and the layout commands hand it to the service.
 */
public class TSEAllOptionsServiceInputData extends TSServiceInputData
{
}
