/*
 * Inner node of the quad tree and base class of QuadTreeLeaf. It covers a rectangle, splits into
 * four quadrants on its first put, and keeps in its own set only entries that intersect no
 * quadrant or more than one. put, pop(entry) and pop(bounds) share one child-selection rule, so an
 * entry is found again only while its bounds are unchanged. Queries and visits descend only into
 * children whose bounds meet the query shape, and purge collapses empty subtrees bottom-up.
 * Children are held in an Object array and cast back to QuadTreeNode, which also covers leaves.
 */
package org.solnotec.shared.ds;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Circle;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

public class QuadTreeNode<T> implements TreeNode<T> {

    /**
     * Length of children; every loop over children relies on split having filled all four slots.
     */
    public static final int MAX_CHILDREN = 4;

    public static final int NORTHWEST = 0;
    public static final int NORTHEAST = 1;
    public static final int SOUTHWEST = 2;
    public static final int SOUTHEAST = 3;

    /**
     * Means no single child was chosen: either none intersected or more than one did.
     */
    private static final int INVALID = -1;

    /**
     * Null until the first put, and set back to null by purge; when it is set, all four slots are
     * non-null.
     */
    protected Object[] children = null;
    /**
     * Entries held at this node itself. It is created lazily and may be null, so every reader
     * checks for null.
     */
    protected Set<PartitionTree.Entry<T>> objects;
    protected Rectangle bounds;

    private int minWidth;
    private int minHeight;

    QuadTreeNode(final Rectangle bounds, final int minWidth, final int minHeight) {
        this.bounds = bounds;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /**
     * Always installs four fresh quadrants, so calling it while children exist would discard their
     * entries; put calls it only while children is null.
     */
    void split() {
        children = new Object[MAX_CHILDREN];

        // Note: nw, ne, sw, se is left to right, top to bottom order!!
        int x = bounds.getX();
        int y = bounds.getY();
        int halfWidth = bounds.getWidth() / 2;
        int halfHeight = bounds.getHeight() / 2;

        // Both halves must fall below twice the minimum; if only one does, the children are still
        // inner nodes.
        if (halfHeight < minHeight * 2 && halfWidth < minWidth * 2) { // next split would be too small, so use leaf
                                                                      // instead
            children[NORTHWEST] = new QuadTreeLeaf<T>(new Rectangle(x, y, halfWidth, halfHeight));
            children[NORTHEAST] = new QuadTreeLeaf<T>(new Rectangle(x + halfWidth, y, halfWidth, halfHeight));
            children[SOUTHWEST] = new QuadTreeLeaf<T>(new Rectangle(x, y + halfHeight, halfWidth, halfHeight));
            children[SOUTHEAST] = new QuadTreeLeaf<T>(
                    new Rectangle(x + halfWidth, y + halfHeight, halfWidth, halfHeight));
        } else { // split further

            children[NORTHWEST] = new QuadTreeNode<T>(new Rectangle(x, y, halfWidth, halfHeight), minWidth, minHeight);
            children[NORTHEAST] = new QuadTreeNode<T>(new Rectangle(x + halfWidth, y, halfWidth, halfHeight), minWidth,
                    minHeight);
            children[SOUTHWEST] = new QuadTreeNode<T>(new Rectangle(x, y + halfHeight, halfWidth, halfHeight), minWidth,
                    minHeight);
            children[SOUTHEAST] = new QuadTreeNode<T>(
                    new Rectangle(x + halfWidth, y + halfHeight, halfWidth, halfHeight), minWidth, minHeight);
        }
    }

    public void visit(final TreeNodeVisitor<T> visitor, final Rectangle bounds) {
        // The node itself is reported before any test, so the starting node is visited even if
        // bounds misses it; children are visited only if they intersect.
        visitor.onVisit(this);

        if (children != null) {
            for (int i = 0; i < MAX_CHILDREN; i++) {
                QuadTreeNode<T> node = (QuadTreeNode<T>) children[i];
                if (node.isInBounds(bounds)) {
                    node.visit(visitor, bounds);
                }
            }
        }

    }

    public void visit(final TreeNodeVisitor<T> visitor, final Vector2f v1, final Vector2f v2) {
        visitor.onVisit(this);

        if (children != null) {
            for (int i = 0; i < MAX_CHILDREN; i++) {
                QuadTreeNode<T> node = (QuadTreeNode<T>) children[i];
                if (node.isInBounds(v1, v2)) {
                    node.visit(visitor, v1, v2);
                }
            }
        }
    }

    public void visit(final TreeNodeVisitor<T> visitor, final Circle circle) {
        visitor.onVisit(this);

        if (children != null) {
            for (int i = 0; i < MAX_CHILDREN; i++) {
                QuadTreeNode<T> node = (QuadTreeNode<T>) children[i];
                if (node.isInBounds(circle)) {
                    node.visit(visitor, circle);
                }
            }
        }
    }

    public void put(final PartitionTree.Entry<T> entry) {
        if (children == null) { // if this is the first time to put something here, split into children nodes
            split();
        }

        int index = INVALID; // assume bad index
        // A second intersecting child resets index and ends the loop, so only an entry meeting
        // exactly one quadrant descends; an entry outside every child also stays here. In an
        // 800x800 root, bounds (0,0,800,800) meet all four children and stay in the root's set.
        for (int i = 0; i < MAX_CHILDREN; i++) {
            if (((QuadTreeNode<T>) children[i]).isInBounds(entry.bounds)) {
                if (index != INVALID) {
                    index = INVALID; // intersecting multiple regions
                    break;
                }
                index = i;
            }
        }

        if (index == INVALID) { // just add to set
            if (objects == null) { // ensures objects are allocated only as needed
                objects = new HashSet<PartitionTree.Entry<T>>();
            }
            objects.add(entry);
            // Records this node as the entry's holding node.
            entry.setTreeNode(this);
        } else { // enclosed within a child node, so recurse into that node's put
            ((QuadTreeNode<T>) children[index]).put(entry);
        }
    }

    /**
     * Walks the route put took, choosing a child by the same intersect test, so it finds the entry
     * only if entry.bounds is unchanged since put. It returns false if the entry is not in the set
     * it reaches.
     */
    public boolean pop(final PartitionTree.Entry<T> entry) {
        boolean inChild = false;

        if (children != null) {
            int index = INVALID; // assume bad index
            for (int i = 0; i < MAX_CHILDREN; i++) {
                if (((QuadTreeNode<T>) children[i]).isInBounds(entry.bounds)) {
                    if (index != INVALID) {
                        index = INVALID; // intersecting multiple regions
                        break;
                    }
                    index = i;
                }
            }

            if (index == INVALID) { // just remove from set
                inChild = objects == null ? false : objects.remove(entry);
            } else { // remove from child
                inChild = ((QuadTreeNode<T>) children[index]).pop(entry);
            }
        } else if (objects != null) {
            inChild = objects.remove(entry);
        }

        return inChild;
    }

    /**
     * Follows put's selection rule to the node where bounds would be stored and clears that node's
     * whole set, returning true if it held anything. The cleared entries need not match bounds.
     */
    public boolean pop(final Rectangle bounds) {
        boolean inChild = false;
        if (children != null) {
            int index = INVALID; // assume bad index
            for (int i = 0; i < MAX_CHILDREN; i++) {
                if (((QuadTreeNode<T>) children[i]).isInBounds(bounds)) {
                    if (index != INVALID) {
                        index = INVALID; // intersecting multiple regions
                        break;
                    }
                    index = i;
                }
            }

            if (index == INVALID) { // just remove from set
                if (objects == null) {
                    inChild = false;
                } else {
                    inChild = !objects.isEmpty();
                    objects.clear();
                }
            } else { // remove from child
                inChild = ((QuadTreeNode<T>) children[index]).pop(bounds);
            }
        }

        return inChild;
    }

    /**
     * Attempts to remove all necessary child nodes, if empty or not in use.
     */
    public boolean purge() {
        boolean purged = false;

        if (children != null) {
            int count = 0; // count whether all children have been purged
            // Every child is purged even after one fails, so empty subtrees deeper down are still
            // collapsed.
            for (int i = 0; i < MAX_CHILDREN; i++) {
                boolean childrenPurged = ((QuadTreeNode<T>) children[i]).purge();
                if (childrenPurged) {
                    count++;
                }
            }

            // Children are dropped when all four are empty, even if this node still holds entries;
            // the next put splits again. After an entry kept in the root is popped, the four
            // unsplit children each return true and numNodes falls from 5 to 1.
            if (count >= MAX_CHILDREN) {
                children = null; // free up for gc

                if (objects == null) {
                    purged = true;
                } else {
                    purged = objects.isEmpty(); // whether the parent contains anything
                }
            }
        } else {
            if (objects == null) {
                purged = true;
            } else {
                purged = objects.isEmpty();
            }
        }

        return purged;
    }

    /**
     * This node's own entries are always added, and no entry's bounds are
     * tested against rect.
     */
    public Set<PartitionTree.Entry<T>> getObjects(final Rectangle rect, final Set<PartitionTree.Entry<T>> objects) {
        if (this.objects != null) {
            objects.addAll(this.objects);
        }

        // Descends only into children that intersect rect; a leaf reached here adds all of its
        // entries.
        if (children != null) {

            for (int i = 0; i < MAX_CHILDREN; i++) {
                QuadTreeNode<T> node = (QuadTreeNode<T>) children[i];
                if (node.isInBounds(rect)) {
                    node.getObjects(rect, objects);
                }
            }
        }

        return objects;
    }

    /**
     * Works like the rectangle query, but children are chosen by whether the segment from v1 to v2
     * crosses their bounds.
     */
    public Set<PartitionTree.Entry<T>> getObjects(final Vector2f v1, final Vector2f v2,
            final Set<PartitionTree.Entry<T>> objects) {
        if (this.objects != null) {
            objects.addAll(this.objects);
        }

        if (children != null) {

            for (int i = 0; i < MAX_CHILDREN; i++) {
                QuadTreeNode<T> node = (QuadTreeNode<T>) children[i];
                if (node.isInBounds(v1, v2)) {
                    node.getObjects(v1, v2, objects);
                }
            }
        }

        return objects;
    }

    public Set<PartitionTree.Entry<T>> getObjects(final Circle circle, final Set<PartitionTree.Entry<T>> objects) {
        if (this.objects != null) { // objects here not in any children, so add anyway
            objects.addAll(this.objects);
        }

        if (children != null) {

            for (int i = 0; i < MAX_CHILDREN; i++) {
                QuadTreeNode<T> node = (QuadTreeNode<T>) children[i];
                if (node.isInBounds(circle)) {
                    node.getObjects(circle, objects);
                }
            }
        }

        return objects;
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    public boolean isInBounds(final Rectangle rect) {
        return bounds.intersects(rect);
    }

    public boolean isInBounds(final Vector2f v1, final Vector2f v2) {
        return Line.lineIntersectsRectangle(v1, v2, bounds);
    }

    public boolean isInBounds(final Circle circle) {
        return Circle.circleIntersectsRect(circle, bounds);
    }

    /**
     * Returns the field itself, not a copy, and null if nothing was ever stored here.
     */
    @Override
    public Set<PartitionTree.Entry<T>> getNodesObjects() {
        return objects;
    }

    /**
     * Counts this node's entries plus those of every descendant, walking the whole subtree.
     */
    public int size() {
        int size = 0;

        if (objects != null) {
            size = objects.size();
        }

        if (children != null) { // recursive bit
            for (int i = 0; i < MAX_CHILDREN; i++) {
                size += ((QuadTreeNode<T>) children[i]).size();
            }
        }

        return size;
    }

    /**
     * Counts this node plus all descendants, and each split adds four. A tree split along one path
     * four levels deep has 1 + 4 + 4 + 4 + 4 = 17 nodes.
     */
    public int numNodes() {
        int size = 1; // returns 1 if only root and no children

        if (children != null) { // recursive bit
            for (int i = 0; i < MAX_CHILDREN; i++) {
                size += ((QuadTreeNode<T>) children[i]).numNodes();
            }
        }

        return size;
    }

    /**
     * Empties sets at every level but keeps the node structure, so numNodes is unchanged until
     * purge.
     */
    public void clear() {
        if (objects != null) {
            objects.clear();
        }

        if (children != null) {
            for (int i = 0; i < MAX_CHILDREN; i++) {
                ((QuadTreeNode<T>) children[i]).clear();
            }
        }
    }
}
