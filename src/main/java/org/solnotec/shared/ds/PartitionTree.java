/*
 * Interface for spatial trees that store Entries, each pairing an object with a bounding
 * rectangle; they are queried or removed by rectangle, line segment or circle, with matching nodes
 * handed to a TreeNodeVisitor.
 */
package org.solnotec.shared.ds;

import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Circle;
import org.solnotec.shared.math.Vector2f;

public interface PartitionTree<T> 
{
	void put(Entry<T> entry);
	boolean pop(Entry<T> entry);
	boolean pop(Rectangle bounds); 
	boolean purge();
	Set<Entry<T>> getObjects(Rectangle bounds, Set<Entry<T>> objects);
	Set<Entry<T>> getObjects(Vector2f v1, Vector2f v2, Set<Entry<T>> objects);
	Set<Entry<T>> getObjects(Circle circle, Set<Entry<T>> objects);
	Rectangle getBounds();
	boolean isInBounds(Rectangle rect);
	boolean isInBounds(Vector2f v1, Vector2f v2);
	boolean isInBounds(Circle circle);
	int size();
	int numNodes();
	void clear();
	void visit(TreeNodeVisitor<T> visitor, Rectangle bounds);
	void visit(TreeNodeVisitor<T> visitor, Vector2f v1, Vector2f v2);
	void visit(TreeNodeVisitor<T> visitor, Circle circle);
	
	static class Entry<T>
	{
		public T object; // value stored
		public Rectangle bounds; // bounds of value
		private TreeNode<T> treeNode; // reference to current TreeNode 
		
		public Entry(T object, Rectangle bounds) 
		{
			this.object = object; this.bounds = bounds;
			this.treeNode = null;
		}
		public Entry() { this(null, null); }
		/**
		 * Equality uses only the stored object, so entries with equal objects but different bounds
		 * count as the same; hashCode throws NullPointerException on a null object.
		 */
		public boolean equals(Object other)
		{
			boolean result = false;
			if(other instanceof Entry)
			{
				Entry<?> o = (Entry<?>)other;
				result = o.object.equals(object);
			}
			return result;
		}
		public int hashCode() { return object.hashCode(); }
		void setTreeNode(TreeNode<T>node) { this.treeNode = node; }
		TreeNode<T> getTreeNode() { return treeNode; }
		/**
		 * Returns false when the entry was never placed or its recorded node no longer holds an
		 * equal entry.
		 */
		boolean remove() 
		{ 
			boolean result = false; 
			if(treeNode != null)
				result = treeNode.getNodesObjects().remove(this); 
			return result;
		}
	}
}
