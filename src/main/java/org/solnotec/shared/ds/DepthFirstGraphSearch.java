/*
 * Searches a directed graph depth first for the first node the condition accepts, following each
 * edge to its right node; one visited set shared by every recursive call stops cycles, and null
 * means no reachable node matched.
 */
package org.solnotec.shared.ds;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DepthFirstGraphSearch<E, T> implements GraphSearch<E, T> {

	@Override
	public GraphNode<E, T> search(GraphNode<E, T> graph,
			SearchCondition<E, T> condition) {
		return search(graph, condition, new HashSet<GraphNode<E, T>>());
	}
	
	private GraphNode<E, T> search(GraphNode<E, T> node, SearchCondition<E, T> condition, Set<GraphNode<E, T>> visited) {		
		if(visited.contains(node)) {
			return null;
		}
		
		// Marking before testing ensures each node is checked at most once per search.
		visited.add(node);
		if(condition.foundItem(node)) {
			return node;
		}
		
		Iterator<Edge<E, T>> it = node.edges();		
		while(it.hasNext()) {
			Edge<E, T> edge = it.next();
						
			GraphNode<E, T> rightNode = edge.getRight();
			if(rightNode != null) {
				GraphNode<E, T> found = search(rightNode, condition, visited);
				if(found != null) {
					return found;
				}
			}			
		}
		
		return null;
	}
}
