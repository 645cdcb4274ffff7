package org.solnotec.shared;

public interface RandomNumberGenerator {
	
	/**
	 * Retrieves a number bounded by range and advances the sequence
	 * 
	 * @param range
	 * @return
	 */
	public int nextInt(int range);
	
	/**
	 * Retrieves a number and advances the sequence
	 * 
	 * @return
	 */
	public int nextInt();
	
	/**
	 * Range depends on the implementation: [0,1) for the default generator, [-1,1] for the Quake3
	 * one.
	 */
	public float nextFloat();
	
	/**
	 * Sets the seed for this generator
	 * 
	 * @param seed
	 */
	public void setSeed(long seed);
	
	/**
	 * retrieves the seed
	 * 
	 * @return
	 */
	public long getSeed();
	
}
