/*
 * Terminal cell of the quad tree: it never splits and keeps every entry put into it in its own
 * set, which is created on the first put. Queries hand back all of its entries without testing
 * their shapes. purge only reports whether the set is empty, since there are no children to drop.
 */
package org.solnotec.shared.ds;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Circle;
import org.solnotec.shared.math.Vector2f;

public class QuadTreeLeaf<T> extends QuadTreeNode<T> {

    /**
     * The minimum sizes are zero because a leaf's put never calls split, so they are never read.
     */
    QuadTreeLeaf(final Rectangle bounds) {
        super(bounds, 0, 0);
    }

    @Override
    public void put(final PartitionTree.Entry<T> entry) {
        if (objects == null) {
            objects = new HashSet<PartitionTree.Entry<T>>();
        }
        objects.add(entry);
        // Records this leaf as the entry's holding node, as inner nodes do for the entries they
        // keep.
        entry.setTreeNode(this);
    }

    @Override
    public boolean pop(final PartitionTree.Entry<T> entry) {
        return objects == null ? false : objects.remove(entry);
    }

    @Override
    public boolean pop(final Rectangle bounds) {
        if (objects == null) {
            return false;
        }
        boolean entries = !objects.isEmpty();
        // Clears the whole set whatever bounds is, and reports whether anything was there.
        objects.clear();
        return entries;
    }

    @Override
    public boolean purge() {
        return objects != null ? objects.isEmpty() : true; // purged if objects empty or null
    }

    @Override
    public Set<PartitionTree.Entry<T>> getObjects(final Rectangle rect, final Set<PartitionTree.Entry<T>> objs) {
        if (objects != null) {
            objs.addAll(objects);
        }
        return objs;
    }

    @Override
    public Set<PartitionTree.Entry<T>> getObjects(final Vector2f v1, final Vector2f v2,
            final Set<PartitionTree.Entry<T>> objs) {
        if (objects != null) {
            objs.addAll(objects);
        }
        return objs;
    }

    @Override
    public Set<PartitionTree.Entry<T>> getObjects(final Circle circle, final Set<PartitionTree.Entry<T>> objs) {
        if (objects != null) {
            objs.addAll(objects);
        }
        return objs;
    }

    @Override
    public int size() {
        return objects != null ? objects.size() : 0;
    }

    @Override
    public int numNodes() {
        return 1;
    }

    @Override
    public void clear() {
        if (objects != null) {
            objects.clear();
        }
    }
}
