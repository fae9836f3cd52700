/*
 * Holds two ordered node lists for a layout constraint and fires a constraint-changed event after
 * edits to them. onNodeInserted puts a node back wherever a list still has a remembered index for
 * it, while onNodeDiscarded and removeNode remove with removeAndForget. checkValidity requires
 * both lists to be non-empty, free of null, made of owned nodes and disjoint. read fills the lists
 * from parsed node IDs and sets the valid flag from that check, and copy rebuilds the lists from
 * another constraint.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasNodesConstraint;
import com.ralrotro.service.GraphObjectList;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This abstract class represents a layout constraint on two lists of nodes.
 */
public abstract class TSTwoNodeListsLayoutConstraint extends TSLayoutConstraint implements TSHasNodesConstraint {
    
    /**
     * The list of nodes in the first list.
     */
    private GraphObjectList firstNodes = 
        new GraphObjectList();
    
    /**
     * The list of nodes in the second list.
     */
    private GraphObjectList secondNodes = 
        new GraphObjectList();

    /**
     * Constructor method.
     */
    public TSTwoNodeListsLayoutConstraint() {
        this(-1, 0);
    }
    
    /**
     * Constructor method.
     *
     * @param type the type of the constraint.
     * @param options the options value.
     */
    public TSTwoNodeListsLayoutConstraint(
        int type, int options) {
        super(type, options);
    }
    
    public List getFirstNodeList() {
        // Callers get read-only views, so edits must go through the methods below, which fire the
        // change event.
        return Collections.unmodifiableList(firstNodes);
    }
    
    public List getSecondNodeList() {
        return Collections.unmodifiableList(secondNodes);
    }
    
    public void addNodeToFirstList(TSDNode node) {
        // The event fires only when add reports that the list changed.
        if (firstNodes.add(node)) {
            fireConstraintChangedEvent();
        }
    }
    
    public void addNodeToSecondList(TSDNode node) {
        if (secondNodes.add(node)) {
            fireConstraintChangedEvent();
        }
    }
    
    public void addNodeToFirstList(int index, TSDNode node) {
        // The indexed add fires the event every time, since add(int, Object) returns nothing to
        // test.
        firstNodes.add(index, node);
        fireConstraintChangedEvent();
    }
    
    public void addNodeToSecondList(int index, TSDNode node) {
        secondNodes.add(index, node);
        fireConstraintChangedEvent();
    }
    
    /**
     * Same as {@link #onNodeDiscarded(TSNode)}.
     */
    public void removeNode(TSNode node) {
        onNodeDiscarded(node);
    }
    
    public void onNodeRemoved(TSNode node) {
        boolean modified = false;
        // Bitwise | rather than || makes the second remove run even when the node was found in the
        // first list, so a node in both lists leaves both.
        modified = modified | firstNodes.remove(node);
        modified = modified | secondNodes.remove(node);
        
        if (modified ) {
            fireConstraintChangedEvent(); 
        }
    }
    
    public void removeNodeFromFirstList(TSDNode node) {
        if (firstNodes.remove(node)) {
            fireConstraintChangedEvent();
        }
    }
    
    public void removeNodeFromSecondList(TSDNode node) {
        if (secondNodes.remove(node)) {
            fireConstraintChangedEvent();
        }
    }
    
    /**
     * Restores the node in each list that remembers it from onNodeRemoved, and fires only if at
     * least one list changed.
     */
    public void onNodeInserted(TSNode node) {
        boolean modified = false;
        if(firstNodes.hasRememberedIndex(node)) {
            firstNodes.addAtRememberedIndex(node);
            modified = true;
        }
        if(secondNodes.hasRememberedIndex(node)) {
            secondNodes.addAtRememberedIndex(node);
            modified = true;
        }
        
        if (modified) {
            fireConstraintChangedEvent(); 
        }
    }
    
    /**
     * Removes the node and forgets its position, so a later onNodeInserted does not restore it;
     * "|" runs both discards.
     */
    public void onNodeDiscarded(TSNode node) {
        boolean modified = false;
        modified = modified | firstNodes.removeAndForget(node);
        modified = modified | secondNodes.removeAndForget(node);
        if (modified) {
            fireConstraintChangedEvent();
        }
    }
    
    /**
     * This method checks the validity of the constraint. Both lists must be
     * non-empty, contain no null entries and only owned nodes, and share no node.
     *
     * @return  <code>true </code>if the constraint is valid;
     *          <code>false </code>otherwise.
     */
    public boolean checkValidity() {
        boolean retValue= firstNodes.size() > 0 &&
            secondNodes.size() > 0;
        
        if( retValue ) {
            if( firstNodes.contains(null) ||
                secondNodes.contains(null) ) {
                retValue = false;
            }
        }
        
        // Having retValue in the loop condition stops at the first unowned node and skips the loop
        // entirely once an earlier check failed, so isOwned is never called on a null entry.
        for(Iterator iter=firstNodes.iterator(); iter.hasNext() && retValue;) {
            TSDNode node = (TSDNode)iter.next();
            if( !node.isOwned() ) {
                retValue = false;
            }
        }
        for(Iterator iter=secondNodes.iterator(); iter.hasNext() && retValue;) {
            TSDNode node = (TSDNode)iter.next();
            if (!node.isOwned()) {
                retValue = false;
            }
        }
        
        if( retValue ) {
            // Disjointness and the absence of repeats are tested together by set size: first [A,B]
            // and second [B,C] give {A,B,C}, size 3 against 4, so false; first [A,A] and second
            // [B] give size 2 against 3, also false.
            Set set = new HashSet(firstNodes);
            set.addAll(secondNodes);
            
            return set.size() == firstNodes.size() + secondNodes.size();
        }
        
        return retValue;
    }
    
    /*
     * @see com.ralrotro.service.layout.TSLayoutConstraint#copy(com.ralrotro.service.TSConstraint)
     */
    protected void copy(TSConstraint origConstraint) {
        super.copy(origConstraint);
        // Fresh lists drop anything this constraint held; if the source is not a two-list
        // constraint, both lists stay empty.
        firstNodes = new GraphObjectList();
        secondNodes = new GraphObjectList();
        
        if(origConstraint instanceof TSTwoNodeListsLayoutConstraint) {
            Iterator originalIterator =
                ((TSTwoNodeListsLayoutConstraint)origConstraint).getFirstNodeList().iterator();
            while(originalIterator.hasNext()) {
                TSDNode originalNode = (TSDNode)originalIterator.next();
                // When the original node's utility object is a TSDNode, that object is stored in
                // its place, otherwise the original node itself, keeping the order of the source
                // list.
                if(originalNode.getUtilityObject() instanceof TSDNode)
                    firstNodes.add(originalNode.getUtilityObject());
                else
                    firstNodes.add(originalNode);
            }
            
            originalIterator =
                ((TSTwoNodeListsLayoutConstraint)origConstraint).getSecondNodeList().iterator();
            while(originalIterator.hasNext()) {
                TSDNode originalNode = (TSDNode)originalIterator.next();
                if(originalNode.getUtilityObject() instanceof TSDNode)
                    secondNodes.add(originalNode.getUtilityObject());
                else
                    secondNodes.add(originalNode);
            }
        }
    }
    
    /*
     * @see com.ralrotro.service.layout.TSLayoutConstraint#read(com.ralrotro.graph.TSGraphObjectTable, com.ralrotro.util.TSParser)
     */
    public void read( TSGraphObjectTable objectTable,
                      TSParser parser ) throws IOException {
        // Parsed IDs are appended to whatever the lists already hold.
        super.read( objectTable, parser );
        
        // read first list
        parser.parseInputString( "firstList" );
        parser.parseOpenBracket();
        // Each entry is the word node followed by an integer ID looked up in objectTable; "node 3
        // node 7" adds the objects for IDs 3 and 7, and the first token that is not node ends the
        // loop.
        while( parser.getString().equals( "node" ) ) {
            int id = parser.getInt();
            firstNodes.add( objectTable.get( id ) );
        }
        // That token was consumed by getString, so it is pushed back for parseCloseBracket to
        // read.
        parser.pushBack();
        parser.parseCloseBracket();
        
        // read second list
        parser.parseInputString( "secondList" );
        parser.parseOpenBracket();
        while( parser.getString().equals( "node" ) ) {
            int id = parser.getInt();
            secondNodes.add( objectTable.get( id ) );
        }
        parser.pushBack();
        // After the second list closes, the valid flag is recomputed, so a null entry, a node in
        // both lists or an empty list marks the constraint invalid instead of failing the read.
        parser.parseCloseBracket();
        
        // check validity of the constraint
        setValid(checkValidity());
    }
}
