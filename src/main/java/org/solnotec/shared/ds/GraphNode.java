/*
 * Graph vertex holding a value and the outgoing edges that callers add and remove; getEdge scans
 * that list.
 */
package org.solnotec.shared.ds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphNode<E, T>
{
	private List<Edge<E, T>> edges;
	private E value;
	public GraphNode(E value) 
	{
		this.edges = new ArrayList<Edge<E, T>>();
		this.value = value;
	}
	public GraphNode() { this(null);  }
	public void addEdge(Edge<E, T> edge) { edges.add(edge); }
	public void removeEdge(Edge<E, T> edge) { edges.remove(edge); }
	public E getValue() { return value; }
	public void setValue(E value) { this.value = value; }
	public Iterator<Edge<E, T>> edges() { return edges.iterator(); }
	
	/**
	 * Returns the first edge whose right end is this exact node object, compared by identity, or
	 * null when none matches.
	 */
	public Edge<E, T> getEdge(GraphNode<E, T> rightNode)
	{
		Edge<E, T> result = null;
		Iterator<Edge<E, T>> it = edges();
		while(it.hasNext())
		{
			Edge<E, T> edge = it.next();
			if(edge.getRight() == rightNode)
			{
				result = edge;
				break;
			}
		}
		return result;
	}
}
