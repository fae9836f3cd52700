package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.ParameterTable;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.xml.TSCompositeXMLReader;
import com.ralrotro.xml.TSCompositeXMLWriter;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLReader;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter;
import com.ralrotro.xml.service.TSServiceInputDataXMLReader;
import com.ralrotro.xml.service.TSServiceInputDataXMLWriter;
import com.ralrotro.xml.util.TSObjectTable;
import com.ralrotro.xml.util.BinaryTextCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class represents the GZIPed XML data encoder/decoder.
 */
public class GzipXmlSerializer extends ParameterTable {
    /**
     * Encodes the service input data and put the result into the output data
     *
     * @param input service input data.
     * @param output the output data.
     * @param forService the service that will execute the encoder.
     */
    final public TSObjectTable formatTable(
        TSServiceInputData input,
        StringBuffer output, ServiceBase forService) {
        
        // Builds the XML through UTF-8 and gzip, then text-encodes the compressed bytes.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzos = new GZIPOutputStream(baos);
            
            OutputStreamWriter out = new OutputStreamWriter(gzos, "UTF-8");
            TSCompositeXMLWriter xmlWriter = new TSCompositeXMLWriter(out);
            // set indenting false
            xmlWriter.setIndenting(false);
            
            // put graph manager into composite document
            TSDGraphManager gm = (TSDGraphManager) input.getValue(null, GraphManagerOptionKeys.graphManagerOption);
            
            // If there is a graph, use graph manager XML writer.
            if (gm != null){
                xmlWriter.setWriter("graphManager", new TSDGraphManagerXMLWriter());
                xmlWriter.setObjectToWrite("graphManager", gm);
            }
            
            // set writer to TSServiceInputDataXMLWriter for common service writing
            // registered with the specific service name
            TSServiceInputDataXMLWriter serviceInputWriter = new TSServiceInputDataXMLWriter();
            // Default values are left out of the written data, which keeps the output smaller.
            serviceInputWriter.setWritingDefaults(false);
            // The service data is registered under the service's name, and decodeData must use
            // that same name to read it back.
            xmlWriter.setWriter(forService.getName(),
                serviceInputWriter);
            xmlWriter.setObjectToWrite(forService.getName(), input);
            
            // The composite write must complete before baos is read; toByteArray only sees what
            // the gzip stream has already written out.
            xmlWriter.write();
            
            output.append(BinaryTextCodec.encode(baos.toByteArray()));
            
            return xmlWriter.getObjectTable();
        } catch (IOException e) {
            // encoding failed
        }
        // Reached only after an IOException; output may already hold partial data, and callers see
        // null.
        return null;
    }
    
    /**
     * Decodes the input and put the result into the service input data object.
     *
     * @param input the input to decode.
     * @param output the service input data.
     * @param forService the service that will execute the encoder.
     */
    final public TSObjectTable parseTable(
        String input,
        TSServiceInputData output, ServiceBase forService) {
        // Reverses encodeData: text-decode, gunzip, then read as UTF-8 XML.
        try {
            BufferedReader buffer = new BufferedReader(
                new InputStreamReader(
                new GZIPInputStream(
                new ByteArrayInputStream(BinaryTextCodec.decode(input))), "UTF-8"));
            TSCompositeXMLReader xmlReader = new TSCompositeXMLReader(buffer);
            
            // put graph manager into composite document
            TSDGraphManager gm = new TSDGraphManager();
            // A new, empty graph manager is always supplied to receive any "graphManager" section
            // in the document.
            xmlReader.setReader("graphManager",
                new TSDGraphManagerXMLReader());
            xmlReader.setObjectToRead("graphManager", gm);
            
            // set reader to TSServiceInputDataReader for common service reading
            // registered with forService name
            TSServiceInputDataXMLReader serviceInputFactory = new TSServiceInputDataXMLReader();
            xmlReader.setReader(forService.getName(),
                serviceInputFactory);
            xmlReader.setObjectToRead(forService.getName(), output);
            
            xmlReader.read();
            
            return xmlReader.getObjectTable();
        } catch (IOException e) {
            // decoding failed
        }
        // A decoding IOException gives null, and output may be left partly filled.
        return null;
    }
}
