/*
 * Contract for finding, from a start node, a node meeting a caller's condition.
 */
package org.solnotec.shared.ds;

public interface GraphSearch<E, T> 
{
	public interface SearchCondition<E, T>	{		
		public boolean foundItem(GraphNode<E, T> graphNode);
	}
	
	public GraphNode<E, T> search(GraphNode<E, T> graphNode, SearchCondition<E, T> condition);
}
