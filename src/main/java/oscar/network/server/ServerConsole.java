/*
 * Swing console that writes every print and println call into a JTextArea and moves the caret to
 * the end of the text, so the newest output stays in view.
 */
package oscar.network.server;

import java.io.IOException;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.solnotec.core.impl.AbstractConsole;

public class ServerConsole extends AbstractConsole {

	private JTextArea textArea;
	
	public ServerConsole(JTextArea textArea, JTextField textField) throws IOException {
		this.textArea = textArea;
	}

	@Override
	public void print(String text, Object... args) {
		String formatedStr = String.format(text, args);
		textArea.append(formatedStr);
		// Setting the caret to the document length scrolls the area down to the text just
		// appended.
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	@Override
	public void print(String text) {
		textArea.append(text);
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	@Override
	public void println(String text, Object... args) {
		String formatedStr = String.format(text, args) + "\n";
		textArea.append(formatedStr);
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	@Override
	public void println(String text) {
		textArea.append(text + "\n");
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}
}
