package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSSingleNodeLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;

import java.util.LinkedList;
import java.util.List;

/**
 * Classifies layout constraints into kinds and reads their node lists. The kind flags are single
 * bits, so kinds combine with OR; KIND_TWO | KIND_FOUR is 6.
 */
public class ConstraintUtils {


    public static final int KIND_NONE = 0;

    public static final int KIND_ONE = 1;

    public static final int KIND_TWO = 2;

    public static final int KIND_FOUR = 4;

    public static final int KIND_EIGHT = 8;

    public static final int KIND_SIXTEEN = 0x10;

    /**
     * Returns a list of nodes that are constrained.
     * In case of a constraint with two node sets, only the
     * first node list is returned. 
     * @param constraint a constraint 
     * @return a list of nodes that are constrained.
     */
    public static List getConstrainedNodes(TSConstraint constraint) {
        // A new list is returned each time, so callers may modify it without touching the
        // constraint.
        List result = new LinkedList();
        if (constraint instanceof TSSingleNodeLayoutConstraint) {
            TSDNode node = ((TSSingleNodeLayoutConstraint) constraint)
                    .getNode();
            if (node != null) {
                result.add(node);
            }
        } else if (constraint instanceof TSSingleNodeListLayoutConstraint) {
            result.addAll(((TSSingleNodeListLayoutConstraint) constraint)
                    .getNodeList());
        } else  {
            // Any constraint that is neither a single-node nor a single-node-list constraint is
            // cast here, so any other type throws ClassCastException.
            result.addAll(((TSTwoNodeListsLayoutConstraint) constraint)
                    .getFirstNodeList());
        }
        return result;
    }

    /**
     * Returns a list of nodes of which the second list of a two node list constraint
     * is composed.
     * If the constraint is not a two node list one, an empty list is returned.
     * @param constraint a constraint.
     * @return a list of nodes.
     */
    public static List getSecondNodes(TSConstraint constraint) {
        List result = new LinkedList();
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            result
                    .addAll(((TSTwoNodeListsLayoutConstraint) constraint)
                            .getSecondNodeList());
        }
        return result;
    }

    /**
     * Returns a list of all the nodes of which the constraint is composed.
     * If the constraint has two lists of nodes, they are merged in one list.
     * @param constraint a layout constraint.
     * @return a list of all the nodes of which the constraint is composed.
     */
    public static List getAllNodes(TSConstraint constraint) {
        // Builds on the fresh list from getConstrainedNodes, so the first list comes before the
        // second and a node in both appears twice.
        List result = getConstrainedNodes(constraint);
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            result
                    .addAll(((TSTwoNodeListsLayoutConstraint) constraint)
                            .getSecondNodeList());
        }
        return result;
    }

    /**
     * Class objects are looked up by name the first time they are needed and then cached; the
     * lookups are unsynchronized, but repeating one yields the same Class.
     */
    static Class alignmentConstraintClass;
    static Class exactLocationConstraintClass;
    static Class groupConstraintClass;
    static Class separationConstraintClass;
    static Class sequenceConstraintClass;
    static Class withinRangeConstraintClass;
    static Class nodeViaConstraintClass;

    /**
     * Tells whether a given class is assignable to a kind of constraint.
     * @param clazz a class.
     * @param kind the kind of constraint. Recognized values are 1, 2 and 6.
     * @return <code>true</code> if the class is assignable to the type.
     */
    public static boolean isAssignableToKind(Class clazz, int kind) {
        // Any kind other than 1, 2 or 6 returns false; this must list the same classes as isOfKind
        // for each kind.
        boolean result = false;
        if (kind == KIND_ONE) {
            result = (alignmentConstraintClass == null ? (alignmentConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSAlignmentConstraint"))
                    : alignmentConstraintClass).isAssignableFrom(clazz)
                    || (groupConstraintClass == null ? (groupConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSGroupConstraint"))
                            : groupConstraintClass).isAssignableFrom(clazz)
                    || (separationConstraintClass == null ? (separationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSeparationConstraint"))
                            : separationConstraintClass)
                            .isAssignableFrom(clazz) 
                   || (sequenceConstraintClass == null ? (sequenceConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSequenceConstraint"))
                    : sequenceConstraintClass).isAssignableFrom(clazz) 
                    || (withinRangeConstraintClass == null ? (withinRangeConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSWithinRangeConstraint"))
                            : withinRangeConstraintClass).isAssignableFrom(clazz);
        } else if (kind == KIND_TWO) {
            // Kind 2 is the only kind that includes TSNodeViaConstraint, and it leaves out
            // TSGroupConstraint.
            result = (alignmentConstraintClass == null ? (alignmentConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSAlignmentConstraint"))
                    : alignmentConstraintClass).isAssignableFrom(clazz)
                    || (exactLocationConstraintClass == null ? (exactLocationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSExactLocationConstraint"))
                            : exactLocationConstraintClass).isAssignableFrom(clazz) 
                    || (separationConstraintClass == null ? (separationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSeparationConstraint"))
                            : separationConstraintClass)
                    .isAssignableFrom(clazz) 
                   || (sequenceConstraintClass == null ? (sequenceConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSequenceConstraint"))
                            : sequenceConstraintClass).isAssignableFrom(clazz) 
                    || (withinRangeConstraintClass == null ? (withinRangeConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSWithinRangeConstraint"))
                            : withinRangeConstraintClass).isAssignableFrom(clazz) 
                   || (nodeViaConstraintClass == null ? (nodeViaConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSNodeViaConstraint"))
                            : nodeViaConstraintClass).isAssignableFrom(clazz);
        } else if (kind == (KIND_TWO | KIND_FOUR)) {
            // Kind 6 is kind 2 without TSNodeViaConstraint.
            result = (alignmentConstraintClass == null ? (alignmentConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSAlignmentConstraint"))
                    : alignmentConstraintClass).isAssignableFrom(clazz)
                    || (exactLocationConstraintClass == null ? (exactLocationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSExactLocationConstraint"))
                            : exactLocationConstraintClass).isAssignableFrom(clazz) 
                    || (separationConstraintClass == null ? (separationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSeparationConstraint"))
                            : separationConstraintClass)
                    .isAssignableFrom(clazz) 
                   || (sequenceConstraintClass == null ? (sequenceConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSequenceConstraint"))
                            : sequenceConstraintClass).isAssignableFrom(clazz) 
                    || (withinRangeConstraintClass == null ? (withinRangeConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSWithinRangeConstraint"))
                            : withinRangeConstraintClass).isAssignableFrom(clazz);
        }
        return result;
    }


    /**
     * Returns whether a given constraint is of the given kind.
     * @param constraint a constraint.
     * @param kind the kind of constraint. Recognized values are 1, 2 and 6.
     * @return <code>true</code> if the constraint is of the kind.
     */
    public static boolean isOfKind(TSConstraint constraint, int kind) {
        // instanceof counterpart of isAssignableToKind; a null constraint yields false for every
        // kind.
        boolean result = false;
        if (kind == KIND_ONE) {
            result = constraint instanceof TSAlignmentConstraint 
                    || constraint instanceof TSGroupConstraint
                    || constraint instanceof TSSeparationConstraint 
                    || constraint instanceof TSSequenceConstraint
                    || constraint instanceof TSWithinRangeConstraint;
        } else if (kind == KIND_TWO) {
            result = constraint instanceof TSAlignmentConstraint 
                    || constraint instanceof TSExactLocationConstraint
                    || constraint instanceof TSSeparationConstraint 
                    || constraint instanceof TSSequenceConstraint
                    || constraint instanceof TSWithinRangeConstraint
                    || constraint instanceof TSNodeViaConstraint;
        } else if (kind == (KIND_TWO | KIND_FOUR)) {
            result = constraint instanceof TSAlignmentConstraint 
                    || constraint instanceof TSExactLocationConstraint
                    || constraint instanceof TSSeparationConstraint 
                    || constraint instanceof TSSequenceConstraint
                    || constraint instanceof TSWithinRangeConstraint;
        }
        return result;
    }


    /**
     * Converts a kind value into its flag; returns KIND_NONE for unknown kinds.
     */

    public static int toKindFlag(int kind) {
        // Maps kinds to flags: 4 to 1, 1 to 2, 2 to 4, 3 to 8 and 6 to 16. Any other value gives
        // 0.
        if (kind == 4)
            return KIND_ONE;
        if (kind == 1)
            return KIND_TWO;
        if (kind == 2)
            return KIND_FOUR;
        if (kind == 3)
            return KIND_EIGHT;
        if (kind == 6)
            return KIND_SIXTEEN;
        return KIND_NONE;
    }

    /**
     * Converts a kind flag back into its kind value.
     * @throws IllegalArgumentException if the flag is not known.
     */
    public static int fromKindFlag(int kind) {
        // Inverse of toKindFlag; for example, flag 4 gives kind 2. KIND_NONE and combined flags
        // such as 6 throw.
        if (kind == KIND_ONE)
            return 4;
        if (kind == KIND_TWO)
            return 1;
        if (kind == KIND_FOUR)
            return 2;
        if (kind == KIND_EIGHT)
            return 3;
        if (kind == KIND_SIXTEEN)
            return 6;
        throw new IllegalArgumentException();
    }

    /**
     * Add the node to the given constraint. The origConstraint parameter
     * is required to decide which of the two sets the node must be added to.
     * @param node the node to add.
     * @param constraint the constraint to which the node is added.
     * @param origNode the node that was linked to the original constraint.
     * @param origConstraint the original constraint to which the node was originally added.
     */
    public static void addNodeToConstraint(TSDNode node, TSConstraint constraint, TSDNode origNode, TSConstraint origConstraint) {
        // Constraints of other types are ignored. A single-node constraint has its node replaced
        // rather than added to.
        if (constraint instanceof TSSingleNodeLayoutConstraint) {
            ((TSSingleNodeLayoutConstraint)constraint).setNode(node);
        } else if (constraint instanceof TSSingleNodeListLayoutConstraint) {
            ((TSSingleNodeListLayoutConstraint)constraint).addNode(node);
        } else if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            // The node goes into the list that held origNode in origConstraint, so origConstraint
            // must also be a two-list constraint. If origNode is in neither list, the node goes
            // into the second list.
            if (((TSTwoNodeListsLayoutConstraint)origConstraint).getFirstNodeList().contains(origNode)) {
                ((TSTwoNodeListsLayoutConstraint)constraint).addNodeToFirstList(node);
            } else {
                ((TSTwoNodeListsLayoutConstraint)constraint).addNodeToSecondList(node);
            }
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing constraint class is turned into an Error, so callers do not have to handle
            // a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
