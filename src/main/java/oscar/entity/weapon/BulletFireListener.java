/*
 * On each fire event, builds two single-particle effects at the start point of the event's raycast
 * line. One is a white bullet emitter, and the other is a yellow cartridge emitter that fades out
 * under a constant vertical acceleration. Both are then handed to the shared emitter manager, and
 * each draws its particles from that manager's pool.
 */
package oscar.entity.weapon;

import org.solnotec.core.TimeUnit;
import org.solnotec.render.Renderer;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.render.particle.emitters.BulletEmitter;
import org.solnotec.render.particle.emitters.CartridegeEmitter;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.weapon.components.listener.FireListener;
import oscar.entity.weapon.components.listener.event.FireEvent;

public class BulletFireListener implements FireListener {

    private EmitterManager emitterManager;

    public BulletFireListener(EmitterManager emitterManager) {
        this.emitterManager = emitterManager;
    }

    @Override
    public void onFire(FireEvent event) {
        Line L = event.getRaycast();

        // The raycast's end point b goes to the emitter constructor, while its start point a
        // becomes the emitter position. Particles live 10000 time units and the emitter itself
        // 1000.
        BulletEmitter bulletEmitter = new BulletEmitter(emitterManager.getParticlePool(), L.b,1);
        bulletEmitter.setPosition(L.a);
        bulletEmitter.setLifeSpan(new TimeUnit(10000));
        bulletEmitter.setLifeSpanOfEmitter(new TimeUnit(1000));
        // Both particle caps are set to 1, which limits each emitter to one particle per shot.
        bulletEmitter.setMaxTotalParticles(1);
        bulletEmitter.setMaxParticles(1);
        bulletEmitter.setSpawnRate(new TimeUnit(1));
        bulletEmitter.setStartAlpha(1.0f);
        bulletEmitter.setStartColor(Renderer.WHITE);


        CartridegeEmitter cartEmitter = new CartridegeEmitter(emitterManager.getParticlePool(),1);
        cartEmitter.setPosition(L.a);
        cartEmitter.setAcceleration(new Vector2f(0, 4.05f));
        cartEmitter.setLifeSpan(new TimeUnit(10000));
        cartEmitter.setLifeSpanOfEmitter(new TimeUnit(1000));
        cartEmitter.setMaxTotalParticles(1);
        cartEmitter.setMaxParticles(1);
        cartEmitter.setSpawnRate(new TimeUnit(1));
        cartEmitter.setStartAlpha(1.0f);
        cartEmitter.setEndAlpha(0.0f);
        // Alpha runs from 1.0 to 0.0 in steps of 0.01, which is 100 increments before the casing
        // is fully transparent.
        cartEmitter.setAlphaIncrement(0.01f);
        cartEmitter.setStartColor(Renderer.YELLOW);
        cartEmitter.setParticleSize(1);


        emitterManager.addEmitter(bulletEmitter);
        emitterManager.addEmitter(cartEmitter);

    }

}
