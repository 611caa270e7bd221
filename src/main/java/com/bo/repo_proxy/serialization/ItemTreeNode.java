package com.bo.repo_proxy.serialization;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose user object is a NodeObject. A node is the parent of another when its id equals
 * the other's parentid.
 */
public class ItemTreeNode extends DefaultMutableTreeNode
{
	public ItemTreeNode()
	{
		super();
	}

	public ItemTreeNode(NodeObject nodeObject)
	{
		super(nodeObject);
	}

	public void setNodeObject(NodeObject nodeObject)
	{
		setUserObject(nodeObject);
	}

	/**
	 * Every node of an ItemTree is an ItemTreeNode, so the parent is returned with that type.
	 */
	@Override
	public ItemTreeNode getParent()
	{
		return (ItemTreeNode) super.getParent();
	}

	/**
	 * False when either node has no NodeObject.
	 */
	public boolean isChildNode(ItemTreeNode node)
	{
		Object self = getUserObject();
		Object other = (node == null) ? null : node.getUserObject();
		if (!(self instanceof NodeObject) || !(other instanceof NodeObject))
			return false;
		return ((NodeObject) other).getParentid() == ((NodeObject) self).getId();
	}

	/**
	 * Direct children that are not children of this node by id. The result is a copy, so the
	 * caller may detach the nodes while going through it.
	 */
	public Enumeration orphans()
	{
		Vector result = new Vector();
		for (int i = 0; i < getChildCount(); i++)
		{
			ItemTreeNode child = (ItemTreeNode) getChildAt(i);
			if (!isChildNode(child))
				result.add(child);
		}
		return result.elements();
	}
}
