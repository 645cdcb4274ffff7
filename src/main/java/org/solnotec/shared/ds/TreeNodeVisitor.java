/*
 * Callback that receives each node a tree visit reaches.
 */
package org.solnotec.shared.ds;

public interface TreeNodeVisitor<T> {
    void onVisit(TreeNode<T> node);
}
