package org.solnotec.render.particle.emitters;

import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.render.particle.Particle;
import org.solnotec.render.particle.ParticleEmitter;
import org.solnotec.shared.ObjectPool;
import org.solnotec.shared.RandomNumberGenerator;
import org.solnotec.shared.math.Vector2f;

/**
 * Scatters particles along a direction and jitters their motion on every update.
 */
public class SmokeEmitter extends ParticleEmitter
{
	private Vector2f direction;

	public SmokeEmitter( ObjectPool<Particle> particlePool, int maxParticles, Vector2f direction )
	{
		super( particlePool, maxParticles );
		this.direction = direction;
	}

	@Override
	protected void doSpawn( Particle particle )
	{
		RandomNumberGenerator rng = ClientKernel.getRandomNumberGenerator();
		Vector2f pos = particle.getPosition();
		// Offset = direction * nextInt(32) roll * emitter acceleration, e.g. 1 * 10 * 0.5 = +5 on
		// x.
		pos.x += direction.x * rng.nextInt(32) * getAcceleration().x;
		pos.y += direction.y * rng.nextInt(32) * getAcceleration().y;

		// Speed is up to 10 times the roll; each axis takes its own sine factor.
		float speed = rng.nextFloat() * 10;
		final float x = ((float)Math.sin(rng.nextFloat())) * speed;
		final float y = ((float)Math.sin(rng.nextFloat())) * speed;

		particle.getVelocity().set(x, y);
	}

	@Override
	protected void doUpdate( Particle particle, TimeStep timeStep )
	{
		final Vector2f acc = particle.getAcceleration();
		final Vector2f vel = particle.getVelocity();
		final Vector2f pos = particle.getPosition();
		final RandomNumberGenerator rng = ClientKernel.getRandomNumberGenerator();

		final float dt  = timeStep.getElapsedTime().asFloat();
		// Velocity is never changed. Acceleration scales the step instead of being integrated. The
		// jitter is rolled fresh per axis each frame: acc 1, vel 4, dt 0.016, roll 0.5 gives 4 *
		// 0.016 * 0.75 = 0.048.
		pos.x += acc.x * vel.x * dt * (rng.nextFloat() * 1.5f);
		pos.y += acc.y * vel.y * dt * (rng.nextFloat() * 1.5f);
	}
}
