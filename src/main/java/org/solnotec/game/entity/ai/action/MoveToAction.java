/*
 * Action that walks an entity towards a target point, jumps when it stalls or when the way ahead
 * lacks ground or is blocked, and falls back to a FindClosestPad search after repeated stalled
 * jumps. Each update first runs takeAction, which either advances the child held in nextAction or
 * decides on a new step, jump or search. It then checks whether the entity is within 2 units of
 * the target. Steps are TakeStepAction children, and a jump is a JumpAction plus a SleepAction
 * that occupies nextAction while the jump plays out.
 */
package org.solnotec.game.entity.ai.action;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.action.Action;
import org.solnotec.game.action.QueueAction;
import org.solnotec.game.action.SleepAction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.states.actions.JumpAction;

public class MoveToAction extends Action {

    private Vector2f target;
    private Vector2f previousPosition;
    private Entity entity;
    /**
     * Counts jumps made while stalled; after three, the next stall resets it to zero and starts a
     * pad search.
     */
    private int jumpAttempts;
    private static final int MAX_JUMP_ATTEMPTS = 3;
    private PhysicsSystem physicsSystem;
    private QueueAction actions;
    private Action nextAction;
    /**
     * Shared with FindClosestPad searches so that claimed targets are skipped; the constructor
     * adds this action's target, and the four-argument constructor gives the action a private set.
     */
    private Set<Vector2f> targets;
    private EntityController entityController;

    public MoveToAction(PhysicsSystem physicsSystem, EntityController entityController, Entity entity, Vector2f target) {
        this(physicsSystem, entityController, entity, new HashSet<Vector2f>(), target);
    }

    public MoveToAction(PhysicsSystem physicsSystem, EntityController entityController, Entity entity,
            Set<Vector2f> targets, Vector2f target) {
        this.physicsSystem = physicsSystem;
        this.entityController = entityController;
        this.entity = entity;
        this.target = target;
        this.jumpAttempts = 0;
        this.actions = new QueueAction();
        this.targets = targets;
        this.targets.add(target);
    }

    @Override
    protected boolean doCancel() {
        return actions.cancel();
    }

    @Override
    protected boolean doExecute() {
        actions.execute();
        return true;
    }

    @Override
    protected void doReset() {
        actions.reset();
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {

        takeAction(timeStep);
        PhysicsObject physObj = entity.getPhysicsObject();
        Vector2f pos = physObj.getPosition();
        // While still away from the target, this assigns a fresh step to nextAction and replaces
        // whatever takeAction left there.
        if (!Vector2f.Vector2fApproxEquals(pos, target, 2.0f)) {
            moveTorwardsTarget(pos, target);
        } else {
            setCompleted();
        }

        return true;
    }

    private void takeAction(TimeStep timeStep) {
        PhysicsObject physObj = entity.getPhysicsObject();
        Vector2f pos = physObj.getPosition();

        if (nextAction != null && !nextAction.isCompleted()) {
            nextAction.update(timeStep);
        } else if (previousPosition != null && Vector2f.Vector2fApproxEquals(previousPosition, pos, 2.0f)) {
            if (!entityController.isJumping()) {
                jumpAttempts++;
                if (jumpAttempts > MAX_JUMP_ATTEMPTS) {
                    jumpAttempts = 0;
                    findClosestPad();
                } else {
                    jump();
                }
            }
        } else {

            previousPosition = new Vector2f(pos);
            // Beyond 15 units the ground ahead is probed; within 15 units the move completes here.
            if (!Vector2f.Vector2fApproxEquals(pos, target, 15.0f)) {
                PhysicsObject ground = getGround(physObj);
                if (ground != null) {
                    Rectangle bounds = ground.getBoundingRect();
                    // Only the sign of the truncated x difference matters, and zero counts as
                    // moving right. With ground 32 wide and the target to the left, xOffset is
                    // -33, and the probe rectangle sits one unit below the entity's y.
                    int direction = (int) target.x - (int) pos.x;
                    int xOffset = (bounds.getWidth() + 1);
                    xOffset *= direction >= 0 ? 1 : -1;
                    Rectangle neighbor = new Rectangle((int) pos.x + xOffset, (int) pos.y + 1, bounds.getWidth(),
                            bounds.getHeight());
                    // The blocking test queries a segment from the entity to (probe x plus ground
                    // width, probe y). Any hit other than the entity itself means blocked, and a
                    // jump is tried instead of a step.
                    if (hasGround(neighbor, physObj.getCollisionMask())
                            && !isBlocked(physObj, pos, new Vector2f(neighbor.getX() + bounds.getWidth(), neighbor
                                    .getY()))) {
                                moveTorwardsTarget(pos, target);
                    } else {
                        if (!entityController.isJumping()) {
                            jump();
                        }
                    }
                } else {
                    moveTorwardsTarget(pos, target);
                }
            } else {
                setCompleted();
            }
        }

    }

    private void jump() {

        // The 0.65 time-unit sleep becomes nextAction, so takeAction keeps updating it instead of
        // judging progress until it completes.
        entity.getActionPlayer().execute(new JumpAction(entity));
        // Sleep so he can complete the jump
        nextAction = new SleepAction(new TimeUnit(0.65f));
        nextAction.execute();
    }

    private void findClosestPad() {
        nextAction = new FindClosestPad(physicsSystem, entityController, targets, entity, new Rectangle(200, 200, 400,
                400));
        int attemptCounter = 0;
        // Up to six searches run. The first search and the retry with counter 1 both use 200, 200,
        // 400, 400, and each later retry scales by the counter up to 1000, 1000, 2000, 2000.
        // Completion depends on the counter alone, so reaching 5 ends this move whatever that last
        // search returned.
        while (!nextAction.execute() && attemptCounter < 5) {
            attemptCounter++;
            nextAction = new FindClosestPad(physicsSystem, entityController, targets, entity, new Rectangle(200
                    * attemptCounter, 200 * attemptCounter, 400 * attemptCounter, 400 * attemptCounter));

        }
        if (attemptCounter >= 5) {
            // bail, nowhere to go
            setCompleted();
        }

    }

    /**
     * Reused by every step: TakeStepAction normalizes this vector in place and keeps the
     * reference, so the next step overwrites the vector the previous step holds.
     */
    private Vector2f tmp = new Vector2f();

    private void moveTorwardsTarget(Vector2f pos, Vector2f target) {
        Vector2f.Vector2fSubtract(target, pos, tmp);
        nextAction = new TakeStepAction(physicsSystem, entityController, entity, tmp);
        nextAction.execute();
    }

    private boolean isBlocked(PhysicsObject physObj, Vector2f pos, Vector2f target) {
        boolean pathBlocked = false;
        Set<PhysicsObject> objectsInTheWay = physicsSystem.query(pos, target, physObj.getCollisionMask());
        for (PhysicsObject p : objectsInTheWay) {
            if (p != physObj) {
                pathBlocked = true;
                break;
            }
        }
        return pathBlocked;
    }

    private PhysicsObject getGround(PhysicsObject physicsObject) {
        boolean onGround = false;
        PhysicsObject result = null;
        Rectangle entityRect = new Rectangle(physicsObject.getQuickBoundingRect());
        entityRect.setY(entityRect.getY() + 1);

        Set<PhysicsObject> touching = physicsSystem.query(entityRect, physicsObject.getCollisionMask());

        for (PhysicsObject physObj : touching) {
            // Keeps objects other than the entity whose y is greater than the probe's and that
            // overlap it horizontally, with touching edges included; when several qualify, the
            // last one iterated wins.
            if (physObj.getUserData() == null || physObj.getUserData() != entity) {
                Rectangle rect = physObj.getQuickBoundingRect();
                onGround = (rect.getY() > entityRect.getY())
                        && ((rect.getX() <= entityRect.getX() + entityRect.getWidth()) && (entityRect.getX() <= rect
                                .getX()
                                + rect.getWidth()));
                if (onGround) {
                    result = physObj;
                }
            }
        }

        return result;
    }

    /**
     * True once any object iterated qualifies; an empty query gives false.
     */
    private boolean hasGround(Rectangle location, int collisionMask) {
        boolean result = false;
        // Uses the same overlap test as getGround, but nothing is excluded, so the mover itself
        // counts if the query returns it.
        Set<PhysicsObject> touching = physicsSystem.query(location, collisionMask);
        for (PhysicsObject physObj : touching) {
            Rectangle rect = physObj.getQuickBoundingRect();
            result = (rect.getY() > location.getY())
                    && ((rect.getX() <= location.getX() + location.getWidth()) && (location.getX() <= rect.getX()
                            + rect.getWidth()));
            if (result) {
                break;
            }
        }

        return result;
    }

}
