/*
 * One-shot movement action: execute turns the entity to face the given direction if needed and
 * starts it walking, and the first update marks the action complete without stopping the walk.
 */
package org.solnotec.game.entity.ai.action;

import org.solnotec.core.TimeStep;
import org.solnotec.game.action.Action;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.math.Vector2f;

public class TakeStepAction extends Action {

    private PhysicsSystem physicsSystem;
    private Entity entity;
    private Vector2f direction;
    private EntityController entityController;

    public TakeStepAction(PhysicsSystem physicsSystem, EntityController entityController, Entity entity,
            Vector2f direction) {
        this.physicsSystem = physicsSystem;
        this.entityController = entityController;
        this.entity = entity;

        // Normalizes and rounds the caller's vector in place and keeps that same object, so later
        // changes by the caller alter this step's direction.
        Vector2f.Vector2fNormalize(direction, direction);
        Vector2f.Vector2fWholeNumber(direction, direction);
        this.direction = direction;
    }

    @Override
    protected boolean doCancel() {
        return false;
    }

    @Override
    protected boolean doExecute() {
        entity.getActionPlayer();
        Direction dir = Direction.toDirection(direction);
        // Direction changes and walk commands are sent only when they would alter the entity's
        // current state.
        if (!entity.getDirection().equals(dir)) {
            entityController.changeDirection(dir);
        }
        if (!entityController.isWalking()) {
            entityController.walk();
        }

        return false;
    }

    @Override
    protected void doReset() {

    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
        setCompleted();
        return false;
    }

}
