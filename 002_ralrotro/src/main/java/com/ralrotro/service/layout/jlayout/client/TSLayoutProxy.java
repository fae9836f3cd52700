package com.ralrotro.service.layout.jlayout.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.ConstraintContainer;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.jlayout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.et;
import com.ralrotro.util.LayoutFeatureFlags;

import java.util.Iterator;
import java.util.List;

/**
 * Proxy between the client and the layout service.
 * Derives from base class TSServiceProxy.
 * In direct mode the layout engine classes are preloaded by running
 * a dummy layout, so that all necessary layout classes are loaded
 * before the layout engine is called.
 */
public class TSLayoutProxy extends TSServiceProxy
{
    /** A flag to indicate whether the layout engine classes should be preloaded. */
    boolean preLoadLayoutClasses = true;
    
    /**
     * Default constructor.
     */
    public TSLayoutProxy() {
        // This constructor always uses direct mode with no URL, so preloading always runs here.
        // Field initializers run before the constructor body, so preLoadLayoutClasses is still
        // true at this point and setPreLoadLayoutClasses cannot turn this call off.
        super(et.INSTANCE, "direct", null);
        dummyLayout();
    }

    /**
     * Constructor.
     * @param proxyMode the running mode, such as "direct".
     * @param url the service URL.
     * @exception TSServiceException if the service proxy cannot be set up
     */
    public TSLayoutProxy(String proxyMode, String url)
        throws TSServiceException
    {
        super(et.INSTANCE, proxyMode, url);
        // Only direct mode preloads; other modes skip dummyLayout. proxyMode must be non-null, or
        // equals throws NullPointerException.
        if ( proxyMode.equals("direct") ) {
            dummyLayout();
        }
    }

    /**
     * Checks that the current mode permits the requested operation, layout
     * styles and constraints, then passes the input to the service.
     * @param inputData is input argument.
     * @param outputData is output argument.
     * @exception TSServiceException if the current mode does not permit the request
     */
    public void run(
        TSServiceInputData inputData,
        TSServiceOutputData outputData)
        throws TSServiceException
    {
        TSLayoutConstraintManager lc;
        List cl;
        // Without a graph manager, run does nothing at all, and super.run is not called either.
        TSGraphManager gMan =
            (TSGraphManager) inputData.getValue(null, "all:all:none:" + "graphManager");
        ConstraintContainer extraConstraintManager = null;
        if (gMan != null)
        {
            int layoutOperation =
                inputData.getValueAsInteger(null, "all:all:none:" + "operation");
            // Only operation 1000 checks styles, graph size and constraints. 1001 and 1002 check
            // only their own flag, and any other value goes straight to the service.
            if (layoutOperation == 1000)
            {
                boolean isIncremental =
                    inputData.getValueAsBoolean(gMan,
                                                "layout:" +
                                                "all:graphManager:" +
                                                "incrementalLayout");
                // The flag checked depends on whether incremental layout is requested. A non-zero
                // state rejects the request with TSServiceException(4) before any graph is
                // examined.
                int max = LayoutFeatureFlags.INCREMENTAL_LAYOUT_FLAG;
                if (!isIncremental) max = LayoutFeatureFlags.FULL_LAYOUT_FLAG;
                if (LayoutFeatureFlags.getState(max) != 0) throw new TSServiceException(4);

                // Every graph in the manager is checked, and one blocked graph rejects the whole
                // request. Graphs are cast to TSDGraph, so other graph types fail with
                // ClassCastException.
                Iterator git = gMan.graphs().iterator();
                while (git.hasNext()) {
                    TSDGraph g = (TSDGraph) git.next();
                    // The node limit applies only while LARGE_GRAPH_FLAG is set. A graph with
                    // exactly LARGE_GRAPH_NODE_LIMIT nodes still passes.
                    if ((((TSGraph)g).nodes().size() > LayoutFeatureFlags.LARGE_GRAPH_NODE_LIMIT) &&
                        (LayoutFeatureFlags.getState(LayoutFeatureFlags.LARGE_GRAPH_FLAG) != 0)) {
                        throw new TSServiceException(4);
                    }
                    TSGeneralLayoutInputTailor dict =
                        new TSGeneralLayoutInputTailor(inputData, g);

                    boolean isBlocked = false;
                    // max is reused for the flag of this graph's style. Styles other than 1, 2 and
                    // 3 leave isBlocked false and are passed through.
                    max = -9999;
                    int layoutStyle = dict.getLayoutStyle();
                    switch(layoutStyle) {
                        case 1: 
                            max = LayoutFeatureFlags.STYLE_1_FLAG;
                            if ((LayoutFeatureFlags.getState(max) != 0) &&
                                (LayoutFeatureFlags.getState(max) != 0)) isBlocked = true;
                            break;
                        case 2: 
                            max = LayoutFeatureFlags.STYLE_2_FLAG;
                            if (LayoutFeatureFlags.getState(max) != 0) isBlocked = true;
                            break;
                        case 3: 
                            max = LayoutFeatureFlags.STYLE_3_FLAG;
                            if (LayoutFeatureFlags.getState(max) != 0) isBlocked = true;
                            break;
                    }
                    if (isBlocked) throw new TSServiceException(4);
                }

                // The constraint manager is inspected only when CONSTRAINT_FLAG is set. Then any
                // TSLayoutConstraint in it rejects the request, while other constraint types pass.
                if (LayoutFeatureFlags.getState(LayoutFeatureFlags.CONSTRAINT_FLAG) != 0) {
                    Object obj =
                        inputData.getValue(gMan, "all:" + "all:graphManager:" + "constraintManager");
                    if ((obj != null) && (obj instanceof TSLayoutConstraintManager))
                    {
                        lc = (TSLayoutConstraintManager) obj;
                        // Kept so it can be set back on the input after super.run returns.
                        extraConstraintManager = lc;
                        cl = lc.getConstraints();
                        Iterator it = cl.iterator();
                        while ( it.hasNext() ) {
                            TSConstraint cc = (TSConstraint)it.next();
                            if ( cc instanceof TSLayoutConstraint ) {
                                throw new TSServiceException(4);
                            }
                        }
                    }
                }

            }
            else if (layoutOperation == 1002) 
            {
                if (LayoutFeatureFlags.getState(LayoutFeatureFlags.OPERATION_1002_FLAG) != 0) {
                    throw new TSServiceException(4);
                }
            }
            else if (layoutOperation == 1001)
            {
                if (LayoutFeatureFlags.getState(LayoutFeatureFlags.OPERATION_1001_FLAG) != 0) {
                    throw new TSServiceException(4);
                }
            }

            // Reached only after every check passed, because each rejection above throws before
            // the service is called.
            super.run(inputData, outputData);

            // Sets the constraint manager back on the graph manager option after the run.
            // extraConstraintManager is non-null only when the constraint check found one.
            if (extraConstraintManager != null) {
                inputData.setOption(gMan,
                            "all:" + "all:graphManager:" + "constraintManager",
                            extraConstraintManager);
            }
        }
    }

    /** 
     * Preloads the layout engine classes.
     * The layout is dummied up to make sure that all necessary
     * layout classes are loaded before the layout engine is called.
     */
    private void dummyLayout() {
        if (preLoadLayoutClasses)
        {
            // Builds a one-node graph with a self-loop edge, a minimal input that touches both
            // node and edge handling.
            TSDGraphManager graphManager = new TSDGraphManager();
            TSGraph g = graphManager.getMainDisplayGraph();
            TSDNode n1 = (TSDNode) g.addNode();
            ((TSGraphManager)graphManager).addEdge(n1, n1);
            TSServiceInputData inputData = new TSServiceInputData();
            TSLayoutInputTailor tl = new TSLayoutInputTailor(inputData);
            tl.setGraphManager(graphManager);
            tl.setAsCurrentOperation();
            TSServiceOutputData outputData = new TSServiceOutputData();
            // Runs styles 1, 3 and 2 in turn on the same input and output objects. Each run goes
            // through run, so the mode checks apply to it.
            inputData.setOption(g, "layout:all:graph:layoutStyle", 
                                new Integer(1));
            // Failures are ignored, so a style blocked in the current mode does not stop
            // construction.
            try {
                run(inputData, outputData);
            } catch (TSServiceException ex) {}
            inputData.setOption(g, "layout:all:graph:layoutStyle", 
                                new Integer(3));
            try {
                run(inputData, outputData);
            } catch (TSServiceException ex) {}
            inputData.setOption(g, "layout:all:graph:layoutStyle", 
                                new Integer(2));
            try {
                run(inputData, outputData);
            } catch (TSServiceException ex) {}
        }
    }
    
    /**
     * Set a flag to indicate whether the layout engine classes should be preloaded.
     * @param preLoadLayoutClasses <code>true</code> preloads the layout engine classes,
     *        <code>false</code> turns off the feature.
     */
    public void setPreLoadLayoutClasses(boolean preLoadLayoutClasses) {
        this.preLoadLayoutClasses = preLoadLayoutClasses;
    }
    /**
     * Return the styles supported by Layout Module in current mode
     * as a string of comma-delimited integer tokens.
     */
    public String getAvailableStyles(){
        // The result keeps a trailing comma. For example, "1,3," means style 2 is blocked, and an
        // empty string means no style is available.
        String result = "";
        // Style 1 is listed if either of its two flags is clear.
        if ((LayoutFeatureFlags.getState(LayoutFeatureFlags.STYLE_1_FLAG) == 0) ||
            (LayoutFeatureFlags.getState(LayoutFeatureFlags.STYLE_1_ALT_FLAG) == 0)) {
            result += "1,";
        }
        if (LayoutFeatureFlags.getState(LayoutFeatureFlags.STYLE_2_FLAG) == 0) {
            result += "2,";
        }
        if (LayoutFeatureFlags.getState(LayoutFeatureFlags.STYLE_3_FLAG) == 0) {
            result += "3,";
        }
        return result;
    }
    
    /**
     * Return the available operations in current mode in a string of comma-delimited integer tokens.
     */
    public String getAvailableOperations(){
        String result = "";
        // 1000 is listed if either full or incremental layout is permitted. run may still reject
        // the particular kind that is requested.
        if ((LayoutFeatureFlags.getState(LayoutFeatureFlags.FULL_LAYOUT_FLAG) == 0) ||
            (LayoutFeatureFlags.getState(LayoutFeatureFlags.INCREMENTAL_LAYOUT_FLAG) == 0)) {
            result += "1000,";
        }
        if (LayoutFeatureFlags.getState(LayoutFeatureFlags.OPERATION_1001_FLAG) == 0) {
            result += "1001,";
        }
        if (LayoutFeatureFlags.getState(LayoutFeatureFlags.OPERATION_1002_FLAG) == 0) {
            result += "1002,";
        }
        return result;
    }
    
}
