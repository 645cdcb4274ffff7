/*
 * On each update, walks the PlayerManager's player list, finds the EntityController held in each
 * character's EntityControllerComponent, and replays that player's current PlayerState button
 * bitmask onto it. The bits become facing, walking, jumping, attacking and weapon-switch calls,
 * using the PlayerController.BUTTON_ constants. Null players and characters without the component
 * are skipped. Subclasses override applyUsercmd to add their own steps around this decoding.
 */
package oscar.entity.controller;

import java.util.List;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.EntityControllerComponent;

import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.network.PlayerState;

public class RemoteEntityHandler {

    private PlayerManager playerManager;

    public RemoteEntityHandler(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void update(TimeStep timeStep) {
        // Update the characters movement from each player's current state
        List<Player> players = playerManager.getPlayers();
        // Entries in the returned list may be null and are skipped.
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            if (player != null) {
                EntityController controller = getEntityController(player.getCharacter());
                if (controller != null) {
                    applyUsercmd(controller, player.getCurrentState());
                }
            }
        }
    }


    protected EntityController getEntityController(Entity entity) {
        Components comps = entity.getComponents();
        EntityControllerComponent controller = (EntityControllerComponent)comps.getComponent(EntityControllerComponent.class);
        // Returns null when the component is absent, which update treats as nothing to drive.
        return controller == null ? null : controller.getEntityController();
    }

    protected void applyUsercmd(EntityController controller, PlayerState ps) {
        // Set the correct attributes on the controller
        if((ps.buttons & PlayerController.BUTTON_UP) != 0){
            if((ps.buttons & PlayerController.BUTTON_LEFT) != 0){
                controller.faceNorthWest();
            }else if((ps.buttons & PlayerController.BUTTON_RIGHT) != 0){
                controller.faceNorthEast();
            }else{
                controller.faceNorth();
            }
        }else if((ps.buttons & PlayerController.BUTTON_DOWN) != 0){
            if((ps.buttons & PlayerController.BUTTON_LEFT) != 0){
                controller.faceSouthWest();
            }else if((ps.buttons & PlayerController.BUTTON_RIGHT) != 0){
                controller.faceSouthEast();
            }else{
                controller.faceSouth();
            }
        }else if((ps.buttons & PlayerController.BUTTON_LEFT) != 0){
            if((ps.buttons & PlayerController.BUTTON_UP) != 0){
                controller.faceNorthWest();
            }else if((ps.buttons & PlayerController.BUTTON_DOWN) != 0){
                controller.faceSouthWest();
            }else{
                controller.faceWest();
            }
            controller.walk();
        }else if((ps.buttons & PlayerController.BUTTON_RIGHT) != 0){
            if((ps.buttons & PlayerController.BUTTON_UP) != 0){
                controller.faceNorthEast();
            }else if((ps.buttons & PlayerController.BUTTON_DOWN) != 0){
                controller.faceSouthEast();
            }else{
                controller.faceEast();
            }
            controller.walk();
        }

        // A jump is requested whenever the bit is set and the controller is neither jumping nor
        // falling, so a bit that stays set jumps again after each landing.
        if ((ps.buttons & PlayerController.BUTTON_JUMP) != 0 && !controller.isJumping() && !controller.isFalling()) {
            controller.jump();
        }

        // An attack starts only when one is not already running; while the bit is clear,
        // stopAttacking is called on every update.
        if((ps.buttons & PlayerController.BUTTON_ATTACK) != 0){
            if(!controller.isAttacking()){
                controller.attack();
            }
        }else{
            controller.stopAttacking();
        }

        // Unlike the local press handling, weapon switches fire on every update while their bit
        // stays set.
        if((ps.buttons & PlayerController.BUTTON_NEXT) != 0){
            controller.nextWeapon();
        }

        if((ps.buttons & PlayerController.BUTTON_PREV) != 0){
            controller.prevWeapon();
        }

        // Walking stops only when no bit is set at all; buttons = 32 (JUMP only) leaves any walk
        // running.
        if(ps.buttons == 0){
            controller.stopWalking();
        }
    }
}
