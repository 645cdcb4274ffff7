package org.solnotec.render.particle.emitters;

import org.solnotec.core.TimeStep;
import org.solnotec.render.Renderer;
import org.solnotec.render.particle.Particle;
import org.solnotec.render.particle.ParticleEmitter;
import org.solnotec.shared.ObjectPool;
import org.solnotec.shared.math.Vector2f;

/**
 * Fires particles along a fixed direction at constant velocity.
 */
public class BulletEmitter extends ParticleEmitter
{
	private Vector2f direction;

	public BulletEmitter( ObjectPool<Particle> particlePool, Vector2f direction, int maxParticles )
	{
		super( particlePool, maxParticles );
		this.direction = direction;
	}

	@Override
	protected void doSpawn( Particle particle )
	{
		// Velocity is the direction times 1000 and is never changed afterwards.
		particle.setVelocity( direction.mult( 1000f ) );
		particle.setColor( Renderer.YELLOW );
		particle.setSize( 1f );
	}

	@Override
	protected void doUpdate( Particle particle, TimeStep timeStep )
	{
		final float dt = timeStep.getElapsedTime().asFloat();
		final Vector2f pos = particle.getPosition();
		// Moves the particle in place: pos += velocity * dt. A velocity of 1000 with a dt of 0.016
		// moves it 16 units.
		Vector2f.Vector2fMA( pos, particle.getVelocity(), dt, pos );
	}
}
