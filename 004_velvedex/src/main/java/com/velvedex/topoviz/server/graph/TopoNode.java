package com.velvedex.topoviz.server.graph;

import com.velvedex.topoviz.server.TopoContext;
import com.ralrotro.graph.TSDNode;

import java.net.URLEncoder;
import java.util.HashMap;

public class TopoNode {
    private TSDNode m_Node;
    private TopoGraph m_Graph;
    private int m_Level;
    private String m_Domain;
    private String m_ObjectId;
    private String m_EntityName;
    private String m_IPAddress;
    private String m_Type;
    private String m_ClassName;
    /**
     * Keyed by ifObjId; holds one end point per interface of this node.
     */
    private HashMap m_EndPoints = new HashMap();
    private int m_InEdges;
    private int m_OutEdges;

    /**
     *
     * Creates a new TopoNode object and initilises it with input parameters.
     *
     * @param node
     * @param domain
     * @param objectId
     * @param entityName
     * @param ipAddress
     * @param type
     * @param className
     * @param level
     */
    public TopoNode(TSDNode node, String domain, String objectId, String entityName,
                    String ipAddress, String type, String className, int level) {
        m_Node = node;
        m_Domain = domain;
        m_ObjectId = objectId;
        m_EntityName = entityName;
        m_IPAddress = ipAddress;
        m_Type = type;
        m_ClassName = className;
        m_Level = level;

        // Must run after all fields are set, since it copies them into tailor properties.
        tailorNode();
    } // TopoNode


    public String getObjectId() {
        return m_ObjectId;
    } // getObjectId


    public String getEntityName() {
        return m_EntityName;
    } // getEntityName


    public String getIpAddress() {
        return m_IPAddress;
    } // getIpAddress


    public TSDNode getTSDNode() {
        return m_Node;
    } // getTSDNode


    /**
     * Creates, or finds, an existing end point on the NCP device represented by
     * this node
     * @param ifObjId
     * @param ifAddress
     * @param ifIndex
     * @param ifCardPort
     * @param ifDescription
     * @return
     */
    public TopoEndPoint addEndPoint(String ifObjId, String ifAddress,
                String ifIndex, String ifCardPort, String ifDescription) {
        TopoEndPoint endPoint;
        // A repeated ifObjId returns the first end point and ignores the new address, index, port
        // and description.
        if (m_EndPoints.containsKey(ifObjId))
            endPoint = (TopoEndPoint)m_EndPoints.get(ifObjId);
        else {
            endPoint = new TopoEndPoint(this, ifObjId, ifAddress, ifIndex,
                                    ifCardPort, ifDescription);
            m_EndPoints.put(ifObjId, endPoint);
        } // else

        return endPoint;
    } // addEndPoint


    public void setImageName(String imageName) {
        m_Node.setTailorProperty("imagename", imageName);
    } // setImageName


    public void setIpText(String text) {
        m_Node.setTailorProperty("ipText", text);
    } // setIpText


    public void setNameText(String text) {
        m_Node.setTailorProperty("nameText", text);
    } // setNameText


    public void setToolTip(String newValue) {
        try {
            // URL-encoded so the tooltip survives transport as text; a null value throws and lands
            // in the catch, leaving the property unchanged.
            m_Node.setTailorProperty("toolTip", URLEncoder.encode(newValue, "UTF-8"));
        } // try
        catch (Exception e) {
            System.err.println("ERROR: Unable to encode tooltip.");
            System.err.println(newValue);
        } // catch
    } // setToolTip


    public String toString() {
        return getEntityName();
    } // toString


    private void tailorNode() {
        m_Node.setTailorProperty("DOMAIN", m_Domain);
        m_Node.setTailorProperty("objid", m_ObjectId);
        m_Node.setTailorProperty("EntityName", m_EntityName);
        m_Node.setTailorProperty("IPAddress", m_IPAddress);
        m_Node.setTailorProperty("topoVizType", m_Type);
        m_Node.setTailorProperty("ClassName", m_ClassName);

        setNameText(m_EntityName);
        // Do we have the destination IP or domain name?
        if (m_IPAddress != null) {
            setIpText(m_IPAddress);
        }
        else {
            setIpText(m_EntityName);
        }

        setImageName(getImageForType(m_ClassName, m_Type));

        // Current and original size are both 64 so size-based layout math starts from the same
        // value.
        m_Node.setWidth(64);
        m_Node.setHeight(64);
        m_Node.setOriginalWidth(64);
        m_Node.setOriginalHeight(64);
        // The library resizability flag; kept as given.
        m_Node.setResizability(16777216);
    } // tailorNode


    private static String getImageForType(String className, String type) {
        return TopoContext.getContext().getImageName(className, type);
    } // getImageForType

} // class TopoNode
