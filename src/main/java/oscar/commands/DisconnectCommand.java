package oscar.commands;

import java.io.IOException;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.network.Client;

/**
 * Console command that disconnects the shared client.
 */
public class DisconnectCommand extends Command {
  private Client client;

  public DisconnectCommand(Console console, String commandName, Client client) {
    super(console, commandName);
    this.client = client;
  }

  @Override
  public void execute(String[] args) throws MyriadException {
    // An IOException from the client is rethrown as a MyriadException.
    try {
      client.disconnect();
    } catch (IOException e) {
      throw new MyriadException(e);
    }
  }

}
