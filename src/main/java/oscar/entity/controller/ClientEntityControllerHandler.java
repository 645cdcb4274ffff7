/*
 * On the client, drives each player's character from its received PlayerState through the base
 * handler, then also sets the character's physics object to the state's position.
 */
package oscar.entity.controller;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.physics.PhysicsObject;

import oscar.multiplayer.PlayerManager;
import oscar.network.PlayerState;

public class ClientEntityControllerHandler extends RemoteEntityHandler {

    public ClientEntityControllerHandler(PlayerManager playerManager) {
        super(playerManager);
    }

    @Override
    protected void applyUsercmd(EntityController controller, PlayerState ps) {
        super.applyUsercmd(controller, ps);

        Entity entity = controller.getEntity();
        PhysicsObject physObj = entity.getPhysicsObject();
        // This runs after the superclass call, so the position carried in the state is applied
        // last.
        physObj.setSnapPosition(ps.position);
        entity.getDirection();
    }
}
