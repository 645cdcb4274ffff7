package org.solnotec.render.particle.emitters;

import org.solnotec.core.TimeStep;
import org.solnotec.render.particle.Particle;
import org.solnotec.render.particle.ParticleEmitter;
import org.solnotec.shared.ObjectPool;

public class SwarmEmitter extends ParticleEmitter {

	public SwarmEmitter(ObjectPool<Particle> particlePool, int maxParticles) {
		super(particlePool, maxParticles);
	}

	@Override
	protected void doSpawn(Particle particle) {
		
	}

	@Override
	protected void doUpdate(Particle particle, TimeStep timeStep) {

	}

}
