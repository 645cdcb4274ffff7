/*
 * Holds the active emitters and a particle pool built with the given size, which emitters can
 * reach through getParticlePool. Each update checks every emitter's dead flag, clearing and
 * removing it when set and updating it otherwise, while render draws every emitter still listed,
 * in insertion order.
 */
package org.solnotec.render.particle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderable;
import org.solnotec.render.Renderer;
import org.solnotec.shared.ObjectFactory;
import org.solnotec.shared.ObjectPool;

public class EmitterManager implements Renderable {
		
	private List<Emitter> emmiters;
	private ObjectPool<Particle> particlePool;
	
	public EmitterManager(int particlePoolSize) {
		this.emmiters = new LinkedList<Emitter>();
		this.particlePool = new ObjectPool<Particle>(new ObjectFactory<Particle>() {
			public Particle create() { return new Particle(); }
		}, particlePoolSize);
	}
	
	public ObjectPool<Particle> getParticlePool() {
		return particlePool;
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		for(Emitter emitter: emmiters) {
			emitter.render(renderer, camera, alpha);
		}
	}

	@Override
	public void update(TimeStep timeStep) {
		Iterator<Emitter> it = emmiters.iterator();
		while(it.hasNext()) {
			Emitter emitter = it.next();
			// A dead emitter is cleared before removal and gets no update that tick; removing
			// through the iterator keeps the loop valid.
			if(emitter.isDead()) {
				emitter.clear();
				it.remove();
				continue;
			}
			emitter.update(timeStep);
		}
	}
	
	public void addEmitter(Emitter emitter) {
		emmiters.add(emitter);
	}
	
	public void removeEmitter(Emitter emitter) {
		emmiters.remove(emitter);
	}
	
	public void removeAllEmitters() {
		emmiters.clear();
	}

}
