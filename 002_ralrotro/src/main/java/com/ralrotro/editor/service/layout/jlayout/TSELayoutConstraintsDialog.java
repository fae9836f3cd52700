package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.service.layout.constraints.TSEBaseLayoutConstraintsDialog;
import com.ralrotro.editor.service.layout.constraints.TSEEdgeListTreeNode;
import com.ralrotro.editor.service.layout.constraints.TSELayoutConstraintTreeNode;
import com.ralrotro.editor.service.layout.constraints.TSEListTreeNode;
import com.ralrotro.editor.service.layout.constraints.TSENodeListTreeNode;
import com.ralrotro.editor.service.layout.constraints.TSESecondNodeListTreeNode;
import com.ralrotro.editor.service.layout.constraints.TSEValueTreeNode;
import com.ralrotro.editor.service.layout.constraints.TSEFirstNodeListTreeNode;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.ConstraintContainer;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;
import com.ralrotro.service.layout.jlayout.TSAlignmentConstraint;
import com.ralrotro.service.layout.jlayout.TSExactLocationConstraint;
import com.ralrotro.service.layout.jlayout.TSGroupConstraint;
import com.ralrotro.service.layout.jlayout.TSHasAlignmentConstraint;
import com.ralrotro.service.layout.jlayout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.jlayout.TSHasDistanceConstraint;
import com.ralrotro.service.layout.jlayout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.jlayout.TSHasSpacingConstraint;
import com.ralrotro.service.layout.jlayout.TSHasXConstraint;
import com.ralrotro.service.layout.jlayout.TSHasYConstraint;
import com.ralrotro.service.layout.jlayout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.TSSeparationConstraint;
import com.ralrotro.service.layout.jlayout.TSSequenceConstraint;
import com.ralrotro.service.layout.jlayout.TSWithinRangeConstraint;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;
import com.ralrotro.service.layout.jlayout.ConstraintUtils;

import java.awt.Color;
import java.awt.Frame;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * This class extends TSEBaseLayoutConstraintsDialog and enables
 * a user to see and edit the constraints associated with
 * the different layout algorithms.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TSELayoutConstraintsDialog extends TSEBaseLayoutConstraintsDialog {
    
    /**
     * Initializes the layout constraint dialog's class members.
     */
    public TSELayoutConstraintsDialog(Frame parent, String layoutAction, TSEGraphWindow ew, TSServiceProxy proxy, TSEAllOptionsServiceInputData inputData) {
        super(parent, layoutAction, ew, proxy, inputData);
    }
    
    /**
     * Initializes the layout helper member.
     */
    @Override
    protected void init() {
        // The layout helper must be set before super.init() runs, since base initialization may
        // already rely on it.
        layoutHelper = new OptionErrorCodeResolver();
        super.init();
        
        // Create editor for orientation
        Color background = new JTree().getBackground();
        // Orientation 1 is listed first, so the combo box shows the horizontal text before the
        // vertical one.
        String[] items = {getOrientationString(1), getOrientationString(0)};
        orientationEditor = new JComboBox(items);
        orientationEditor.setBackground(background);
        // The dialog itself handles selection and key events from the combo box, as it does for
        // its other editors.
        orientationEditor.addActionListener(this);
        orientationEditor.addKeyListener(this);
    }
    
    /**
     * This method always throws {@link UnsupportedOperationException}.
     * @param constraint the constraint
     * @return this method always throws {@link UnsupportedOperationException}.
     */
    public TSEEdgeListTreeNode newEdgeListTreeNode(TSLayoutConstraint constraint) {
        throw new UnsupportedOperationException("This method is not implemented.");
    }
    
    /**
     * Creates a new {@link TSEJLayoutValueTreeNode} for encapsulating a perspective
     * property value in the properties dialog.
     *
     * @param constraint  the constraint to which the property belongs.
     * @param action      the action for the property type.
     * @param text        the display name for the property type.
     * @param value       the value for the property.
     * @return the new {@link TSEJLayoutValueTreeNode}.
     * @see TSEValueTreeNode
     */
    public TSEValueTreeNode newValueTreeNode(TSLayoutConstraint constraint, String action, String text, String value) {
        return new TSEJLayoutValueTreeNode(constraint, action, text, value, this);
    }
    
    /**
     * Creates a new layout constraint corresponding to the specified tree node.
     * @param selectedObject  the selected tree node object to dictate which constraint to create.
     * @return the new layout constraint.
     */
    protected TSLayoutConstraint newConstraint(MutableTreeNode selectedObject) {
        TSLayoutConstraint constraint = null;
        
        // Generate name.
        int id = TSConstraint.nextID();
        // Every new constraint gets a fresh ID from TSConstraint, so default names are unique
        // within the session, for example a default prefix followed by 42.
        String name = getDefaultConstraintName() + id;
        
        // The match is against the translated label, so the tree node text must come from the same
        // translateText keys used in createRoot.
        if (selectedObject.toString().equals(translateText("Exact_Location"))) {
            constraint = new TSExactLocationConstraint(-1, 0);
        } else if (selectedObject.toString().equals(translateText("Group"))) {
            constraint = new TSGroupConstraint(-1, 0);
        } else if (selectedObject.toString().equals(translateText("Alignment"))) {
            constraint = new TSAlignmentConstraint(-1, 0, 1);
        } else if (selectedObject.toString().equals(translateText("Separation"))) {
            constraint = new TSSeparationConstraint(-1, 0, 0);
        } else if (selectedObject.toString().equals(translateText("Sequence"))) {
            constraint = new TSSequenceConstraint(-1, 0, 0);
        } else if (selectedObject.toString().equals(translateText("Within_Range"))) {
            constraint = new TSWithinRangeConstraint(-1, 0, 0);
        }
        
        if (constraint != null) {
            constraint.setName(name);
        }
        
        return constraint;
    }
    
    /**
     * Creates and returns the root tree node for the dialog's tree view. 
     * All subtypes of layout constraints are sub-nodes of the root node.
     * @return the root tree node for the tree view.
     */
    protected MutableTreeNode createRoot() 
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Constraints ");
        // The show-all button overrides the per-style support test for both category nodes and the
        // existing constraints placed under them.
        int layoutStyles = getCurrentLayoutStyle();
        
        //Create global constraints.
        DefaultMutableTreeNode global =
            newCategoryTreeNode(translateText("Global_Constraints"));
        root.add(global);
        DefaultMutableTreeNode exactLocation = null;
        // Category nodes are always added, even when empty; only the constraint type nodes inside
        // them depend on support for the current layout style.
        if(getShowAllButton().isSelected()
                || isSupported(TSExactLocationConstraint.class, layoutStyles))
        {
            exactLocation =
                newConstraintTypeTreeNode(translateText("Exact_Location"));
            global.add(exactLocation);
        }
        
        DefaultMutableTreeNode structural =
            newCategoryTreeNode(translateText("Structural_Constraints"));
        root.add(structural);
        DefaultMutableTreeNode group = null;
        if(getShowAllButton().isSelected()
                || isSupported(TSGroupConstraint.class, layoutStyles))
        {
            group = newConstraintTypeTreeNode(translateText("Group"));
            structural.add(group);
        }
        
        DefaultMutableTreeNode relative =
            newCategoryTreeNode(translateText("Relative_Constraints"));
        root.add(relative);
        DefaultMutableTreeNode alignment = null;
        if(getShowAllButton().isSelected()
                || isSupported(TSAlignmentConstraint.class, layoutStyles))
        {
            alignment = newConstraintTypeTreeNode(translateText("Alignment"));
            relative.add(alignment);
        }
        DefaultMutableTreeNode separation = null;
        if(getShowAllButton().isSelected()
                || isSupported(TSSeparationConstraint.class, layoutStyles))
        {
            separation = newConstraintTypeTreeNode(translateText("Separation"));
            relative.add(separation);
        }
        DefaultMutableTreeNode sequence = null;
        if(getShowAllButton().isSelected()
                || isSupported(TSSequenceConstraint.class, layoutStyles))
        {
            sequence = newConstraintTypeTreeNode(translateText("Sequence"));
            relative.add(sequence);
        }
        DefaultMutableTreeNode withinRange = null;
        if(getShowAllButton().isSelected()
                || isSupported(TSWithinRangeConstraint.class, layoutStyles))
        {
            withinRange = newConstraintTypeTreeNode(translateText("Within_Range"));
            relative.add(withinRange);
        }
        
        ConstraintContainer container = getConstraintManager();
        
        if (container != null) {
            List allConstraints = container.getConstraints();
            
            if (allConstraints != null) {
                Iterator i = allConstraints.iterator();
                
                TSLayoutConstraint constraint;
                TSELayoutConstraintTreeNode newConstraintNode;
                
                while (i.hasNext()) {
                    constraint = (TSLayoutConstraint)i.next();
                    
                    // Only create the node for layout constraint 
                    // that can be applied to the current layout style.
                    if(getShowAllButton().isSelected() || isSupported(constraint.getClass(), layoutStyles))
                    {
                        newConstraintNode =
                            newLayoutConstraintTreeNode(constraint);

                        // insert in constraint map.
                        getConstraints().remove(constraint);
                        getConstraints().put(constraint, newConstraintNode);

                        // insert to the appropriate category.
                        if (constraint instanceof TSExactLocationConstraint) {
                            exactLocation.add(newConstraintNode);
                        } else if (constraint instanceof TSGroupConstraint) {
                            group.add(newConstraintNode);
                        } else if (constraint instanceof TSAlignmentConstraint) {
                            alignment.add(newConstraintNode);
                        } else if (constraint instanceof TSSeparationConstraint) {
                            separation.add(newConstraintNode);
                        } else if (constraint instanceof TSSequenceConstraint) {
                            sequence.add(newConstraintNode);
                        } else if (constraint instanceof TSWithinRangeConstraint) {
                            withinRange.add(newConstraintNode);
                        } else {
                            // customized type?
                            getConstraints().remove(constraint);
                        }

                        initializeConstraintTreeNode(newConstraintNode);                        
                    }
                }
            }
        }
        
        return root;
    }
    
    /**
     * Initializes the specified constraint tree node properties.
     * @param constraintTreeNode  the constraint tree node.
     */
    public void initializeConstraintTreeNode(TSELayoutConstraintTreeNode
            constraintTreeNode) {
        List nodes = null;
        List firstNodes = null;
        List secondNodes = null;
        
        Object                 layout              = null;
        TSEValueTreeNode       priorityTreeNode    = null;
        TSEValueTreeNode       distanceTreeNode    = null;
        TSEListTreeNode        edgesTreeNodes      = null;
        TSEValueTreeNode       orientationTreeNode = null;
        TSEValueTreeNode       directionTreeNode   = null;
        TSEValueTreeNode       alignmentTreeNode   = null;
        TSEValueTreeNode       spacingTreeNode     = null;
        TSEValueTreeNode       xTreeNode           = null;
        TSEValueTreeNode       yTreeNode           = null;
        TSEValueTreeNode       fulfilledTreeNode   = null;
        
        priorityTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                "Edit Priority",
                translateText("Priority"),
                String.valueOf(constraintTreeNode.getConstraint().getPriority()));
        
        if (constraintTreeNode.getConstraint() instanceof TSHasDistanceConstraint) {
            // Distance, spacing, X and Y are stored as numbers but shown truncated to int, so a
            // distance of 12.7 is displayed as 12.
            int distance = (int)((TSHasDistanceConstraint)constraintTreeNode.getConstraint()).getDistance();
            
            distanceTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit Distance",
                    translateText("Distance"),
                    String.valueOf(distance));
        }
        
        if (constraintTreeNode.getConstraint() instanceof TSHasOrientationConstraint) {
            int orientation = ((TSHasOrientationConstraint)constraintTreeNode.getConstraint()).getOrientation();
            
            orientationTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit Orientation",
                    translateText("Orientation"),
                    getOrientationString(orientation));
        }
        
        if (constraintTreeNode.getConstraint() instanceof TSHasDirectionConstraint) {
            int direction =
                ((TSHasDirectionConstraint)constraintTreeNode.getConstraint()).getDirection();
            
            directionTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit Direction",
                    translateText("Direction"),
                    getDirectionString(direction));
        }
        
        if (constraintTreeNode.getConstraint() instanceof TSHasAlignmentConstraint) {
            int alignment =
                ((TSHasAlignmentConstraint)constraintTreeNode.getConstraint()).getAlignment();
            
            alignmentTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit Alignment",
                    translateText("Alignment"),
                    getAlignmentString(alignment));
        }
        
        if (constraintTreeNode.getConstraint() instanceof TSHasSpacingConstraint) {
            TSHasSpacingConstraint c =
            (TSHasSpacingConstraint) constraintTreeNode.getConstraint();
        
            spacingTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit Spacing",
                    translateText("Spacing"),
                    String.valueOf((int)c.getSpacing()));
        }
        
        if (constraintTreeNode.getConstraint() instanceof TSHasXConstraint) {
            TSHasXConstraint c = (TSHasXConstraint) constraintTreeNode.getConstraint();
        
            xTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit X",
                    translateText("X"),
                    String.valueOf((int)c.getX()));
        }
        
        if (constraintTreeNode.getConstraint() instanceof TSHasYConstraint) {
            TSHasYConstraint c = (TSHasYConstraint) constraintTreeNode.getConstraint();
        
            yTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                    "Edit Y",
                    translateText("Y"),
                    String.valueOf((int)c.getY()));
        }
        
        if (priorityTreeNode != null) {
            // Add priority node.
            constraintTreeNode.add(priorityTreeNode);
        }
        
        if (distanceTreeNode != null) {
            // Add distance node.
            constraintTreeNode.add(distanceTreeNode);
        }
        
        if (edgesTreeNodes != null) {
            // Add edges node.
            constraintTreeNode.add(edgesTreeNodes);
        }
        
        if (orientationTreeNode != null) {
            // Add orientation node.
            constraintTreeNode.add(orientationTreeNode);
        }
        
        if (directionTreeNode != null) {
            // Add direction node.
            constraintTreeNode.add(directionTreeNode);
        }
        
        if (alignmentTreeNode != null) {
            // Add alignment node.
            constraintTreeNode.add(alignmentTreeNode);
        }
        
        if (spacingTreeNode != null) {
            // Add spacing node.
            constraintTreeNode.add(spacingTreeNode);
        }
        
        if (xTreeNode != null) {
            // Add x node.
            constraintTreeNode.add(xTreeNode);
        }
        
        if (yTreeNode != null) {
            // Add y node.
            constraintTreeNode.add(yTreeNode);
        }
        
        // The fulfilled node is also kept in fulfilledNodes so its text can be refreshed after a
        // layout run.
        String fulfilledText = ((TSConstraint)constraintTreeNode.getConstraint()).isFulfilled() ?
            translateText("Yes") : translateText("No");
        
        fulfilledTreeNode = newValueTreeNode(constraintTreeNode.getConstraint(),
                "Fulfilled",
                translateText("Fulfilled"),
                fulfilledText);
        fulfilledNodes.add(fulfilledTreeNode);
        
        // Remember it.
        constraintTreeNode.setFulfilledTreeNode(fulfilledTreeNode);
        constraintTreeNode.add(fulfilledTreeNode);
        
        //Node list categories
        if (constraintTreeNode.getConstraint() instanceof TSSingleNodeListLayoutConstraint) {
            TSSingleNodeListLayoutConstraint cTmp =
                    (TSSingleNodeListLayoutConstraint)constraintTreeNode.getConstraint();
            
            nodes = cTmp.getNodeList();
        }

        if (constraintTreeNode.getConstraint() instanceof TSTwoNodeListsLayoutConstraint) {
            TSTwoNodeListsLayoutConstraint cTmp =
                    (TSTwoNodeListsLayoutConstraint)constraintTreeNode.getConstraint();
            
            firstNodes  = cTmp.getFirstNodeList();
            secondNodes = cTmp.getSecondNodeList();
        }

        // A single-node constraint takes its node list from the new tree node itself rather than
        // from the constraint.
        if (constraintTreeNode.getConstraint() instanceof TSSingleNodeLayoutConstraint) {
            TSEListTreeNode singleNodeTreeNode =
                newSingleNodeTreeNode(constraintTreeNode.getConstraint());
        
            constraintTreeNode.add(singleNodeTreeNode);
            addObjects(singleNodeTreeNode, singleNodeTreeNode.getList());
        
            // Remember it.
            constraintTreeNode.setFirstListTreeNode(singleNodeTreeNode);
        }

        // When a constraint is both single-node and a node-list constraint, the later list node
        // replaces the remembered first list tree node.
        if (nodes != null) {
            TSENodeListTreeNode nodeListTreeNode = newNodeListTreeNode(constraintTreeNode.getConstraint());
        
            // Node list tree node
            constraintTreeNode.add(nodeListTreeNode);
            addObjects(nodeListTreeNode, nodes);
        
            // Remember it.
            constraintTreeNode.setFirstListTreeNode(nodeListTreeNode);
        }

        if (firstNodes != null) {
            TSEFirstNodeListTreeNode firstNodeListTreeNode = newFirstNodeListTreeNode(constraintTreeNode.getConstraint());
        
            // first node list tree node
            constraintTreeNode.add(firstNodeListTreeNode);
            addObjects(firstNodeListTreeNode, firstNodes);
        
            // Remember it.
            constraintTreeNode.setFirstListTreeNode(firstNodeListTreeNode);
        }

        if (secondNodes != null) {
            TSESecondNodeListTreeNode secondNodeListTreeNode = newSecondNodeListTreeNode(constraintTreeNode.getConstraint());

            // Second node list tree node
            constraintTreeNode.add(secondNodeListTreeNode);
            addObjects(secondNodeListTreeNode, secondNodes);
        
            // Remember it.
            constraintTreeNode.setSecondListTreeNode(secondNodeListTreeNode);
        }
    }
    
    /**
     * Gets whether the constraint can support multiple layout styles at the same time.
     * @return <code>true</code>.
     */
    public boolean supportMultipleStyles() {
        return true;
    }
    
    /**
     * Gets the style flag for the given layout style. The style flag is
     * composition of layout styles that can support a constraint.
     * Only certain constraints are supported by all layout algorithms.
     * @param layoutStyle the layout style.
     * @return the style flag corresponding to the specified layout style.
     */
    public int getStyleFlag(int layoutStyle) {
        // The conversion from a layout style to a kind flag is delegated to ConstraintUtils.
        return ConstraintUtils.toKindFlag(layoutStyle);
    }
    
    /**
     * Returns a list of all possible layout styles.
     * @return a list of all possible layout styles.
     */
    public List getLayoutStyles() {
        List styles = new LinkedList();
        // Styles 1, 2 and 3 are the only ones isSupported accepts; any other value is rejected
        // there.
        styles.add(new Integer(1));
        styles.add(new Integer(2));
        styles.add(new Integer(3));
        
        return styles;
    }
    
    /**
     * Returns <code>true</code> if the given constraint can be applied to the
     * specified layout style.
     * @param constraint the constraint in question.
     * @param layoutStyle the layout style in question.
     * @return <code>true</code> if the given constraint can be applied to the
     * specified layout style.
     */
    public boolean isSupported(TSConstraint constraint, int layoutStyle) {
        // Styles outside 1 to 3 are rejected before consulting ConstraintUtils.
        if (layoutStyle != 1 && 
                layoutStyle != 2 && 
                layoutStyle != 3) {
            return false;
        }
        
        return ConstraintUtils.isOfKind(constraint, layoutStyle);        
    }
    
    /**
     * Returns <code>true</code> if the given constraint class can be applied to the
     * specified layout style.
     * @param constraintClass the constraint class in question.
     * @param layoutStyle the layout style in question.
     * @return <code>true</code> if the given constraint class can be applied to the
     * specified layout style.
     */
    public boolean isSupported(Class constraintClass, int layoutStyle) {
        if (layoutStyle != 1 && 
                layoutStyle != 2 && 
                layoutStyle != 3) {
            return false;
        }
        
        return ConstraintUtils.isAssignableToKind(constraintClass, layoutStyle);
    }
    
    /**
     * Checks if the constraint is supported for the current layout style and if
     * it can be applied to the current graph.
     * @param node the node containing a constraint to check.
     * @return <code>true</code> if the constraint is valid, <code>false</code>
     * otherwise.
     */
    public boolean checkValidity(TSELayoutConstraintTreeNode node) {
        boolean isValid =
        	((TSConstraint)node.getConstraint()).isValid() & 
            	((node.getConstraint().getStyle() &
                getCurrentLayoutStyleFlag()) != 0);
        
        int layoutStyle = layoutHelper.getInt(
                                inputData,
                                getGraph(),
                                "layout:all:graph:layoutStyle");
        
        if (isValid) {
            // A within-range constraint under layout style 1 is further checked against the level
            // direction from the hierarchical input tailor: directions 3 and 1 reject orientation
            // 1, directions 0 and 2 reject orientation 0, and any other direction makes the
            // constraint invalid regardless of orientation.
            if (node.getConstraint() instanceof TSWithinRangeConstraint &&
                    layoutStyle == 1) {
                // Ask tailor.
                TSHierarchicalLayoutInputTailor tailor =
                    new TSHierarchicalLayoutInputTailor(inputData, getGraph());
                
                int direction = tailor.getLevelDirection();
                int orientation = ((TSWithinRangeConstraint)node.getConstraint()).getOrientation();

                if (direction == 3 ||
                        direction == 1) {

                    if (orientation == 1) {
                        isValid = false;
                    }
                } else if (direction == 0 ||
                            direction == 2) {

                    if (orientation == 0) {
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            }
        }
        
        return isValid;
    }
    
    /**
     * Creates a new listener for this dialog for getting notified of 
     * service data changes.
     *
     * @return the created listener.
     */
    protected TSEBaseLayoutConstraintsDialog.Listener newListener() {
        return new TSEBaseLayoutConstraintsDialog.Listener() {
            
            /**
             * Called by the event manager to notify service input data objects
             * of changes which may have occurred to the data set.
             * <p>
             * If the changed option relates to the level direction, then this method
             * checks the validity of all within range (<tt>TSWithinRangeConstraint</tt>)
             * constraints again and repaints the dialog.
             *
             * @param data Contains the changed option information.
             */
            public void serviceInputChanged(TSServiceInputChangeEventData data) {
                super.serviceInputChanged(data);
                
                // Only events of type 1 whose option is the hierarchical level direction for this
                // dialog's own graph trigger revalidation, since only that option affects
                // within-range validity in checkValidity.
                if (data.getType() == 1L) {
                    TSEGraph graph = getGraph();
                    
                    if (data.getOptionName().equals("layout:hierarchical:graph:levelDirection") &&
                            graph != null && data.getOptionContext() == graph) {
                        Object key;
                        Map constraints = getConstraints();
                        Iterator i = constraints.keySet().iterator();
                        
                        if (i != null) {
                            while (i.hasNext()) {
                                key = i.next();
                                if (key instanceof TSWithinRangeConstraint) {
                                    // The validity result is discarded here; the repaint below
                                    // lets the tree refresh whatever checkValidity is used for
                                    // during rendering.
                                    checkValidity((TSELayoutConstraintTreeNode)constraints.get(key));
                                }
                            }
                            
                            ((JPanel)getContentPane()).revalidate();
                            getContentPane().repaint();
                        }
                    }
                }
            }
        };
    }
    
    /**
     * Returns the default style for applying the constraint on the
     * specified layout style.
     * @param constraintClass the constraint in question.
     * @return the default style for applying the constraint on the
     * specified layout style.
     */
    public int getDefaultStyle(Class constraintClass) {
        // The first supported style among 1, 2 and 3 wins; 0 is returned when the class supports
        // none of them.
        int style = 0;
        if (isSupported(constraintClass, 1)) {
            style = 1;
        } else if (isSupported(constraintClass, 2)) {
            style = 2;
        } else if (isSupported(constraintClass, 3)) {
            style = 3;
        }
            
        return style;
    }
    
    /**
     * Starts editing a property tree node.
     *
     * @param valueTreeNode The tree node to edit.
     */
    public void startEditing(TSEValueTreeNode valueTreeNode) {
        if (valueTreeNode.getAction().equals("Edit Orientation")) {
            currentEditor = orientationEditor;
            // The combo box shows the current orientation as its translated display string, so the
            // selected item must match one of the strings the combo was built with in init.
            orientationEditor.setSelectedItem(getOrientationString(((TSHasOrientationConstraint)valueTreeNode.getConstraint()).getOrientation()));
            orientationEditor.setActionCommand(valueTreeNode.getAction());
        } else if (valueTreeNode.getAction().equals("Edit Direction")) {
            currentEditor = directionEditor;
            directionEditor.setSelectedItem(getDirectionString(((TSHasDirectionConstraint)valueTreeNode.getConstraint()).getDirection()));
            directionEditor.setActionCommand(valueTreeNode.getAction());
        } else if (valueTreeNode.getAction().equals("Edit Alignment")) {
            currentEditor = alignmentEditor;
            alignmentEditor.setSelectedItem(getAlignmentString(((TSHasAlignmentConstraint)valueTreeNode.getConstraint()).getAlignment()));
            alignmentEditor.setActionCommand(valueTreeNode.getAction());
        } else if (valueTreeNode.getAction().equals("Edit X") ||
                valueTreeNode.getAction().equals("Edit Y")) {
            // X and Y coordinates may be negative, so the numeric editor's lower bound is lifted
            // to Integer.MIN_VALUE; every other numeric property falls back to a minimum of 0.
            editor.setMinimum(Integer.MIN_VALUE);
            super.startEditing(valueTreeNode);
        } else {
            editor.setMinimum(0);
            super.startEditing(valueTreeNode);
        }
    }
    
    /**
     * Returns <code>true</code> if the given constraint contains a list of nodes
     * in which the order of the nodes matter.
     * @param constraint the constraint in question.
     * @return <code>true</code> if the given constraint contains a list of nodes
     * in which the order of the nodes matter.
     */
    protected boolean orderMattersInConstraint(TSConstraint constraint) {
        // Only sequence constraints keep their node order significant.
        return (constraint instanceof TSSequenceConstraint);
    }
    
    /**
     * Parse the property value in terms of the specified property type.
     *
     * @param valueTreeNode  the tree node to update after editing.
     * @param text           the text to parse.
     * @return the updated value.
     */
    public int parsePropertyValue(TSEValueTreeNode valueTreeNode, String text) {
        int value;
        
        if (valueTreeNode.getAction().equals("Edit Orientation")) {
            value = getOrientationValue(text);
        } else if (valueTreeNode.getAction().equals("Edit Direction")) {
            value = getDirectionValue(text);
        } else if (valueTreeNode.getAction().equals("Edit Alignment")) {
            value = getAlignmentValue(text);
        } else {
            value = super.parsePropertyValue(valueTreeNode, text);
        }
        
        return value;
    }
    
    /**
     * Sets the property value of a value tree node.
     *
     * @param valueTreeNode  The tree node to update.
     * @param value          The value to update it with.
     */
    public void setProperty(TSEValueTreeNode valueTreeNode, int value) {
        //Value tree node data.
        TSLayoutConstraint constraint = (TSLayoutConstraint) valueTreeNode.getConstraint();
        
        //Back-up the current context.
        int oldContext = ((TSBaseEventManager)(
                (TSGraphManager)getGraphWindow().getGraphManager())
                .getEventManager()).getContext();
        
        ((TSBaseEventManager)(
                (TSGraphManager)getGraphWindow().getGraphManager())
                .getEventManager()).setContext(18);
        
        // Each branch requires both the action string and the matching interface, so an action
        // sent for a constraint lacking that property falls through to the superclass handler.
        if (valueTreeNode.getAction().equals("Edit Distance") &&
                constraint instanceof TSHasDistanceConstraint) {
            ((TSHasDistanceConstraint)constraint).setDistance(value);
        } else if (valueTreeNode.getAction().equals("Edit Orientation") &&
                constraint instanceof TSHasOrientationConstraint) {
            ((TSHasOrientationConstraint)constraint).setOrientation(value);
        } else if (valueTreeNode.getAction().equals("Edit Direction") &&
                constraint instanceof TSHasDirectionConstraint) {
            ((TSHasDirectionConstraint)constraint).setDirection(value);
        } else if (valueTreeNode.getAction().equals("Edit Alignment") &&
                constraint instanceof TSHasAlignmentConstraint) {
            ((TSHasAlignmentConstraint)constraint).setAlignment(value);
        } else if (valueTreeNode.getAction().equals("Edit Spacing") &&
                constraint instanceof TSHasSpacingConstraint) {
            ((TSHasSpacingConstraint)constraint).setSpacing(value);
        } else if (valueTreeNode.getAction().equals("Edit X") &&
                constraint instanceof TSHasXConstraint) {
            ((TSHasXConstraint)constraint).setX(value);
        } else if (valueTreeNode.getAction().equals("Edit Y") &&
                constraint instanceof TSHasYConstraint) {
            ((TSHasYConstraint)constraint).setY(value);
        } else {
            super.setProperty(valueTreeNode, value);
        }
        
        //Restore the previous context.
        ((TSBaseEventManager)(
                (TSGraphManager)getGraphWindow().getGraphManager())
                .getEventManager()).setContext(oldContext);
    }

    /**
     * Gets the displayed text from the orientation.
     * @param orientation orientation type.
     * @return displayed text from the orientation.
     */
    public String getOrientationString(int orientation) {
        // Any value other than 0 is shown as horizontal.
        if (orientation == 0) {
            return translateText("Vertical");
        }

        return translateText("Horizontal");
    }

    /**
     * Gets the orientation from the display text.
     * @param orientationString displayed text.
     * @return orientation based on the displayed text.
     */
    public int getOrientationValue(String orientationString) {
        // Display text that does not match the vertical string, including null or unknown text,
        // maps to orientation 1.
        if (getOrientationString(0).equals(orientationString)) {
            return 0;
        }

        return 1;
    }
    
    /**
     * Returns the description text for the specified type.
     *
     * @param type   The type of the property.
     * @return the description.
     */
    protected String getDescriptionForType(String type) {
        String description;
        Object o = null;
        
        if (type.startsWith("Edit Distance")) {
            description =
                processToolTip("Specify_the_range_in_which_all_nodes_in_the_list_should_appear");
        } else if (type.startsWith("Edit X")) {
            description =
                processToolTip("Specify_the_x_coordinate_at_which_the_node_should_appear");
        } else if (type.startsWith("Edit Y")) {
            description =
                processToolTip("Specify_the_y_coordinate_at_which_the_node_should_appear");
        } else if (type.startsWith("Edit Orientation")) {
            description =
                processToolTip("Specify_the_orientation_of_the_constraint");
        } else if (type.startsWith("Edit Alignment")) {
            description =
                processToolTip("Specify_how_the_nodes_are_aligned");
        } else if (type.startsWith("Edit Direction")) { 
            description =
                processToolTip("Specify_the_direction_in_which_the_constraint_applies");
        } else if (type.startsWith("Edit Spacing")) {
            // The spacing action carries the constraint class name after a '$', which selects the
            // sequence-specific tooltip; without a '$', indexOf returns -1 and the whole string is
            // compared.
            String cClass = type.substring(type.indexOf("$") + 1);
            if (cClass.equals(TSSequenceConstraint.class.getName())) {
                description =
                    processToolTip("Specify_the_distance_between_two_consequentive_nodes_in_the_list");
            } else {
                description =
                    processToolTip("Specify_the_spacing_between_the_lists_of_nodes");
            }
        } else if (type.startsWith(translateText("Exact_Location"))) {
            description =
                processToolTip("Define_a_node_to_appear_at_the_specified_location");
        } else if (type.startsWith(translateText("Group"))) {
            description =
                processToolTip("Define_a_set_of_nodes_to_appear_next_to_each_other");
        } else if (type.startsWith(translateText("Alignment"))) {
            description =
                processToolTip("Define_a_set_of_nodes_to_appear_aligned_in_the_specified_orientation");
        } else if (type.startsWith(translateText("Separation"))) {
            description =
                processToolTip("The_nodes_in_the_first_list_will_appear_separated_from_the_nodes_in_the_second_list_by_the_specified_distance");
        } else if (type.startsWith(translateText("Sequence"))) {
            description =
                processToolTip("Define_a_set_of_nodes_to_appear_in_the_specified_sequence");
        } else if (type.startsWith(translateText("Within_Range"))) {
            description =
                processToolTip("Define_a_set_of_nodes_to_appear_within_the_specified_range");
        } else {
            description = super.getDescriptionForType(type);
        }
        
        return description;
    }

    /**
     * The orientation editor.
     */
    protected JComboBox orientationEditor;
}
