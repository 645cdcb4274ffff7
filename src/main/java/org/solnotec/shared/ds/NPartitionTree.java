/*
 * Spatial partition tree over a fixed world rectangle, with every node created up front in a flat
 * array. Node i's children sit at N*i+1 through N*i+N, and an index past the array end marks a
 * leaf. The constructor sizes the array with calculateSize, then buildTree gives each node bounds
 * by halving width and height. put pushes an entry down while exactly one child overlaps it.
 * Queries and pops walk only nodes whose bounds meet the query shape and hand each to a visitor
 * whose fields are set just before that traversal.
 */
package org.solnotec.shared.ds;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Circle;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

public class NPartitionTree<T> implements PartitionTree<T> 
{
	public static void main(String[] arg)
	{
		// With N=4 and a 32x32 world split down to 16x16, calculateSize gives 4*(4*0+1)+1 = 5
		// nodes: the root and four 16x16 leaves.
		NPartitionTree<Object> m = new NPartitionTree<Object>(4, 32, 32, 16, 16);
		System.out.println(m);
	}
	
	private Object[] nodes;  // array of TreeNodes
	private Rectangle bounds; // world boundary
	private int maxWidth, maxHeight;
	private int minWidth, minHeight;
	private int maxNodes;
	private final int N;
	private GetObjectsVisitor getObjects;
	private PopVisitor popObject;
	
	public NPartitionTree(int N, int worldWidth, int worldHeight, int minBoundsWidth, int minBoundsHeight)
	{
		this.N = N;
		this.maxWidth = worldWidth;
		this.maxHeight = worldHeight;
		this.minWidth = minBoundsWidth;
		this.minHeight = minBoundsHeight;
		this.maxNodes = calculateSize(maxWidth, maxHeight, minWidth, minHeight);
		nodes = new Object[maxNodes];
		bounds = new Rectangle(0, 0, maxWidth, maxHeight);
		
		// set up visitors
		getObjects = new GetObjectsVisitor();
		popObject = new PopVisitor();
		
		// create new nodes
		for(int i = 0; i < maxNodes; i++) 
		{
			nodes[i] = new NTreeNode(i);
		}
		
		// subdivide the tree
		buildTree(0, 0, 0, maxWidth, maxHeight);
	}
	
	// TreeNode implementation
	private class NTreeNode implements TreeNode<T>
	{
		Rectangle bounds;
		/**
		 * Entry equality is by stored object, so this set keeps at most one entry per object.
		 */
		Set<Entry<T>> objects;
		int index;
		NTreeNode(int index) { this.index = index; objects = new HashSet<Entry<T>>(); }
		public Rectangle getBounds() { return bounds; }
		public Set<Entry<T>> getNodesObjects() { return objects; }
	}
	
	private class GetObjectsVisitor implements TreeNodeVisitor<T>
	{
		Set<Entry<T>> entries;
		/**
		 * Takes every entry a visited node holds without testing the entry's own bounds, so
		 * results can lie outside the query shape.
		 */
		public void onVisit(TreeNode<T> node) { entries.addAll(node.getNodesObjects()); }
	}
	
	private class PopVisitor implements TreeNodeVisitor<T>
	{
		Entry<T> entry;
		boolean result;
		public void onVisit(TreeNode<T> node)
		{ 
			Set<Entry<T>> objs = node.getNodesObjects();
			if(entry != null) 
			{
				// Once result is true the short-circuit skips later removals, so only the first
				// node holding the entry loses it; with no entry, each visited node is emptied and
				// result is true even if it was empty.
				result = result || objs.remove(entry); // remove this particular item from the set
			}
			else 
			{
				objs.clear(); // remove all items
				result = true;
			}
		}
	}
	
	/**
	 * A region at least the minimum size is one node plus N subtrees of half its size, and a
	 * smaller region counts zero; halving rounds down, e.g. 33 becomes 16.
	 */
	private int calculateSize(int maxWidth, int maxHeight, int minWidth, int minHeight)
	{
		if(maxWidth >= minWidth && maxHeight >= minHeight)
			return ((N*(calculateSize(maxWidth/2, maxHeight/2, minWidth,minHeight))+1));
		else return 0;
	}
	
	// recursively assigns bounds to a node and its children
	private void buildTree(int index, int x, int y, int maxWidth, int maxHeight)
	{
		int halfWidth = maxWidth / 2;
		int halfHeight = maxHeight / 2;
		NTreeNode parent = (NTreeNode)nodes[index];
		parent.bounds = new Rectangle(x, y, maxWidth, maxHeight); // record bound
		
		// Stops where calculateSize counts zero for the children, so every child index written
		// here fits the array.
		if(halfWidth < minWidth || halfHeight < minHeight) return; // base case
		for(int i = 0, halfN = N/2; i < N; i++)
		{
			
			// For N=4, halfN is 2, so i = 0..3 puts children at offsets (0,0), (0,h), (w,0),
			// (w,h), where w and h are the half sizes.
			int tx = x + (i/halfN)*halfWidth;
			int ty = y + (i%halfN)*halfHeight;
		 	buildTree(N*index+(i+1), tx, ty, halfWidth, halfHeight);
		}
	}
	
	private NTreeNode getChild(int parentIndex, int childIndex)
	{
		int index = N*parentIndex+childIndex;
		if(index >= maxNodes) return null;
		else return (NTreeNode)nodes[index];
	}
	
	public void clear() 
	{
		for(int i = 0; i < maxNodes; i++)
		{
			NTreeNode node = (NTreeNode)nodes[i];
			node.objects.clear(); // clear objects
		} 
	}

	public Rectangle getBounds() { return bounds; }

	public Set<Entry<T>> getObjects(Rectangle bounds, Set<Entry<T>> objects)
	{
		getObjects.entries = objects;
		this.visit(getObjects, bounds);
		return objects;
	}
	
	public Set<Entry<T>> getObjects(Vector2f v1, Vector2f v2, Set<Entry<T>> objects)
	{
		getObjects.entries = objects;
		this.visit(getObjects, v1, v2);
		return objects;
	}
	
	public Set<Entry<T>> getObjects(Circle circle, Set<Entry<T>> objects)
	{
		getObjects.entries = objects;
		this.visit(getObjects, circle);
		return objects;	
	}
	
	public boolean isInBounds(Rectangle rect) 
	{ return ((NTreeNode)nodes[0]).bounds.intersects(rect); }
	
	public boolean isInBounds(Vector2f v1, Vector2f v2)
	{ return Line.lineIntersectsRectangle(v1, v2, ((NTreeNode)nodes[0]).bounds); }
	
	public boolean isInBounds(Circle circle)
	{ return Circle.circleIntersectsRect(circle, ((NTreeNode)nodes[0]).bounds); }

	public int numNodes() { return maxNodes; }

	public boolean pop(Entry<T> entry) 
	{ 
		// Tries the node recorded at put time first; only if that fails does it search nodes
		// meeting the entry's bounds for an equal entry.
		boolean result = entry.remove();
		if(!result)
		{
			popObject.entry = entry; popObject.result = false;
			this.visit(popObject, entry.bounds);
			result = popObject.result;
		}
		return result;
	}

	public boolean pop(Rectangle bounds)
	{
		// A null entry makes the visitor empty every node it reaches, so this drops all entries of
		// every node meeting the rectangle, root included, and returns true whenever the rectangle
		// meets the world.
		popObject.entry = null; popObject.result = false;
		this.visit(popObject, bounds);
		return popObject.result;	
	}

	public boolean purge() { return false; }

	public void put(Entry<T> entry) { putEntry((NTreeNode)nodes[0], entry, entry.bounds); }

	public int size() 
	{	
		int size = 0;
		for(int i = 0; i < maxNodes; i++)
		{
			size += ((NTreeNode)nodes[i]).objects.size(); // add objects
		}
		return size;
	}
	
	private void putEntry(NTreeNode parent, Entry<T> entry, Rectangle bounds)
	{
		NTreeNode pushToChild = null; // the child we will place the object in
		for(int i = 0; i < N; i++)
		{
			NTreeNode child = getChild(parent.index, i+1); // get the child
			if(child != null && child.bounds.intersects(bounds))
			{ // one child is okay, additional children make this fail
				// A second overlapping child, like none, keeps the entry at this node: in the
				// 32x32 tree a rectangle spanning x=10..22 stays at the root, while a 4x4 one at
				// (2,2) goes to node 1. An entry meeting no child, even outside the world, also
				// stays.
				if(pushToChild != null) { pushToChild = null; break; }
				else pushToChild = child;
			}
		}
		
		if(pushToChild == null) 
		{
			parent.objects.add(entry);
			// Recording the node lets pop remove the entry directly without searching.
			entry.setTreeNode(parent);
		}
		else putEntry(pushToChild, entry, bounds);
	}
	
	private void traverseTree(NTreeNode parent, TreeNodeVisitor<T> visitor, Rectangle bounds)
	{
		// Visits in pre-order and skips a whole subtree when its node's bounds miss the query.
		if(parent != null && parent.bounds.intersects(bounds))
		{
			visitor.onVisit(parent); 
			for(int i = 0; i < N; i++)
			{
				traverseTree(getChild(parent.index, i+1), visitor, bounds);
			}
		}
	}
	
	private void traverseTree(NTreeNode parent, TreeNodeVisitor<T> visitor, Vector2f v1, Vector2f v2)
	{
		if(parent != null && Line.lineIntersectsRectangle(v1, v2, parent.bounds))
		{
			visitor.onVisit(parent); 
			for(int i = 0; i < N; i++)
			{
				traverseTree(getChild(parent.index, i+1), visitor, v1, v2);
			}
		}
	}
	
	private void traverseTree(NTreeNode parent, TreeNodeVisitor<T> visitor, Circle circle)
	{
		if(parent != null && Circle.circleIntersectsRect(circle, parent.bounds))
		{
			visitor.onVisit(parent);
			for(int i = 0; i < N; i++)
			{
				traverseTree(getChild(parent.index, i+1), visitor, circle);
			}
		}
	}
	
	public void visit(TreeNodeVisitor<T> visitor, Rectangle bounds) { traverseTree((NTreeNode)nodes[0], visitor, bounds); }

	public void visit (TreeNodeVisitor<T> visitor, Vector2f v1, Vector2f v2) {  traverseTree((NTreeNode)nodes[0], visitor, v1, v2); }

	public void visit(TreeNodeVisitor<T> visitor, Circle circle) { traverseTree((NTreeNode)nodes[0], visitor, circle); }

}
