/*
 * Contract for finding the node path from a start node to an end node.
 */
package org.solnotec.shared.ds;

import java.util.List;

public interface GraphSearchPath<E, T> 
{
	public List<GraphNode<E, T>> search(GraphNode<E, T> graphNode, GraphNode<E, T> end);
}
