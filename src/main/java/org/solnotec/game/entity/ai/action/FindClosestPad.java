/*
 * Action that picks the nearest unclaimed pad around an entity and hands off to a MoveToAction
 * aimed at a point derived from that pad. Pads are physics objects whose user data is an EntDict,
 * and the shared targets set holds positions already claimed. Execute runs the search once and
 * reports whether a pad was found. Later updates forward to the move until it finishes, then mark
 * this action complete.
 */
package org.solnotec.game.entity.ai.action;

import java.util.Iterator;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeStep;
import org.solnotec.game.action.Action;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

public class FindClosestPad extends Action {

    private PhysicsSystem physicsSystem;
    private Entity entity;
    private Action nextAction;
    private Set<Vector2f> targets;
    private Rectangle searchBounds;
    private EntityController entityController;

    public FindClosestPad(PhysicsSystem physicsSystem, EntityController entityController, Set<Vector2f> targets,
            Entity entity, Rectangle searchBounds) {
        this.physicsSystem = physicsSystem;
        this.entityController = entityController;
        this.entity = entity;
        this.searchBounds = searchBounds;
        this.targets = targets;
    }

    @Override
    protected boolean doCancel() {
        boolean result = true;
        if (nextAction != null) {
            result = nextAction.cancel();
        }

        return result;
    }

    @Override
    protected boolean doExecute() {
        PhysicsObject physObj = entity.getPhysicsObject();
        Vector2f pos = physObj.getPosition();
        float closestDistance = 0.0f;
        // The query window is the search rectangle shifted back from the entity's position by the
        // rectangle's own x and y: with Rectangle(200, 200, 400, 400) at position (500, 300) it
        // covers x 300 to 700 and y 100 to 500, centred on the entity.
        Set<PhysicsObject> surroundings = physicsSystem.query(
                new Rectangle((int) pos.x - searchBounds.getX(), (int) pos.y - searchBounds.getY(), searchBounds
                        .getWidth(), searchBounds.getHeight()), physObj.getCollisionMask());
        Iterator<PhysicsObject> it = surroundings.iterator();
        PhysicsObject closest = null;
        while (it.hasNext()) {
            PhysicsObject padTile = it.next();
            if (padTile != physObj) {
                Object userData = padTile.getUserData();
                // There be pads here
                if (userData != null && userData instanceof EntDict) {
                    // skip it if someone has already picked this pad
                    if (targets.contains(padTile.getPosition())) {
                        continue;
                    }
                    // Squared distances are compared, and closestDistance is only read once
                    // closest is set, so its starting zero never enters a comparison. On a tie,
                    // the pad met first in the set's iteration order is kept.
                    if (closest == null) {
                        closest = padTile;
                        closestDistance = Vector2f.Vector2fDistanceSq(closest.getPosition(), pos);
                    } else if (Vector2f.Vector2fDistanceSq(padTile.getPosition(), pos) < closestDistance) {
                        closest = padTile;
                        closestDistance = Vector2f.Vector2fDistanceSq(closest.getPosition(), pos);
                    }
                }
            }
        }
        if (closest != null) {
            // The MoveToAction constructor adds the computed centre to targets, which claims it
            // for any other search sharing the set.
            nextAction = new MoveToAction(physicsSystem, entityController, entity, targets, calculateCenter(closest));
        }
        return closest != null ? true : false;
    }

    private Vector2f calculateCenter(PhysicsObject pad) {
        Rectangle b = pad.getQuickBoundingRect();
        // Halves the width with integer division and subtracts the full height from y: for x 100,
        // y 300, width 32 and height 32 the point is (116, 268).
        return new Vector2f(b.getX() + b.getWidth() / 2, b.getY() - (b.getHeight()));
    }

    @Override
    protected void doReset() {
        if (nextAction != null) {
            nextAction.reset();
        }
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
        boolean result = true;
        // A failed search leaves nextAction null, so the first update completes this action.
        if (nextAction == null || nextAction.isCompleted()) {
            setCompleted();
        } else {
            nextAction.update(timeStep);
        }
        return result;
    }

}
