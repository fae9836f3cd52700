/*
 * Holds per-domain view data: a device set, MPLS node types with their interfaces, and timing
 * values. Callers queue device sets and must call combineDeviceSets before reading devices; until
 * then getDevices returns null.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.topoviz.common.TopoConstants;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class NetViewData implements TopoConstants {

   private String m_Domain = null;
   private HashSet m_Devices = null;
   // device sets waiting to be or-ed/and-ed together
   private Vector m_DeviceSets = null;
   private boolean m_Mpls = false;
   private boolean m_MplsCore = false;
   private HashMap m_MplsTypes = null;
   private HashSet m_Interfaces = null;
   /**
    * Set when the object is built and never changed; refresh updates only m_CacheTime.
    */
   private Date m_Timestamp = new Date();
   private long m_CacheTime = 0;

   public NetViewData(String domain) {
      m_Domain = domain;
      refresh();
   }

   public void addDeviceSet(HashSet deviceSet) {
      if (deviceSet != null) {
         if (m_DeviceSets == null) {
            m_DeviceSets = new Vector();
         }
         m_DeviceSets.add(deviceSet);
      }
   }

   /**
    * Merges queued sets into m_Devices in insertion order, then drops the queue. When m_Devices is
    * empty, the first set becomes m_Devices itself rather than a copy, so later unions and
    * intersections change that caller's set. For example, {a,b} then {b,c} give {b} with "and" and
    * {a,b,c} with "or". The operator is checked only when merging into an existing set, so a lone
    * set passes with any op. An invalid op throws while the queue is kept and m_Devices may
    * already be changed.
    */
   public void combineDeviceSets(String op) throws Exception {
      // no device sets captured
      if (m_DeviceSets == null) {
         return;
      }
      Enumeration deviceSets = m_DeviceSets.elements();
      while (deviceSets.hasMoreElements()) {
         HashSet set = (HashSet) deviceSets.nextElement();
         if (m_Devices == null) {
            m_Devices = set;
         } else {
            if (op.equals("or")) {
               m_Devices.addAll(set);
            } else if (op.equals("and")) {
               m_Devices.retainAll(set);
            } else {
               throw new Exception("Invalid operator specified: " + op);
            }
         }
      }
      m_DeviceSets.clear();
      m_DeviceSets = null;
   }

   /**
    * Returns null rather than an empty iterator when no devices have been combined, so callers
    * must check.
    */
   public Iterator getDevices() {
      Iterator retVal = null;
      if (m_Devices != null) {
         retVal = m_Devices.iterator();
      }
      return retVal;
   }

   public boolean containsDevice(String objectId) {
      boolean retVal = false;
      if (m_Devices != null) {
         retVal = m_Devices.contains(objectId);
      }
      return retVal;
   }

   public void addMplsNode(String objectId, String type, String interfaceId) {
      m_Mpls = true;
      if (m_MplsTypes == null) {
         m_MplsTypes = new HashMap();
      }
      // LERs override Cores for dual-function LERs
      String currentType = (String) m_MplsTypes.get(objectId);
      // A stored type is replaced only while it is "core"; core then ler gives ler, and ler then
      // core keeps ler.
      if (currentType == null || currentType.equals("core")) {
         m_MplsTypes.put(objectId, type);
         if (type.equals("core")) {
            // Stays true even after a core entry is later replaced by another type.
            m_MplsCore = true;
         }
      }
      if (m_Interfaces == null) {
         m_Interfaces = new HashSet();
      }
      // The interface is recorded on every call, even when the type was not stored.
      m_Interfaces.add(interfaceId);
   }

   public boolean hasMpls() {
      return m_Mpls;
   }

   public boolean hasMplsCoreDevices() {
      return m_MplsCore;
   }

   public String getMplsType(String objectId) {
      String retVal = null;
      if (m_MplsTypes != null) {
         retVal = (String) m_MplsTypes.get(objectId);
      }
      return retVal;
   }

   public Iterator getInterfaces() {
      Iterator retVal = null;
      if (m_Interfaces != null) {
         retVal = m_Interfaces.iterator();
      }
      return retVal;
   }

   public boolean containsInterface(String objectId) {
      boolean retVal = false;
      if (m_Interfaces != null) {
         retVal = m_Interfaces.contains(objectId);
      }
      return retVal;
   }

   public String getDomain() {
      return m_Domain;
   }

   public Date getTimestamp() {
      return m_Timestamp;
   }

   public long getCacheTime() {
      return m_CacheTime;
   }

   public void refresh() {
      m_CacheTime = System.currentTimeMillis();
   }

}
