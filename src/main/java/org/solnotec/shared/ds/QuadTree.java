/*
 * Spatial index over a fixed rectangle that hands every update and query to one root QuadTreeNode,
 * which splits lazily as entries are put. Entries settle in the deepest node where exactly one
 * child intersects their bounds, so queries return candidates gathered from the root down through
 * intersecting children, not exact hits. Removing entries and dropping nodes are separate steps:
 * pop and clear empty sets, and purge afterwards removes subtrees that hold nothing. The main
 * method is a small demonstration that prints sizes and node counts.
 */
package org.solnotec.shared.ds;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Circle;
import org.solnotec.shared.math.Vector2f;

/**
 * <p>
 * Class to manage objects using a quad tree data structure.
 * </p>
 */
public class QuadTree<T> implements PartitionTree<T> {
        
    /**
     * Never replaced after construction; its bounds are the tree's bounds, and its minimum sizes
     * limit how deep splitting goes.
     */
    private QuadTreeNode<T> root; 
    
    /**
     * minWidth and minHeight are passed to every inner node. With 800x800 and 32, halves go 400,
     * 200, 100, and the 100-wide node gets 50-wide leaves because 50 < 64.
     */
    public QuadTree(Rectangle bounds, int minWidth, int minHeight) {
        root = new QuadTreeNode<T>(bounds, minWidth, minHeight);
    }

    @Override
    public void visit(final TreeNodeVisitor<T> visitor, final Rectangle bounds) {
        root.visit(visitor, bounds);
    }

    @Override
    public void visit(final TreeNodeVisitor<T> visitor, final Vector2f v1, final Vector2f v2) {
        root.visit(visitor, v1, v2);
    }

    @Override
    public void visit(final TreeNodeVisitor<T> visitor, final Circle circle) {
        root.visit(visitor, circle);
    }

    @Override
    public void put(final Entry<T> entry) {
        root.put(entry);
    }

    /**
     * @return True if the entry was removed, either directly through the entry or by searching the tree.
     */
    @Override
    public boolean pop(final Entry<T> entry) {
        // Tries the entry's own removal first. Only when that reports failure does the tree walk
        // from the root by the entry's bounds, which must match the bounds it was put with for the
        // walk to reach the same node.
        boolean result = entry.remove(); // Do fast removal if we can 
        return result ? result : root.pop(entry);
    }

    /**
     * @return True if the node holding <code>bounds</code> had objects that were cleared.
     */
    @Override
    public boolean pop(final Rectangle bounds) {
        // Clears every entry in the node where bounds would be stored, not only entries equal to
        // bounds.
        return root.pop(bounds);
    }

    /**
     * @return True if the root node has been totally purged of child nodes and contains no objects.
     */
    @Override
    public boolean purge() {
        // Drops only child nodes that hold nothing, so call it after pop or clear for numNodes to
        // shrink.
        return root.purge();
    }

    @Override
    public Set<Entry<T>> getObjects(final Rectangle rect, final Set<Entry<T>> objects) {
        // Adds candidates to the caller's set and returns that set; entries are not tested against
        // rect, so some may lie outside it.
        return root.getObjects(rect, objects);
    }

    @Override
    public Set<Entry<T>> getObjects(final Vector2f v1, final Vector2f v2, final Set<Entry<T>> objects) {
        return root.getObjects(v1, v2, objects);
    }
    
    @Override
    public Set<Entry<T>> getObjects(final Circle circle, final Set<Entry<T>> objects) {
        return root.getObjects(circle, objects);
    }
    
    @Override
    public Rectangle getBounds() {
        return root.getBounds();
    }

    @Override
    public boolean isInBounds(final Rectangle rect) {
        return root.isInBounds(rect);
    }

    @Override
    public boolean isInBounds(final Vector2f v1, final Vector2f v2) {
        return root.isInBounds(v1, v2);
    }

    @Override
    public boolean isInBounds(final Circle circle) {
        return root.isInBounds(circle);
    }

    @Override
    public int size() {
        return root.size();
    }

    @Override
    public int numNodes() {
        // A fresh tree reports 1, since the root splits only on its first put.
        return root.numNodes();
    }

    @Override
    public void clear() {
        // Empties the sets but keeps every node; purge afterwards to drop them, as main does.
        root.clear();
    }
    
    public static void main(String ... args) {
        QuadTree<String> quadTree = new QuadTree<String>(new Rectangle(0, 0, 800, 800), 32, 32);
        
        Entry<String> obj1 = new Entry<String>();
        obj1.bounds = new Rectangle(100, 100, 32, 32);
        obj1.object = "Object1";
        
        Entry<String> obj2 = new Entry<String>();
        obj2.bounds = new Rectangle(600, 100, 32, 32);
        obj2.object = "Object2";
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        quadTree.put(obj1);
        
        System.out.println(quadTree.size());
        
        System.out.println("Number of nodes: " + quadTree.numNodes());

        quadTree.put(obj2);
        
        System.out.println("Size: " + quadTree.size());
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        Set<Entry<String>> objects = new HashSet<Entry<String>>();
        
        quadTree.getObjects(new Rectangle(105, 100, 10, 10), objects);
        
        print(objects);
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        quadTree.pop(obj1);
        // pop alone leaves the emptied nodes in place, so purge is needed for the next count to
        // drop.
        quadTree.purge();
        
        System.out.println("After pop Number of nodes: " + quadTree.numNodes());
        
        objects.clear();
        
        quadTree.getObjects(new Rectangle(105, 100, 10, 10), objects);
        
        print(objects);
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        quadTree.put(obj1);
        // Each repeat follows the same path to the same set, which already holds this instance, so
        // it is stored once.
        quadTree.put(obj1); // put again
        quadTree.put(obj1); // put again
        quadTree.put(obj1); // put again
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        quadTree.getObjects(new Rectangle(105, 100, 10, 10), objects);
        
        print(objects);
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        quadTree.clear();
        
        System.out.println("Number of nodes: " + quadTree.numNodes());
        
        System.out.println("Size: " + quadTree.size());
        
        quadTree.purge();
        
        System.out.println("After purge Number of nodes: " + quadTree.numNodes());
        
        Entry<String> obj3 = new Entry<String>();
        // Bounds covering the whole tree intersect all four root children, so obj3 stays in the
        // root's own set. The root still splits, giving 5 nodes, and once obj3 is removed, purge
        // finds four empty children and brings the count back to 1.
        obj3.bounds = new Rectangle(0, 0, 800, 800);
        obj3.object = "Object3";
        
        quadTree.put(obj3);
        
        System.out.println("Size: " + quadTree.size());
        System.out.println("Number of nodes: " + quadTree.numNodes());
        quadTree.pop(obj3);
        quadTree.purge();
        System.out.println("Size: " + quadTree.size());
        System.out.println("Number of nodes: " + quadTree.numNodes());
    }
    
    /**
     * Prints each entry's bounds and payload in HashSet order, which is not fixed.
     */
    private static void print(Set<Entry<String>> objects) {
        System.out.println("Objects: ");
        for (Entry<String> entry : objects) {
            System.out.println("  " + entry.bounds + " : " + entry.object);
        }
    }
}
