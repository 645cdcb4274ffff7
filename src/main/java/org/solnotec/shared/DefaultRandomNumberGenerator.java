/*
 * Wraps java.util.Random behind RandomNumberGenerator and remembers the seed it was last given.
 */
package org.solnotec.shared;

import java.util.Random;

public class DefaultRandomNumberGenerator implements RandomNumberGenerator {
	
	private long seed;
	private Random random;
	
	public DefaultRandomNumberGenerator(long seed) {
		// random is still null at this point, so setSeed only records the seed; the Random built
		// next uses it.
		setSeed(seed);
		random = new Random(seed);
	}
	
	@Override
	public long getSeed() {
		return seed;
	}
	
	@Override
	public float nextFloat() {
		return random.nextFloat();
	}
	
	@Override
	public int nextInt(int range) {
		return random.nextInt(range);
	}
	
	@Override
	public int nextInt() {
		return nextInt(Integer.MAX_VALUE);
	}
	
	@Override
	public void setSeed(long seed) {
		// Records the value and reseeds the Random, restarting the sequence.
		this.seed = seed;
		if (random != null) {
			random.setSeed(seed);
		}
	}
	
}
