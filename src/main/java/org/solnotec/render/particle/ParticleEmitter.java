package org.solnotec.render.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.ObjectPool;
import org.solnotec.shared.math.Vector2f;

/**
 * Spawns pooled particles, ages them and fades their alpha and color, and leaves motion to
 * subclasses through doSpawn and doUpdate. The setters copy values into the objects the emitter
 * owns instead of keeping the caller's.
 */
public abstract class ParticleEmitter implements Emitter {
	
	//===========================================================================
	// Member Variables
	//===========================================================================

	/**
	 * How often new particles are spawned
	 */
	TimeUnit SpawnRate;
	
	/**
	 * Maximum angle from the init. vel used for scattering
	 */
	float MaxAngle;
	
	/**
	 * Maximum number of particles that can be active at any one time
	 */
	int MaxParticles;
	
	/**
	 * Maximum number of particles this emitter can spawn during its life
	 */
	int MaxTotalParticles;
	
	/**
	 * The size of a single particle
	 */
	float ParticleSize;
	
	/**
	 * The life span of each particle
	 */
	TimeUnit LifeSpan;
	
	/**
	 * The life span of this emitter. When this timer runs out the emitter is killed
	 * and the emitter manager removes it.
	 */
	TimeUnit LifeSpanOfEmitter;
	
	/**
	 *	Jitter is used to give the particles a stippled look
	 */
	float Jitter;
	
	/**
	 *	Wander radius is used to make the particles wander. 
	 */
	float WanderRadius;
	
	/**
	 * WanderDistance tells the random number generator to pick a new
	 * position that is within WanderDistance in front of each
	 * particle
	 */
	float WanderDistance;
	
	/**
	 *	The starting color of the particle
	 */
	Vector3f StartColor;
	/**
	 * The particle color approaches this color over time(unless it is killed first)
	 */
	Vector3f EndColor;

	/**
	 * The time it takes for each particle to complete its color transition
	 */
	TimeUnit ColorFadeTime;

	/**
	 *	The starting alpha of the particle
	 */
	float StartAlpha;
	
	/**
	 *	The alpha value the particle approaches over time
	 */
	float EndAlpha;
	
	/**
	 * The time it takes for each particle to complete its alpha change
	 */
	TimeUnit AlphaFadeTime;
	
	/**
	 *	Amount to decrease alpha by each alpha update
	 */
	float AlphaIncrement;
	
	/**
	 *	Initial velocity given to each particle
	 */
	Vector2f InitVel;
	
	/*
	 * Emitter position
	 */
	Vector2f Position;
	
	/**
	 * The acceleration applied to each particle
	 */
	Vector2f Acceleration;
	
	/**
	 *	Friction applied to each particle -> value between 0 and 1 inclusive
	 */
	float Friction;

	//===========================================================================
	// Private Member Variables
	//===========================================================================
	
	private TimeUnit m_spawnTimer;
	
	/**
	 * Counts spawns since the last clear and is compared with MaxTotalParticles.
	 */
	private int m_particlesCreated;

	private Vector2f renderPosition;
	
	private List<Particle> particles;
	
	/**
	 * The amount of time left until the emitter dies
	 */
	private TimeUnit timeToLive;
	
	private boolean isDead;
	
	private ObjectPool<Particle> particlePool;
	
	/**
	 * Scratch vector for calculateColor, so no vector is allocated per particle per update.
	 */
	private Vector3f tmp = new Vector3f();

	//===========================================================================
	// Constructor
	//===========================================================================
	
	protected ParticleEmitter(ObjectPool<Particle> particlePool, int maxParticles) {
		// Every object must exist before clear() runs, because clear resets them in place and
		// walks the particle list.
		this.particlePool = particlePool;
		StartColor = new Vector3f();
		EndColor = new Vector3f();
		InitVel = new Vector2f();
		Position = new Vector2f();
		Acceleration = new Vector2f();
		renderPosition = new Vector2f();
		
		ColorFadeTime = new TimeUnit();
		AlphaFadeTime = new TimeUnit();
		m_spawnTimer = new TimeUnit();
		SpawnRate = new TimeUnit();
		LifeSpan = new TimeUnit();
		LifeSpanOfEmitter = new TimeUnit();
		timeToLive = new TimeUnit();
		particles = new ArrayList<Particle>(512);
		
		isDead = false;
		clear();
		// This must follow clear(), which resets MaxParticles to 0.
		setMaxParticles(maxParticles);
	}
	
	//===========================================================================
	// Public Methods
	//===========================================================================
	
	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		// renderPosition is one shared scratch vector. renderParticle receives the same object for
		// every particle and must not keep it.
		for(int i = 0; i < particles.size(); ++i) {
			Particle particle = particles.get(i);
			renderer.setColor(particle.color, particle.alpha);
			// Screen position is world position minus camera position plus the viewport origin. A
			// particle at (100, 50) with the camera at (80, 40) and the viewport at (10, 0) lands
			// at (30, 10).
			Vector2f.Vector2fSubtract(particle.position, camera.getPosition(), renderPosition);
			Rectangle viewPort = camera.getViewPort();
			renderPosition.x = renderPosition.x + (float)viewPort.getX();
			renderPosition.y = renderPosition.y + (float)viewPort.getY();
			renderParticle(renderer, camera, alpha, particle, renderPosition);
		}
	}
	
	protected void renderParticle(Renderer renderer, Camera camera, TimeUnit alpha, Particle particle, Vector2f renderPosition) {
		renderer.fillCircle(particle.size, (int)renderPosition.x, (int)renderPosition.y);
	}
	
	@Override
	public void update(TimeStep timeStep) {			
		// The emitter's countdown drops by the elapsed time. At zero or below the emitter is
		// marked dead, but this update still runs in full. timeToLive is zero until
		// setLifeSpanOfEmitter is called, so without that call the first update kills the emitter.
		TimeUnit.TimeUnitMinus(timeToLive, timeStep.getElapsedTime(), timeToLive);
	    if (timeToLive.lessThanEq(TimeUnit.ZERO)) {
	    	kill();
	    }
	    
		TimeUnit time = timeStep.getTime();
		
		Iterator<Particle> it = particles.iterator();
		while(it.hasNext()) {
			Particle particle = it.next();
			// Particle lifetimes are absolute times (spawn time plus LifeSpan). An expired
			// particle goes back to the pool, and the spawn timer is reset so a replacement can
			// spawn in this same update.
			if(time.greaterThan(particle.getLifeTime())) {				
				particle.clear();
				particle.setDead(true);
				particlePool.destroy(particle);
				it.remove();
				m_spawnTimer.toZero();
				continue;
			}
			
	        // Alpha falls in steps of AlphaIncrement, one step per AlphaFadeTime. With StartAlpha
	        // 1.0 and an increment of 0.25, four steps reach 0.
	        if(time.greaterThan(particle.getNextAlphaUpdate())) {
	        	particle.alpha -= AlphaIncrement;
	            TimeUnit.TimeUnitPlus(time, AlphaFadeTime, particle.nextAlphaUpdate);
	        }
	        
			calculateColor(particle.color);
        	doUpdate(particle, timeStep);
		}
		
		// At most one particle spawns per update, only while below MaxParticles and once
		// m_spawnTimer has passed. The next spawn is then scheduled SpawnRate later.
		if(particles.size() < MaxParticles) {
			if(time.greaterThan(m_spawnTimer)) {
		        if(MaxTotalParticles > m_particlesCreated) {
		        	spawn(time);
		        	TimeUnit.TimeUnitPlus(time, SpawnRate, m_spawnTimer);
		        }
			}	        	
		}
	}
	
	/**
	 * Moves the color toward EndColor by the fraction ColorFadeTime.asFloat() of the remaining
	 * gap. With a fraction of 0.1, a channel going from 0 to 1 becomes 0.1, then 0.19.
	 */
	private void calculateColor(Vector3f color) {
        Vector3f.sub(EndColor, color, tmp);
        float colorFade = ColorFadeTime.asFloat();
        tmp.x *= colorFade;
        tmp.z *= colorFade;
        tmp.y *= colorFade;
        Vector3f.add(tmp, color, color);
	}
	
	protected abstract void doUpdate(Particle particle, TimeStep timeStep);
	
	protected abstract void doSpawn(Particle particle);
	
	/**
	 * When the pool returns null, nothing spawns and the counter stays unchanged.
	 */
	protected void spawn(TimeUnit time) {
		Particle particle = particlePool.create();
		if(particle != null) {
			particle.setDead(false);
			particle.setColor(StartColor);
			particle.setAlpha(StartAlpha);
			particle.setSize(ParticleSize);
			particle.setPosition(Position);
			particle.setAcceleration(Acceleration);
			// The fade and life times are stored as absolute times, measured from the spawn time.
			TimeUnit.TimeUnitPlus(time, ColorFadeTime, particle.getFadeTime());
			TimeUnit.TimeUnitPlus(time, LifeSpan, particle.getLifeTime());
			// doSpawn runs after the defaults are set, so a subclass can override any of them.
			doSpawn(particle);
			
			m_particlesCreated++;
			particles.add(particle);
		}
	}
	
	/**
	 * Frees particles that a subclass has marked dead itself, and resets the spawn timer so they
	 * can be replaced at once.
	 */
	protected void clearDeadParticles() {
		Iterator<Particle> it = particles.iterator();
		while(it.hasNext()) {
			Particle p = it.next();
			if(p.isDead()) {
				p.clear();
				particlePool.destroy(p);
				it.remove();
				m_spawnTimer.toZero();
			}
		}
	}
	
	@Override
	public void clear() {
		SpawnRate.toZero();
		MaxAngle = 0.0f;
		MaxParticles = 0;
		MaxTotalParticles = 0;
		LifeSpan.toZero();
		LifeSpanOfEmitter.toZero();
		StartColor.set(0.0f,0.0f,0.0f);
		EndColor.set(0.0f,0.0f,0.0f);
		ColorFadeTime.toZero();
		EndAlpha = 0.0f;
		StartAlpha = 0.0f;
		AlphaFadeTime.toZero();
		timeToLive.toZero();
		AlphaIncrement = 0.0f;
		ParticleSize = 0.0f;
		Jitter = 0.0f;
		WanderRadius = 0.0f;
		WanderDistance = 0.0f;
		InitVel.zeroOut();
		Position.zeroOut();
		Acceleration.zeroOut();
		Friction = 1.0f;
		m_spawnTimer.toZero();
		m_particlesCreated = 0;
		
		// Each particle is destroyed first, and the list is emptied in one step afterwards.
		Iterator<Particle> it = particles.iterator();
		while(it.hasNext()) {
			Particle p = it.next();
			p.clear();
			particlePool.destroy(p);
		}
		
		particles.clear();
	}
	
	//=========================================================================================
	// Getter / Setters
	//=========================================================================================
	
	public TimeUnit getSpawnRate() {
		return SpawnRate;
	}

	public void setSpawnRate(TimeUnit spawnRate) {
		SpawnRate.setTime(spawnRate);
	}

	public float getMaxAngle() {
		return MaxAngle;
	}

	public void setMaxAngle(float maxAngle) {
		MaxAngle = maxAngle;
	}

	public float getMaxParticles() {
		return MaxParticles;
	}

	public void setMaxParticles(int maxParticles) {
		MaxParticles = maxParticles;
	}

	public int getMaxTotalParticles() {
		return MaxTotalParticles;
	}

	public void setMaxTotalParticles(int maxTotalParticles) {
		MaxTotalParticles = maxTotalParticles;
	}

	public float getParticleSize() {
		return ParticleSize;
	}

	public void setParticleSize(float particleSize) {
		ParticleSize = particleSize;
	}

	public TimeUnit getLifeSpan() {
		return LifeSpan;
	}

	public void setLifeSpan(TimeUnit lifeSpan) {
		LifeSpan.setTime(lifeSpan);
	}

	public TimeUnit getLifeSpanOfEmitter() {
		return LifeSpanOfEmitter;
	}

	/**
	 * Setting the emitter's lifespan also restarts its countdown.
	 */
	public void setLifeSpanOfEmitter(TimeUnit lifeSpanOfEmitter) {
		LifeSpanOfEmitter.setTime(lifeSpanOfEmitter);
		timeToLive.setTime(lifeSpanOfEmitter);
	}

	public float getJitter() {
		return Jitter;
	}

	public void setJitter(float jitter) {
		Jitter = jitter;
	}

	public float getWanderRadius() {
		return WanderRadius;
	}

	public void setWanderRadius(float wanderRadius) {
		WanderRadius = wanderRadius;
	}

	public float getWanderDistance() {
		return WanderDistance;
	}

	public void setWanderDistance(float wanderDistance) {
		WanderDistance = wanderDistance;
	}

	public Vector3f getStartColor() {
		return StartColor;
	}

	public void setStartColor(Vector3f startColor) {
		StartColor.set(startColor);
	}

	public Vector3f getEndColor() {
		return EndColor;
	}

	public void setEndColor(Vector3f endColor) {
		EndColor.set(endColor);
	}

	public TimeUnit getColorFadeTime() {
		return ColorFadeTime;
	}

	public void setColorFadeTime(TimeUnit colorFadeTime) {
		ColorFadeTime.setTime(colorFadeTime);
	}

	public float getStartAlpha() {
		return StartAlpha;
	}

	public void setStartAlpha(float startAlpha) {
		StartAlpha = startAlpha;
	}

	public float getEndAlpha() {
		return EndAlpha;
	}

	public void setEndAlpha(float endAlpha) {
		EndAlpha = endAlpha;
	}

	public TimeUnit getAlphaFadeTime() {
		return AlphaFadeTime;
	}

	public void setAlphaFadeTime(TimeUnit alphaFadeTime) {
		AlphaFadeTime.setTime(alphaFadeTime);
	}

	public Vector2f getInitVel() {
		return InitVel;
	}

	public void setInitVel(Vector2f initVel) {
		InitVel.set(initVel);
	}

	@Override
	public Vector2f getPosition() {
		return Position;
	}

	@Override
	public void setPosition(Vector2f position) {
		Position.set(position);
	}

	public Vector2f getAcceleration() {
		return Acceleration;
	}

	public void setAcceleration(Vector2f acceleration) {
		Acceleration.set(acceleration);
	}

	public float getFriction() {
		return Friction;
	}

	public void setFriction(float friction) {
		Friction = friction;
	}

	public float getAlphaIncrement() {
		return AlphaIncrement;
	}

	public void setAlphaIncrement(float alphaIncrement) {
		AlphaIncrement = alphaIncrement;
	}

	@Override
	public boolean isDead() {
		return isDead;
	}

	@Override
	public void kill() {
		isDead = true;
	}
}
