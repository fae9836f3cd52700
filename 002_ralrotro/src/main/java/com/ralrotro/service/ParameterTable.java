package com.ralrotro.service;

import com.ralrotro.xml.service.ServiceOutputDataReader;
import com.ralrotro.xml.service.ServiceOutputDataWriter;
import com.ralrotro.xml.util.TSObjectTable;
import com.ralrotro.xml.util.StringByteCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes and decodes service data exchanged with remote services.
 * Subclasses provide the building of the object tables.
 * 
 * ParameterTable
 * 
 */

public abstract class ParameterTable {

  /**
   * Decodes the compressed XML output data from the given string into the
   * given service output data, resolving objects through the given object
   * table.
   * 
   * @param outputData The data to be parsed.
   * @param outputTable The object table used to resolve objects.
   * @param serviceOutputData The output data to fill.
   * @param name The service the output data belongs to.
   */
  public final void decodeOutput(String outputData, 
          TSObjectTable outputTable, 
          TSServiceOutputData serviceOutputData,
          ServiceBase name) {

    try {
      // The service name is set first, so it is present even if reading fails.
      serviceOutputData.setServiceName(name);

      // This reverses encodeOutput step by step: codec text to bytes, then gunzip, then UTF-8 XML.
      // Both sides must keep the same order and charset.
      BufferedReader in = 
        new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(StringByteCodec.decode(outputData))), "UTF-8"));

      ServiceOutputDataReader r = 
        new ServiceOutputDataReader(in);

      r.setObjectTable(outputTable);

      r.setOutputData(serviceOutputData);

      r.read();
    } catch (IOException e2) {
      // The error is only printed. The output data may be left partly filled.
      e2.printStackTrace();
    }
  }

  /**
   * Builds the object table from the given string and input data.
   * 
   * @param objectTable String representation of the table.
   * @param inData The input data.
   * @param name The service the data belongs to.
   * 
   * @return The object table.
   */
  public abstract TSObjectTable parseTable(String objectTable, 
          TSServiceInputData inData,
          ServiceBase name);

  /**
   * Builds the object table for the given input data, writing its
   * representation into the given buffer.
   * 
   * @param inData The data holding information and references to objects.
   * @param objectTableName Buffer receiving the representation.
   * @param name The service the data belongs to.
   * 
   * @return The object table.
   */
  public abstract TSObjectTable formatTable(TSServiceInputData inData, 
          StringBuffer objectTableName,
          ServiceBase name);


  /**
   * Encodes the given service output data as compressed XML and returns it
   * as a string, or null if writing fails.
   * 
   * @param input The object table used to reference objects.
   * @param inData The output data to encode.
   * @param name The service the output data belongs to.
   * 
   * @return The encoded output data.
   */
  public final String encodeOutput(TSObjectTable input, 
          TSServiceOutputData inData, 
          ServiceBase name) {

    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      OutputStreamWriter out = 
        new OutputStreamWriter(new GZIPOutputStream(baos), "UTF-8");

      ServiceOutputDataWriter w = 
        new ServiceOutputDataWriter(out);

      w.setObjectTable(input);

      w.setOutputData(inData);

      // Unindented XML keeps the text compact before compression.
      w.setIndenting(false);

      w.write();

      // The compressed bytes are turned into text with StringByteCodec so that the result can
      // travel as a String.
      return StringByteCodec.encode(baos.toByteArray());
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    // Null is returned only when writing fails.
    return null;
  }
}
