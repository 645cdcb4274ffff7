/*
 * Server-side handler that applies each player's PlayerState through the inherited logic
 * unchanged.
 */
package oscar.entity.controller;

import oscar.multiplayer.PlayerManager;

public class ServerEntityControllerHandler extends RemoteEntityHandler {

    public ServerEntityControllerHandler(PlayerManager playerManager) {
        super(playerManager);
    }

}
