package org.solnotec.physics.impl;

import org.solnotec.core.TimeStep;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.shared.ds.PartitionTree;
import org.solnotec.shared.math.Vector2f;

public class PredictionPhysicsObjectImpl extends PhysicsObjectImpl {
    /**
     * This scratch vector is reused on every update to avoid allocating each step.
     */
    private Vector2f tmp = new Vector2f();

    public PredictionPhysicsObjectImpl(PhysicsSystemImpl physSystem,
                                       PartitionTree<PhysicsObject> lookUp, Vector2f globalGravity,
                                       PhysicsObject.PhysicsInfo info) {
        super(physSystem, lookUp, globalGravity, info);
    }


    // moves the predicted position toward the snap position
    @Override
    public void update(TimeStep timeStep) {
        // Massless, static or sleeping objects get neither the base step nor any correction.
        if (getMass() == 0 || isStatic() || isSleeping()) {
            return;
        }
        super.update(timeStep);

        Vector2f pos = getPosition();


        Vector2f snap = getSnapPosition();
        // if it is zero then set it
        if (snap.lengthSquared() == 0) {
            snap.set(pos);
        }

        // offset from the position to the snap position
        Vector2f.Vector2fSubtract(snap, pos, tmp);

        float distance = tmp.lengthSquared();
        // The distance is squared: beyond about 44.7 units the object jumps, above 10 units it
        // moves a tenth of the way (an offset of 30 moves it by 3), and within 10 units it is left
        // alone.
        if (distance > 2000) {
            // too far off: jump to the snap position
            System.out.println("snap: " + snap);
            pos.set(snap);

        } else if (distance > 100) {
            // close: move a tenth of the way toward it
            Vector2f.Vector2fMA(pos, tmp, 0.1f, pos);
        }

        Vector2f.Vector2fSnap(pos, pos);
        setPosition(pos);
    }

}
