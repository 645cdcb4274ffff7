package org.solnotec.shared.ds;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Circle;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

/**
 * A binary partition tree is a type of data structure which supports a spacial partitioning for objects placed
 * in the tree. It is mainly used to perform efficient searching of objects regarding its location.
 * 
 * The rectangular area is split into 2 regions along its width. These regions are subdivided
 * similarly until the minimum width is reached.
 *
 * From an array perspective, the children of nodes are easy to retrieved:
 * - For the array index, i, the left child is given by 2i + 1
 * - For the same array index, the right child is given by 2i + 2.
 * 
 * The algorithm to perform the insertion is simple. For each object (based on its rectangular area):
 * - Start from the first node of the array 
 * - Check if it intersects with the bounds of the left child of the root and/or the right child
 * - If it intersects both or is a leaf node, insert it into the node.
 * - If it intersects the left child (and doesn't intersect the right child), repeat the process from this node.
 * - If it intersects the right child (and doesn't intersect the left child), repeat the process from this node.
 */

public class BinaryPartitionTree<T> implements PartitionTree<T> {	
	/**
	 * The index ties the node to its array slot, so its children sit at 2*index+1 and 2*index+2.
	 */
	private class BinaryTreeNode implements TreeNode<T> {
		
		Rectangle bounds;
		Set<Entry<T>> objects;
		int index;
		
		BinaryTreeNode(int index) {
			this.index = index;
			objects = new HashSet<Entry<T>>();
		}
		
		@Override
		public Rectangle getBounds() {
			return bounds;
		}
		
		@Override
		public Set<Entry<T>> getNodesObjects() {
			return objects;
		}
	}
	
	/*----[ TREE NODE VISITOR IMPLEMENTATIONS ]----*/	
	/**
	 * Performs the object retrieval using the visitor pattern.
	 */
	private class GetObjectsVisitor implements TreeNodeVisitor<T> {
		Set<Entry<T>> entries;

		@Override
		public void onVisit(TreeNode<T> node) {
			entries.addAll(node.getNodesObjects());
		}
	}
		
	/**
	 * Performs the removal of the objects using the visitor pattern. If the entry parameter specified
	 * then the specific entry is looked for and removed if found. If not, all of the objects will be
	 * removed in the visited nodes. This uses a boolean, 'result', to determine if there is a removal. This
	 * must be set to false before visiting the nodes.
	 */
	private class PopVisitor implements TreeNodeVisitor<T> {	
		Entry<T> entry;
		boolean result;

		@Override
		public void onVisit(TreeNode<T> node) {
			Set<Entry<T>> objs = node.getNodesObjects();
			if(entry != null) { 
				// Short-circuiting stops removal once the entry is found, since an entry is held
				// by only one node.
				result = result || objs.remove(entry);
			} else {
				// Clears every visited node, including straddling entries held by ancestors that
				// may lie outside the given bounds. The result is true whenever any node is
				// visited, even an empty one.
				objs.clear();
				result = true;
			}
		}		
	}		
	
	private Object[] nodes;
	private Rectangle bounds;
	private int maxWidth;
	private int maxHeight;
	private int minWidth;
	private int maxNodes;
	
	/**
	 * These visitor instances are shared by every query, so calls on one tree must not overlap.
	 */
	private GetObjectsVisitor getObjects;
	private PopVisitor popObject;
	
	public BinaryPartitionTree(int maxWidth, int maxHeight, int minWidth) {	
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.minWidth = minWidth;	

		maxNodes = calculateSize(maxWidth, minWidth);
		nodes = new Object[maxNodes];		
		bounds = new Rectangle(0, 0, this.maxWidth, this.maxHeight);
		
		getObjects = new GetObjectsVisitor();
		popObject = new PopVisitor();
		
		for(int i = 0; i < maxNodes; ++i) {
			nodes[i] = new BinaryTreeNode(i);
		}		

		buildTree(0, 0, 0, this.maxWidth, this.maxHeight);
	}
	
	/**
	 * Counts the nodes of a complete tree that halves the width until it drops below minWidth.
	 * Example: maxWidth 100 and minWidth 25 give 1, then 3, then 7 nodes, with leaves 25 wide.
	 */
	private int calculateSize(int maxWidth, int minWidth) {
		if(maxWidth < minWidth) {
			return 0;
		}
		
		return 2 * calculateSize(maxWidth / 2, minWidth) + 1;
	}
	
	private void buildTree(int index, int x, int y, int maxWidth, int maxHeight) {		
		int halfWidth = maxWidth / 2;
		
		BinaryTreeNode parent = (BinaryTreeNode) nodes[index];		
		parent.bounds = new Rectangle(x, y, maxWidth, maxHeight);
		
		// Stops at the depth that calculateSize counted, so every child index written stays below
		// maxNodes.
		if(2*index+2 >= maxNodes) {
			return;		
		}
		
		buildTree(2*index+1, x, y, halfWidth, maxHeight);
		buildTree(2*index+2, x+halfWidth, y, maxWidth - halfWidth, maxHeight);
	}
	
	private BinaryTreeNode getLeft(int parentIndex) {
		int index = (2 * parentIndex) + 1;
		// The array holds a complete tree, so a node has either both children or neither.
		if(index >= maxNodes) { return null; }
		
		return (BinaryTreeNode) nodes[index];
	}
	
	private BinaryTreeNode getRight(int parentIndex) {
		int index = (2 * parentIndex) + 2;
		if(index >= maxNodes) { return null; }
		
		return (BinaryTreeNode) nodes[index];
	}
	
	@Override
	public void clear() {
		for(int i = 0; i < maxNodes; ++i) {
			BinaryTreeNode node = (BinaryTreeNode) nodes[i];
			node.objects.clear();
		}		
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Collects every entry from each node whose bounds intersect the query, including entries
	 * stored higher up that may not intersect it. Results go into the caller's set, which is not
	 * cleared first.
	 */
	@Override
	public Set<Entry<T>> getObjects(Rectangle bounds, Set<Entry<T>> objects) {
		getObjects.entries = objects;
		visit(getObjects, bounds);
		return objects;
	}	
	
	@Override
	public Set<Entry<T>> getObjects(Vector2f v1, Vector2f v2, Set<Entry<T>> objects) {
		getObjects.entries = objects;
		visit(getObjects, v1, v2);
		return objects;
	}
	
	@Override
	public Set<Entry<T>> getObjects(Circle circle, Set<Entry<T>> objects) {
		getObjects.entries = objects;
		visit(getObjects, circle);
		return objects;
	}

	@Override
	public boolean isInBounds(Rectangle rect) {
		// nodes[0] spans the same area as bounds.
		return ((BinaryTreeNode) nodes[0]).bounds.intersects(rect);
	}
	
	@Override
	public boolean isInBounds(Vector2f v1, Vector2f v2) {
		return Line.lineIntersectsRectangle(v1, v2, ((BinaryTreeNode) nodes[0]).bounds);
	}
	
	@Override
	public boolean isInBounds(Circle circle) {
		return Circle.circleIntersectsRect(circle, ((BinaryTreeNode) nodes[0]).bounds);
	}

	@Override
	public int numNodes() {
		return maxNodes;
	}

	@Override
	public boolean pop(Entry<T> entry) {
		// first try and remove it from the parent node
		boolean result = entry.remove();
		// The tree is searched over entry.bounds only when the entry's own node reports no
		// removal.
		if(!result) {
			// otherwise do the tree traversal
			popObject.entry = entry;
			// result must be reset before each walk, because the visitor only ever sets it to
			// true.
			popObject.result = false;
			visit(popObject, entry.bounds);
			result = popObject.result;
		}
		return result;
	}
	
	@Override
	public boolean pop(Rectangle bounds) {
		popObject.entry = null;
		popObject.result = false;
		visit(popObject, bounds);
		return popObject.result;
	}

	@Override
	public boolean purge() {
		// tree cannot purge
		return false;
	}

	@Override
	public void put(Entry<T> entry) {
		putEntry((BinaryTreeNode) nodes[0], entry, entry.bounds);
	}

	@Override
	public int size() {
		int size = 0;
		
		for(int i = 0; i < maxNodes; ++i) {
			size += ((BinaryTreeNode) nodes[i]).objects.size();
		}
		return size;
	}
	
	private void putEntry(BinaryTreeNode parent, Entry<T> entry, Rectangle bounds) {
		boolean leftIntersects = false;
		boolean rightIntersects = false;
		
		BinaryTreeNode left = getLeft(parent.index);
		if(left != null) {
			leftIntersects = left.bounds.intersects(bounds);
		}
		
		BinaryTreeNode right = getRight(parent.index);
		if(right != null) {
			rightIntersects = right.bounds.intersects(bounds);
		}
		
		// Entries spanning both halves stay at this node, and a leaf takes everything that reaches
		// it. An entry that intersects neither child is not stored anywhere.
		if((leftIntersects && rightIntersects) || (left == null && right == null)) {
			// insert entry into node
			parent.objects.add(entry);		
			entry.setTreeNode(parent);
		} else if(leftIntersects) {
			putEntry(left, entry, bounds);
		} else if(rightIntersects) {
			putEntry(right, entry, bounds);
		}	
	}
	
	private void traverseTree(BinaryTreeNode parent, TreeNodeVisitor<T> visitor, Rectangle bounds) {
		// A miss skips the whole subtree, since children lie inside their parent's bounds.
		if(parent == null || !parent.bounds.intersects(bounds)) { return; }
		visitor.onVisit(parent);
		
		traverseTree(getLeft(parent.index), visitor, bounds);
		traverseTree(getRight(parent.index), visitor, bounds);
	}
	
	private void traverseTree(BinaryTreeNode parent, TreeNodeVisitor<T> visitor, Vector2f a, Vector2f b) {
		if(parent == null || !Line.lineIntersectsRectangle(a, b, parent.bounds)) { return; }
		visitor.onVisit(parent);
		
		traverseTree(getLeft(parent.index), visitor, a, b);
		traverseTree(getRight(parent.index), visitor, a, b);
	}
	
	private void traverseTree(BinaryTreeNode parent, TreeNodeVisitor<T> visitor, Circle circle) {
		if(parent == null || !Circle.circleIntersectsRect(circle, parent.bounds)) { return; }
		visitor.onVisit(parent);
		
		traverseTree(getLeft(parent.index), visitor, circle);
		traverseTree(getRight(parent.index), visitor, circle);
	}
	
	@Override
	public void visit(TreeNodeVisitor<T> visitor, Rectangle bounds) {
		traverseTree((BinaryTreeNode) nodes[0], visitor, bounds);
	}
	
	@Override
	public void visit(TreeNodeVisitor<T> visitor, Vector2f v1, Vector2f v2) {		
		traverseTree((BinaryTreeNode) nodes[0], visitor, v1, v2);
	}

	@Override
	public void visit(TreeNodeVisitor<T> visitor, Circle circle) {
		traverseTree((BinaryTreeNode) nodes[0], visitor, circle);
	}
}
