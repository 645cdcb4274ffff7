package org.solnotec.shared.ds;

/**
 * A weighted edge of a graph, leading to its right node.
 */
public class Edge<E, T>
{
	private GraphNode<E, T> right;
	private int weight;

	public Edge(GraphNode<E, T> right, int weight)
	{
		this.right = right;
		this.weight = weight;
	}

	public GraphNode<E, T> getRight() { return right; }
	public int getWeight() { return weight; }
}
