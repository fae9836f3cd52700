/*
 * Adapts the inherited graph to the topology graph interface, with writeOutput and readInput
 * passing straight to its graph-format writer and reader.
 */
package com.velvedex.topoviz.common;

import com.ralrotro.graph.TSDGraph;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

public class TSTopoLayoutGraph extends TSDGraph implements TopoGraphIFC, Serializable {
  /**
   * Transient, so it is not serialized and is null after deserialization until setTopoServer is
   * called again.
   */
  transient TopoServerIFC topoServer = null;
  
  
  public void setTopoServer(TopoServerIFC ts) throws Exception {
    topoServer = ts;
  }
  
  
  public TopoServerIFC getTopoServer() throws Exception {
    return topoServer;
  }
  
  
  public void reset() {
    //NYI 
  }
  
  
  
  public void writeOutput(Writer w) throws Exception{
    writeGraphFormat(w, true);
  }  //  eomethod writeOutput()
  
  
  public void readInput(Reader r) throws Exception {
    readGraphFormat(r);
  } //  eomethod readInput()
}  //  eoclass TSTopoLayoutGraph extends TSDGraph implements TopoGraphIFC, Serializable
