package org.solnotec.render.particle.emitters;

import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.render.particle.Particle;
import org.solnotec.render.particle.ParticleEmitter;
import org.solnotec.shared.ObjectPool;
import org.solnotec.shared.RandomNumberGenerator;
import org.solnotec.shared.math.Vector2f;

/**
 * Gives each particle a random velocity, then grows its size each update up to a cap.
 */
public class BloodEmitter extends ParticleEmitter
{
	private float maxSize;
	private float sizeIncrement;
	private Vector2f velocity;

	public BloodEmitter( ObjectPool<Particle> particlePool, int maxParticles, float maxSize, float sizeIncrement )
	{
		super( particlePool, maxParticles );
		this.maxSize = maxSize;
		this.sizeIncrement = sizeIncrement;
		// One vector is reused for every spawn instead of allocating per particle.
		this.velocity = new Vector2f();
	}

	@Override
	protected void doSpawn( Particle particle )
	{
		RandomNumberGenerator rng = ClientKernel.getRandomNumberGenerator();
		// Speed is inverse to the roll: a roll of 0.5 gives (1 / 0.5) / 10 = 0.2.
		float speed = (1.0f / rng.nextFloat()) / 10f;

		final float x = ( (float)Math.sin( rng.nextFloat() ) ) * speed;
		final float y = ( (float)Math.sin( rng.nextFloat() ) ) * speed;

		velocity.set( x, y );
		particle.setVelocity( velocity );
	}

	@Override
	protected void doUpdate( Particle particle, TimeStep timeStep )
	{
		final float pSize = particle.getSize();
		// grow the particle until it reaches the maximum size
		if( pSize < maxSize )
		{
			particle.setSize( pSize + sizeIncrement );
		}
	}
}
