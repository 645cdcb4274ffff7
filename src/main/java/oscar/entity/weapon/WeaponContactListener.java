/*
 * Reacts to collisions in which a weapon touches an actor while the weapon's state machine is in
 * the firing state. In that case it adds a dark red particle emitter at the contact point. The
 * spray direction is the unit vector from the weapon's position toward the touched actor.
 */
package oscar.entity.weapon;

import org.solnotec.core.TimeUnit;
import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.listeners.CollisionListener;
import org.solnotec.game.entity.listeners.events.CollisionEvent;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.render.particle.ParticleEmitter;
import org.solnotec.render.particle.emitters.SmokeEmitter;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.weapon.states.FiringState;

public class WeaponContactListener implements CollisionListener {




    private EmitterManager emitterManager;

    public WeaponContactListener(EmitterManager emitterManager) {
        this.emitterManager = emitterManager;
    }





    @Override
    public void onCollision(CollisionEvent event) {

        Entity touched = event.getTouched();
        Entity toucher = event.getToucher();

        // Only the pairing of an actor touched by a weapon counts; the same two entities reported
        // the other way round are ignored.
        if ((touched instanceof Actor) && (toucher instanceof Weapon)) {
            Weapon weapon = (Weapon) toucher;
            if(weapon.getFsm().inState(FiringState.class)) {

              // Subtracting gives weapon minus actor, and normalizing then negating makes it point
              // from weapon to actor. For example, weapon (0,0) and actor (3,4) give (-3,-4), then
              // (-0.6,-0.8), then (0.6,0.8).
              Vector2f direction = new Vector2f();
              Vector2f.Vector2fSubtract(weapon.getPhysicsObject().getPosition(), touched.getPhysicsObject().getPosition(), direction);
              Vector2f.Vector2fNormalize(direction, direction);
              Vector2f.Vector2fNegate(direction, direction);



              // The emitter is placed at the physical contact location, not at either entity's
              // centre.
              Vector2f position = event.getContact().getContactLocation();

              emitterManager.addEmitter(createBloodEmitter(position, direction));
            }
        }

        

    }


    private ParticleEmitter createBloodEmitter(Vector2f pos, Vector2f dir) {

        dir.lengthSquared();

        SmokeEmitter blood = new SmokeEmitter(emitterManager.getParticlePool(), 300, dir);

        blood.setSpawnRate(new TimeUnit(30));
        blood.setMaxParticles(18);
        blood.setMaxTotalParticles(9);
        blood.setLifeSpan(new TimeUnit(5000));
        blood.setLifeSpanOfEmitter(new TimeUnit(900));
        blood.setPosition(pos);
        blood.setAcceleration(new Vector2f(1.5f, 1.5f));
        blood.setParticleSize(5);
        blood.setAlphaFadeTime(new TimeUnit(100));
        blood.setStartAlpha(1.0f);
        blood.setEndAlpha(0.0f);

        blood.setAlphaIncrement(0.1f);
        blood.setColorFadeTime(new TimeUnit(0.0167f));
        // Start and end colours are identical, so the particles keep one dark red shade while only
        // their alpha fades from 1 to 0.
        blood.getEndColor().set(0.596f, 0.0313f, 0.0313f);
        blood.getStartColor().set(0.596f, 0.0313f, 0.0313f);



        return blood;


    }

}
