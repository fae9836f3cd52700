package com.ralrotro.layout.glt1;

import com.ralrotro.graph.TSDGraph;
import com.ralrotro.layout.TSLayoutData;
import com.ralrotro.layout.data.TSEdgeTopology;
import com.ralrotro.layout.data.TSGraphTopology;
import com.ralrotro.layout.data.TSNodeTopology;
import com.ralrotro.layout.data.TSStreamable;

import java.util.HashMap;

/**
 * Lays out the graph data of one request of the RMI layout server in its own
 * thread: it takes the data from the server, lays out a graph built from its
 * topology, and hands the laid out topology back to the server under the IDs
 * of the client.
 */
public class TSRMIHelper implements Runnable {

    TSRMILayoutServerImp server;

    Integer id;

    public TSRMIHelper(TSRMILayoutServerImp server, Integer id) {
        this.server = server;
        this.id = id;
    }

    public void run() {
        // The data is taken under the ID given at construction.
        TSLayoutData data = server.fetchData(id);
        TSGraphTopology topology = data.topology;

        // The client's IDs, before building the graph renumbers the connectors of the topology.
        HashMap<Long, Long> clientIDs = new HashMap<>();
        // Indexed by node position and then connector position, so the loop after the layout can
        // pair each renumbered connector with its client ID.
        long[][] connectorIDs = new long[topology.getNodeCount()][];
        for (int i = 0; i < topology.getNodeCount(); i++) {
            TSNodeTopology node = topology.getNodeData(i);
            connectorIDs[i] = new long[node.getConnectorCount()];
            for (int c = 0; c < node.getConnectorCount(); c++) {
                connectorIDs[i][c] = node.getConnectorData(c).getID();
            }
        }

        TSDGraph graph = new TSDGraph();
        graph.buildFromTopology(topology);
        graph.setLayoutStyle(data.layoutStyle);
        try {
            // A failure is only reported; the result is still taken and stored, so the client gets
            // back a topology either way.
            new TSLocalLayoutProxy().layout(graph);
        } catch (Exception e) {
            server.report("Layout of " + id + " failed: " + e);
        }
        TSGraphTopology result = graph.getTopology(null);

        // The graph was built in the order of the topology, so its objects take the client's IDs
        // by position; the connectors were renumbered by the build, and those the layout added
        // are new to the client, which gets them with IDs it does not use.
        for (int i = 0; i < topology.getNodeCount(); i++) {
            TSNodeTopology node = topology.getNodeData(i);
            for (int c = 0; c < node.getConnectorCount(); c++) {
                // Pairs each renumbered connector ID with the client's ID at the same position.
                clientIDs.put(node.getConnectorData(c).getID(), connectorIDs[i][c]);
            }
            TSNodeTopology laidOut = result.getNodeData(i);
            // Maps the laid-out node ID to the client's node ID, which the edge loop below needs.
            clientIDs.put(((TSStreamable) laidOut).getID(), ((TSStreamable) node).getID());
            // The check keeps any mapping already made by the loop above.
            if (laidOut.getConnectorCount() > 0 && connectorIDs[i].length > 0
                    && !clientIDs.containsKey(laidOut.getConnectorData(0).getID())) {
                // The default connector of the built node stands for the client's one.
                clientIDs.put(laidOut.getConnectorData(0).getID(), connectorIDs[i][0]);
            }
        }
        // Added connectors are numbered -1, -2, -3 and so on across all nodes, so no two of them
        // share an ID.
        long newID = -1;
        for (int i = 0; i < result.getNodeCount(); i++) {
            TSNodeTopology laidOut = result.getNodeData(i);
            for (int c = 0; c < laidOut.getConnectorCount(); c++) {
                TSStreamable connector = laidOut.getConnectorData(c);
                if (!clientIDs.containsKey(connector.getID())) {
                    clientIDs.put(connector.getID(), newID--);
                }
                // Every connector, old or new, has an entry in the map at this point.
                connector.setID(clientIDs.get(connector.getID()));
            }
            for (int l = 0; l < laidOut.getLabelCount(); l++) {
                // Node i of the result takes the label IDs of node i of the input, position by
                // position.
                laidOut.getLabelData(l).setID(topology.getNodeData(i).getLabelData(l).getID());
            }
            ((TSStreamable) laidOut).setID(((TSStreamable) topology.getNodeData(i)).getID());
        }
        // Edges are matched to the input by position, so edge k of the result takes the ID of
        // input edge k.
        for (int k = 0; k < result.getEdgeCount(); k++) {
            TSEdgeTopology edge = result.getEdgeData(k);
            // The end node and connector IDs must all be in the map; get returns null otherwise,
            // and unboxing it throws NullPointerException.
            edge.setSourceNodeID(clientIDs.get(edge.getSourceNodeID()));
            edge.setTargetNodeID(clientIDs.get(edge.getTargetNodeID()));
            edge.setSourceConnectorID(clientIDs.get(edge.getSourceConnectorID()));
            edge.setTargetConnectorID(clientIDs.get(edge.getTargetConnectorID()));
            for (int l = 0; l < edge.getLabelCount(); l++) {
                edge.getLabelData(l).setID(topology.getEdgeData(k).getLabelData(l).getID());
            }
            ((TSStreamable) edge).setID(((TSStreamable) topology.getEdgeData(k)).getID());
        }
        ((TSStreamable) result).setID(((TSStreamable) topology).getID());

        // The laid-out topology replaces the input and is stored under the same ID.
        data.topology = result;
        server.storeData(data);
    }
}
