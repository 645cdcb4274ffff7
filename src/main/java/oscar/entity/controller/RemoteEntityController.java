/*
 * Wraps another EntityController and forwards every call to it except attack and jump, which are
 * dropped. Queries such as isAttacking and isJumping still report the wrapped controller's state,
 * and getEntity and getEntityRenderable return the wrapped objects. Callers therefore see the
 * inner entity, but those two actions cannot be started through this wrapper.
 */
package oscar.entity.controller;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.render.model.EntityRenderable;

public class RemoteEntityController implements EntityController {
    /**
     * Every forwarded call dereferences this, so it must be non-null before any method other than
     * attack or jump is called.
     */
    private EntityController entityController;

    public RemoteEntityController(EntityController entityController) {
        this.entityController = entityController;
    }

    /**
     * stopAttacking is still forwarded, so this wrapper can end an attack on the wrapped
     * controller but can never begin one.
     */
    @Override
    public void attack() {
        // deliberately a noop
    }

    @Override
    public void changeState(Class<?> stateClass) {
        entityController.changeState(stateClass);
    }

    @Override
    public void faceEast() {
        entityController.faceEast();
    }

    @Override
    public void faceNorth() {
        entityController.faceNorth();
    }

    @Override
    public void faceNorthEast() {
        entityController.faceNorthEast();
    }

    @Override
    public void faceNorthWest() {
        entityController.faceNorthWest();
    }

    @Override
    public void faceSouth() {
        entityController.faceSouth();
    }

    @Override
    public void faceSouthEast() {
        entityController.faceSouthEast();
    }

    @Override
    public void faceSouthWest() {
        entityController.faceSouthWest();
    }

    @Override
    public void faceWest() {
        entityController.faceWest();
    }

    @Override
    public Entity getEntity() {
        return entityController.getEntity();
    }

    @Override
    public EntityRenderable getEntityRenderable() {
        return entityController.getEntityRenderable();
    }

    @Override
    public void idle() {
        entityController.idle();
    }

    @Override
    public boolean isAttacking() {
        return entityController.isAttacking();
    }

    @Override
    public boolean isFalling() {
        return entityController.isFalling();
    }

    @Override
    public boolean isJumping() {
        return entityController.isJumping();
    }

    @Override
    public boolean isWalking() {
        return entityController.isWalking();
    }

    /**
     * isJumping and isFalling still forward, so callers that jump only when grounded keep seeing
     * that state and keep calling this with no effect.
     */
    @Override
    public void jump() {
        // deliberately a noop
    }

    @Override
    public void nextWeapon() {
        entityController.nextWeapon();
    }

    @Override
    public void prevWeapon() {
        entityController.prevWeapon();
    }

    @Override
    public void stopAttacking() {
        entityController.stopAttacking();
    }

    @Override
    public void stopWalking() {
        entityController.stopWalking();
    }

    @Override
    public void update(TimeStep timeStep) {
        entityController.update(timeStep);
    }

    @Override
    public void walk() {
        entityController.walk();
    }

    @Override
    public void changeDirection(Direction direction) {
        entityController.changeDirection(direction);
    }

    @Override
    public void reload() {
        entityController.reload();
    }
}
