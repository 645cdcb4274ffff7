package org.solnotec.shared.ds;

import java.util.Set;

import org.lwjgl.util.Rectangle;

/**
 * Node view given to visitors; getNodesObjects may return null when nothing was stored.
 */
public interface TreeNode<T> {

    /**
     * @return The collection of objects directly stored in this node as a set.
     */
    Set<PartitionTree.Entry<T>> getNodesObjects();
    
    Rectangle getBounds();
}
