package com.ralrotro.layout.glt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.layout.TSLayoutData;
import com.ralrotro.layout.TSRMILayoutServer;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the RMI layout server as its own program, with a registry on a free
 * port, and lays out a graph through it.
 */
public class TSRMILayoutServerImpTest {

    Process server;

    /**
     * Stops the server process, which would otherwise outlive the test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void layOutThroughServer() throws Exception {
        int port;
        // Port 0 makes the system pick a free port. The socket is closed again so that the
        // registry can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The registry runs in this JVM, and the server process binds its name there through
        // -host.
        LocateRegistry.createRegistry(port);
        String host = "localhost:" + port;
        // A separate JVM with the same classpath. The policy path is relative to the working
        // directory, and all output goes to target/layoutserver.log.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.security.policy=layoutserver.policy", "-cp", System.getProperty("java.class.path"),
                TSRMILayoutServerImp.class.getName(), "-host", host, "LayoutServer")
                .redirectErrorStream(true).redirectOutput(new File("target/layoutserver.log")).start();

        TSRMILayoutServer layoutServer = null;
        // Retries every 100 ms while the name is not yet bound, failing after 300 tries, about 30
        // seconds.
        for (int i = 0; layoutServer == null; i++) {
            try {
                layoutServer = (TSRMILayoutServer) Naming.lookup("//" + host + "/LayoutServer");
            } catch (java.rmi.NotBoundException e) {
                assertTrue("server not bound", i < 300);
                Thread.sleep(100);
            }
        }

        TSDGraph graph = new TSDGraph();
        TSDNode a = (TSDNode) graph.addNode();
        TSDNode b = (TSDNode) graph.addNode();
        TSDNode c = (TSDNode) graph.addNode();
        b.setOriginalSize(64, 64);
        graph.addEdge(a, b);
        graph.addEdge(b, c);
        TSDEdge ac = (TSDEdge) graph.addEdge(a, c);
        ac.addLabel();

        TSLayoutData data = new TSLayoutData();
        data.id = layoutServer.getID();
        data.layoutStyle = TSDGraph.HIERARCHICAL;
        data.topology = graph.getTopology(null);
        layoutServer.store(data);
        graph.setTopology(layoutServer.fetch(data.id).topology);

        // Hierarchical layout puts a highest, with y growing upward, then b, then c.
        assertTrue(a.getCenterY() > b.getCenterY() && b.getCenterY() > c.getCenterY());
        // The original size set on b must survive the remote layout.
        assertEquals(64.0, b.getWidth(), 0.0);
        assertEquals(1, ac.numberOfPathNodes());
        assertEquals(3, graph.numberOfEdges());

        // A fetch removes the stored data, so a second fetch with the same ID must fail.
        try {
            layoutServer.fetch(data.id);
            fail("data fetched twice");
        } catch (RemoteException e) {
            assertTrue(e.getMessage().contains("Unknown ID"));
        }
    }
}
