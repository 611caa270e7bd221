/*
 * Keeps a tree of ItemTreeNode objects below one root and offers model-style queries over it:
 * children by index, leaf tests and the path from a node up to the root. findParent scans the tree
 * in preorder for the node that says it owns a given node, and insertNode and processOrphans use
 * it to attach nodes, falling back to the root. The no-argument constructor leaves the root null,
 * so setRoot must be called before findParent, insertNode or processOrphans.
 */
package com.bo.repo_proxy.serialization;

import java.util.Enumeration;

public class ItemTree {

    public ItemTree() {
    }

    /**
     * A null root is replaced with an empty node, so this constructor always leaves a usable root.
     */
    public ItemTree(ItemTreeNode root) {
        if (root == null)
            root = new ItemTreeNode();
        setRoot(root);
    }

    public void setRoot(ItemTreeNode root) {
        if (root == null)
            throw new IllegalArgumentException("null root");
        _root = root;
    }

    public ItemTreeNode getRoot() {
        return _root;
    }

    /**
     * Compares with equals and returns -1 when the child is not found or the parent is not an
     * ItemTreeNode.
     */
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); ++i)
            if (getChild(parent, i).equals(child))
                return i;
        return -1;
    }

    /**
     * Returns null for any object that is not an ItemTreeNode.
     */
    public Object getChild(Object node, int idx) {
        if (node instanceof ItemTreeNode) {
            ItemTreeNode n = (ItemTreeNode) node;
            return n.getChildAt(idx);
        }
        return null;
    }

    public int getChildCount(Object node) {
        if (node instanceof ItemTreeNode) {
            ItemTreeNode n = (ItemTreeNode) node;
            return n.getChildCount();
        }
        return 0;
    }

    /**
     * Non-tree objects count as leaves, which matches getChildCount returning 0 for them.
     */
    public boolean isLeaf(Object node) {
        if (node instanceof ItemTreeNode) {
            ItemTreeNode n = (ItemTreeNode) node;
            return n.isLeaf();
        }
        return true;
    }

    /**
     * Sets the parent link before inserting at index i.
     */
    public void insertNodeInto(ItemTreeNode newChild, ItemTreeNode parent, int i) {
        newChild.setParent(parent);
        parent.insert(newChild, i);
    }

    public void removeNodeFromParent(ItemTreeNode node) {
        node.removeFromParent();
    }

    public ItemTreeNode[] getPathToRoot(ItemTreeNode node) {
        return getPathToRoot(node, 0);
    }

    /**
     * Recurses up to the root, sizing the array once the top is reached, then fills it on the way
     * back; for C under B under root A, the recursion ends at depth 3, puts A at 0, B at 1 and C
     * at 2, giving [A, B, C]. A null node at depth 0 returns null.
     */
    protected ItemTreeNode[] getPathToRoot(ItemTreeNode node, int depth) {
        ItemTreeNode[] pathToRoot;
        if (node == null) {
            if (depth == 0)
                return null;
            else
                pathToRoot = new ItemTreeNode[depth];
        } else {
            pathToRoot = getPathToRoot(node.getParent(), depth + 1);
            pathToRoot[pathToRoot.length - depth - 1] = node;
        }
        return pathToRoot;
    }

    /**
     * Returns the first node in preorder whose isChildNode accepts itn; if none does, the root is
     * returned, so callers cannot tell a root match from no match.
     */
    public ItemTreeNode findParent(ItemTreeNode itn) {
        Enumeration e = _root.preorderEnumeration();
        while (e.hasMoreElements()) {
            ItemTreeNode parent = (ItemTreeNode) e.nextElement();
            if (parent.isChildNode(itn))
                return parent;
        }
        return _root;
    }

    public void insertNode(ItemTreeNode itn) {
        ItemTreeNode parent = findParent(itn);
        parent.add(itn);
    }

    /**
     * An orphan whose parent search ends at the root is removed and left detached; otherwise it is
     * moved under the parent that was found.
     */
    public void processOrphans() {
        Enumeration e = _root.orphans();
        while (e.hasMoreElements()) {
            ItemTreeNode orphan = (ItemTreeNode) e.nextElement();
            ItemTreeNode parent = findParent(orphan);
            if (parent == _root) {
                // no real parent found
                orphan.removeFromParent();      // nuke it
            } else {
                orphan.removeFromParent();      // nuke it
                parent.add(orphan);             // re-attach it
            }
        }
    }

    public ItemTreeNode _root = null;

}
