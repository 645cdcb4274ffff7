/*
 * Console command that resolves a host from the first argument, takes the port from the second
 * argument or the constructor default, connects the shared client and marks the player as
 * connecting.
 */
package oscar.commands;

import java.net.InetAddress;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.network.Client;

import oscar.multiplayer.Player;
import oscar.network.client.states.ClientState;

public class ConnectCommand extends Command {

  private Client client;
  private Player player;
  private int defaultPort;

  public ConnectCommand(Console console, String commandName, Client client, Player player, int defaultPort) {
    super(console, commandName);
    this.client = client;
    this.player = player;
    this.defaultPort = defaultPort;
  }

  @Override
  public void execute(String[] args) throws MyriadException {
    // With no arguments it prints the usage line and returns without error.
    if (args.length < 1)
      getConsole().println(usage());
    else {
      try {
        InetAddress address = InetAddress.getByName(args[0]);
        int port = defaultPort;
        if (args.length > 1)
          port = Integer.parseInt(args[1]);
        getConsole().println("Connecting to: " + address + ":" + port);
        client.connect(address, port);
        // Reached only if resolving, port parsing and connect all succeed; any failure is wrapped
        // below and leaves the player's client state unchanged.
        player.setClientState(ClientState.CONNECTING);
      } catch (Exception e) {
        throw new MyriadException(e);
      }
    }
  }

  public String usage() {
    return "<usage> " + getCommandName() + " [DNS Name or IP address] [Port]";
  }

}
