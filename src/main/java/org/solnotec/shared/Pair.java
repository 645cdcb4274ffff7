/*
 * Stores the two values given to the constructor, which may be null; neither can be replaced
 * afterwards.
 */
package org.solnotec.shared;

/**
 * Two values kept together.
 */
public class Pair<X, Y> {

	private X first;
	private Y second;

	public Pair(X first, Y second) {
		this.first = first;
		this.second = second;
	}

	public X getFirst() {
		return first;
	}

	public Y getSecond() {
		return second;
	}
}
