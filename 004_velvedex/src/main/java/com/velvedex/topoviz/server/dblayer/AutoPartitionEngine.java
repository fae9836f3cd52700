/*
 * Loads auto-partition definitions from an XML file in the configuration home and serves them for
 * selection lists, previews and execution. Digester rules build a tree of containers and
 * partitions, storing each top-level definition in m_Definitions by its name attribute and each
 * excluded field in m_Excludes. Preview and execute look up the selected names in that table and
 * delegate to each definition. Execute first resolves one parent view id through the DAO and
 * builds every selection under it. The lazily created singleton holds this state, and nullInstance
 * makes the next getInstance reload the file.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.PrecisionConfigStore;
import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.AutoPartitionBean;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class AutoPartitionEngine {

   // singleton
   private static AutoPartitionEngine ms_Instance = null;

   private static final String AUTO_PARTITION_XML = "/autoPartition.xml";
   // root element
   private static final String ROOT_ELEMENT = "topovizAutoPartitionConfig";
   private static final String CUSTOM_AUTO_PARTITION = "customAutoPartition";
   private static final String EXCLUDE = "exclude";
   private static final String AUTO_PARTITIONS = "autoPartitions";
   private static final String AUTO_PARTITION = "autoPartition";
   private static final String CONTAINER = "container";
   private static final String SIMPLE_PARTITION = "simplePartition";
   private static final String DISTINCT_PARTITION = "distinctPartition";
   private static final String DISTINCT_LIST_PARTITION = "distinctListPartition";

   /**
    * Top-level definitions keyed by the name attribute of each autoPartition element; a later
    * element with the same name replaces the earlier one.
    */
   private Hashtable m_Definitions = null;
   /**
    * Field labels read from customAutoPartition/exclude elements.
    */
   private Vector m_Excludes = new Vector();

   public static synchronized AutoPartitionEngine getInstance() {
      if (ms_Instance == null) {
         ms_Instance = new AutoPartitionEngine();
      }
      return ms_Instance;
   }

   /**
    * Unlike getInstance, this is not synchronized. The next getInstance builds a new engine and
    * reads the XML again, while callers still holding the old instance keep its definitions.
    */
   public static void nullInstance() {
      ms_Instance = null;
   }

   /**
    * A load failure is only logged, so the engine still exists with whatever definitions and
    * exclusions were parsed before the error, possibly none.
    */
   private AutoPartitionEngine() {
      m_Definitions = new Hashtable();
      try {
         loadDefinitions();
      } catch (Exception e) {
         System.err
               .println("ERROR: Unable to load auto-partition definitions");
         e.printStackTrace();
      }
   }

   /**
    * Keeps the table's fields in DAO order and drops any whose label exactly equals an exclusion,
    * case included. The match is on the label, not the value, and exclusions apply to every table.
    */
   public ListBean getFilteredFieldList(String domain, String table) {
      ListBean retVal = new ListBean();
      ListBean fields = NetViewDAO.getFieldList(domain, table);
      Iterator i = fields.iterator();
      while (i.hasNext()) {
         LabelValueBean fieldDefn = (LabelValueBean) i.next();
         boolean include = true;
         Iterator j = m_Excludes.iterator();
         while (j.hasNext()) {
            String exclusion = (String) j.next();
            if (exclusion.equals(fieldDefn.getLabel())) {
               include = false;
               break;
            }
         }
         if (include) {
            retVal.add(fieldDefn);
         }
      }
      return retVal;
   }

   /**
    * Lists every definition as localized name and key, in Hashtable iteration order rather than
    * file order.
    */
   public ListBean getAutoPartitionList(Locale locale) {
      ListBean retVal = new ListBean();
      Iterator i = m_Definitions.values().iterator();
      while (i.hasNext()) {
         AutoPartition autoPartition = (AutoPartition) i.next();
         retVal.add(new LabelValueBean(autoPartition.getName(locale),
               autoPartition.getKey()));
      }
      return retVal;
   }

   /**
    * Calls isSupported on each definition, which can query the database, so the cost grows with
    * the number of definitions.
    */
   public ListBean getSupportedAutoPartitionList(String domain, Locale locale) {
      ListBean retVal = new ListBean();
      Iterator i = m_Definitions.values().iterator();
      while (i.hasNext()) {
         AutoPartition autoPartition = (AutoPartition) i.next();
         if (autoPartition.isSupported(domain, locale)) {
            retVal.add(new LabelValueBean(autoPartition.getName(locale),
                  autoPartition.getKey()));
         }
      }
      return retVal;
   }

   /**
    * With no selection the result is empty. In parent mode 0 the name of the container to be
    * created comes first, followed by each selected definition's preview in selection order;
    * unknown names are logged and skipped.
    */
   public Vector getPreview(AutoPartitionBean autoPartitionBean, Locale locale) {
      Vector retVal = new Vector();
      String[] selected = autoPartitionBean.getSelectedPartitionTypes();
      if (selected != null) {
         if (autoPartitionBean.getParentMode() == 0) {
            retVal.add(autoPartitionBean.getCreate());
         }
         for (int n = 0; n < selected.length; n++) {
            AutoPartition autoPartition = (AutoPartition) m_Definitions
                  .get(selected[n]);
            if (autoPartition != null) {
               Vector preview = autoPartition.getPreview(autoPartitionBean
                     .getDomain(), locale);
               retVal.addAll(preview);
            } else {
               System.err
                     .println("WARNING: Undefined auto-partition selected - "
                           + selected[n]);
            }
         }
      }
      return retVal;
   }

   /**
    * Returns true when nothing is selected or when every known selection succeeds. A selection
    * returning false does not stop the others, and an unknown name only logs a warning.
    */
   public boolean execute(AutoPartitionBean autoPartitionBean, Locale locale) {
      boolean retVal = true;
      try {
         String[] selected = autoPartitionBean.getSelectedPartitionTypes();
         if (selected != null) {
            // Resolved once, before the loop, so every selected partition is built under the same
            // parent view id.
            int parent = AutoPartitionDAO.processParent(autoPartitionBean);
            for (int n = 0; n < selected.length; n++) {
               AutoPartition autoPartition = (AutoPartition) m_Definitions
                     .get(selected[n]);
               if (autoPartition != null) {
                  if (!autoPartition.execute(autoPartitionBean.getDomain(),
                        parent, autoPartitionBean.getBackground(),
                        autoPartitionBean.isTile(), autoPartitionBean
                              .getLayout(), autoPartitionBean.getAccessLevel(),
                        autoPartitionBean.getAccessId(), locale)) {
                     retVal = false;
                  }
               } else {
                  System.err
                        .println("WARNING: Undefined auto-partition selected - "
                              + selected[n]);
               }
            }
         }
      } catch (Exception e) {
         // Any exception, from processParent or from a partition, ends the loop and reports false;
         // partitions already built are not undone here.
         System.err.println("ERROR: Unable to execute auto-partition");
         e.printStackTrace();
         retVal = false;
      }
      return retVal;
   }

   /**
    * Reads autoPartition.xml from the configuration home as UTF-8. The engine is the Digester
    * root, and each factory's object stays on the stack while its element is open. Nested
    * factories find their enclosing object by peeking at the top of the stack.
    */
   private void loadDefinitions() throws Exception {
      FileInputStream fis = null;
      BufferedReader reader = null;
      try {
         fis = new FileInputStream(PrecisionConfigStore.getInstance()
               .getConfigurationHome()
               + AUTO_PARTITION_XML);
         reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
         Digester digester = new Digester();
         digester.push(this);
         digester.setValidating(false);
         digester.addFactoryCreate(ROOT_ELEMENT + "/" + CUSTOM_AUTO_PARTITION
               + "/" + EXCLUDE, new ExcludeCreationFactory());
         digester.addFactoryCreate(ROOT_ELEMENT + "/" + AUTO_PARTITIONS + "/"
               + AUTO_PARTITION, new AutoPartitionCreationFactory());
         // Containers may sit directly under a definition or inside another container at any
         // depth.
         digester.addFactoryCreate("*/" + AUTO_PARTITION + "/" + CONTAINER,
               new ContainerCreationFactory());
         digester.addFactoryCreate("*/" + CONTAINER + "/" + CONTAINER,
               new ContainerCreationFactory());
         // Each partition kind has two patterns, one for a container parent and one for a
         // definition parent. A partition nested inside another partition matches no rule and is
         // ignored.
         digester.addFactoryCreate("*/" + CONTAINER + "/" + SIMPLE_PARTITION,
               new SimplePartitionCreationFactory());
         digester.addFactoryCreate("*/" + AUTO_PARTITION + "/"
               + SIMPLE_PARTITION, new SimplePartitionCreationFactory());
         digester.addFactoryCreate("*/" + CONTAINER + "/" + DISTINCT_PARTITION,
               new DistinctPartitionCreationFactory());
         digester.addFactoryCreate("*/" + AUTO_PARTITION + "/"
               + DISTINCT_PARTITION, new DistinctPartitionCreationFactory());
         digester.addFactoryCreate("*/" + CONTAINER + "/"
               + DISTINCT_LIST_PARTITION,
               new DistinctListPartitionCreationFactory());
         digester.addFactoryCreate("*/" + AUTO_PARTITION + "/"
               + DISTINCT_LIST_PARTITION,
               new DistinctListPartitionCreationFactory());
         digester.parse(reader);
      } catch (Exception e) {
         throw e;
      } finally {
         // Closing the reader also closes the file stream it wraps.
         if (reader != null) {
            reader.close();
            reader = null;
         }
         fis = null;
      }
   }

   class AutoPartitionCreationFactory implements ObjectCreationFactory {

      private Digester m_Digester = null;

      public Digester getDigester() {
         return m_Digester;
      }

      public void setDigester(Digester digester) {
         m_Digester = digester;
      }

      public Object createObject(Attributes attributes) throws Exception {
         String name = attributes.getValue("name");
         // A missing name attribute gives null, which Hashtable rejects with a
         // NullPointerException, ending the load.
         AutoPartition newAutoPartition = new AutoPartition(name);
         m_Definitions.put(name, newAutoPartition);
         return newAutoPartition;
      }

   }

   class ContainerCreationFactory implements ObjectCreationFactory {

      private Digester m_Digester = null;

      public Digester getDigester() {
         return m_Digester;
      }

      public void setDigester(Digester digester) {
         m_Digester = digester;
      }

      public Object createObject(Attributes attributes) throws Exception {
         String name = attributes.getValue("name");
         // The object of the enclosing element must be an AutoPartitionContainer, otherwise the
         // cast throws and the load fails.
         AutoPartitionContainer parent = (AutoPartitionContainer) m_Digester
               .peek();
         AutoPartitionContainer newContainer = new AutoPartitionContainer(name);
         parent.addChild(newContainer);
         return newContainer;
      }

   }

   class SimplePartitionCreationFactory implements ObjectCreationFactory {

      private Digester m_Digester = null;

      public Digester getDigester() {
         return m_Digester;
      }

      public void setDigester(Digester digester) {
         m_Digester = digester;
      }

      public Object createObject(Attributes attributes) throws Exception {
         String name = attributes.getValue("name");
         String type = attributes.getValue("type");
         String table = attributes.getValue("table");
         String filter = attributes.getValue("filter");
         String includeEndNodesStr = attributes.getValue("includeEndNodes");
         // Boolean.valueOf is true only for "true" in any letter case; a missing attribute gives
         // null and so false.
         boolean includeEndNodes = Boolean.valueOf(includeEndNodesStr)
               .booleanValue();
         AutoPartitionContainer parent = (AutoPartitionContainer) m_Digester
               .peek();
         AutoPartitionSimple newSimple = new AutoPartitionSimple(name, type,
               table, filter, includeEndNodes);
         parent.addChild(newSimple);
         return newSimple;
      }

   }

   class DistinctPartitionCreationFactory implements ObjectCreationFactory {

      private Digester m_Digester = null;

      public Digester getDigester() {
         return m_Digester;
      }

      public void setDigester(Digester digester) {
         m_Digester = digester;
      }

      public Object createObject(Attributes attributes) throws Exception {
         String name = attributes.getValue("name");
         String type = attributes.getValue("type");
         String table = attributes.getValue("table");
         String field = attributes.getValue("field");
         String filter = attributes.getValue("filter");
         // Only distinct partitions read globalFilter.
         String globalFilter = attributes.getValue("globalFilter");
         String includeEndNodesStr = attributes.getValue("includeEndNodes");
         boolean includeEndNodes = Boolean.valueOf(includeEndNodesStr)
               .booleanValue();
         AutoPartitionContainer parent = (AutoPartitionContainer) m_Digester
               .peek();
         AutoPartitionDistinct newDistinct = new AutoPartitionDistinct(name,
               type, table, field, filter, globalFilter, includeEndNodes);
         parent.addChild(newDistinct);
         return newDistinct;
      }

   }

   class DistinctListPartitionCreationFactory implements
         ObjectCreationFactory {

      private Digester m_Digester = null;

      public Digester getDigester() {
         return m_Digester;
      }

      public void setDigester(Digester digester) {
         m_Digester = digester;
      }

      public Object createObject(Attributes attributes) throws Exception {
         String name = attributes.getValue("name");
         String type = attributes.getValue("type");
         String table = attributes.getValue("table");
         String field = attributes.getValue("field");
         String filter = attributes.getValue("filter");
         String includeEndNodesStr = attributes.getValue("includeEndNodes");
         boolean includeEndNodes = Boolean.valueOf(includeEndNodesStr)
               .booleanValue();
         AutoPartitionContainer parent = (AutoPartitionContainer) m_Digester
               .peek();
         AutoPartitionDistinctList newDistinctList = new AutoPartitionDistinctList(
               name, type, table, field, filter, includeEndNodes);
         parent.addChild(newDistinctList);
         return newDistinctList;
      }

   }

   class ExcludeCreationFactory implements ObjectCreationFactory {

      private Digester m_Digester = null;

      public Digester getDigester() {
         return m_Digester;
      }

      public void setDigester(Digester digester) {
         m_Digester = digester;
      }

      public Object createObject(Attributes attributes) throws Exception {
         String field = attributes.getValue("field");
         m_Excludes.add(field);
         // The field name is returned so the rule has an object to push and pop for the element.
         return field;
      }

   }

}
