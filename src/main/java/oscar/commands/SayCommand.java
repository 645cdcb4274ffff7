/*
 * Console command that merges all of its arguments into one string with StringUtil.merge and hands
 * it to the text message sender; the argument count is not checked before sending.
 */
package oscar.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;

import oscar.network.TextMessageSender;

public class SayCommand extends Command {

  private TextMessageSender sender;

  public SayCommand(Console console, String commandName, TextMessageSender sender) {
    super(console, commandName);
    this.sender = sender;
  }

  @Override
  public void execute(String[] args) throws MyriadException {
    sender.sendTextMessage(StringUtil.merge(args));
  }

}
