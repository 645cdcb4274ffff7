package org.solnotec.shared.ds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An A* implementation of a directed graph path search.
 */
public class AStarGraphSearch<E, T> implements GraphSearchPath<E, T> {

	/**
	 * Returns null when the goal cannot be reached from start.
	 */
	@Override
	public List<GraphNode<E, T>> search(GraphNode<E, T> start,
			GraphNode<E, T> goal) {
		return aStar(start, goal);
	}		
	
	/**
	 * Estimates the distance between the two nodes.
	 * Override for extended behavior (defaults to 0 to create Dijkstra's behavior) 
	 * @param currentNode The next node of interest
	 * @param goal The goal node
	 * @return The estimated distance between the two nodes
	 */
	protected int heuristicEstimateDistance(GraphNode<E, T> currentNode, GraphNode<E, T> goal) {
		// Returning 0 makes every f-score equal its g-score, so nodes are expanded by path cost
		// alone. An override must not overestimate the remaining cost, or the path found may not
		// be the shortest.
		return 0;
	}
	
	/**
	 *  Finds the node with the lowest score in the set of nodes provided.
	 *  
	 * @param set The list of nodes to check
	 * @param fScores The map of individual node scores
	 * @return The node with the lowest score in the set
	 */
	private GraphNode<E, T> getLowestScore(Set<GraphNode<E, T>> set, Map<GraphNode<E, T>, Integer> fScores) {
		// Scans the whole open set on every step. Ties keep whichever node the hash set yields
		// first.
		GraphNode<E, T> lowerScore = null;
		for (GraphNode<E, T> node : set) {
			if (lowerScore == null) {
				lowerScore = node;
			} else {
				int score = fScores.get(node);
				int lowest = fScores.get(lowerScore);
				if (score < lowest) {
					lowerScore = node;
				}
			}
		}
		return lowerScore;
	}
	
	/**
	 * Constructs the result path from start to goal
	 * @param cameFrom The previous nodes from the graph
	 * @param currentNode The current node of interest
	 * @param result The list the path is appended to
	 * @return The best known path thus far
	 */
	private List<GraphNode<E, T>> reconstructPath(Map<GraphNode<E, T>, GraphNode<E, T>> cameFrom, 
			GraphNode<E, T> currentNode, List<GraphNode<E, T>> result) {
		// The start node is closed before any edge can reach it, so it never gets a cameFrom
		// entry. Recursion stops there and leaves the start out of the path, so start == goal
		// gives an empty list. Recursion depth equals path length.
		if (cameFrom.containsKey(currentNode)) {
			reconstructPath(cameFrom, cameFrom.get(currentNode), result);
			result.add(currentNode);
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * Finds the shortest path between the start and goal nodes.
	 * 
	 * @param start The start point on the graph
	 * @param goal The intended end goal on the graph
	 * @return A list of the nodes of the shortest path from start to goal, or null if there is none
	 */
	private List<GraphNode<E, T>> aStar(GraphNode<E, T> start, GraphNode<E, T> goal) {
		// add the start node to the open set
		// calculate a score based on distance from goal
		Map<GraphNode<E, T>, Integer> gScores = new HashMap<GraphNode<E, T>, Integer>();
		Map<GraphNode<E, T>, Integer> hScores = new HashMap<GraphNode<E, T>, Integer>();
		Map<GraphNode<E, T>, Integer> fScores = new HashMap<GraphNode<E, T>, Integer>();
		Map<GraphNode<E, T>, GraphNode<E, T>> cameFrom = new HashMap<GraphNode<E, T>, GraphNode<E, T>>();
		Set<GraphNode<E, T>> closedSet = new HashSet<GraphNode<E, T>>();
		Set<GraphNode<E, T>> openSet = new HashSet<GraphNode<E, T>>();
		
		openSet.add(start);
		gScores.put(start, 0);
		hScores.put(start, heuristicEstimateDistance(start, goal));
		fScores.put(start, hScores.get(start));		
		
		
		while (!openSet.isEmpty()) {				
			GraphNode<E, T> x = getLowestScore(openSet, fScores);
			
			// Compares by reference, so the goal must be the same node object that edges lead to.
			if (x == goal) { return reconstructPath(cameFrom, goal, new ArrayList<GraphNode<E,T>>()); }
			openSet.remove(x);
			closedSet.add(x);
			Iterator<Edge<E, T>> it = x.edges();
			 
			while(it.hasNext()) {
				Edge<E, T> edge = it.next();
				GraphNode<E, T> y = edge.getRight();
				if(y != null) {					
					if (!closedSet.contains(y)) {
						// x always has a g-score, because every node gets one when it enters the
						// open set.
						int tentativeGscore = gScores.get(x) + edge.getWeight();
						boolean tentativeIsBetter = false;
						
						// A node seen for the first time is always accepted. Its heuristic is
						// computed only once.
						if (!openSet.contains(y)) {
							openSet.add(y);
							hScores.put(y, heuristicEstimateDistance(y, goal));
							tentativeIsBetter = true;
						} else if (gScores.containsKey(y)) {
							 if (tentativeGscore < gScores.get(y)) {
								 tentativeIsBetter = true;
							 }							 
						}						
						
						if (tentativeIsBetter) {
							cameFrom.put(y, x);
							gScores.put(y, tentativeGscore);
							fScores.put(y, tentativeGscore + hScores.get(y));														
						}
					}				
				}
			}
		}
		
		return null;		
	}
}
