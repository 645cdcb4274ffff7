/*
 * Extends Pair with a third value of type Z, set at construction and replaceable through setThird.
 */
package org.solnotec.shared;

public class Tri<X, Y, Z> extends Pair<X, Y> {
	
	private Z third;
	
	public Tri(X first, Y second, Z third) {
		super(first, second);
		this.third = third;
	}
	
	public void setThird(Z third) {
		this.third = third;
	}
	
	public Z getThird() {
		return third;
	}
}
