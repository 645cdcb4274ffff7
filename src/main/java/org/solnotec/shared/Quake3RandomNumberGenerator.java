package org.solnotec.shared;

import java.util.Random;

public class Quake3RandomNumberGenerator implements RandomNumberGenerator {
	
	private long seed;
	private Random random;
	
	public Quake3RandomNumberGenerator() {
		// Seeded from the current time, so sequences differ between runs.
		setSeed(System.currentTimeMillis());
	}
	
	@Override
	public long getSeed() {
		return seed;
	}
	
	@Override
	public float nextFloat() {
		return crandom();
	}
	
	@Override
	public int nextInt(int range) {
		// rand() can be negative, so the result lies in (-range, range).
		return rand() % range;
	}
	
	@Override
	public int nextInt() {
		return rand();
	}
	
	@Override
	public void setSeed(long seed) {
		this.seed = seed;
		random = new Random(this.seed);
	}
	
	/**
	 * emulates the Quake III rand function
	 * 
	 * @return
	 */
	public int rand() {
		return random.nextInt();
	}
	
	/**
	 * returns a random number on the interval [0,1]
	 * 
	 * @return
	 */
	public float random() {
		// Keeps the low 15 bits (0..32767). Dividing by 32767 includes both ends: 0x7FFF gives
		// 1.0.
		return (rand() & 0x7FFF) / 32767.0f;
	}
	
	/**
	 * returns a random number on the interval [-1,1]
	 * 
	 * @return
	 */
	public float crandom() {
		// Maps [0,1] to [-1,1]: 0 gives -1, 0.5 gives 0.
		return 2.0f * (random() - 0.5f);
	}
	
}
