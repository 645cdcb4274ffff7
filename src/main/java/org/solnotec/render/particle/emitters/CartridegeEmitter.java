package org.solnotec.render.particle.emitters;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.particle.Particle;
import org.solnotec.render.particle.ParticleEmitter;
import org.solnotec.shared.ObjectPool;
import org.solnotec.shared.Quake3RandomNumberGenerator;
import org.solnotec.shared.math.Vector2f;

public class CartridegeEmitter extends ParticleEmitter
{
	/**
	 * Seeded with the construction time, so each emitter draws its own sequence.
	 */
	private Quake3RandomNumberGenerator rand = new Quake3RandomNumberGenerator();
	/**
	 * Particles that have already received their bounce kick.
	 */
	private final Set<Particle> bounced = Collections.newSetFromMap(new IdentityHashMap<Particle, Boolean>());

	public CartridegeEmitter(ObjectPool<Particle> particlePool, int maxParticles )
	{
		super(particlePool, maxParticles);
		rand.setSeed(System.currentTimeMillis());
	}

	@Override
	protected void doSpawn(Particle particle)
	{
		//initialize a particles velocity to come from the emitter
		particle.getVelocity().set(rand.crandom() * 0.6f,0);
		bounced.remove(particle);
	}

	@Override
	protected void doUpdate(Particle particle, TimeStep timeStep)
	{
		final Vector2f vel = particle.getVelocity();
		final float deltaTime = timeStep.getElapsedTime().asFloat();
		final long currentTime = timeStep.getTime().getTime();
		final TimeUnit lifeTime = particle.getLifeTime();

		// This one-shot vertical kick of -0.3 fires once lifetime falls below currentTime + 15000.
		if(lifeTime.lessThan(currentTime + 15 * 1000) && !bounced.contains(particle)) //check which bounce stage we're in
		{
			vel.y -= 0.3f;
			bounced.add(particle);
		}

		// Anything below currentTime + 8000 is also below +15000, so a particle can bounce and stop
		// in the same call.
		boolean stop = false;
		if(lifeTime.lessThan(currentTime + 8 * 1000) && bounced.contains(particle))
		{
			stop = true;
		}

		if(!stop) //prevent the catradge from bouncing endlessly
		{
			// Acceleration is integrated with dt, but position then adds the raw velocity without
			// dt.
			Vector2f.Vector2fMA(vel, particle.getAcceleration(), deltaTime, vel);

			final Vector2f pos = particle.getPosition();
			Vector2f.Vector2fAdd(pos, vel, pos);
		}
	}
}
