package oscar.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;

import oscar.multiplayer.Player;
import oscar.network.client.states.ClientState;

/**
 * Console command that disconnects the local player: the client manager sends the disconnect
 * packet, then closes the shared client.
 */
public class DisconnectCommand extends Command {
  private Player player;

  public DisconnectCommand(Console console, String commandName, Player player) {
    super(console, commandName);
    this.player = player;
  }

  @Override
  public void execute(String[] args) throws MyriadException {
    player.setClientState(ClientState.DISCONNECTING);
  }

}
